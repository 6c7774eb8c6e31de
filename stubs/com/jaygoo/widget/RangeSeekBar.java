/*
 * Stand-in for Jay-Goo RangeSeekBar's RangeSeekBar (com.github.Jay-Goo:RangeSeekBar, JitPack only,
 * not served here): a plain two-thumb range bar. It draws a track, the selected range and two
 * thumbs; a touch drags the nearer thumb and reports the range; the dragged thumb's value shows
 * above it in the indicator format. The library's styling attributes are left out.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Always two thumbs with no steps, unlike the library, which also offers a single-thumb mode and
 * stepped values.
 */
public class RangeSeekBar extends View {

    private float minProgress = 0f;
    private float maxProgress = 100f;
    // thumb positions as fractions of the range, kept when the range changes
    private float leftPercent = 0f;
    private float rightPercent = 1f;
    private DecimalFormat indicatorFormat;
    private OnRangeChangedListener listener;
    private int dragging; // 0 none, 1 left thumb, 2 right thumb

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndicatorTextDecimalFormat(String formatPattern) {
        indicatorFormat = new DecimalFormat(formatPattern);
        invalidate();
    }

    /**
     * Only this form exists here; the library also takes a minimum gap between the thumbs, which
     * this bar never keeps, so they can meet.
     */
    public void setRange(float min, float max) {
        if (max <= min) {
            throw new IllegalArgumentException("setRange() max must be greater than min ! #max:" + max + " #min:" + min);
        }
        minProgress = min;
        maxProgress = max;
        invalidate();
    }

    public void setProgress(float leftValue, float rightValue) {
        float left = Math.min(leftValue, rightValue);
        float right = Math.max(leftValue, rightValue);
        if (left < minProgress || right > maxProgress) {
            throw new IllegalArgumentException("setProgress() values must be within " + minProgress + ".." + maxProgress);
        }
        leftPercent = (left - minProgress) / (maxProgress - minProgress);
        rightPercent = (right - minProgress) / (maxProgress - minProgress);
        if (listener != null) {
            listener.onRangeChanged(this, left, right, false);
        }
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float valueAt(float percent) {
        return minProgress + percent * (maxProgress - minProgress);
    }

    private float radius() {
        return 10 * density;
    }

    private float xAt(float percent) {
        float start = getPaddingLeft() + radius();
        return start + percent * (getWidth() - getPaddingRight() - radius() - start);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius() + 2 * paint.getTextSize());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - radius() - paint.getTextSize() / 2;
        paint.setStrokeWidth(3 * density);
        paint.setColor(0xFFD7D7D7);
        canvas.drawLine(xAt(0f), y, xAt(1f), y, paint);
        paint.setColor(0xFF4BD962);
        canvas.drawLine(xAt(leftPercent), y, xAt(rightPercent), y, paint);
        for (int thumb = 1; thumb <= 2; thumb++) {
            float percent = thumb == 1 ? leftPercent : rightPercent;
            paint.setColor(dragging == thumb ? 0xFF2E7D32 : 0xFFFFFFFF);
            canvas.drawCircle(xAt(percent), y, radius(), paint);
            paint.setColor(0xFF757575);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(xAt(percent), y, radius(), paint);
            paint.setStyle(Paint.Style.FILL);
            if (dragging == thumb) {
                float value = valueAt(percent);
                String text = indicatorFormat != null ? indicatorFormat.format(value) : String.valueOf(value);
                paint.setColor(0xFF212121);
                canvas.drawText(text, xAt(percent), y - radius() - paint.getTextSize() / 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float start = xAt(0f);
        float width = xAt(1f) - start;
        float percent = width <= 0 ? 0f : Math.max(0f, Math.min(1f, (event.getX() - start) / width));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(percent - leftPercent);
                float toRight = Math.abs(percent - rightPercent);
                // thumbs on one spot: the side of the touch decides
                dragging = toLeft < toRight || (toLeft == toRight && percent < leftPercent) ? 1 : 2;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, dragging == 1);
                }
                moveThumb(percent);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging != 0) {
                    moveThumb(percent);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
                    if (up) {
                        moveThumb(percent);
                    }
                    boolean isLeft = dragging == 1;
                    dragging = 0;
                    invalidate();
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, isLeft);
                    }
                    if (up) {
                        performClick();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float percent) {
        if (dragging == 1) {
            leftPercent = Math.min(percent, rightPercent);
        } else {
            rightPercent = Math.max(percent, leftPercent);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, valueAt(leftPercent), valueAt(rightPercent), true);
        }
    }
}
