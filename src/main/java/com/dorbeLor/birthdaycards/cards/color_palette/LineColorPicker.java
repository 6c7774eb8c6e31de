/*
 * Splits its width into equal strips, one per colour, drawn in order. onTouchEvent maps the
 * finger's x to a strip, stores that colour in selectedColor and tells the listener. Lifting the
 * finger calls onFinish. getColor returns the last colour touched, or black before any touch.
 */
package com.dorbeLor.birthdaycards.cards.color_palette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ColorChangeListener;

/**
 * The card editor's colour line (a fork of uz.shift's LineColorPicker): the given colours side by
 * side; a touch picks the colour under the finger, each new one while it slides, and lifting the
 * finger ends the pick (onFinish).
 */
public class LineColorPicker extends View {
    private final Paint paint = new Paint();
    private int[] colors = {Color.BLACK, Color.WHITE};
    /**
     * Starts as black from the default pair. setColors does not change it, so getColor can return
     * a colour not in the new list until the next touch.
     */
    private int selectedColor = colors[0];
    private ColorChangeListener listener;

    public LineColorPicker(Context context) {
        this(context, null);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return selectedColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Float division keeps the strips exact: 300 pixels and 7 colours give strips about 42.9
        // wide, with no gap at the right edge.
        float cell = (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() <= 0 || colors.length == 0) {
            return false;
        }
        // Finds the strip under x. At 300 pixels wide with 6 colours, x = 125 gives 125 * 6 / 300
        // = 2.5, which is cut to strip 2.
        int index = (int) (event.getX() * colors.length / getWidth());
        // A finger slid past either edge maps outside 0..length-1, and clamping keeps the first or
        // last colour.
        int color = colors[Math.max(0, Math.min(colors.length - 1, index))];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A press always reports, even when it lands on the same colour again. A slide
                // reports only when it crosses into a new colour.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN || color != selectedColor) {
                    selectedColor = color;
                    if (listener != null) {
                        listener.onColorChanged(color);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onFinish();
                }
                return true;
            // Returning true for every action keeps the rest of the gesture coming to this view.
            default:
                return true;
        }
    }
}
