/*
 * Draws a cyan line through the middle of this view, vertical, horizontal or both, as setGuides
 * last asked. Deciding when to show them is left to the caller.
 */
package com.dorbeLor.birthdaycards.cards.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Guide lines over the card while an item is moved: the vertical centre line when the item's
 * centre meets the card's, the horizontal one likewise.
 */
public class GridLine extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showVertical;
    private boolean showHorizontal;

    public GridLine(Context context) {
        this(context, null);
    }

    public GridLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.CYAN);
        // A stroke of density pixels is one dp thick on any screen.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setGuides(boolean showVertical, boolean showHorizontal) {
        // Redraws only when a flag changes, so calling this on every move event costs nothing
        // while the guides stay the same.
        if (this.showVertical != showVertical || this.showHorizontal != showHorizontal) {
            this.showVertical = showVertical;
            this.showHorizontal = showHorizontal;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showVertical) {
            canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);
        }
        if (showHorizontal) {
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
        }
    }
}
