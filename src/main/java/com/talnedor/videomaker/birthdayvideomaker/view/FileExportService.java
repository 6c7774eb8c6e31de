/*
 * Background job whose work step reads the path, desc and userId extras from the queued intent and
 * keeps only path, in filePath.
 */
package com.talnedor.videomaker.birthdayvideomaker.view;

import android.content.Intent;

import androidx.core.app.JobIntentService;

public class FileExportService extends JobIntentService {
    public String filePath;
    public int status = 1;

    @Override
    public void onHandleWork(Intent intent) {
        filePath = intent.getStringExtra("path");
        String desc = intent.getStringExtra("desc");
        String userId = intent.getStringExtra("userId");
    }
}
