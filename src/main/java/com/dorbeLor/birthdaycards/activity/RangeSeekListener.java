/*
 * Forwards drags on the trimming dialog's range bar to the song selection activity: each user
 * change moves its player to the new start and stores the start and end, in milliseconds, for
 * later playback and trimming.
 */
package com.dorbeLor.birthdaycards.activity;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

public class RangeSeekListener implements OnRangeChangedListener {
    public final SongPhoneStorageSelectActivity activity;

    public RangeSeekListener(SongPhoneStorageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
    }

    @Override
    public void onRangeChanged(RangeSeekBar rangeSeekBar, float start, float end, boolean isFromUser) {
        // Only user drags count. Float positions are truncated, so 1234.9 becomes 1234 ms.
        if (isFromUser) {
            this.activity.mediaPlayer.seekTo((int) start);
            this.activity.startPosition = (int) start;
            this.activity.endPosition = (int) end;
        }
    }
}
