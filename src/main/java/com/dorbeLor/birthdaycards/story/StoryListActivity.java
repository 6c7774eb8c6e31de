/*
 * Shows a two-column grid of story frames for one category, with native ad slots mixed in, and
 * turns a tap on a frame into a downloaded, unpacked theme opened in ImagesSelectorActivity.
 * onCreate reads the category id, then fills the grid from the CatalogDatabase cache, or first
 * fetches the category from the server and caches it. loadStoriesFromDb rebuilds the list and
 * adapter from the cache on each call. The inner StoryAdapter binds frame and ad cells, loads one
 * native ad shared by all ad slots, and runs downloads through ActionHelper, keeping the task id
 * in downloadId so later taps and onDestroy can cancel it.
 */
package com.dorbeLor.birthdaycards.story;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.dorbeLor.birthdaycards.custom_gallery.ImagesSelectorActivity;
import com.dorbeLor.birthdaycards.model.FrameModel;
import com.dorbeLor.birthdaycards.network.response.StoryResponse;
import com.bumptech.glide.Glide;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import es.dmoral.toasty.Toasty;
import net.lingala.zip4j.ZipFile;
import pl.aprilapps.easyphotopicker.EasyImage;
import unnamed.ActionHelper;
import unnamed.ApiClient;
import unnamed.CatalogDatabase;
import unnamed.FileStorage;
import unnamed.NativeAdManager;
import unnamed.PrefsHelper;
import unnamed.TaskConfig;
import unnamed.TaskState;

public class StoryListActivity extends BaseMainActivity {
    public SharedPreferences prefs;
    public CatalogDatabase storyDb;
    public RecyclerView recyclerView;
    public RelativeLayout themeProgress, progressBar;
    public TagContainerLayout tagContainer;
    public ImageView backButton;
    public TextView titleView;
    public LottieAnimationView lottieView;

