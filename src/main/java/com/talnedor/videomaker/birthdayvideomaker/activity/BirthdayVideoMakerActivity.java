/*
 * Runs the app's home screen: a side drawer, a horizontal strip of theme categories, and a
 * two-column grid of themes with native ad cells mixed in. Categories and themes are fetched
 * through ApiManager's service and written to DatabaseHelper, and the strip and grid are always
 * rebuilt from database cursors. onCreate either rebuilds from stored categories or calls
 * loadCategories, which chains through loadThemesForFirstCategory and setupCategories into
 * setupThemeGrid; that method creates ThemeAdapter and the scroll listener that pages in more
 * themes. Later category taps go through refreshThemes, which reuses that adapter and its list, so
 * setupThemeGrid has to have run first. Fields such as selectedCatId, isLoadingMore and the two
 * sets of ad flags are shared by these callbacks and both inner adapters.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.talnedor.videomaker.birthdayvideomaker.model.CategoryModel;
import com.talnedor.videomaker.birthdayvideomaker.model.ThemeModel;
import com.talnedor.videomaker.birthdayvideomaker.network.response.ThemeCategoryResponse;
import com.talnedor.videomaker.birthdayvideomaker.network.response.ThemeResponse;
import com.talnedor.videomaker.birthdayvideomaker.view.AdvanceDrawerLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.activity.LanguageActivity;
import com.belvaria.birthdaysongwithname.activity.SettingActivity;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.navigation.NavigationView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AgeCalculatorFragment;
import unnamed.ApiManager;
import unnamed.AppConfig;
import unnamed.CategoryConfig;
import unnamed.DatabaseHelper;
import unnamed.FileUtils;
import unnamed.NativeAdManager;
import unnamed.PrefsHelper;

import es.dmoral.toasty.Toasty;

/**
 * Every Retrofit callback here changes views directly. That works because enqueue delivers
 * callbacks on the Android main thread.
 */
public class BirthdayVideoMakerActivity extends BaseMainActivity {

    /**
     * Local store for categories, themes and a per-category page counter. The strip, the grid and
     * the paging request all read from it.
     */
    public DatabaseHelper dbHelper;
    /**
     * categoryRecycler holds the horizontal category strip and themesRecycler the two-column theme
     * grid.
     */
    public RecyclerView categoryRecycler, themesRecycler;
    /**
     * progressLayout is shown while a whole category or page 0 is being fetched, and every
     * callback hides it on success, failure or exception.
     */
    public RelativeLayout progressLayout, themesProgressLayout, progressBarLayout;
    /**
     * Footer spinner shown only while loadMoreThemes is in flight.
     */
    public ProgressBar progressBar;
    public TextView titleText, progressText, progressSubText;
    public LottieAnimationView moreAppsAnimation;
    public CategoryAdapter categoryAdapter;
    public ThemeAdapter themeAdapter;
    public AdLoader firstNativeAdLoader;
    public AdLoader secondNativeAdLoader;
    public NativeAd firstNativeAd;
    public NativeAd secondNativeAd;
    /**
     * Guards the paging request. It starts true, so no scroll event can page before a grid exists.
     * setupThemeGrid and refreshThemes clear it once their rows are in place, and every
     * loadMoreThemes exit clears it as well.
     */
    public boolean isLoadingMore = true;
    /**
     * Grid rows in display order: theme rows and ad rows, which have view type 2. setupThemeGrid
     * hands this same list object to ThemeAdapter, so refreshThemes and loadMoreThemes change the
     * adapter's data by changing this list.
     */
    public ArrayList<ThemeModel> themeModels = new ArrayList<>();
    public ArrayList<CategoryModel> categoryModels = new ArrayList<>();
    /**
     * selectedCatId is the category shown in the grid and sent in every theme request. itemCounter
     * counts theme rows since the last ad row while a grid is built.
     */
    public int selectedCatId = 0, itemCounter = 0;
    /**
     * adPending stays true until the first ad row of a build is placed. adCatToggle flips the
     * slot, 1 or 2, that the next ad row is tagged with.
     */
    public boolean adCatToggle = true, adPending = true;
    /**
     * The loaded and loading flags for the two native ad slots. Each grid build resets them and
     * drops the cached ads, so a new grid requests fresh ads.
     */
    public boolean firstAdLoaded = false;
    public boolean secondAdLoaded = false;
    public boolean firstAdLoading = false;
    public boolean secondAdLoading = false;
    public boolean extraAdLoaded = false;
    public ImageView menuImage;
    public SharedPreferences preferences2;
    public AdvanceDrawerLayout drawerLayout;
    public NavigationView navigationView;
    /**
     * Set to this in onCreate and used as the Context for intents and the premium dialog.
     */
    public Activity hostActivity;
    /**
     * Read from preferences in onResume. A value of "TRUE" in any case hides crowns and lets theme
     * taps open the preview without an ad or a dialog.
     */
    public String subscribedFlag = "FALSE";
    /**
     * Compared, ignoring case, with category names in loadCategories to choose which category is
     * stored first. It holds "en" until onResume reads the saved language.
     */
    public String appLanguage = "en";
    public String appLanguageCode = "";
    /**
     * Shared cursor that setupCategories, setupThemeGrid and refreshThemes each reassign to a new
     * query.
     */
    public Cursor cursor;

