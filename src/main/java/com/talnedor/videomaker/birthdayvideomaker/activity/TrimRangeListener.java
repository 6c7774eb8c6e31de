/*
 * Feeds range-bar moves back into MusicSelectActivity, where the preview ticker and the FFmpeg cut
 * read them; nothing here seeks the player.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import com.jaygoo.widget.RangeSeekBar;

/**
 * Copies the range on the bar, in milliseconds, into the activity's trimStart and trimEnd.
 */
public class TrimRangeListener implements com.jaygoo.widget.OnRangeChangedListener {

    public final MusicSelectActivity activity;

    public TrimRangeListener(MusicSelectActivity musicSelectActivity) {
        activity = musicSelectActivity;
    }

    @Override
    public void onRangeChanged(RangeSeekBar rangeSeekBar, float left, float right, boolean isFromUser) {
        // The cast truncates, so 12,345.9 becomes 12345.
        activity.trimStart = (int) left;
        activity.trimEnd = (int) right;
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

    }
}
