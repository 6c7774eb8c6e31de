/*
 * Lists the user's saved creations in a two-column staggered grid. Every onResume rebuilds the
 * static creationPaths list from the Birthday_Cards folder in the app's save directory, creating
 * the folder if needed. Files are kept only if their path contains an image or mp4 extension, and
 * they are ordered by descending file name. CreationAdapter reports taps back through onItemClick.
 * A tap shows an interstitial and then opens MyCreationDetailsActivity with the chosen path as
 * intent data.
 */
package com.dorbeLor.birthdaycards.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import unnamed.CreationAdapter;
import unnamed.NativeAdManager;

public class MyCreationActivity extends BaseMainActivity implements CreationAdapter.OnItemClickListener {

    public CreationAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * A static raw list shared by the adapter and openDetails; click positions index into it, so
     * it must not change between a tap and its callback.
     */
    public static ArrayList creationPaths = new ArrayList();
    public ImageView backView;
    public LottieAnimationView lottieView;
    public TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_my_creation);

        titleText = (TextView) findViewById(R.id.txtTitle);
        backView = (ImageView) findViewById(R.id.imgBack);
        lottieView = (LottieAnimationView) findViewById(R.id.lottieAnimationView);

        titleText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        backView.setOnClickListener(v -> onBackClick(v));

        lottieView.setOnClickListener(v -> onLottieClick(v));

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

        // The list is cleared before each refill so entries are not duplicated across resumes.
        creationPaths.clear();
        File path = new File(MyApplication.getInstance().getSaveDirectory(), "Birthday_Cards");
        // On a first visit the folder is created empty, so the grid shows nothing.
        if (!path.exists()) {
            path.mkdirs();
        }

        collectMediaFiles(path);

        // A new layout manager and adapter are set on every resume, so the grid always reflects
        // the folder as just read.
        recyclerView = findViewById(R.id.rvMyCreations);
        recyclerView.setHasFixedSize(true);

        //LayoutManager.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new CreationAdapter(MyCreationActivity.this, MyCreationActivity.this, creationPaths);
        recyclerView.setAdapter(adapter);

    }

    private void collectMediaFiles(File path) {

        if (path.isDirectory()) {
            // listFiles returns null on an I/O error, which the count below turns into zero
            // entries.
            File[] matchFiles = path.listFiles();

            // Sorting is skipped for zero or one file, since there is nothing to order.
            if (matchFiles != null && matchFiles.length > 1) {
                Arrays.sort(matchFiles, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        // String.compareTo is case-sensitive, so "B.jpg" sorts before "a.jpg"
                        // because uppercase letters have lower code points.
                        return f1.getName().compareTo(f2.getName());
                    }
                });
            }

            int matchCount = matchFiles != null ? matchFiles.length : 0;

            // Newest names first: walk the sorted list backwards
            for (int index = matchCount - 1; index >= 0; index--) {
                String filePath = matchFiles[index].toString();
                File targetFile = new File(filePath);
                // For files a.jpg, b.txt and c.mp4, the sorted order is a, b, c and the backward
                // walk adds c.mp4 then a.jpg while skipping b.txt. The test is a substring match
                // on the full path.
                if (targetFile.toString().contains(".jpg") || targetFile.toString().contains(".png")
                        || targetFile.toString().contains(".jpeg") || targetFile.toString().contains(".mp4")) {
                    creationPaths.add(filePath);
                }
            }
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onLottieClick(View v) {
        Intent intent = new Intent(getApplicationContext(), SubscriptionActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(int position) {
        // The position is captured by the lambda and used once the interstitial callback runs.
        NativeAdManager.getInstance().showInterstitialAd(MyCreationActivity.this, () -> openDetails(position));
    }

    private void openDetails(int position) {
        Intent int1 = new Intent().setClass(MyCreationActivity.this, MyCreationDetailsActivity.class);
        // Uri.parse on a plain path gives a URI with no scheme whose path part is that same file
        // path.
        int1.setData(Uri.parse((String) creationPaths.get(position)));
        startActivity(int1);
    }

    public void loadNativeAd() {
        MyApplication.premiumMode = false;
        FrameLayout frameLayout = findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(MyCreationActivity.this, frameLayout, "No");
    }

}
