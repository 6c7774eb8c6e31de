/*
 * Progress listener attached to story zip downloads; it keeps its adapter but ignores every
 * progress update, so no progress value reaches the grid.
 */
package com.dorbeLor.birthdaycards.story;

import unnamed.DownloadProgress;
import unnamed.ProgressListener;

public class ResultListener implements ProgressListener {
    public final StoryListActivity.StoryAdapter adapter;

    public ResultListener(StoryListActivity.StoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onProgress(DownloadProgress progress) {
    }
}
