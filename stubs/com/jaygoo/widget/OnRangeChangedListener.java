/*
 * Stand-in for Jay-Goo RangeSeekBar's OnRangeChangedListener (com.github.Jay-Goo:RangeSeekBar,
 * JitPack only, not served here).
 */
package com.jaygoo.widget;

public interface OnRangeChangedListener {

    /** Both values in the bar's range; isFromUser is false when setProgress moved the thumbs. */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
