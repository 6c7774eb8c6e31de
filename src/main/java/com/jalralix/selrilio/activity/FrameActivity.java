/*
 * Shows frame categories in a two-column grid. The grid is filled from the local category table
 * when that table already has rows; otherwise the list is fetched from the server, stored in the
 * table and read back. Tapping a category saves its id in categoryId and shows an overlay that
 * asks for a portrait or square frame. Picking one runs the interstitial ad step, then opens the
 * matching frame list with that id and closes this screen. A native ad is shown on create and on
 * resume when MyApplication.adUnitStatus is "Yes".
 */
package com.jalralix.selrilio.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.dorbeLor.birthdaycards.model.CategoryModel;
import com.jalralix.selrilio.network.response.FrameCategoryResponse;

import java.util.ArrayList;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.FrameApiClient;
import unnamed.FontConstants;
import unnamed.FrameDatabase;
import unnamed.NativeAdManager;
import unnamed.PrefsHelper;

public class FrameActivity extends BaseMainActivity {

    /**
     * Holds the CategoryModel rows read from the category table. The adapter gets this same list
     * object, so showCategories clears it and refills it in place before building a new adapter
     * over it.
     */
    public ArrayList categories;
    public CategoryAdapter categoryAdapter;
    public RecyclerView categoryRecycler;
    public RelativeLayout progressLayout;
    public TextView dialogTitle;
    public LinearLayout portraitFrameLayout;
    public LinearLayout squareFrameLayout;
    public RelativeLayout imageSelectLayout;

    /**
     * Holds the Cat_Id of the last tapped category. CategoryAdapter.onCategoryClick sets it, and
     * both frame-list launches send it as the "categoryID" extra. It stays 0 until a category is
     * tapped.
     */
    public int categoryId;
    /**
     * Starts as "en" and is then replaced in onCreate by the stored "AppLanguage" preference. It
     * is compared to category names, ignoring case, to decide which category is stored first.
     */
    public String language;
    public String languageCode5;

    public LottieAnimationView moreAppsAnimation;
    public FrameDatabase frameDatabase;

    public ImageView backButton;
    public ImageView dialogCloseButton;

    public FrameActivity() {
        categories = new ArrayList<>();
        categoryId = 0;
        language = "en";
        languageCode5 = "";
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onDialogCloseClick(View view) {
        imageSelectLayout.setVisibility(View.GONE);
    }

    /**
     * Runs as the callback of the interstitial ad step. finish() removes this screen, so pressing
     * back in the portrait list does not return to the overlay.
     */
    private void openPortraitFrames() {
        Intent intent = new Intent(getApplicationContext(), PortraitFrameListActivity.class);
        intent.putExtra("ImageEdit", "Yes");
        intent.putExtra("categoryID", categoryId);
        startActivity(intent);
        finish();
    }

    private void onPortraitClick(View view) {
        // Hides the overlay before the ad step starts, so it is not left open behind the ad.
        imageSelectLayout.setVisibility(View.GONE);
        NativeAdManager.getInstance().showInterstitialAd(FrameActivity.this, this::openPortraitFrames);
    }

    /**
     * Same as openPortraitFrames, but opens SquareFrameListActivity.
     */
    private void openSquareFrames() {
        Intent intent = new Intent(getApplicationContext(), SquareFrameListActivity.class);
        intent.putExtra("ImageEdit", "Yes");
        intent.putExtra("categoryID", categoryId);
        startActivity(intent);
        finish();
    }

    private void onSquareClick(View view) {
        imageSelectLayout.setVisibility(View.GONE);
        NativeAdManager.getInstance().showInterstitialAd(FrameActivity.this, this::openSquareFrames);
    }

    private void onMoreAppsClick(View view) {
        startActivity(new Intent(this, SubscriptionActivity.class));
    }

    /**
     * Hides the grid and shows the progress layout while the request runs. On success it stores
     * every returned category in frameDatabase and then calls showCategories, which reads the rows
     * back from the table rather than from the response.
     */
    public void loadCategoriesFromServer() {
        categoryRecycler.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        // The app's package name is sent as the request parameter. The callback runs later, once
        // the request finishes.
        FrameApiClient.getInstance().getApiService().getPortraitFrameCategory(getPackageName()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                categoryRecycler.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                // After a failure both the grid and the progress layout are hidden, so only the
                // toast tells the user what happened.
                Toasty.info(FrameActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Retrofit returns a null body for a non-success HTTP response. The first
                // responseBody.data access then throws inside the try below, so that case ends in
                // the same toast as a network failure.
                FrameCategoryResponse responseBody = (FrameCategoryResponse) response.body();
                try {
                    // The category matching the app language is stored first, the rest after it
                    for (int index = 0; index < responseBody.data.size(); index++) {
                        if (language.equalsIgnoreCase(responseBody.data.get(index).CategoryName)) {
                            frameDatabase.insertCategory(
                                    responseBody.data.get(index).CatId,
                                    responseBody.data.get(index).CategoryName.replaceAll("'", "''"),
                                    MyApplication.languageCode + "/images/catIcon/" + responseBody.data.get(index).Icon,
                                    0);
                        }
                    }
                    // Example: with language "en" and names Hindi, EN, Tamil, the first loop
                    // stores EN and this loop stores Hindi, then Tamil.
                    for (int index = 0; index < responseBody.data.size(); index++) {
                        if (!language.equalsIgnoreCase(responseBody.data.get(index).CategoryName)) {
                            frameDatabase.insertCategory(
                                    responseBody.data.get(index).CatId,
                                    responseBody.data.get(index).CategoryName.replaceAll("'", "''"),
                                    MyApplication.languageCode + "/images/catIcon/" + responseBody.data.get(index).Icon,
                                    0);
                        }
                    }
                    showCategories();
                } catch (Exception e) {
                    categoryRecycler.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    Toasty.info(FrameActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
                }
            }
        });
    }

    /**
     * Shows the grid and hides the progress layout. It then reloads categories from a fresh
     * cursor, closes the cursor, and attaches a new adapter with a new two-column layout manager.
     * It is called only after the table has rows, either from onCreate or right after the server
     * inserts.
     */
    public void showCategories() {
        categoryRecycler.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        categories.clear();
        Cursor cursor = frameDatabase.getAllCategories();
        if (cursor.moveToFirst()) {
            do {
                categories.add(new CategoryModel(
                        cursor.getInt(cursor.getColumnIndex("Id")),
                        cursor.getString(cursor.getColumnIndex("Cat_Name")),
                        cursor.getString(cursor.getColumnIndex("Cat_img")),
                        false));
            } while (cursor.moveToNext());
        }
        cursor.close();
        categoryAdapter = new CategoryAdapter(categories);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        categoryRecycler.setLayoutManager(layoutManager);
        // Keeps up to 20 off-screen item views already bound, so scrolling back to them does not
        // bind them again.
        categoryRecycler.setItemViewCacheSize(20);
        categoryRecycler.setHasFixedSize(true);
        categoryRecycler.setAdapter(categoryAdapter);

        ((CategoryModel) categories.get(0)).setTrue(true);
    }

    /**
     * Sets MyApplication.premiumMode to false, then asks NativeAdManager to fill the
     * native_ad_google container. It passes "No" as the last argument, where SelriLioActivity
     * passes "Yes".
     */
    public void showNativeAd() {
        MyApplication.premiumMode = false;
        FrameLayout adContainer = findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, adContainer, "No");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_frame);

