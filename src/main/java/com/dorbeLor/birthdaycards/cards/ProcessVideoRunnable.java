/*
 * Meant to run on a worker thread. Decoding and scaling happen in run, and only the activity and
 * view updates are posted back with runOnUiThread. A null photo is the only failure handled.
 */
package com.dorbeLor.birthdaycards.cards;

import android.graphics.Bitmap;
import android.view.View;

import unnamed.BitmapUtils;

/**
 * Reads the cropped photo off the main thread, scaled to fit the screen, then, on the main thread,
 * hands it to the editor's segmentation, which cuts its background away and adds the cut-out as a
 * sticker. A photo that can't be read only hides the progress.
 */
public class ProcessVideoRunnable implements Runnable {
    private final BirthdayCardEditActivity activity;
    private final String cropPath;

    public ProcessVideoRunnable(BirthdayCardEditActivity activity, String cropPath) {
        this.activity = activity;
        this.cropPath = cropPath;
    }

    @Override
    public void run() {
        Bitmap photo = BitmapUtils.scaleBitmap("", BitmapUtils.decodeFile(cropPath), activity.screenWidth, activity.maxHeight);
        activity.runOnUiThread(() -> {
            if (photo == null) {
                activity.progressLayout.setVisibility(View.GONE);
                return;
            }
            // foreground is set before segmentation starts, so the activity already holds the
            // scaled photo while it is being cut out.
            activity.foreground = photo;
            activity.segmentForeground(photo);
        });
    }
}
