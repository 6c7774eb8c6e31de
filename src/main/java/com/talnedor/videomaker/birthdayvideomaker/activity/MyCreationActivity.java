/*
 * Lists the app's saved videos in a two-column staggered grid and links to the subscription
 * screen. On every onResume, refreshVideoList rescans the output folder through scanVideoFiles,
 * reverses the list and installs a new CreationAdapter, or shows an error toast when nothing is
 * found. Ads are requested on create when MyApplication.adUnitStatus is "No" and on resume when it
 * is "Yes".
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.CreationAdapter;
import unnamed.NativeAdManager;
import es.dmoral.toasty.Toasty;

public class MyCreationActivity extends BaseMainActivity {
    public RecyclerView videoList;
    public ImageView backImage;
    public LottieAnimationView proBadge;
    /**
     * Shared list that scanVideoFiles clears and refills in place, then returns.
     */
    public ArrayList videoPaths = new ArrayList();
    public StaggeredGridLayoutManager layoutManager;
    public Activity albumActivity;

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.imgBack);
        videoList = (RecyclerView) findViewById(R.id.video_list);
        proBadge = (LottieAnimationView) findViewById(R.id.lottieAppPro);
        ((TextView) findViewById(R.id.txtTitle)).setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * The pro badge opens SubscriptionActivity on top of this screen.
     */
    private void onProClick(View view) {
        Intent proIntent = new Intent(this, SubscriptionActivity.class);
        startActivity(proIntent);
    }

    public ArrayList scanVideoFiles() {
        videoPaths.clear();
        // Videos live in a Birthday_Video_Maker subfolder of the app's save directory. The folder
        // is created if missing so later saves have a place.
        File videoDir = new File(MyApplication.getInstance().getSaveDirectory(), "Birthday_Video_Maker");
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        File f = new File(videoDir.getAbsolutePath());
        File[] files = f.listFiles();
        // listFiles returns null if the folder cannot be read, which leaves the list empty.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    String filename = files[i].getName();
                    // Only regular files whose name contains ".mp4" anywhere and that are larger
                    // than 1024 bytes are listed; subfolders are not searched.
                    if (files[i].getName().contains(".mp4")) {
                        if (new File(files[i].getPath()).length() > 1024) {
                            videoPaths.add(files[i].getPath());
                        }
                    }
                } else if (files[i].isDirectory()) {
                    String filename = files[i].getName();
                }

            }
        }
        return this.videoPaths;
    }

    public void refreshVideoList() {
        videoPaths.clear();
        videoPaths = scanVideoFiles();
        if (videoPaths.size() > 0) {
            // File.listFiles gives no ordering guarantee, so reversing flips the listing order
            // rather than sorting by date.
            Collections.reverse(videoPaths);
            CreationAdapter creationAdapter = new CreationAdapter(this, videoPaths);
            // A new adapter and a two-column layout manager are built each time, so the grid
            // reflects files added or deleted while the screen was away.
            layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
            videoList.setLayoutManager(layoutManager);
            videoList.setAdapter(creationAdapter);
        } else {
            Toasty.error(this, getString(R.string.no_any_creation_found), Toast.LENGTH_LONG, true).show();
        }
    }

    public void loadNativeAd() 
    {
        MyApplication.premiumMode = false;
        FrameLayout nativeAdContainer = (FrameLayout) findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(MyCreationActivity.this, nativeAdContainer,"No");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_album);
        initViews();
        albumActivity = this;
        backImage.setOnClickListener(this::onBackClick);
        proBadge.setOnClickListener(this::onProClick);
        // "No" loads the ad here, "Yes" loads it on resume, and any other value loads none.
        if (!MyApplication.adUnitStatus.equalsIgnoreCase("No")) {

        } else {

            loadNativeAd();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {

        } else {

            loadNativeAd();

        }
        // Rescans on each resume, including the first one after onCreate.
        refreshVideoList();
    }
}