        frameDatabase = new FrameDatabase(this);
        PrefsHelper preferences = new PrefsHelper(this);
        language = preferences.getString("AppLanguage");
        languageCode5 = preferences.getString("AppLanguageCode");

        backButton = findViewById(R.id.imgBack);
        imageSelectLayout = findViewById(R.id.llImageSelect);
        dialogCloseButton = findViewById(R.id.imgDialogClose);
        dialogTitle = findViewById(R.id.txtDialogTitle);
        squareFrameLayout = findViewById(R.id.llSquareFrame);
        portraitFrameLayout = findViewById(R.id.llPortraitFrame);
        categoryRecycler = findViewById(R.id.rvCategoryList);
        progressLayout = findViewById(R.id.rlProgressBarThemes);
        moreAppsAnimation = findViewById(R.id.laMoreApps);

        TextView titleText = findViewById(R.id.txtTitle);
        Typeface typeface = Typeface.createFromAsset(getAssets(), FontConstants.TITLE_FONT_PATH);
        titleText.setTypeface(typeface);

        backButton.setOnClickListener(this::onBackClick);
        dialogCloseButton.setOnClickListener(this::onDialogCloseClick);

        // Without a network, even the stored categories are not shown. With a network, stored rows
        // are shown directly. If the table is empty, the server is tried only when
        // MyApplication.languageCode is non-empty, because that value starts every icon path.
        if (MyApplication.getInstance().isNetworkAvailable(this)) {
            Cursor cursor = frameDatabase.getAllCategories();
            if (cursor.getCount() != 0) {
                showCategories();
            } else if (!MyApplication.languageCode.equalsIgnoreCase("") && !MyApplication.languageCode.isEmpty()) {
                loadCategoriesFromServer();
            } else {
                Toasty.info(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
            }
            // This cursor is used only for its row count. showCategories opens and closes its own
            // cursor.
            cursor.close();
        } else {
            Toasty.info(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
        }

        portraitFrameLayout.setOnClickListener(this::onPortraitClick);
        squareFrameLayout.setOnClickListener(this::onSquareClick);
        moreAppsAnimation.setOnClickListener(this::onMoreAppsClick);

        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            showNativeAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            showNativeAd();
        }
    }

    /**
     * Binds each category's name and thumbnail, loading the thumbnail through Glide. A tap on a
     * row stores that row's Cat_Id in the outer categoryId and opens the overlay.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {

        public ArrayList categories;

        public class CategoryHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public ImageView imageView;

            public CategoryHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tab_name);
                imageView = itemView.findViewById(R.id.tab_image);
            }
        }

        public CategoryAdapter(ArrayList categories) {
            this.categories = categories;
        }

        /**
         * The click listener keeps the position from the moment the row was bound. That position
         * stays valid because the list is changed only when showCategories builds a new adapter.
         */
        public void bindCategory(CategoryHolder holder, int position) {
            holder.nameView.setText(((CategoryModel) categories.get(position)).Name);
            Glide.with(getApplicationContext())
                    .load(((CategoryModel) categories.get(position)).Thumbnail)
                    .apply(new RequestOptions())
                    .into(holder.imageView);
            holder.itemView.setOnClickListener(view -> onCategoryClick(position, view));
        }

        private void onCategoryClick(int position, View view) {
            categoryId = ((CategoryModel) categories.get(position)).Cat_Id;
            imageSelectLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryHolder(LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.frame_item_category_main, parent, false));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCategory((CategoryHolder) holder, position);
        }
    }
}
