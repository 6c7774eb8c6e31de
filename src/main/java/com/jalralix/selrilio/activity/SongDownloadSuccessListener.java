/*
 * Runs once the interstitial ad opened by the song list's use button completes, then closes that
 * list screen. The chosen file's path is not put in the result intent; onUseClick stores it in
 * MyApplication.moreAppsUrl before showing the ad.
 */
package com.jalralix.selrilio.activity;

import android.content.Intent;
import android.widget.Toast;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import es.dmoral.toasty.Toasty;

import unnamed.NativeAdManager;

/**
 * Shows a success message and returns the chosen song to the calling screen.
 */
public class SongDownloadSuccessListener implements NativeAdManager.AdCallback {
    public final SongSelectSearchActivity.SongListAdapter adapter;

    public SongDownloadSuccessListener(SongSelectSearchActivity.SongListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onComplete() {
        Toasty.success(adapter.activity, adapter.getOuterActivity().getString(R.string.select_music_successfully),
                Toast.LENGTH_LONG, true).show();
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "YES");
        // Code 102 is also what the cancel paths send, with MESSAGE set to NO, so the caller can
        // only tell a pick from a cancel by this extra.
        adapter.getOuterActivity().setResult(102, intent);
        adapter.getOuterActivity().finish();
    }
}
