/*
 * Stand-in for uz.shift's colorpicker LineColorPicker (uz.shift:colorpicker, not served here): the
 * given colours side by side, the selected one marked; a touch selects the colour under the
 * finger and reports each new one.
 */
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {
    private final Paint paint = new Paint();
    private int[] colors = {Color.BLACK, Color.WHITE};
    private int selectedColor = colors[0];
    private OnColorChangedListener listener;

    public LineColorPicker(Context context) {
        this(context, null);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        // The attributes go only to View, so the library's own ones such as colours and
        // orientation are not read, and only a horizontal row is drawn.
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getColor() {
        return selectedColor;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float inset = colors[i] == selectedColor ? getHeight() / 6f : 0;
            canvas.drawRect(i * cell, inset, (i + 1) * cell, getHeight() - inset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() <= 0 || colors.length == 0) {
            return false;
        }
        int index = Math.max(0, Math.min(colors.length - 1, (int) (event.getX() * colors.length / getWidth())));
        if (colors[index] != selectedColor) {
            selectedColor = colors[index];
            invalidate();
            if (listener != null) {
                listener.onColorChanged(selectedColor);
            }
        }
        return true;
    }
}
