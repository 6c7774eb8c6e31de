/*
 * Stands in for the platform RelativeLayout, asking a MeasureHelper for its size during
 * measurement instead of using the specs from its parent.
 */
package com.jalralix.selrilio.other;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.MeasureHelper;

public class RelativeLayout extends android.widget.RelativeLayout {

    public MeasureHelper aspectHelper;

    public RelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML-inflation constructor exists, so readAttributes must fill the helper before
        // the first onMeasure uses it.
        aspectHelper = new MeasureHelper();
        aspectHelper.readAttributes(context, attrs);
    }

    // Measures to the helper's computed size, forced as exact specs.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Index 0 becomes the width and index 1 the height; EXACTLY keeps children within that
        // size.
        int[] dimens = aspectHelper.measure(widthMeasureSpec, heightMeasureSpec);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(dimens[0], MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(dimens[1], MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
