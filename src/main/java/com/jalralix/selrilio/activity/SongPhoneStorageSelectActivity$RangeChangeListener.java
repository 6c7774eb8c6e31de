/*
 * Copies the range the user picks on the trim dialog's seek bar into the activity's trimStart and
 * trimEnd, which playback and the FFmpeg cut read later; touch start and stop events are ignored.
 */
package com.jalralix.selrilio.activity;

import com.jaygoo.widget.RangeSeekBar;

import com.jaygoo.widget.OnRangeChangedListener;

public class SongPhoneStorageSelectActivity$RangeChangeListener implements OnRangeChangedListener {
    public final SongPhoneStorageSelectActivity activity;

    public SongPhoneStorageSelectActivity$RangeChangeListener(final SongPhoneStorageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRangeChanged(final RangeSeekBar view, final float leftValue, final float rightValue, final boolean isFromUser) {
        // The chosen range, in milliseconds, is what the Select button cuts.
        activity.trimStart = (int) leftValue;
        activity.trimEnd = (int) rightValue;
    }

    @Override
    public void onStartTrackingTouch(final RangeSeekBar view, final boolean isLeft) {
    }

    @Override
    public void onStopTrackingTouch(final RangeSeekBar view, final boolean isLeft) {
    }
}
