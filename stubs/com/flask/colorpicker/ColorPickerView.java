/*
 * Stand-in for QuadFlask's colorpicker ColorPickerView (com.github.QuadFlask:colorpicker, not
 * served here): a palette of hues (across) by lightness (down), density cells each way; a touch
 * picks the cell's colour and rings it.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 8;
    private int selectedColor = Color.WHITE;
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;

    public ColorPickerView(Context context) {
        super(context);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4);
        ring.setColor(Color.BLACK);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    /**
     * The wheel type is only stored and drawing is always the grid, whereas the library draws a
     * flower or a circle wheel by this setting.
     */
    public void setRenderer(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
    }

    public void setInitialColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /** The colour of cell (column, row): hue by column, from light at the top to dark below. */
    public int colorAt(int column, int row) {
        float hue = 360f * column / density;
        float lightness = 1f - (row + 1f) / (density + 1f);
        float saturation = lightness > 0.5f ? 2 * (1 - lightness) : 1f;
        float value = Math.min(1f, lightness * 2);
        return Color.HSVToColor(new float[]{hue, saturation, value});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (float) getWidth() / density;
        float cellHeight = (float) getHeight() / density;
        for (int column = 0; column < density; column++) {
            for (int row = 0; row < density; row++) {
                paint.setColor(colorAt(column, row));
                canvas.drawRect(column * cellWidth, row * cellHeight, (column + 1) * cellWidth, (row + 1) * cellHeight, paint);
                // An initial colour that is no cell's exact colour gets no ring, while the library
                // marks the nearest point on its wheel.
                if (colorAt(column, row) == selectedColor) {
                    canvas.drawRect(column * cellWidth + 2, row * cellHeight + 2, (column + 1) * cellWidth - 2, (row + 1) * cellHeight - 2, ring);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        int column = Math.max(0, Math.min(density - 1, (int) (event.getX() * density / getWidth())));
        int row = Math.max(0, Math.min(density - 1, (int) (event.getY() * density / getHeight())));
        selectedColor = colorAt(column, row);
        invalidate();
        return true;
    }
}
