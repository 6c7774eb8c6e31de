/*
 * Finishes a story zip download started by StoryListActivity.StoryAdapter.downloadTheme. On
 * success it reports the download to the server, hides the cell's spinner, unpacks the zip into
 * the theme folder and, after an interstitial ad, opens ImagesSelectorActivity for that story. On
 * failure it only resets the activity's progress counter and hides the spinner. The adapter,
 * position and view holder captured at construction tie the result back to the tapped grid cell.
 */
package com.dorbeLor.birthdaycards.story;

import android.content.Intent;
import android.view.View;

import com.dorbeLor.birthdaycards.custom_gallery.ImagesSelectorActivity;
import com.dorbeLor.birthdaycards.model.FrameModel;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import unnamed.DownloadException;
import unnamed.NativeAdManager;

public class DownloadCallback implements unnamed.DownloadCallback {
    /**
     * The adapter's activity field is cast to StoryListActivity in every method, so the adapter
     * must have been built with that activity.
     */
    public final StoryListActivity.StoryAdapter adapter;
    public final int position;
    public final StoryListActivity.StoryAdapter.StoryViewHolder holder;
    public final File zipFile;
    public final File extractedDir;

    public DownloadCallback(StoryListActivity.StoryAdapter adapter, int position,
                            StoryListActivity.StoryAdapter.StoryViewHolder holder, File zipFile, File extractedDir) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.zipFile = zipFile;
        this.extractedDir = extractedDir;
    }

    @Override
    public void onSuccess() {
        StoryListActivity activity = (StoryListActivity) adapter.activity;
        activity.reportDownload(((FrameModel) adapter.items.get(position)).getId());
        holder.progress.setVisibility(View.GONE);
        try
        {
            // Extraction runs synchronously inside the callback. If it throws, the stack trace is
            // printed and neither the ad nor the selector is shown, although the download has
            // already been reported.
            new ZipFile(zipFile.getAbsolutePath()).extractAll(extractedDir.getAbsolutePath());
            NativeAdManager.getInstance().showInterstitialAd(activity,
                    () -> openImageSelector(extractedDir, position));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(DownloadException error) {
        StoryListActivity activity = (StoryListActivity) adapter.activity;
        activity.downloadProgress = 0;
        holder.progress.setVisibility(View.GONE);
    }

    /**
     * Builds the same intent as StoryAdapter.openImageSelector: the extracted folder path plus the
     * story's text and image details as extras, with the video size fixed at 720:1280.
     */
    public final void openImageSelector(File extractedDir, int position) {
        StoryListActivity activity = (StoryListActivity) adapter.activity;
        Intent intent = new Intent(activity, ImagesSelectorActivity.class);
        intent.putExtra("themeName", extractedDir.getAbsolutePath());
        intent.putExtra("textDetails", ((FrameModel) adapter.items.get(position)).getTxt());
        intent.putExtra("imageDetails", ((FrameModel) adapter.items.get(position)).getImg());
        intent.putExtra("videoDetails", "720:1280");
        activity.startActivity(intent);
    }
}
