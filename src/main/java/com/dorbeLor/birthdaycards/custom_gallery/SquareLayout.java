/*
 * Frame layout that lets FrameLayout measure normally, then pushes its size toward aspectRatio
 * (width over height, 1 by default) according to resizeMode. It then measures its children again
 * at that exact size. Changing either setting triggers a new layout pass only when the value
 * actually differs.
 */
package com.dorbeLor.birthdaycards.custom_gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class SquareLayout extends FrameLayout {

    public final RemeasureTask layoutTask;
    public float aspectRatio;
    public int resizeMode;

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        aspectRatio = 1f;
        resizeMode = 0;
        layoutTask = new RemeasureTask();
    }

    public int getResizeMode() {
        return resizeMode;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A zero, negative or NaN ratio keeps the size FrameLayout measured.
        if (!(aspectRatio > 0.0F)) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = (float) width / height;
        // Relative gap between the target shape and the measured one; within 1% the size is kept.
        // Example: ratio 1 at 300x200 gives 1 / 1.5 - 1 = -0.33.
        float aspectDeformation = (aspectRatio / viewAspectRatio) - 1.0F;
        if (Math.abs(aspectDeformation) <= 0.01F){
            layoutTask.schedule(aspectRatio, viewAspectRatio, false);
            return;
        }

        // Mode 0 shrinks the longer side (300x200 becomes 200x200). Mode 1 keeps the width and
        // sets the height, and mode 2 keeps the height and sets the width. Mode 4 grows the
        // shorter side (300x200 becomes 300x300). Mode 3 or any other value keeps the measured
        // size.
        switch (resizeMode){

            case 0:
                if (!(aspectDeformation <= 0.0F)) {
                    // pad height
                    height = (int) (width / aspectRatio);
                } else {
                    // pad width
                    width = (int) (height * aspectRatio);
                }
                break;
            case 1:
                height = (int) (width / aspectRatio);
                break;
            case 2:
                width = (int) (height * aspectRatio);
                break;
            case 4:
                if (aspectDeformation <= 0.0F) {
                    height = (int) (width / aspectRatio);
                } else {
                    width = (int) (height * aspectRatio);
                }
                break;
            case 3:
            default:
                break;
        }

        layoutTask.schedule(aspectRatio, viewAspectRatio, true);
        // 1073741824 is MeasureSpec.EXACTLY, so the frame and its children are measured again at
        // exactly the adjusted size.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, 1073741824),
                View.MeasureSpec.makeMeasureSpec(height, 1073741824));
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public void setAspectRatioListener(AspectRatioListener listener) {

    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    public final class RemeasureTask implements Runnable {

        public boolean posted;
        public float ratio, aspect;
        public boolean adjusting;

        /**
         * Saves the latest values and posts this task only if it is not already pending, so
         * several measure passes before it runs share one post.
         */
        public void schedule(float ratio, float aspect, boolean adjusting) {
            this.ratio = ratio;
            this.aspect = aspect;
            this.adjusting = adjusting;
            if (!posted) {
                posted = true;
                SquareLayout.this.post(this);
            }
        }

        public RemeasureTask() {}

        @Override
        public void run() {
            // Clearing the flag lets the next schedule call post the task again.
            posted = false;
        }
    }

    public interface AspectRatioListener {

    }
}
