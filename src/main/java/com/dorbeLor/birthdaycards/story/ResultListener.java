package com.dorbeLor.birthdaycards.story;

import unnamed.DownloadProgress2;
import unnamed.OnProgressListener;

/**
 * Progress updates are received and ignored; downloadProgress is never changed here.
 */
public class ResultListener implements OnProgressListener {
    public final StoryListActivity.StoryAdapter adapter;

    public ResultListener(StoryListActivity.StoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onProgress(DownloadProgress2 progress) {
    }
}
