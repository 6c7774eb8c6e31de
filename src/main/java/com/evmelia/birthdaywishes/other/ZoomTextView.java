/*
 * Feeds touches to a ScaleGestureDetector that multiplies a running zoom factor, clamped to 0.5 to
 * 3.0, and sets the text size in pixels to baseSize times zoom. Multi-finger touches are consumed
 * by the pinch alone, while single-finger ones also reach TextView's normal handling.
 */
package com.evmelia.birthdaywishes.other;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text grows and shrinks with a two-finger pinch, between half and three times
 * its size from the layout.
 */
public class ZoomTextView extends AppCompatTextView {

    private final ScaleGestureDetector scaleDetector;
    private float baseSize;
    private float zoom = 1.0f;

    public ZoomTextView(Context context) {
        this(context, null);
    }

    public ZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once after inflation; later outside setTextSize calls do not move the base, and the
        // next pinch overrides them.
        baseSize = getTextSize();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // e.g. zoom 2.8 with a factor of 1.2 gives 3.36, clamped to 3.0.
                zoom = Math.max(0.5f, Math.min(3.0f, zoom * detector.getScaleFactor()));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * zoom);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            scaleDetector.onTouchEvent(event);
            return true;
        }
        // The detector still sees single-finger events so it notices when a second finger goes
        // down.
        scaleDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
