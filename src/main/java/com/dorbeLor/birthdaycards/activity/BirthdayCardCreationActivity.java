/*
 * Lists saved images and videos from the "Birthday_Animated_Card" folder in the app's save
 * directory, shown in a two-column staggered grid. onResume clears the static mediaPaths list,
 * creates the folder if needed, refills the list through scanMediaFiles, and binds a new
 * CreationAdapter with this activity as its click listener. A tapped item goes through an
 * interstitial and then opens MyCreationDetailsActivity with that file's path as the intent data.
 * Adapter positions index straight into mediaPaths, so the list must be filled before the adapter
 * is created and must not change while it is shown.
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

public class BirthdayCardCreationActivity extends BaseMainActivity implements CreationAdapter.OnItemClickListener{

    public TextView titleView;
    public RecyclerView creationsList;
    public CreationAdapter adapter;
    public ImageView backButton;
    public LottieAnimationView moreAppsButton;
    /**
     * Static, so it is shared by every instance of this screen and survives the activity. onResume
     * clears and refills it each time.
     */
    public static ArrayList mediaPaths=new ArrayList<>();


    private void onBackClick(View view) {
        finish();
    }
    private void onMoreAppsClick(View view){
        startActivity(new Intent(getApplicationContext(), SubscriptionActivity.class));
    }

    public final void openCreationDetails(int position) {
        Intent intent = new Intent().setClass(BirthdayCardCreationActivity.this, MyCreationDetailsActivity.class);
        // A bare file path has no scheme, so the parsed Uri carries it as a path only.
        intent.setData(Uri.parse((String) mediaPaths.get(position)));
        startActivity(intent);
    }

    /**
     * Scans only the direct children of rootFile, without descending into subfolders. A rootFile
     * that is not a directory adds nothing.
     */
    public final void scanMediaFiles(File rootFile) {

        if (rootFile.isDirectory()) {
            File[] listofFiles = rootFile.listFiles();

            // listFiles() returns null when the directory cannot be read
            if (listofFiles == null) {
                return;
            }

            // Sorting is skipped for zero or one entries, since their order cannot change.
            if (listofFiles.length > 1) {
                Arrays.sort(listofFiles, new Comparator() {


                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByName((File) o1, (File) o2);
                    }

                    public int compareByName(File o1, File o2) {
                        // Plain String comparison, so "10.jpg" sorts before "9.jpg" and uppercase
                        // names sort before lowercase ones.
                        return o1.getName().compareTo(o2.getName());
                    }
                });
            }


            // newest-named files first
            for (int j = listofFiles.length - 1; j >= 0; j--) {
                String filePath = listofFiles[j].toString();
                File file = new File(filePath);
                String filename = file.toString();
                {

                    // A substring check on the whole path, case-sensitive: "a.jpg.tmp" passes,
                    // while "A.JPG" is skipped.
                    if (filename.contains(".jpg") || filename.contains(".png") || filename.contains(".jpeg")|| filename.contains(".mp4")) {

                        mediaPaths.add(filePath);
                    }
                }
            }
        }
    }
    public void loadNativeAd() {
        MyApplication.premiumMode = false;
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(BirthdayCardCreationActivity.this, adContainer, "No");
    }



    @Override
    public void onItemClick(int position) {
        // The details screen opens only from the callback given to NativeAdManager. The position
        // is captured when the item is tapped.
        NativeAdManager.getInstance().showInterstitialAd(BirthdayCardCreationActivity.this,() -> openCreationDetails(position));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_my_creation);
        titleView=findViewById(R.id.txtTitle);
        backButton=findViewById(R.id.imgBack);
        moreAppsButton=findViewById(R.id.lottieAnimationView);
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        backButton.setOnClickListener(view->onBackClick(view));
        moreAppsButton.setOnClickListener(view -> onMoreAppsClick(view));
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
        // Without this clear, every resume would append the same files again and repeat them in
        // the grid.
        mediaPaths.clear();
        File rootFile = new File(MyApplication.getInstance().getSaveDirectory(), "Birthday_Animated_Card");
        if (!rootFile.exists()) {
            // The result of mkdirs is ignored. If the folder still does not exist, scanMediaFiles
            // finds no directory and the grid is empty.
            rootFile.mkdirs();
        }
        scanMediaFiles(rootFile);

        creationsList = findViewById(R.id.rvMyCreations);

        // A new layout manager and adapter are created on every resume, replacing the previous
        // ones.
        creationsList.setHasFixedSize(true);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        creationsList.setLayoutManager(gridLayoutManager);

        adapter = new CreationAdapter(BirthdayCardCreationActivity.this, BirthdayCardCreationActivity.this, mediaPaths);
        creationsList.setAdapter(adapter);
    }
}
