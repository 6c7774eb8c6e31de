/*
 * Ad completion callback for a downloaded song chosen in SongSelectActivity's song list.
 * onComplete shows a success toast, then sets RESULT_OK and finishes the song screen, which it
 * reaches through the adapter's outerActivity.
 */
package com.jalralix.selrilio.activity;

import android.app.Activity;
import android.widget.Toast;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import es.dmoral.toasty.Toasty;

import unnamed.NativeAdManager;

public class SelectSuccessListener implements NativeAdManager.AdCallback {
    public final SongSelectActivity.SongAdapter adapter;
    public SelectSuccessListener(SongSelectActivity.SongAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onComplete() {

        Toasty.success(adapter.activity, adapter.outerActivity().getString(R.string.select_music_successfully), Toast.LENGTH_LONG, true).show();
        adapter.outerActivity().setResult(Activity.RESULT_OK);
        adapter.outerActivity().finish();
    }
}
