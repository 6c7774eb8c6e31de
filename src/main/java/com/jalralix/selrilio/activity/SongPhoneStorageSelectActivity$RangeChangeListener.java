package com.jalralix.selrilio.activity;

import com.jaygoo.widget.RangeSeekBar;

import unnamed.RangeChangeListener;

/**
 * Set as the trim dialog's seek bar listener each time a song is opened. It holds a reference to
 * the owning activity.
 */
public class SongPhoneStorageSelectActivity$RangeChangeListener implements RangeChangeListener {
    public final SongPhoneStorageSelectActivity activity;

    public SongPhoneStorageSelectActivity$RangeChangeListener(final SongPhoneStorageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRangeChanged(final RangeSeekBar view, final float leftValue, final float rightValue, final boolean isFromUser) {
    }

    @Override
    public void onStartTracking(final RangeSeekBar view, final boolean isLeft) {
    }

    @Override
    public void onStopTracking(final RangeSeekBar view, final boolean isLeft) {
    }
}
