/*
 * Callback passed to NativeAdManager.showInterstitialAd after a successful trim; when onComplete
 * runs it shows a success toast, stores the trimmed file's path in MyApplication.moreAppsUrl, sets
 * RESULT_OK and finishes the activity.
 */
package com.jalralix.selrilio.activity;

import android.app.Activity;
import android.widget.Toast;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import es.dmoral.toasty.Toasty;

import unnamed.NativeAdManager;

public class SongPhoneStorageSelectActivity$SaveCompleteCallback implements NativeAdManager.AdCallback {
    public final SongPhoneStorageSelectActivity activity;
    /**
     * Absolute path of the file FFmpeg wrote into the cache.
     */
    public final String path;

    public SongPhoneStorageSelectActivity$SaveCompleteCallback(final SongPhoneStorageSelectActivity activity, final String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onComplete() {
        Toasty.success(activity.getApplicationContext(), activity.getString(R.string.select_music_successfully), Toast.LENGTH_LONG, true).show();
        MyApplication.moreAppsUrl = path;
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
