package com.talnedor.videomaker.birthdayvideomaker.activity;

import com.jaygoo.widget.RangeSeekBar;

/**
 * Keeps the activity reference. All three callbacks have empty bodies, so moving the bar leaves
 * trimStart and trimEnd unchanged.
 */
public class TrimRangeListener implements com.jaygoo.widget.OnRangeChangedListener {

    public final MusicSelectActivity activity;

    public TrimRangeListener(MusicSelectActivity musicSelectActivity) {
        activity = musicSelectActivity;
    }

    @Override
    public void onRangeChanged(RangeSeekBar rangeSeekBar, float left, float right, boolean isFromUser) {

    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

    }
}
