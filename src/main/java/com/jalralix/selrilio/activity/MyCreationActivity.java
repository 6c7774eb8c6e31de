/*
 * Lists the saved images and videos in the Birthday_Photo_Frame folder under the app's save
 * directory, in a two-column staggered grid, with the last name in sort order first. onResume
 * rebuilds the list and the adapter each time the screen is shown, so new saves appear on return.
 * A tap runs the interstitial ad step and then opens MyCreationDetailsActivity with that file's
 * path as the intent data.
 */
package com.jalralix.selrilio.activity;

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

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import unnamed.FontConstants;
import unnamed.MyCreationAdapter;
import unnamed.NativeAdManager;

public class MyCreationActivity extends BaseMainActivity implements MyCreationAdapter.OnItemClickListener {
    public MyCreationAdapter adapter;
    /**
     * A static list that each loadCreations call replaces with a new one. That new list is handed
     * to the adapter, and openCreation looks up paths in it by position.
     */
    public static ArrayList myCreationPaths;
    public RecyclerView recyclerView;
    public TextView titleText;
    public ImageView backButton;

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Sorts the file names in ascending order with String.compareTo, then walks the array
     * backwards. The comparison is by character, not by number. For example, IMG_10.jpg sorts
     * before IMG_2.jpg because '1' < '2', so IMG_2.jpg is listed first.
     */
    private void loadCreations(File dir) {
        myCreationPaths = new ArrayList<>();
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            // listFiles returns null when the folder cannot be read. In that case the list stays
            // empty and the method returns.
            if (files != null && files.length > 1) {
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        return lhs.getName().compareTo(rhs.getName());
                    }
                });
            }
            if (files == null) {
                return;
            }
            // Newest names first: walk the sorted list backwards
            for (int i = files.length - 1; i >= 0; i--) {
                File file = files[i];
                String path = file.toString();
                // The check looks for each extension anywhere in the full path, so a name such as
                // a.jpg.txt is also listed.
                if (path.contains(".jpg") || path.contains(".png") || path.contains(".jpeg") || path.contains(".mp4")) {
                    myCreationPaths.add(path);
                }
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // The lambda keeps the tapped position until the ad step finishes and calls openCreation.
        NativeAdManager.getInstance().showInterstitialAd(MyCreationActivity.this, () -> openCreation(position));
    }

    public final void openCreation(int position) {
        Intent intent = new Intent().setClass(MyCreationActivity.this, MyCreationDetailsActivity.class);
        // The stored file path string itself is parsed into the intent's data Uri.
        intent.setData(Uri.parse((String) myCreationPaths.get(position)));
        startActivity(intent);
    }

    public void showNativeAd() {
        MyApplication.premiumMode = false;
        FrameLayout adContainer = findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, adContainer, "No");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_my_creation);

        titleText = findViewById(R.id.txtMyCreations);
        backButton = findViewById(R.id.imgBack);

        Typeface typeface = Typeface.createFromAsset(getAssets(), FontConstants.TITLE_FONT_PATH);
        titleText.setTypeface(typeface);
        backButton.setOnClickListener(this::onBackClick);

        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            showNativeAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            showNativeAd();
        }
        // Creates the folder if it is missing, so a first visit lists an empty folder.
        File sdDirectory = new File(MyApplication.getInstance().getSaveDirectory(), "Birthday_Photo_Frame");
        if (!sdDirectory.exists()) {
            sdDirectory.mkdirs();
        }
        loadCreations(sdDirectory);
        // The RecyclerView, its layout manager and the adapter are set up again on every resume,
        // over the freshly loaded list.
        recyclerView = findViewById(R.id.rvMyCreations);
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyCreationAdapter(this, this, myCreationPaths);
        recyclerView.setAdapter(adapter);
    }
}
