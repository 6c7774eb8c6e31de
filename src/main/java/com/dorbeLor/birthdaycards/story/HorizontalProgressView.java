/*
 * A ProgressBar fixed to the horizontal style and to a determinate range of 0 to 100, so callers
 * pass a percentage straight to setProgress.
 */
package com.dorbeLor.birthdaycards.story;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The export's progress bar: a horizontal bar from 0 to 100.
 */
public class HorizontalProgressView extends ProgressBar {

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute as defStyleAttr gives the flat bar instead of the
        // default spinner, while XML attributes still apply on top.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }
}