    /**
     * Plays the shared click animation on the menu icon, then slides the start drawer open.
     */
    private void openDrawer(View view) {
        view.startAnimation(FileUtils.clickAnimation);
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Each handled item closes the drawer first. The first four items open their screen from the
     * callback handed to showInterstitialAd, while share and rate go straight to FileUtils. The
     * method returns true for these ids and false for any other, so NavigationView marks only the
     * handled ones as selected.
     */
    public final boolean handleNavigationItem(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.myCreation: {
                drawerLayout.closeDrawer(GravityCompat.START);
                NativeAdManager.getInstance().showInterstitialAd(this, () -> openLauncher());
                return true;
            }
            case R.id.uploadVideo: {
                drawerLayout.closeDrawer(GravityCompat.START);
                NativeAdManager.getInstance().showInterstitialAd(this, () -> openUploadActivity());
                return true;
            }
            case R.id.language: {
                drawerLayout.closeDrawer(GravityCompat.START);
                NativeAdManager.getInstance().showInterstitialAd(this, () -> openLanguageActivity());
                return true;
            }
            case R.id.setting: {
                drawerLayout.closeDrawer(GravityCompat.START);
                NativeAdManager.getInstance().showInterstitialAd(this, () -> openSettingActivity());
                return true;
            }
            case R.id.shareApp: {
                drawerLayout.closeDrawer(GravityCompat.START);
                FileUtils.shareApp(hostActivity);
                return true;
            }
            case R.id.rateApp: {
                drawerLayout.closeDrawer(GravityCompat.START);
                FileUtils.rateApp(hostActivity);
                return true;
            }
            case R.id.playGames: {
                drawerLayout.closeDrawer(GravityCompat.START);
                // The playGames item opens MyApplication's terms page and playQuiz its privacy
                // page.
                MyApplication.getInstance().openTermsPage(this);
                return true;
            }
            case R.id.playQuiz: {
                drawerLayout.closeDrawer(GravityCompat.START);
                MyApplication.getInstance().openPrivacyPage(this);
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches every category for this package, stores them, and then continues with
     * loadThemesForFirstCategory. On failure only the progress view is hidden, and nothing is
     * retried until the screen is created again.
     */
    public void loadCategories() {
        progressLayout.setVisibility(View.VISIBLE);
        ApiManager.getInstance().getApiService().getAllCategory(getPackageName()).enqueue(new Callback<ThemeCategoryResponse>() {
            @Override
            public void onFailure(Call<ThemeCategoryResponse> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<ThemeCategoryResponse> call, Response<ThemeCategoryResponse> response) {
                // A null body or a missing field throws inside the try below; the catch logs it
                // and hides the progress view.
                ThemeCategoryResponse response1 = response.body();

                try {
                    // The category matching the app language is stored first
                    for (int i = 0; i < response1.data.size(); i++) {
                        // The name is compared after single quotes are doubled, so a name with an
                        // apostrophe such as "Kid's" is compared as "Kid''s".
                        if (appLanguage.equalsIgnoreCase(response1.data.get(i).categoryName.replaceAll("'", "''"))) {
                            // The stored icon is MyApplication.languageCode, then the
                            // Base64-decoded CategoryConfig.encodedIconPath, then the icon field,
                            // so the strip can load it without building a path. The string is
                            // decoded again for each row.
                            dbHelper.insertCategory(response1.data.get(i).catId, response1.data.get(i).categoryName.replaceAll("'", "''"), MyApplication.languageCode + new String(Base64.decode(CategoryConfig.encodedIconPath, Base64.DEFAULT), StandardCharsets.UTF_8) + response1.data.get(i).icon, 0);
                        }
                    }
                    // The second pass inserts the remaining categories in response order, so the
                    // category named like the app language is inserted before them. Whether it is
                    // read back first depends on the order getAllCategories returns.
                    for (int i = 0; i < response1.data.size(); i++) {
                        if (!appLanguage.equalsIgnoreCase(response1.data.get(i).categoryName.replaceAll("'", "''"))) {
                            dbHelper.insertCategory(response1.data.get(i).catId, response1.data.get(i).categoryName.replaceAll("'", "''"), MyApplication.languageCode + new String(Base64.decode(CategoryConfig.encodedIconPath, Base64.DEFAULT), StandardCharsets.UTF_8) + response1.data.get(i).icon, 0);
                        }
                    }

                    // Element 0 of the response is chosen, and that may not be the language match.
                    // With an empty data list the loops insert nothing and get(0) throws, which
                    // the catch below turns into a hidden progress view.
                    selectedCatId = response1.data.get(0).catId;

                    progressLayout.setVisibility(View.GONE);
                    loadThemesForFirstCategory();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fetches page "0" of selectedCatId, stores the themes, bumps that category's page counter and
     * hands over to setupCategories. setupCategories then selects strip row 0 and resets
     * selectedCatId to that row's id.
     */
    public void loadThemesForFirstCategory() {
        progressLayout.setVisibility(View.VISIBLE);
        ApiManager.getInstance().getApiService().getAllCategoryByID(String.valueOf(selectedCatId), "0")
                .enqueue(new Callback<ThemeResponse>() {
                    @Override
                    public void onFailure(Call<ThemeResponse> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(Call<ThemeResponse> call, Response<ThemeResponse> response) {
                        ThemeResponse response1 = response.body();
                        try {
                            for (int i = 0; i < response1.data.size(); i++) {
                                // Only themeName and userName get doubled quotes. Every other
                                // field is stored exactly as received.
                                dbHelper.insertTheme(response1.data.get(i).id, selectedCatId,
                                        response1.data.get(i).themeName.replaceAll("'", "''"),
                                        response1.data.get(i).thumbnailBig, response1.data.get(i).videoFile,
                                        response1.data.get(i).zipFile, response1.data.get(i).soundFile,
                                        response1.data.get(i).soundSize, response1.data.get(i).videoSize,
                                        response1.data.get(i).userName.replaceAll("'", "''"),
                                        response1.data.get(i).changeMusic, response1.data.get(i).totalImage,
                                        response1.data.get(i).views, response1.data.get(i).created,
                                        response1.data.get(i).isPremium);
                            }
                            // Recording the page lets refreshThemes and setupCategories treat this
                            // category as fetched even if no themes came back. loadMoreThemes
                            // sends this counter as its page number.
                            dbHelper.updateCategoryPage(selectedCatId);
                            progressLayout.setVisibility(View.GONE);
                            // The strip is rebuilt here rather than in loadCategories, so the
                            // first grid is built only after its themes are stored.
                            setupCategories();
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Does the same page-0 fetch as loadThemesForFirstCategory but keeps the current strip and
     * adapter: it hides the grid while loading and finishes in refreshThemes. refreshThemes calls
     * it when a category has no stored themes and no recorded page. If the fetch fails, the grid
     * stays hidden.
     */
    public void reloadThemes() {
        progressLayout.setVisibility(View.VISIBLE);
        themesRecycler.setVisibility(View.GONE);
        ApiManager.getInstance().getApiService().getAllCategoryByID(String.valueOf(selectedCatId), "0")
                .enqueue(new Callback<ThemeResponse>() {
                    @Override
                    public void onFailure(Call<ThemeResponse> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(Call<ThemeResponse> call, Response<ThemeResponse> response) {
                        ThemeResponse response1 = response.body();
                        try {
                            // The grid is hidden at this point, so emptying the shared list before
                            // refreshThemes refills it never shows a half-built grid.
                            themeModels.clear();
                            for (int i = 0; i < response1.data.size(); i++) {
                                dbHelper.insertTheme(response1.data.get(i).id, selectedCatId,
                                        response1.data.get(i).themeName.replaceAll("'", "''"),
                                        response1.data.get(i).thumbnailBig, response1.data.get(i).videoFile,
                                        response1.data.get(i).zipFile, response1.data.get(i).soundFile,
                                        response1.data.get(i).soundSize, response1.data.get(i).videoSize,
                                        response1.data.get(i).userName.replaceAll("'", "''"),
                                        response1.data.get(i).changeMusic, response1.data.get(i).totalImage,
                                        response1.data.get(i).views, response1.data.get(i).created,
                                        response1.data.get(i).isPremium);
                            }
                            dbHelper.updateCategoryPage(selectedCatId);
                            progressLayout.setVisibility(View.GONE);
                            // The category now has stored rows or a recorded page, so
                            // refreshThemes takes its rebuild branch and does not come back here.
                            refreshThemes(selectedCatId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Requests the page number stored for selectedCatId and appends the results to both the
     * database and themeModels. Appended rows are theme rows only, because no ad rows are placed
     * for them. Every exit clears isLoadingMore and hides the spinner, so the next scroll to the
     * bottom can try again.
     */
    public void loadMoreThemes() {
        ApiManager.getInstance().getApiService().getAllCategoryByIDMoreData(String.valueOf(selectedCatId), String.valueOf(dbHelper.getCategoryPage(selectedCatId))).enqueue(new Callback<ThemeResponse>() {
            @Override
            public void onFailure(Call<ThemeResponse> call, Throwable t) {
                isLoadingMore = false;
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<ThemeResponse> call, Response<ThemeResponse> response) {
                ThemeResponse response1 = response.body();

                try {
                    // startSize is the row count before appending. With 14 rows and 10 fetched
                    // themes, the pair passed on is 14 and 10.
                    int startSize = themeModels.size();
                    for (int i = 0; i < response1.data.size(); i++) {
                        dbHelper.insertTheme(response1.data.get(i).id, selectedCatId, response1.data.get(i).themeName.replaceAll("'", "''"), response1.data.get(i).thumbnailBig, response1.data.get(i).videoFile, response1.data.get(i).zipFile, response1.data.get(i).soundFile, response1.data.get(i).soundSize, response1.data.get(i).videoSize, response1.data.get(i).userName.replaceAll("'", "''"), response1.data.get(i).changeMusic, response1.data.get(i).totalImage, response1.data.get(i).views, response1.data.get(i).created, response1.data.get(i).isPremium);

                        // Same argument order as the rows built from the cursor in setupThemeGrid.
                        // Here the response's isPremium fills the slot that the stored lock column
                        // fills there.
                        themeModels.add(new ThemeModel(response1.data.get(i).id, selectedCatId, response1.data.get(i).themeName.replaceAll("'", "''"), response1.data.get(i).thumbnailBig, response1.data.get(i).videoFile, response1.data.get(i).zipFile, response1.data.get(i).soundFile, response1.data.get(i).soundSize, response1.data.get(i).changeMusic, response1.data.get(i).userName.replaceAll("'", "''"), response1.data.get(i).videoSize, response1.data.get(i).totalImage, response1.data.get(i).created, response1.data.get(i).views, response1.data.get(i).isPremium, 1));
                    }
                    // Notifying only the appended range leaves rows that are already bound
                    // untouched, instead of rebinding the whole grid.
                    themeAdapter.notifyItemRangeInserted(startSize, themeModels.size() - startSize);
                    // The counter moves only after a successful response, so a failed page is
                    // requested again with the same number.
                    dbHelper.updateCategoryPage(selectedCatId);
                    isLoadingMore = false;
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    isLoadingMore = false;
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Looks up every view the screen uses and sets fonts from assets. It must run after
     * setContentView, because findViewById returns nothing before the layout is inflated.
     */
    public final void bindViews() {
        categoryRecycler = findViewById(R.id.category_recycler);
        themesRecycler = findViewById(R.id.category_recycler_themes);
        progressLayout = findViewById(R.id.rlProgressBar);
        themesProgressLayout = findViewById(R.id.rlProgressBarThemes);
        progressBarLayout = findViewById(R.id.progressBar_rl);
        progressBar = findViewById(R.id.progressBar);
        drawerLayout = findViewById(R.id.drawer_layout);
        menuImage = findViewById(R.id.imgMenu);
        navigationView = findViewById(R.id.nav_view);
        moreAppsAnimation = findViewById(R.id.laMoreApps);
        titleText = findViewById(R.id.txtTitle);
        progressText = findViewById(R.id.txtProgress);
        progressSubText = findViewById(R.id.txtProgress1);

        titleText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        progressText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        progressSubText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
    }

    /**
     * Like the three methods below it, this relies on hostActivity, which onCreate sets before any
     * listener can call it.
     */
    private void openLauncher() {
        startActivity(new Intent(hostActivity, MyCreationActivity.class));
    }

    public final void openUploadActivity() {
        startActivity(new Intent(hostActivity, UploadSongActivity.class));
    }

    public final void openLanguageActivity() {
        startActivity(new Intent(hostActivity, LanguageActivity.class));
    }

    public final void openSettingActivity() {
        startActivity(new Intent(hostActivity, SettingActivity.class));
    }

    /**
     * Takes a View so it can be used as the click listener method reference for moreAppsAnimation.
     */
    public final void openSubscription(View view) {
        startActivity(new Intent(this, SubscriptionActivity.class));
    }

    /**
     * Builds a new row list and a new ThemeAdapter from the stored themes of categoryId and resets
     * all ad state, so ads are requested again for the new grid. Ad rows are added only when
     * MyApplication.openAdStatus is not "None". With adFrequency 4, ad rows follow theme rows 1, 5
     * and 9 (0-based) and are tagged slot 1, 2, 1. An adFrequency of 0 would make the modulo throw
     * ArithmeticException.
     */
    public void setupThemeGrid(int categoryId) {
        firstAdLoaded = false;
        secondAdLoaded = false;
        firstAdLoading = false;
        secondAdLoading = false;
        firstNativeAd = null;
        secondNativeAd = null;
        themesRecycler.setVisibility(View.VISIBLE);
        // One dp converted to pixels for this display. At density 3.0 that is 3.
        int itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        themeModels = new ArrayList<>();
        cursor = dbHelper.getThemesByCategory(categoryId);
        itemCounter = 0;
        adPending = true;
        adCatToggle = true;
        if (cursor.moveToFirst()) {
            do {
                // The stored lock column supplies the premium flag that the adapter compares with
                // 1 to show the crown.
                themeModels.add(new ThemeModel(cursor.getInt(cursor.getColumnIndex("id")), categoryId, cursor.getString(cursor.getColumnIndex("themeName")).replaceAll("'", "''"), cursor.getString(cursor.getColumnIndex("thumbnailBig")), cursor.getString(cursor.getColumnIndex("videoFile")), cursor.getString(cursor.getColumnIndex("zipFile")), cursor.getString(cursor.getColumnIndex("soundFile")), cursor.getString(cursor.getColumnIndex("soundSize")), cursor.getString(cursor.getColumnIndex("changeMusic")), cursor.getString(cursor.getColumnIndex("userName")), cursor.getString(cursor.getColumnIndex("videoSize")), cursor.getInt(cursor.getColumnIndex("totalImage")), cursor.getInt(cursor.getColumnIndex("created")), cursor.getInt(cursor.getColumnIndex("views")), cursor.getInt(cursor.getColumnIndex("lock")), 1));

                // Insert an ad slot after the second theme, then at a fixed interval
                if (!MyApplication.openAdStatus.equalsIgnoreCase("None")) {
                    if (adPending) {
                        // The first ad row always goes after the second theme. Setting the counter
                        // to -1 makes the increment below restart the count at 0 for the interval
                        // rule.
                        if (itemCounter == 1) {
                            ThemeModel themeModel = new ThemeModel();
                            themeModel.setViewType(2);
                            if (adCatToggle) {
                                adCatToggle = false;
                                themeModel.setCatId(1);
                            }
                            themeModels.add(themeModel);
                            itemCounter = -1;
                            adPending = false;
                        }
                    } else {
                        // After the first ad, a row is added whenever the count since it reaches
                        // adFrequency - 1, which gives one ad per adFrequency themes.
                        if (itemCounter % MyApplication.adFrequency == MyApplication.adFrequency - 1) {
                            ThemeModel themeModel = new ThemeModel();
                            themeModel.setViewType(2);
                            if (adCatToggle) {
                                themeModel.setCatId(1);
                                adCatToggle = false;
                            } else {
                                themeModel.setCatId(2);
                                adCatToggle = true;
                            }
                            themeModels.add(themeModel);
                        }
                    }
                }
                itemCounter = itemCounter + 1;
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        themeAdapter = new ThemeAdapter(themeModels, itemWidth);
        // The layout manager sets no span size lookup, so each ad row takes one grid cell, just
        // like a theme.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        themesRecycler.setLayoutManager(gridLayoutManager);
        themesRecycler.setAdapter(themeAdapter);
        // Runs when the scroll state changes while the list cannot scroll any further down, and
        // that includes a list too short to scroll. isLoadingMore is set before the request
        // starts, so later state changes at the bottom don't start a second one.
        themesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
                if (!recyclerView.canScrollVertically(1) && !isLoadingMore) {
                    isLoadingMore = true;
                    progressBar.setVisibility(View.VISIBLE);
                    loadMoreThemes();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Paging is switched on only after the adapter and listener are attached.
        isLoadingMore = false;
    }

    /**
     * Rebuilds the grid for a category from the database, reusing the existing adapter. If no page
     * of it has been fetched yet, the first page is fetched instead.
     */
    public void refreshThemes(int categoryId) {
        firstAdLoaded = false;
        secondAdLoaded = false;
        firstAdLoading = false;
        secondAdLoading = false;
        firstNativeAd = null;
        secondNativeAd = null;
        // Blocks paging while rows are rebuilt. In the reloadThemes branch it stays true until
        // that fetch succeeds and this method runs again.
        isLoadingMore = true;
        cursor = dbHelper.getThemesByCategory(categoryId);

        // A fetched page without themes counts as loaded, so it shows an empty grid instead of
        // fetching again.
        if (cursor.getCount() != 0 || dbHelper.getCategoryPage(categoryId) != 0) {
            themesRecycler.setVisibility(View.VISIBLE);
            themeModels.clear();
            // Notifying right after the clear, and dropping the laid-out children, keeps the grid
            // from binding stale positions while the list is refilled.
            themeAdapter.notifyDataSetChanged();
            themesRecycler.removeAllViewsInLayout();
            itemCounter = 0;
            adPending = true;
            adCatToggle = true;
            if (cursor.moveToFirst()) {
                do {
                    themeModels.add(new ThemeModel(cursor.getInt(cursor.getColumnIndex("id")), categoryId, cursor.getString(cursor.getColumnIndex("themeName")).replaceAll("'", "''"), cursor.getString(cursor.getColumnIndex("thumbnailBig")), cursor.getString(cursor.getColumnIndex("videoFile")), cursor.getString(cursor.getColumnIndex("zipFile")), cursor.getString(cursor.getColumnIndex("soundFile")), cursor.getString(cursor.getColumnIndex("soundSize")), cursor.getString(cursor.getColumnIndex("changeMusic")), cursor.getString(cursor.getColumnIndex("userName")), cursor.getString(cursor.getColumnIndex("videoSize")), cursor.getInt(cursor.getColumnIndex("totalImage")), cursor.getInt(cursor.getColumnIndex("created")), cursor.getInt(cursor.getColumnIndex("views")), cursor.getInt(cursor.getColumnIndex("lock")), 1));

                    // Same ad-row placement as setupThemeGrid, restarted from the first ad slot
                    // for the new category.
                    if (!MyApplication.openAdStatus.equalsIgnoreCase("None")) {
                        if (adPending) {
                            if (itemCounter == 1) {
                                ThemeModel themeModel = new ThemeModel();
                                themeModel.setViewType(2);
                                if (adCatToggle) {
                                    adCatToggle = false;
                                    themeModel.setCatId(1);
                                }
                                themeModels.add(themeModel);
                                itemCounter = -1;
                                adPending = false;
                            }
                        } else {
                            if (itemCounter % MyApplication.adFrequency == MyApplication.adFrequency - 1) {
                                ThemeModel model = new ThemeModel();
                                model.setViewType(2);
                                if (adCatToggle) {
                                    model.setCatId(1);
                                    adCatToggle = false;
                                } else {
                                    model.setCatId(2);
                                    adCatToggle = true;
                                }
                                themeModels.add(model);
                            }
                        }
                    }
                    itemCounter = itemCounter + 1;
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

            // A single full notify once the list is complete rebinds every row, including new ad
            // rows that will request fresh ads.
            themeAdapter.notifyDataSetChanged();
            isLoadingMore = false;
        } else {
            reloadThemes();
        }
    }

    /**
     * Rebuilds the category strip from the database and selects row 0. If no page of that
     * category has been fetched yet, it is fetched, and this method runs again from
     * loadThemesForFirstCategory.
     */
    public void setupCategories() {
        // The list is refilled in database order, and each call creates a new CategoryAdapter on
        // it.
        categoryModels.clear();
        Cursor categoryCursor = dbHelper.getAllCategories();
        if (categoryCursor.moveToFirst()) {
            do {
                categoryModels.add(new CategoryModel(categoryCursor.getInt(categoryCursor.getColumnIndex("catId")), categoryCursor.getString(categoryCursor.getColumnIndex("categoryName")), categoryCursor.getString(categoryCursor.getColumnIndex("icon")), false));
            } while (categoryCursor.moveToNext());
        }
        categoryCursor.close();

        categoryAdapter = new CategoryAdapter(categoryModels);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryRecycler.setLayoutManager(layoutManager);
        categoryRecycler.setAdapter(categoryAdapter);

        // An empty category table makes get(0) throw IndexOutOfBoundsException. onCreate calls
        // this only when categories are stored, and the call from loadThemesForFirstCategory runs
        // inside that method's try.
        categoryModels.get(0).setTrue(true);
        selectedCatId = categoryModels.get(0).getCat_Id();
        // This uses the same check as refreshThemes. A category counts as loaded if it has stored
        // themes or a recorded page.
        cursor = dbHelper.getThemesByCategory(selectedCatId);
        if (cursor.getCount() != 0 || dbHelper.getCategoryPage(selectedCatId) != 0) {
            setupThemeGrid(selectedCatId);
        } else {
            loadThemesForFirstCategory();
        }
    }

    /**
     * Clearing the container first means each onResume shows one banner rather than adding
     * another.
     */
    public void loadBannerAd() {
        LinearLayout adContainer = findViewById(R.id.adBanner);
        adContainer.removeAllViews();
        NativeAdManager.getInstance().showBannerIfEnabled(this, adContainer);
    }

    /**
     * Order matters here. The layout is inflated before bindViews, hostActivity is set before any
     * listener can fire, and the MyApplication values are decoded before any request or image path
     * is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_main);

        dbHelper = new DatabaseHelper(this);
        preferences2 = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        bindViews();

        hostActivity = this;

        // Three MyApplication statics are filled from Base64 values held by AgeCalculatorFragment.
        // languageCode then becomes the prefix of every icon, thumbnail, video and zip path built
        // on this screen.
        MyApplication.languageCode = new String(Base64.decode(AgeCalculatorFragment.firstEncodedValue, Base64.DEFAULT));
        MyApplication.countryCode = new String(Base64.decode(AgeCalculatorFragment.secondEncodedValue, Base64.DEFAULT));
        MyApplication.userToken = new String(Base64.decode(AgeCalculatorFragment.thirdEncodedValue, Base64.DEFAULT));

        // Turns on AdvanceDrawerLayout's own behavior for the start drawer and gives it a corner
        // radius of 25.
        drawerLayout.enableCustomBehavior(GravityCompat.START);
        drawerLayout.setCornerRadius(GravityCompat.START, 25.0f);
        navigationView.setNavigationItemSelectedListener(this::handleNavigationItem);
        menuImage.setOnClickListener(this::openDrawer);
        moreAppsAnimation.setOnClickListener(this::openSubscription);

        // Without a network the screen shows only the no-connection toast and builds no strip,
        // even when categories are stored.
        if (MyApplication.getInstance().isNetworkAvailable(this)) {
            Cursor cursor = dbHelper.getAllCategories();
            // Stored categories are rebuilt without a fetch, and new pages then arrive only
            // through paging and reloadThemes.
            if (cursor.getCount() != 0) {
                setupCategories();
            } else if (MyApplication.languageCode.equalsIgnoreCase("") || MyApplication.languageCode.isEmpty()) {
                Toasty.info(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
            } else {
                loadCategories();
            }
            cursor.close();
        } else {
            Toasty.info(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
        }
    }

    /**
     * Preferences are re-read on every resume, so subscription and language changes made on other
     * screens take effect on return. Rows already bound keep their crowns until they are bound
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        PrefsHelper prefsHelper = new PrefsHelper(getApplicationContext());
        subscribedFlag = prefsHelper.getString("SUBSCRIBED");
        appLanguage = prefsHelper.getString("AppLanguage");
        appLanguageCode = prefsHelper.getString("AppLanguageCode");
        loadBannerAd();
    }

    /**
     * Binds the category strip from categoryModels, which it receives by reference. Only one row
     * at a time has its selected flag set.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public TextView tabName;
            public ImageView tabImage;
            public RelativeLayout tabIndicator;

            public CategoryViewHolder(@NonNull View itemView) {
                super(itemView);

                tabName = itemView.findViewById(R.id.tab_name);
                tabImage = itemView.findViewById(R.id.tab_image);
                tabIndicator = itemView.findViewById(R.id.music_tab_indicator);
            }
        }

        /**
         * Raw list of CategoryModel objects. Each use casts its elements.
         */
        public ArrayList categories;

        public CategoryAdapter(ArrayList categories) {
            this.categories = categories;
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(BirthdayVideoMakerActivity.this).inflate(R.layout.video_item_category, parent, false));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Sets the name, font and Glide-loaded icon, and shows the indicator bar only on the
         * selected category.
         */
        public void bindCategory(CategoryAdapter.CategoryViewHolder holder, final int position) {
            holder.tabName.setText(((CategoryModel) categories.get(position)).Name);
            holder.tabName.setSelected(true);
            holder.tabName.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
            Glide.with(BirthdayVideoMakerActivity.this).load(((CategoryModel) categories.get(position)).Thumbnail).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.tabImage);
            if (((CategoryModel) categories.get(position)).isTrue) {
                holder.tabIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.tabIndicator.setVisibility(View.GONE);
            }
            // The tap stores the category id, marks only the tapped row as selected, and rebuilds
            // the grid through refreshThemes. The full notify afterwards redraws every indicator.
            // position is captured when the row is bound.
            holder.itemView.setOnClickListener(view -> {
                BirthdayVideoMakerActivity.this.selectedCatId = ((CategoryModel) categories.get(position)).Cat_Id;
                for (int i = 0; i < categories.size(); i++) {
                    CategoryModel categoryModel = (CategoryModel) categories.get(i);
                    if (i == position) {
                        categoryModel.setTrue(true);
                    } else {
                        categoryModel.setTrue(false);
                    }
                }
                notifyItemChanged(BirthdayVideoMakerActivity.this.selectedCatId);
                BirthdayVideoMakerActivity.this.refreshThemes(BirthdayVideoMakerActivity.this.selectedCatId);
                // Scrolling to the top makes the rebuilt category start at its first theme rather
                // than at the old scroll offset.
                BirthdayVideoMakerActivity.this.themesRecycler.scrollToPosition(0);
                notifyDataSetChanged();
            });
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindCategory((CategoryViewHolder) holder, position);
        }
    }

    /**
     * Binds the theme grid from themeList, which is the activity's themeModels. Theme rows open
     * the preview screen through one of three paths, and ad rows show one of two cached native ads
     * that it loads on demand.
     */
    public class ThemeAdapter extends RecyclerView.Adapter {

        public int itemWidth;
        public ArrayList themeList;
        /**
         * Overwritten on each bind and read later in that same bind. Click lambdas read
         * themeList.get(i) instead, because by the time they run another bind may have replaced
         * this field.
         */
        public ThemeModel currentTheme;
        /**
         * Cleared on the first scroll state change of the attached list.
         */
        public boolean firstLoad = true;

        public ThemeAdapter(ArrayList themeModels, int itemWidth0) {
            itemWidth = itemWidth0;
            themeList = themeModels;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 1 gets the theme card, and every other type gets the ad cell.
            if (viewType == 1) {
                return new ThemeAdapter.ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_theme, parent, false));
            } else {
                return new ThemeAdapter.AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_ad_theme, parent, false));
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // Adds a scroll listener each time the adapter is attached to a list.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    ThemeAdapter.this.firstLoad = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            currentTheme = (ThemeModel) themeList.get(i);
            getItemViewType(i);
            if (getItemViewType(i) == 1) {
                ThemeAdapter.ThemeViewHolder themeViewHolder = (ThemeAdapter.ThemeViewHolder) holder;
                themeViewHolder.rootCard.startAnimation(AnimationUtils.loadAnimation(BirthdayVideoMakerActivity.this, R.anim.card_animation));
                // Colors cycle by adapter position, and ad rows are counted too. Position 7 gets
                // home_cat_2 because 7 % 6 is 1.
                switch (i % 6) {
                    case 0:
                        themeViewHolder.middleCard.setCardBackgroundColor(ContextCompat.getColor(BirthdayVideoMakerActivity.this, R.color.home_cat_1));
                        break;
                    case 1:
                        themeViewHolder.middleCard.setCardBackgroundColor(ContextCompat.getColor(BirthdayVideoMakerActivity.this, R.color.home_cat_2));
                        break;
                    case 2:
                        themeViewHolder.middleCard.setCardBackgroundColor(ContextCompat.getColor(BirthdayVideoMakerActivity.this, R.color.home_cat_3));
                        break;
                    case 3:
                        themeViewHolder.middleCard.setCardBackgroundColor(ContextCompat.getColor(BirthdayVideoMakerActivity.this, R.color.home_cat_4));
                        break;
                    case 4:
                        themeViewHolder.middleCard.setCardBackgroundColor(ContextCompat.getColor(BirthdayVideoMakerActivity.this, R.color.home_cat_5));
                        break;
                    case 5:
                        themeViewHolder.middleCard.setCardBackgroundColor(ContextCompat.getColor(BirthdayVideoMakerActivity.this, R.color.home_cat_6));
                        break;
                }
                // The crown shows only when the user is not subscribed and isPremium is exactly 1.
                if (subscribedFlag.equalsIgnoreCase("TRUE") || this.currentTheme.isPremium != 1) {
                    themeViewHolder.lockImage.setVisibility(View.GONE);
                } else {
                    themeViewHolder.lockImage.setVisibility(View.VISIBLE);
                    Glide.with(BirthdayVideoMakerActivity.this).asBitmap().load(R.drawable.crown_icon).apply(new RequestOptions()).into(themeViewHolder.lockImage);
                }
                themeViewHolder.nameText.setSelected(false);
                themeViewHolder.nameText.setText(MyApplication.getInstance().formatTitle(this.currentTheme.getThemeName()));
                themeViewHolder.userNameText.setText(this.currentTheme.getUserName());
                themeViewHolder.nameText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
                themeViewHolder.userNameText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
                // The thumbnail path is languageCode, then the decoded AppConfig.encodedThumbPath,
                // then thumbnailBig. The preview intents below build their thumbLink the same way.
                Glide.with(BirthdayVideoMakerActivity.this).load(MyApplication.languageCode + new String(Base64.decode(AppConfig.encodedThumbPath, Base64.DEFAULT), StandardCharsets.UTF_8) + this.currentTheme.getThumbnailBig()).apply(new RequestOptions()).into(themeViewHolder.thumbImage);
                // Subscribers open the preview directly. Premium themes show the unlock dialog,
                // and every other theme opens the preview after showInterstitialAd. All extras are
                // sent as strings, built by concatenation with "".
                themeViewHolder.rootCard.setOnClickListener(view -> {
                    if (BirthdayVideoMakerActivity.this.subscribedFlag.equalsIgnoreCase("TRUE")) {

                        Intent intent9 = new Intent(BirthdayVideoMakerActivity.this.hostActivity, PreviewTemplate.class);
                        intent9.putExtra("id", "" + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getId());
                        intent9.putExtra("userName", "" + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getUserName());
                        intent9.putExtra("views", "" + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getViews());
                        intent9.putExtra("creates", "" + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getCreated());
                        intent9.putExtra("videoTitle", "" + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getThemeName());
                        intent9.putExtra("numbers_of_images", "" + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getTotalImage());
                        intent9.putExtra("videoSize", "" + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getVideoSize());
                        intent9.putExtra("video_link", MyApplication.languageCode + new String(Base64.decode(AppConfig.encodedVideoPath, Base64.DEFAULT), StandardCharsets.UTF_8) + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getVideoFile());
                        intent9.putExtra("zip_link", MyApplication.languageCode + new String(Base64.decode(AppConfig.encodedZipPath, Base64.DEFAULT), StandardCharsets.UTF_8) + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getZipFile());
                        intent9.putExtra("thumbLink", MyApplication.languageCode + new String(Base64.decode(AppConfig.encodedThumbPath, Base64.DEFAULT), StandardCharsets.UTF_8) + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getThumbnailBig());
                        intent9.putExtra("favourite", "");
                        BirthdayVideoMakerActivity.this.hostActivity.startActivity(intent9);
                    } else if (((ThemeModel) ThemeAdapter.this.themeList.get(i)).getIsPremium() == 1) {

                        // The dialog is created with hostActivity, cannot be cancelled, and gets a
                        // transparent window so only the inflated layout's own background shows.
                        // It is shown only while the activity is not finishing.
                        AlertDialog.Builder builder = new AlertDialog.Builder(BirthdayVideoMakerActivity.this.hostActivity);
                        builder.setView(((LayoutInflater) BirthdayVideoMakerActivity.this.hostActivity.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_dialog_layout_premium, (ViewGroup) null));
                        final AlertDialog dialog = builder.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);

                        if (!BirthdayVideoMakerActivity.this.hostActivity.isFinishing()) {
                            try {
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                dialog.show();
                            } catch (Exception e9) {
                                e9.printStackTrace();
                            }
                        }

                        // These views are looked up after show(), once the dialog has installed
                        // its content.
                        ImageView iv_close = dialog.findViewById(R.id.iv_close);
                        LinearLayout cv_no = dialog.findViewById(R.id.cv_no);
                        RelativeLayout cv_yes = dialog.findViewById(R.id.cv_yes);

                        iv_close.setOnClickListener(view2 -> {
                            if (!BirthdayVideoMakerActivity.this.hostActivity.isFinishing()) {
                                dialog.dismiss();
                            }
                        });
                        // Dismisses the dialog and then opens the subscription screen.
                        cv_no.setOnClickListener(view2 -> {
                            if (!BirthdayVideoMakerActivity.this.hostActivity.isFinishing()) {
                                dialog.dismiss();
                            }
                            Intent intent12 = new Intent(BirthdayVideoMakerActivity.this, SubscriptionActivity.class);
                            BirthdayVideoMakerActivity.this.startActivity(intent12);
                        });
                        cv_yes.setOnClickListener(view2 -> {

                            // Presetting 1 means a rewarded-ad callback that never sets 2 is read
                            // as cancelled.
                            MyApplication.launchCount = 1;

                            if (!BirthdayVideoMakerActivity.this.hostActivity.isFinishing()) {
                                dialog.dismiss();
                            }

                            // 1 means the reward was not earned, 2 means it was
                            NativeAdManager.getInstance().showRewardedAd(BirthdayVideoMakerActivity.this, () -> {
                                if (MyApplication.launchCount == 1) {
                                    Toasty.info(BirthdayVideoMakerActivity.this, getString(R.string.operation_cancelled), Toast.LENGTH_LONG).show();
                                } else if (MyApplication.launchCount == 2) {
                                    ((ThemeModel) themeList.get(i)).setIsPremium(0);
                                    themeViewHolder.lockImage.setVisibility(View.GONE);

                                    notifyDataSetChanged();

                                    Intent intent9 = new Intent(hostActivity, PreviewTemplate.class);
                                    intent9.putExtra("id", "" + ((ThemeModel) themeList.get(i)).getId());
                                    intent9.putExtra("userName", "" + ((ThemeModel) themeList.get(i)).getUserName());
                                    intent9.putExtra("views", "" + ((ThemeModel) themeList.get(i)).getViews());
                                    intent9.putExtra("creates", "" + ((ThemeModel) themeList.get(i)).getCreated());
                                    intent9.putExtra("videoTitle", "" + ((ThemeModel) themeList.get(i)).getThemeName());
                                    intent9.putExtra("numbers_of_images", "" + ((ThemeModel) themeList.get(i)).getTotalImage());
                                    intent9.putExtra("videoSize", "" + ((ThemeModel) themeList.get(i)).getVideoSize());
                                    intent9.putExtra("video_link", MyApplication.languageCode + new String(Base64.decode(AppConfig.encodedVideoPath, Base64.DEFAULT), StandardCharsets.UTF_8) + ((ThemeModel) themeList.get(i)).getVideoFile());
                                    intent9.putExtra("zip_link", MyApplication.languageCode + new String(Base64.decode(AppConfig.encodedZipPath, Base64.DEFAULT), StandardCharsets.UTF_8) + ((ThemeModel) themeList.get(i)).getZipFile());
                                    intent9.putExtra("thumbLink", MyApplication.languageCode + new String(Base64.decode(AppConfig.encodedThumbPath, Base64.DEFAULT), StandardCharsets.UTF_8) + ((ThemeModel) themeList.get(i)).getThumbnailBig());
                                    intent9.putExtra("favourite", "");
                                    hostActivity.startActivity(intent9);
                                }
                            });
                        });
                    } else {

                        // A free theme for a non-subscriber opens the preview from the
                        // interstitial callback, with the same extras as the subscriber path.
                        NativeAdManager.getInstance().showInterstitialAd(BirthdayVideoMakerActivity.this, () -> {
                            Intent intent9 = new Intent(BirthdayVideoMakerActivity.this.hostActivity, PreviewTemplate.class);
                            intent9.putExtra("id", "" + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getId());
                            intent9.putExtra("userName", "" + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getUserName());
                            intent9.putExtra("views", "" + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getViews());
                            intent9.putExtra("creates", "" + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getCreated());
                            intent9.putExtra("videoTitle", "" + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getThemeName());
                            intent9.putExtra("numbers_of_images", "" + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getTotalImage());
                            intent9.putExtra("videoSize", "" + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getVideoSize());
                            intent9.putExtra("video_link", MyApplication.languageCode + new String(Base64.decode(AppConfig.encodedVideoPath, Base64.DEFAULT), StandardCharsets.UTF_8) + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getVideoFile());
                            intent9.putExtra("zip_link", MyApplication.languageCode + new String(Base64.decode(AppConfig.encodedZipPath, Base64.DEFAULT), StandardCharsets.UTF_8) + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getZipFile());
                            intent9.putExtra("thumbLink", MyApplication.languageCode + new String(Base64.decode(AppConfig.encodedThumbPath, Base64.DEFAULT), StandardCharsets.UTF_8) + ((ThemeModel) ThemeAdapter.this.themeList.get(i)).getThumbnailBig());
                            intent9.putExtra("favourite", "");
                            BirthdayVideoMakerActivity.this.hostActivity.startActivity(intent9);
                        });
                    }
                });
            } else if (getItemViewType(i) == 2) {
                // An ad cell starts as a shimmer placeholder with the card hidden, and the card
                // appears only once a native ad is put in its container. Ads are requested only
                // when openAdStatus is "Google".
                final AdViewHolder adViewHolder = (AdViewHolder) holder;
                adViewHolder.adShimmerLayout.setVisibility(View.VISIBLE);
                adViewHolder.adShimmerLayout.startShimmer();
                adViewHolder.adCard.setVisibility(View.GONE);
                if (MyApplication.openAdStatus.equalsIgnoreCase("Google")) {

                    // Two ad slots alternate, each with its own cached native ad
                    if (currentTheme.getCatId() == 1) {
                        if (BirthdayVideoMakerActivity.this.firstAdLoaded) {
                            adViewHolder.adShimmerLayout.stopShimmer();
                            adViewHolder.adShimmerLayout.setVisibility(View.GONE);
                            adViewHolder.adCard.setVisibility(View.VISIBLE);
                            adViewHolder.adContainer.setVisibility(View.VISIBLE);
                            NativeAdView adView = (NativeAdView) BirthdayVideoMakerActivity.this.getLayoutInflater().inflate(R.layout.native_ad_grid, null);
                            NativeAdManager.getInstance().populateBlurredAdView(BirthdayVideoMakerActivity.this.firstNativeAd, adView);
                            adViewHolder.adContainer.removeAllViews();
                            adViewHolder.adContainer.addView(adView);

                        } else if (!BirthdayVideoMakerActivity.this.firstAdLoading) {
                            BirthdayVideoMakerActivity.this.firstAdLoading = true;
                            // MyApplication.adLoadState is passed as the ad unit id argument of
                            // AdLoader.Builder.
                            BirthdayVideoMakerActivity.this.firstNativeAdLoader = new AdLoader.Builder(BirthdayVideoMakerActivity.this, MyApplication.adLoadState)
                                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                        @Override
                                        public void onNativeAdLoaded(NativeAd nativeAd) {
                                            // Caching the ad lets later binds of slot-1 rows show
                                            // it without a new request, until a click or a grid
                                            // rebuild clears it.
                                            BirthdayVideoMakerActivity.this.firstNativeAd = nativeAd;
                                            BirthdayVideoMakerActivity.this.firstAdLoaded = true;

                                            adViewHolder.adShimmerLayout.stopShimmer();
                                            adViewHolder.adShimmerLayout.setVisibility(View.GONE);
                                            adViewHolder.adCard.setVisibility(View.VISIBLE);
                                            adViewHolder.adContainer.setVisibility(View.VISIBLE);
                                            NativeAdView adView = (NativeAdView) BirthdayVideoMakerActivity.this.getLayoutInflater().inflate(R.layout.native_ad_grid, null);
                                            NativeAdManager.getInstance().populateBlurredAdView(BirthdayVideoMakerActivity.this.firstNativeAd, adView);
                                            adViewHolder.adContainer.removeAllViews();
                                            adViewHolder.adContainer.addView(adView);
                                        }
                                    })
                                    .withAdListener(new AdListener() {
                                        // Both overrides clear the loaded and loading flags, so
                                        // the next bind of a catId 1 row starts a new request. onAdClicked
                                        // also rebinds every row through notifyDataSetChanged.
                                        @Override
                                        public void onAdClicked() {
                                            super.onAdClicked();
                                            BirthdayVideoMakerActivity.this.firstAdLoaded = false;
                                            BirthdayVideoMakerActivity.this.firstAdLoading = false;
                                            ThemeAdapter.this.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onAdFailedToLoad(LoadAdError adError) {
                                            super.onAdFailedToLoad(adError);
                                            BirthdayVideoMakerActivity.this.firstAdLoaded = false;
                                            BirthdayVideoMakerActivity.this.firstAdLoading = false;
                                        }
                                    })
                                    .withNativeAdOptions(new NativeAdOptions.Builder().build())
                                    .build();
                            firstNativeAdLoader.loadAd(new AdRequest.Builder().build());
                        }

                    } else {
                        // Second slot, handled like the first: show the cached ad, wait while a
                        // request is in flight, or start one.
                        if (BirthdayVideoMakerActivity.this.secondAdLoaded) {
                            adViewHolder.adShimmerLayout.stopShimmer();
                            adViewHolder.adShimmerLayout.setVisibility(View.GONE);
                            adViewHolder.adCard.setVisibility(View.VISIBLE);
                            adViewHolder.adContainer.setVisibility(View.VISIBLE);
                            NativeAdView adView = (NativeAdView) BirthdayVideoMakerActivity.this.getLayoutInflater().inflate(R.layout.native_ad_grid, null);
                            NativeAdManager.getInstance().populateBlurredAdView(BirthdayVideoMakerActivity.this.secondNativeAd, adView);
                            adViewHolder.adContainer.removeAllViews();
                            adViewHolder.adContainer.addView(adView);

                        } else if (!BirthdayVideoMakerActivity.this.secondAdLoading) {
                            BirthdayVideoMakerActivity.this.secondAdLoading = true;

                            BirthdayVideoMakerActivity.this.secondNativeAdLoader = new AdLoader.Builder(BirthdayVideoMakerActivity.this, MyApplication.adLoadState).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(NativeAd nativeAd) {
                                    BirthdayVideoMakerActivity.this.secondNativeAd = nativeAd;
                                    BirthdayVideoMakerActivity.this.secondAdLoaded = true;

                                    adViewHolder.adShimmerLayout.stopShimmer();
                                    adViewHolder.adShimmerLayout.setVisibility(View.GONE);
                                    adViewHolder.adCard.setVisibility(View.VISIBLE);
                                    adViewHolder.adContainer.setVisibility(View.VISIBLE);
                                    NativeAdView adView = (NativeAdView) BirthdayVideoMakerActivity.this.getLayoutInflater().inflate(R.layout.native_ad_grid, null);
                                    NativeAdManager.getInstance().populateBlurredAdView(BirthdayVideoMakerActivity.this.secondNativeAd, adView);
                                    adViewHolder.adContainer.removeAllViews();
                                    adViewHolder.adContainer.addView(adView);
                                }
                            }).withAdListener(new AdListener() {
                                // As with slot 1, a click or a failed load clears both flags, and
                                // a click also rebinds every row so that a new ad is requested.
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                    BirthdayVideoMakerActivity.this.secondAdLoaded = false;
                                    BirthdayVideoMakerActivity.this.secondAdLoading = false;
                                    ThemeAdapter.this.notifyDataSetChanged();
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    super.onAdFailedToLoad(adError);
                                    BirthdayVideoMakerActivity.this.secondAdLoaded = false;
                                    BirthdayVideoMakerActivity.this.secondAdLoading = false;
                                }
                            }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();


                            BirthdayVideoMakerActivity.this.secondNativeAdLoader.loadAd(new AdRequest.Builder().build());
                        }
                    }
                } else {
                    // With ads not served through Google the cell stays empty, and the row is
                    // retagged as slot 2.
                    adViewHolder.adCard.setVisibility(View.GONE);
                    adViewHolder.adShimmerLayout.setVisibility(View.GONE);
                    currentTheme.setCatId(2);
                }
            }
        }

        @Override
        public int getItemCount() {
            return themeList.size();
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the adapter positions themselves.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type comes from the row's model: ad rows are created with setViewType(2).
            return ((ThemeModel) themeList.get(position)).getViewType();
        }

        /**
         * Holds the ad card, the shimmer placeholder and the frame that receives the inflated
         * NativeAdView.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {

            public CardView adCard;
            public FrameLayout adContainer;
            public ShimmerFrameLayout adShimmerLayout;

            public AdViewHolder(View view) {
                super(view);
                adCard = view.findViewById(R.id.theme_ad_relative);
                adContainer = view.findViewById(R.id.native_admob_container);
                adShimmerLayout = view.findViewById(R.id.nativeShimmerLayout);
            }
        }

        /**
         * Holds the card, thumbnail, texts and crown image of a theme row. rootCard takes the tap
         * and the entry animation, and middleCard takes the cycling color.
         */
        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbImage;
            public TextView nameText;
            public TextView userNameText;
            public CardView rootCard, middleCard;
            public ImageView lockImage;

            public ThemeViewHolder(View view) {
                super(view);
                thumbImage = view.findViewById(R.id.theme_thumb_image);
                nameText = view.findViewById(R.id.theme_video_name);
                userNameText = view.findViewById(R.id.theme_user_name);
                rootCard = view.findViewById(R.id.theme_root_card);
                middleCard = view.findViewById(R.id.theme_middle_card);
                lockImage = view.findViewById(R.id.theme_lock_image);
            }
        }
    }
}
