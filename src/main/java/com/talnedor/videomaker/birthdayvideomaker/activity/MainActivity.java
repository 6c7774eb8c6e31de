/*
 * Shows a browsable catalogue of video templates. On creation it binds the screen's views,
 * requests a banner ad, copies a bundled image into the cache directory and, when the device is
 * online, fetches all categories from the remote API. The response is parsed into Category
 * objects, each holding its own Video list. A horizontal category strip and a two-column staggered
 * video grid are then filled, starting with the first category and switching whenever another
 * category is clicked. Progress, no-data and offline-animation views are toggled to reflect each
 * outcome, and static accessors at the end read or replace the instance's fields from outside the
 * class.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.talnedor.videomaker.birthdayvideomaker.Retrofit.APIClientSwag;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.MyApps;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AdManager;
import unnamed.AppUtils;
import unnamed.Category;
import unnamed.CategoryAdapter;
import unnamed.Video;
import unnamed.VideoAdapter;

public class MainActivity extends AppCompatActivity {
    public Activity activity;
    public LottieAnimationView animationView;
    public LinearLayout progressLayout;

    /**
     * Filled only after a category response passes the status check; it stays null before the
     * request completes or when the response is rejected.
     */
    public ArrayList<Category> categories;
    public RecyclerView categoryRecycler = null;
    public RecyclerView videoRecycler = null;
    public LinearLayout noDataLayout = null;

    /**
     * Set on each category click to the clicked category's name; nothing in this class reads it
     * back.
     */
    public String selectedCategory;
    public VideoAdapter videoAdapter;
    public ImageView backButton,myCreationsButton;
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_main);

        // The layout is already set, so initViews can resolve the view fields. It must run before
        // setupVideoList and the network callbacks, because both dereference those fields.
        activity = this;
        initViews();
        loadBannerAd();
        // Installs a VM policy built with no detections enabled, replacing whatever VM policy the
        // process had.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        copyAssetToCache("blankimage.jpg");
        setupVideoList();
    }
    /**
     * Streams assets/<filename> into <cacheDir>/<filename> in 1024-byte chunks, overwriting any
     * existing file of that name; for example, a 2500-byte asset is written as 1024 + 1024 + 452
     * bytes. Any exception, including a missing asset, is caught and ignored, so the caller gets
     * no signal of failure.
     */
    public final void copyAssetToCache(String filename) {
        try {
            InputStream in = this.getAssets().open(filename);
            String outDir = this.getCacheDir() + "/";

            FileOutputStream out = new FileOutputStream(outDir + filename);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * Shows the progress layout, then enqueues the category request. Retrofit on Android delivers
     * the callbacks on the main thread, which is why they touch views directly.
     */
    public final void loadCategories() {
        progressLayout.setVisibility(View.VISIBLE);

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("app", "com.cakephotoeditor.belvaria.birthdaysongwithname");
        jsonObject.addProperty("cat", "Latest");

        Call<JsonObject> rq = APIClientSwag.getInterface().getAllCategory();
        rq.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // A null body, as on an HTTP error status, makes toString throw; the catch
                    // below then hides progress and shows the no-data view.
                    JsonObject gsonObject = response.body();

                    JSONObject jsonObjectFull = new JSONObject(gsonObject.toString());

                    String status = jsonObjectFull.getString("status");

                    // Both checks must pass: status "1" and message "Success", each compared
                    // case-insensitively. Otherwise no list is built and only the no-data view is
                    // shown.
                    if (!status.equalsIgnoreCase("1") || !jsonObjectFull.getString("message").equalsIgnoreCase("Success")) {
                        progressLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        return;
                    }

                    categories = new ArrayList<Category>();

                    JSONArray jCategories = jsonObjectFull.getJSONArray("data");

                    for (int n = 0; n < jCategories.length(); n++) {
                        JSONObject jCategoryItem = jCategories.getJSONObject(n);
                        Category catObj = new Category();
                        catObj.setCatId(jCategoryItem.getInt("Cat_Id"));
                        catObj.setCategoryName(jCategoryItem.getString("Category_Name"));
                        catObj.setIcon(jCategoryItem.getString("Icon"));

                        // Only the first category starts selected, which matches the videos loaded
                        // into the grid further down.
                        if (n == 0)
                            catObj.setSelected(true);
                        else
                            catObj.setSelected(false);

                        ArrayList<Video> videos = new ArrayList<Video>();
                        JSONArray jVideos = jCategoryItem.getJSONArray("videos");

                        for (int i = 0; i < jVideos.length(); i++) {
                            JSONObject jVideoItem = jVideos.getJSONObject(i);

                            Video videoObj = new Video();
                            videoObj.setId(jVideoItem.getInt("Id"));
                            videoObj.setCatId(jVideoItem.getInt("Cat_Id"));
                            // Each single quote in the title is doubled, so Mom's becomes Mom''s.
                            videoObj.setTitle(jVideoItem.getString("Title").replaceAll("'","''"));
                            videoObj.setImage(jVideoItem.getString("Image"));
                            videoObj.setVideo(jVideoItem.getString("Video"));
                            videoObj.setZip(jVideoItem.getString("Zip"));

                            videos.add(videoObj);
                        }

                        catObj.setVideos(videos);
                        categories.add(catObj);
                    }

                    noDataLayout.setVisibility(View.GONE);

                    CategoryAdapter catAdapter = new CategoryAdapter(MainActivity.this.activity, categories);
                    // A single-span horizontal grid lays the categories out as one scrolling row.
                    categoryRecycler.setLayoutManager(new GridLayoutManager(MainActivity.this.activity, 1, RecyclerView.HORIZONTAL, false));
                    categoryRecycler.setAdapter(catAdapter);
                    // A click builds a new video adapter from the clicked category's videos and a
                    // fresh two-column layout manager, replacing the previous ones.
                    catAdapter.setOnCategoryClickListener((position, arrCategories) -> {
                        selectedCategory = ((Category) arrCategories.get(position)).getCategoryName();

                        videoAdapter = new VideoAdapter(MainActivity.this.activity, categories.get(position).getVideos());
                        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        videoRecycler.setLayoutManager(layoutManager);
                        videoRecycler.setAdapter(videoAdapter);
                    });

                    progressLayout.setVisibility(View.GONE);
                    videoRecycler.setVisibility(View.VISIBLE);

                    // An empty data array makes get(0) throw here, although the category strip is
                    // already attached; the catch then hides progress and shows the no-data view.
                    videoAdapter = new VideoAdapter(MainActivity.this.activity, categories.get(0).getVideos());
                    layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    videoRecycler.setLayoutManager(layoutManager);
                    videoRecycler.setAdapter(videoAdapter);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);

            }
        });
    }
    /**
     * Written by setupVideoList and by both grid-filling paths in loadCategories, each of which
     * assigns a fresh instance.
     */
    public StaggeredGridLayoutManager layoutManager;

    public final void initViews() {

        animationView = (LottieAnimationView) findViewById(R.id.animationView);
        progressLayout = findViewById(R.id.progreee);
        noDataLayout = findViewById(R.id.no_data);
        videoRecycler  = findViewById(R.id.all_videos);
        categoryRecycler  = findViewById(R.id.all_category);

        LottieAnimationView lottieAnimationView = findViewById(R.id.lottiAnimationNodata);

        backButton = findViewById(R.id.btnBack);
        myCreationsButton = findViewById(R.id.btnMyCreations);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        myCreationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The creations screen is started only from the ad's dismissal callback.
                AdManager.getInstance().showAd(MainActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onAdDismissed() {
                        Intent intent = new Intent(MainActivity.this, MyCreationsActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling so the activity is finished explicitly.
        super.onBackPressed();
        finish();
    }

    public void loadBannerAd() {
        // The container is cleared before the application object loads a banner into it, so
        // repeated calls don't stack banner views.
        LinearLayout bannerContainer = (LinearLayout)findViewById(R.id.adBanner);
        bannerContainer.removeAllViews();
        ((MyApps) getApplication()).loadBannerAd(this,bannerContainer);
    }

    public final void setupVideoList() {
        // The grid gets its layout manager before any adapter exists, so the recycler is
        // configured even when the device is offline.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videoRecycler.setLayoutManager(layoutManager);

        // A fixed size lets the recycler skip re-measuring itself when the adapter's contents
        // change.
        videoRecycler.setHasFixedSize(true);

        // Online, the offline animation is hidden and categories are fetched. Offline, the
        // animation is shown and no request is made, leaving both lists empty.
        if (AppUtils.isOnline(activity)) {
            animationView.setVisibility(View.GONE);
            animationView.q();
            loadCategories();
        }
        else {
            animationView.setVisibility(View.VISIBLE);
            animationView.r();
        }
    }

    /**
     * These static helpers each read or overwrite one field of the given instance. Every setter
     * returns the value it stored, so a call can sit inside an expression.
     */
    public static String setSelectedCategory(MainActivity mainActivity, String s) {
        mainActivity.selectedCategory = s;
        return s;
    }
    public static Activity getActivity(MainActivity mainActivity) {
        return mainActivity.activity;
    }
    public static ArrayList getCategories(MainActivity mainActivity) {
        return mainActivity.categories;
    }
    public static ArrayList setCategories(MainActivity mainActivity, ArrayList arrayList) {
        mainActivity.categories = arrayList;
        return arrayList;
    }
    public static RecyclerView getCategoryRecycler(MainActivity mainActivity) {
        return mainActivity.categoryRecycler;
    }
    public static RecyclerView getVideoRecycler(MainActivity mainActivity) {
        return mainActivity.videoRecycler;
    }
    public static VideoAdapter setVideoAdapter(MainActivity mainActivity, VideoAdapter adapter) {
        mainActivity.videoAdapter = adapter;
        return adapter;
    }
    public static StaggeredGridLayoutManager setLayoutManager2(MainActivity mainActivity, StaggeredGridLayoutManager staggeredGridLayoutManager) {
        mainActivity.layoutManager = staggeredGridLayoutManager;
        return staggeredGridLayoutManager;
    }
    public static StaggeredGridLayoutManager getLayoutManager(MainActivity mainActivity) {
        return mainActivity.layoutManager;
    }
    public static LinearLayout getNoDataLayout(MainActivity mainActivity) {
        return mainActivity.noDataLayout;
    }
    public static VideoAdapter getVideoAdapter(MainActivity mainActivity) {
        return mainActivity.videoAdapter;
    }
    public static LinearLayout getProgressLayout(MainActivity mainActivity) {
        return mainActivity.progressLayout;
    }

}
