/*
 * Lists the .mp3 files in the app's private "Birthday_Song" folder in a single-column list.
 * onCreate builds the views and an adapter over songList. onResume reloads the list each time the
 * screen returns, so files added or deleted elsewhere appear. The native ad loads in onCreate when
 * adUnitStatus is "No" and in onResume when it is "Yes".
 */
package com.belvaria.birthdaysongwithname.download;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.model.SongDataModel;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.NativeAdManager;
import unnamed.SongListAdapter;

public class DownloadSongListActivity extends BaseMainActivity {
    public RecyclerView recyclerView;
    /**
     * Same list instance the adapter holds, so loadSongs mutates it in place and then notifies the
     * adapter.
     */
    public ArrayList songList;
    public ImageView backButton;
    public TextView titleText;
    public String fileName;
    public SongListAdapter songListAdapter;

    private void closeActivity(View view) {
        finish();
    }

    /**
     * Rebuilds songList from disk; runs on every onResume on the main thread.
     */
    public void loadSongs() {
        try {
            // Clearing first keeps repeated resumes from duplicating entries.
            songList.clear();
            File songDir = new File(getFilesDir().getAbsolutePath(), "Birthday_Song");
            if (!songDir.exists()) {
                songDir.mkdirs();
            }
            // listFiles can return null on an I/O error, so the loop is skipped then.
            if (songDir.exists() && songDir.listFiles() != null) {
                for (File songFile : songDir.listFiles()) {
                    if (songFile.isFile()) {
                        this.fileName = songFile.getName();
                        // Matches ".mp3" anywhere in the name, so "a.mp3.tmp" is also listed.
                        if (this.fileName.contains(".mp3")) {
                            songList.add(new SongDataModel(this.fileName, 0, songFile.getAbsolutePath()));
                        }
                    }
                }
            }
            // Shows files in the reverse of the order the directory listing returned.
            Collections.reverse(songList);
            songListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadNativeAd() {
        MyApplication.premiumMode = false;
        NativeAdManager.getInstance().showNativeAdIfEnabled(DownloadSongListActivity.this, findViewById(R.id.native_ad_google), "No");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_downloadsonglist);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Permits disk and network access on the main thread, which loadSongs performs.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        this.titleText = (TextView) findViewById(R.id.tvTitle);
        this.titleText.setTypeface(MyApplication.regularFont);
        this.songList = new ArrayList();
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_songList);
        // One span in a vertical grid gives a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.songListAdapter = new SongListAdapter(this, this.songList);
        this.recyclerView.setAdapter(this.songListAdapter);
        this.backButton = (ImageView) findViewById(R.id.img_Back);
        this.backButton.setOnClickListener(view -> closeActivity(view));
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            loadNativeAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            loadNativeAd();
        }
        loadSongs();
    }
}
