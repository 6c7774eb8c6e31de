/*
 * Finishes a successful video save on the main thread: it hides the progress overlay, resets the
 * retry counter and passes the publish step to the ad manager's interstitial. That step removes
 * the intermediate JPEG from the media store and from disk, registers and scans the MP4, then
 * opens SaveActivity with the video path and closes the editor.
 */
package com.jalralix.selrilio.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.io.File;

import unnamed.NativeAdManager;

public class SaveResultRunnable implements Runnable {
    public final EditSquareActivity activity;
    public final String imagePath;
    public final String videoPath;

    public SaveResultRunnable(EditSquareActivity activityRef, String imagePath, String videoPath) {
        this.activity = activityRef;
        this.imagePath = imagePath;
        this.videoPath = videoPath;
    }

    @Override
    public void run() {
        activity.progressLayout.setVisibility(View.GONE);
        MyApplication.minRetries = MyApplication.maxRetries;

        NativeAdManager.getInstance().showInterstitialAd(
                activity,
                () -> replaceVideoFile(imagePath, videoPath)
        );
    }

    // Removes the intermediate photo and publishes the video in its place
    public final void replaceVideoFile(String imagePath, String videoPath) {
        File imageFile = new File(imagePath);

        ContentResolver resolver = activity.getContentResolver();
        Uri externalUri = MediaStore.Files.getContentUri("external");
        String where = MediaStore.Files.FileColumns.DATA + "=?";
        String[] args = {imageFile.getAbsolutePath()};

        // Deletes media store rows whose DATA column equals the JPEG's path; the delete runs a
        // second time while the file is still on disk.
        resolver.delete(externalUri, where, args);

        if (imageFile.exists()) {
            resolver.delete(externalUri, where, args);
        }

        // Sends a scan broadcast for the JPEG's file Uri before the file is deleted.
        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(imageFile)
        );
        activity.sendBroadcast(intent);

        if (imageFile.exists()) {
            imageFile.delete();
        }

        File videoFile = new File(videoPath);
        activity.insertVideoIntoMediaStore(activity, videoFile.getAbsolutePath());
        activity.scanVideoFile(activity, videoFile.getAbsolutePath());

        Intent saveIntent = new Intent()
                .setClass(activity, SaveActivity.class);
        // SaveActivity receives the video's raw path, parsed as a Uri with no scheme.
        saveIntent.setData(Uri.parse(videoFile.getAbsolutePath()));

        activity.startActivity(saveIntent);
        activity.finish();
    }
}