    /**
     * Compared case-insensitively with TRUE when frame cells are bound to hide lock icons. It is
     * reread from PrefsHelper on every onResume.
     */
    public String subscribed = "FALSE";
    /**
     * The category id comes from the launching intent's id extra, defaulting to 1. It is used for
     * both the cache query and the server request.
     */
    public int storyId = 1;
    public ArrayList stories = new ArrayList();
    public StoryAdapter adapter;
    /**
     * downloadId holds the ActionHelper id of the latest zip download. downloadProgress is set
     * back to 0 on failure, before each new download and on destroy.
     */
    public int downloadId = 0, downloadProgress = 0;
    /**
     * Ad state: adSlotPending marks that the first slot, after the second story, is still to be
     * placed. nativeAdReady and nativeAd hold the one loaded ad shared by all ad cells.
     * adRequested stops a second load from starting while one is in flight. loadStoriesFromDb
     * resets all four.
     */
    public boolean adSlotPending = true;
    public boolean nativeAdReady = false;
    public boolean adRequested = false;
    public NativeAd nativeAd;
    public AdLoader adLoader;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_cards_list);

        Intent intent = getIntent();
        storyId = intent.getIntExtra("id", 1);

        storyDb = new CatalogDatabase(this);

        TaskConfig config = TaskConfig.builder()
                .setEnabled(true)
                .build();
        // The download engine is set up here, so it is ready before any cell tap calls
        // ActionHelper.createRecord or getTaskState.
        ActionHelper.initialize(getApplicationContext(), config);

        // The values saved under adsBanners and adsInterstitial are copied into static
        // MyApplication fields. The first also serves as the prefix of the upload paths stored
        // with each frame, and when it is empty the server fetch below is blocked.
        prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        MyApplication.languageCode = prefs.getString("adsBanners", "");
        MyApplication.countryCode = prefs.getString("adsInterstitial", "");

        tagContainer = findViewById(R.id.tagContainerLayout);
        recyclerView = findViewById(R.id.rvFrameList);
        themeProgress = findViewById(R.id.rlProgressBarThemes);
        progressBar =  findViewById(R.id.llProgressBar);
        backButton =  findViewById(R.id.imgBack);
        titleView =  findViewById(R.id.txtTitle);
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        titleView.setText(getString(R.string.birthday_animated_card));
        lottieView =  findViewById(R.id.lottieAnimationView);
        lottieView.setOnClickListener(this::openSubscription);

        // Without a network nothing loads, even if frames are cached; only a toast is shown.
        if(!MyApplication.getInstance().isNetworkAvailable(this)) {
            Toasty.info(this,getString(R.string.no_internet_connection), Toast.LENGTH_LONG,true).show();
        } else {
            // This cursor is used only to test whether the category is already cached.
            // loadStoriesFromDb runs its own query, and this one is closed afterwards.
            Cursor cursor = storyDb.queryStoryFrames(storyId);
            if(cursor.getCount() != 0) {
                loadStoriesFromDb();
            } else {
                // Fetching needs the prefix read from prefs; when it is empty the user sees the
                // no-internet toast instead.
                if(!MyApplication.languageCode.equalsIgnoreCase("")
                        && !MyApplication.languageCode.isEmpty()) {
                    fetchStoriesFromServer();
                } else {
                    Toasty.info(this,getString(R.string.no_internet_connection), Toast.LENGTH_LONG,true).show();
                }
            }
            cursor.close();
        }

        backButton.setOnClickListener(this::goBack);

    }

    private void openSubscription(View v)
    {
        Intent mainIntent = new Intent(getApplicationContext(), SubscriptionActivity.class);
        startActivity(mainIntent);
    }

    private void goBack(View v)
    {
        onBackPressed();
    }

    /**
     * Requests the category's frames asynchronously, passing the category id, a fixed "0" and the
     * package name. The list stays hidden behind the theme progress view until the callback hides
     * it.
     */
    public void fetchStoriesFromServer()
    {
        recyclerView.setVisibility(View.GONE);
        themeProgress.setVisibility(View.VISIBLE);

        Call<StoryResponse> call = ApiClient.getInstance().getApiService()
                .getStoryFrameCategoryById(String.valueOf(storyId), "0", getPackageName());
        call.enqueue(new Callback<StoryResponse>() {
            @Override
            public void onResponse(Call<StoryResponse> call, Response<StoryResponse> response) {
                // A null body makes the message check throw. The catch below turns that into the
                // no-internet toast, as it does for any parsing or database error.
                StoryResponse storyResponse = response.body();
                try {

                    if(storyResponse.message.equalsIgnoreCase("Success")) {

                        // Cache the frames locally; single quotes are doubled for SQL.
                        for(int i=0; i<storyResponse.data.size(); i++) {
                            // Each stored path is the prefs prefix plus an upload folder plus the
                            // server's file name; for example, prefix P and ZipFile a.zip give
                            // P/upload/zip/a.zip. downloadTheme later keeps only the part after
                            // the last slash as the local file name.
                            storyDb.insertStoryFrame(storyResponse.data.get(i).Id,
                                    storyResponse.data.get(i).CatId,
                                    storyResponse.data.get(i).SubId,
                                    storyResponse.data.get(i).PetaId,
                                    MyApplication.languageCode + "/upload/image/" + storyResponse.data.get(i).Thumbnail,
                                    MyApplication.languageCode + "/upload/video/" + storyResponse.data.get(i).VideoFile,
                                    MyApplication.languageCode + "/upload/zip/" + storyResponse.data.get(i).ZipFile,
                                    storyResponse.data.get(i).Txt.replaceAll("'", "''"),
                                    storyResponse.data.get(i).Img.replaceAll("'", "''"),
                                    storyResponse.data.get(i).Lock);
                        }

                        recyclerView.setVisibility(View.VISIBLE);
                        themeProgress.setVisibility(View.GONE);
                        // The grid is rebuilt from the database rather than from the response, so
                        // cached and freshly fetched data are shown the same way.
                        loadStoriesFromDb();

                    } else {
                        // Any message other than Success, compared case-insensitively, leaves the
                        // grid hidden and shows the no-data toast.
                        recyclerView.setVisibility(View.GONE);
                        themeProgress.setVisibility(View.GONE);
                        Toasty.info(StoryListActivity.this, getString(R.string.no_data_found), Toast.LENGTH_LONG,true).show();
                    }

                } catch(Exception ex) {
                    ex.printStackTrace();
                    recyclerView.setVisibility(View.GONE);
                    themeProgress.setVisibility(View.GONE);
                    Toasty.info(StoryListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG,true).show();
                }
            }

            @Override
            public void onFailure(Call<StoryResponse> call, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                themeProgress.setVisibility(View.GONE);
                Toasty.info(StoryListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG,true).show();
            }
        });
    }

    /**
     * Tells the server that the story with this id was downloaded. Both callbacks are empty, so
     * the result never affects the UI.
     */
    public void reportDownload(int id)
    {
        Call call = ApiClient.getInstance().getApiService().storyDownload(getPackageName(), String.valueOf(id));
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });
    }

    /**
     * Rebuilds the list and a new adapter from the cache on each call, resetting the ad flags so
     * ad placement and the native-ad request start over.
     */
    public void loadStoriesFromDb()
    {
        recyclerView.setVisibility(View.VISIBLE);
        themeProgress.setVisibility(View.GONE);

        stories = new ArrayList();
        Cursor cursor = storyDb.queryStoryFrames(storyId);
        adSlotPending = true;
        nativeAdReady = false;
        adRequested = false;
        nativeAd = null;
        if(cursor.moveToFirst()) {
            int i = 0;
            do
            {
                // Column names must match those CatalogDatabase uses; getColumnIndex returns -1
                // for a column it does not find.
                stories.add(new FrameModel(
                        cursor.getInt(cursor.getColumnIndex("Id")),
                        cursor.getInt(cursor.getColumnIndex("Cat_Id")),
                        cursor.getString(cursor.getColumnIndex("Thumbnail")),
                        cursor.getString(cursor.getColumnIndex("VideoFile")),
                        cursor.getString(cursor.getColumnIndex("ZipFile")),
                        cursor.getString(cursor.getColumnIndex("Txt")),
                        cursor.getString(cursor.getColumnIndex("Img")),
                        1,
                        cursor.getInt(cursor.getColumnIndex("Lock"))));

                // An ad slot follows the second story, then every eighth story after it.
                if(!MyApplication.openAdStatus.equalsIgnoreCase("None"))
                {
                    // Worked trace: i is 0 for story 1 and 1 for story 2, so an ad follows story
                    // 2. i is then set to -1 and becomes 0 after the increment, so the counter
                    // reaches 7 on story 10 and 15 on story 18. List positions therefore run story
                    // 1, story 2, ad, stories 3 to 10, ad, and so on. When openAdStatus is None,
                    // no slots are added.
                    if (adSlotPending) {
                        if (i == 1) {
                            // Ad placeholders carry view type 2 and id 1; the adapter uses only
                            // their view type.
                            FrameModel adHolder = new FrameModel();
                            adHolder.setId(1);
                            adHolder.setViewType(2);
                            stories.add(adHolder);
                            adSlotPending = false;
                            i = -1;
                        }
                    } else {
                        if (i % 8 == 7) {
                            FrameModel adHolder = new FrameModel();
                            adHolder.setId(1);
                            adHolder.setViewType(2);
                            stories.add(adHolder);
                        }
                    }
                }
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();

        adapter = new StoryAdapter(stories, this);
        // Frame cells (type 1) take one of the two columns, while every other type spans both, so
        // each ad fills a full row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapter.getItemViewType(position) == 1) ? 1 : 2;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * finish is called after super, so the activity ends even if the default back handling did not
     * end it.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    /**
     * Clears EasyImage's configuration for this activity. A running zip download is cancelled
     * together with all other ActionHelper tasks, and the progress counter is reset.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EasyImage.clearConfiguration(this);
        if(ActionHelper.getTaskState(downloadId) == TaskState.RUNNING)
        {
            ActionHelper.cancelTask(downloadId);
            ActionHelper.cancelAllTasks();
        }
        downloadProgress = 0;
    }

    /**
     * Rereading the flag here picks up a change saved while another activity, such as
     * SubscriptionActivity, was in front. Cells that are already bound keep their lock icons until
     * they are rebound.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        subscribed = new PrefsHelper(getApplicationContext()).getString("SUBSCRIBED");
    }

    /**
     * Binds the mixed list built by loadStoriesFromDb. Each FrameModel's viewType decides the
     * cell: 1 is a frame cell and any other value an ad cell. As an inner class, it reads the
     * activity's subscription and native-ad fields directly.
     */
    public class StoryAdapter extends RecyclerView.Adapter
    {
        public ArrayList items;
        public Activity activity;
        public StoryAdapter(ArrayList items, Activity activity)
        {
            this.items = items;
            this.activity = activity;
        }

        public class StoryViewHolder extends RecyclerView.ViewHolder
        {
            public ImageView thumbnail;
            public ProgressBar progress;
            public RelativeLayout lockIcon;

            public StoryViewHolder(View itemView)
            {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.item_sticker);
                progress = itemView.findViewById(R.id.frame_progress);
                lockIcon = itemView.findViewById(R.id.imgLock);
            }
        }

        public class AdViewHolder extends RecyclerView.ViewHolder {
            public CardView adCard;
            public FrameLayout adContainer;
            public ShimmerFrameLayout shimmer;

            public AdViewHolder(View itemView) {
                super(itemView);
                this.adCard = itemView.findViewById(R.id.theme_ad_relative);
                this.adContainer = itemView.findViewById(R.id.native_admob_container);
                this.shimmer = itemView.findViewById(R.id.nativeShimmerLayout);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return ((FrameModel) items.get(position)).viewType;
        }

        /**
         * Ids are plain positions, so they change whenever the list is rebuilt.
         */
        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType)
        {
            if(itemType == 1){
                return new StoryViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.pm_bday_item_gallery, parent, false));
            }else{
                return new AdViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.pm_item_ad_theme, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // The lock icon is hidden when subscribed is TRUE or when the frame's Lock value is
            // anything other than 1; for example, Lock 0 or 2 shows no lock.
            if(getItemViewType(position) == 1)
            {
                StoryViewHolder viewHolder = (StoryViewHolder)holder;
                if(subscribed.equalsIgnoreCase("TRUE") || ((FrameModel) items.get(position)).Lock != 1) {
                    viewHolder.lockIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.lockIcon.setVisibility(View.VISIBLE);
                }
                Glide.with(activity)
                        .load(((FrameModel) items.get(position)).Thumbnail)
                        .apply(new RequestOptions())
                        .into(viewHolder.thumbnail);
                // The click handler captures this position and holder for downloadTheme.
                viewHolder.thumbnail.setOnClickListener(v -> downloadTheme(position, viewHolder, v));
            } else if(getItemViewType(position) == 2)
            {
                // Every bind restarts the shimmer and hides the card. An ad is shown or requested
                // only when openAdStatus is Google, so under any other setting the slot keeps
                // shimmering.
                AdViewHolder viewHolder = (AdViewHolder)holder;
                viewHolder.shimmer.setVisibility(View.VISIBLE);
                viewHolder.shimmer.startShimmer();
                viewHolder.adCard.setVisibility(View.GONE);
                if(MyApplication.openAdStatus.equalsIgnoreCase("Google")) {
                    // The cached ad is inflated into a fresh NativeAdView for each slot bound
                    // after the ad has loaded.
                    if (nativeAdReady) {
                        viewHolder.shimmer.stopShimmer();
                        viewHolder.shimmer.setVisibility(View.GONE);
                        viewHolder.adCard.setVisibility(View.VISIBLE);
                        viewHolder.adContainer.setVisibility(View.VISIBLE);

                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_grid, null);
                        NativeAdManager.getInstance().populateBlurredAdView(nativeAd, adView);
                        viewHolder.adContainer.removeAllViews();
                        viewHolder.adContainer.addView(adView);
                    } else if (!adRequested) {
                        adRequested = true;
                        adLoader = new AdLoader.Builder(StoryListActivity.this, MyApplication.adLoadState)
                                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                    @Override
                                    public void onNativeAdLoaded(NativeAd ad) {
                                        // The loaded ad is cached for the other slots and shown in
                                        // the holder that started the request.
                                        nativeAd = ad;
                                        nativeAdReady = true;
                                        viewHolder.shimmer.stopShimmer();
                                        viewHolder.shimmer.setVisibility(View.GONE);
                                        viewHolder.adCard.setVisibility(View.VISIBLE);
                                        viewHolder.adContainer.setVisibility(View.VISIBLE);

                                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_grid, null);
                                        NativeAdManager.getInstance().populateBlurredAdView(nativeAd, adView);
                                        viewHolder.adContainer.removeAllViews();
                                        viewHolder.adContainer.addView(adView);
                                    }
                                })
                                .withAdListener(new AdListener() {
                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                        // After a click the cached ad is dropped and the whole
                                        // grid is rebound, so the next ad slot that binds requests
                                        // a fresh ad.
                                        nativeAdReady = false;
                                        adRequested = false;
                                        StoryAdapter.this.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError adError) {
                                        // Clearing adRequested lets the next bind of an ad slot
                                        // retry; the slot that asked keeps shimmering.
                                        nativeAdReady = false;
                                        adRequested = false;
                                    }
                                })
                                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                                .build();
                        adLoader.loadAd(new AdRequest.Builder().build());
                    }
                }
            }
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        /**
         * Opens the tapped frame's theme, downloading its zip first only when no copy exists in
         * the zip folder. The local zip name is the stored ZipFile path after its last slash (for
         * example, .../upload/zip/cake.zip gives cake.zip). The theme folder is named by
         * FileStorage.getBaseName of that zip name.
         */
        public final void downloadTheme(int position, StoryViewHolder viewHolder, View v) {
            if(!MyApplication.getInstance().isNetworkAvailable(StoryListActivity.this))
            {
                Toasty.info(StoryListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG,true).show();
                return;
            }

            // A running task is cancelled along with all other tasks, and any zip for the tapped
            // frame is deleted; exists() below is then false, so that zip is fetched again.
            if(ActionHelper.getTaskState(downloadId) == TaskState.RUNNING)
            {
                ActionHelper.cancelTask(downloadId);
                ActionHelper.cancelAllTasks();
                File file = new File(FileStorage.getInstance().getZipDir(getApplicationContext()),
                        ((FrameModel) items.get(position)).ZipFile.substring(((FrameModel) items.get(position)).ZipFile.lastIndexOf('/') + 1));
                File outputFile = new File(FileStorage.getInstance().getZipDir(getApplicationContext()).getAbsolutePath(),
                        file.getName());
                outputFile.delete();
            }
            downloadProgress = 0;
            final File zipFile = new File(FileStorage.getInstance().getZipDir(getApplicationContext()),
                    ((FrameModel) items.get(position)).ZipFile.substring(((FrameModel) items.get(position)).ZipFile.lastIndexOf('/') + 1));
            final File extractedDir = new File(FileStorage.getInstance().getThemeDir(getApplicationContext()),
                    FileStorage.getInstance().getBaseName(zipFile.getName()));
            // With the zip already present, the theme is unpacked again synchronously in the click
            // handler, and the selector opens after the interstitial ad. An extraction error is
            // only printed.
            if(zipFile.exists())
            {
                if(extractedDir.exists())
                {
                    extractedDir.delete();
                }
                try
                {
                    new ZipFile(zipFile.getAbsolutePath()).extractAll(extractedDir.getAbsolutePath());
                    NativeAdManager.getInstance().showInterstitialAd(StoryListActivity.this,
                            () -> openImageSelector(extractedDir, position));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // Otherwise the spinner is shown, and an ActionHelper record is built from the
                // remote zip path, the zip folder and the local name, with the frame id as its id.
                // DownloadCallback handles the result.
                viewHolder.progress.setVisibility(View.VISIBLE);
                downloadId  = ActionHelper.createRecord(((FrameModel) items.get(position)).getZipFile(),
                        FileStorage.getInstance().getZipDir(getApplicationContext()).getAbsolutePath(),
                        zipFile.getName())
                        .setId(((FrameModel) items.get(position)).Id)
                        .build()
                        .setProgressListener(new ResultListener(this))
                        .setCallback(new DownloadCallback(this, position, viewHolder, zipFile, extractedDir));
            }
        }

        /**
         * Sends the extracted theme folder as themeName, plus the frame's text and image details
         * and a fixed 720:1280 video size, to ImagesSelectorActivity.
         */
        public final void openImageSelector(File extractedDir, int position) {
            Intent intent = new Intent(StoryListActivity.this, ImagesSelectorActivity.class);
            intent.putExtra("themeName", extractedDir.getAbsolutePath());
            intent.putExtra("textDetails", ((FrameModel) items.get(position)).getTxt());
            intent.putExtra("imageDetails", ((FrameModel) items.get(position)).getImg());
            intent.putExtra("videoDetails", "720:1280");
            startActivity(intent);
        }
    }

}
