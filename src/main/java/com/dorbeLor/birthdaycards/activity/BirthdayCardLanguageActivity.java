/*
 * Shows a two-column grid of card categories read from a local catalog database, and fills that
 * database from a server request when it is empty. onCreate binds the views and listeners, then
 * calls showCategoryList directly when cached rows exist, or calls loadCategories, whose callback
 * stores the rows and then calls showCategoryList. Tapping a category stores its id in
 * selectedCategoryId and shows a chooser layout. Each of the chooser's two options hides it and
 * hands an opener to the interstitial ad helper; the opener starts a card list activity with that
 * id as the "id" extra and finishes this screen. A native ad is requested from onCreate or from
 * onResume, depending on MyApplication.adUnitStatus.
 */
package com.dorbeLor.birthdaycards.activity;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorbeLor.birthdaycards.model.CategoryModel;
import com.dorbeLor.birthdaycards.network.response.FrameCategoryResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiClient;
import unnamed.CatalogDatabase;
import unnamed.NativeAdManager;
import unnamed.PrefsHelper;

import es.dmoral.toasty.Toasty;

public class BirthdayCardLanguageActivity extends BaseMainActivity {
    public ImageView dialogCloseButton;
    public LinearLayout cameraLayout;
    public LinearLayout galleryLayout;
    public ImageView backButton;
    public TextView titleText;
    public RelativeLayout imageSelectLayout, progressLayout;
    public LottieAnimationView premiumAnimationView;
    public TextView dialogTitleText, cameraText, galleryText;

    /**
     * Cleared and refilled by showCategoryList; the adapter is given this same list object, and
     * the list is rebuilt before each new adapter is made.
     */
    public ArrayList<CategoryModel> categoryList = new ArrayList<>();

    public RecyclerView categoryRecyclerView;

    /**
     * The "en" default is replaced in onCreate by the stored AppLanguage preference;
     * loadCategories compares it to each server entry's Category to decide insert order.
     */
    public String appLanguage = "en", appLanguageCode = "";
    public SharedPreferences sharedPreferences;

    public CatalogDatabase database;
    public CategoryAdapter categoryAdapter;
    /**
     * Stays 0 until a category is tapped; openInvitationCards and openGreetingCards send whatever
     * value it holds at that moment.
     */
    public int selectedCategoryId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_cards);

        database = new CatalogDatabase(this);
        PrefsHelper prefsHelper = new PrefsHelper(this);
        appLanguage = prefsHelper.getString("AppLanguage");
        appLanguageCode = prefsHelper.getString("AppLanguageCode");
        sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", 0);
        // serverUrl is both the gate for loadCategories and the prefix of every stored icon URL,
        // so with the empty default no request is made.
        MyApplication.serverUrl = sharedPreferences.getString("adsBanners", "");
        MyApplication.adsInterstitial = sharedPreferences.getString("adsInterstitial", "");

        backButton = (ImageView) findViewById(R.id.imgBack);
        titleText = (TextView) findViewById(R.id.txtTitle);
        premiumAnimationView = (LottieAnimationView) findViewById(R.id.lottieAnimationView);

        imageSelectLayout = (RelativeLayout) findViewById(R.id.llImageSelect);
        cameraLayout = (LinearLayout) findViewById(R.id.llCamera);
        galleryLayout = (LinearLayout) findViewById(R.id.llGallery);
        dialogCloseButton = (ImageView) findViewById(R.id.imgDialogClose);
        dialogTitleText = (TextView) findViewById(R.id.txtDialogTitle);
        cameraText = (TextView) findViewById(R.id.txtCamera);
        galleryText = (TextView) findViewById(R.id.txtGallery);

        categoryRecyclerView = (RecyclerView) findViewById(R.id.rvCategoryList);
        progressLayout = (RelativeLayout) findViewById(R.id.rlProgressBarThemes);

        titleText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.titleFontPath));


        backButton.setOnClickListener(this::onBackClick);
        premiumAnimationView.setOnClickListener(this::onPremiumClick);

        // Without a network only the toast is shown, so cached categories are not displayed
        // either, because the cursor check sits inside this branch.
        if (MyApplication.getInstance().isNetworkAvailable(this)) {
            // Use the cached categories when present, otherwise fetch them from the server
            Cursor cursor = database.queryCategories();
            if (cursor.getCount() != 0)
                showCategoryList();
            else {
                // Both this test and the next one check for an empty string, so either failing
                // ends in the same toast.
                if (!MyApplication.serverUrl.equalsIgnoreCase("")) {
                    if (!MyApplication.serverUrl.isEmpty()) {
                        loadCategories();
                    } else {
                        Toasty.info(BirthdayCardLanguageActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
                    }
                } else {
                    Toasty.info(BirthdayCardLanguageActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
                }
            }
            // Only the row count was needed here; showCategoryList opens and closes its own
            // cursor.
            cursor.close();
        } else {
            Toasty.info(BirthdayCardLanguageActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
        }

        dialogCloseButton.setOnClickListener(this::onDialogCloseClick);

        cameraLayout.setOnClickListener(this::onCameraClick);

        galleryLayout.setOnClickListener(this::onGalleryClick);

        // "No" shows the ad once at creation, while "Yes" shows it on every resume in onResume;
        // any other value shows it in neither place.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            this.showNativeAd();
        }
    }

    private void onBackClick(View view1) {
        finish();
    }

    private void onPremiumClick(View view1) {
        Intent intent = new Intent(getApplicationContext(), SubscriptionActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            this.showNativeAd();
        }
    }

    private void onDialogCloseClick(View view1) {
        imageSelectLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the grid behind the progress layout, then requests the categories for this package.
     * Both the success path and the error paths hide the progress layout again.
     */
    public void loadCategories(){

        categoryRecyclerView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        ApiClient.getInstance().getApi().getPortraitFrameCategory(getPackageName()).enqueue(new Callback()
        {
            @Override
            public void onResponse(Call call, Response response) {
                // A null body makes the loop below throw, and the catch block turns that into the
                // same toast as a network failure.
                FrameCategoryResponse success = (FrameCategoryResponse)response.body();
                try {
                    // Categories of the app language are stored first, the others after them
                    for (int i = 0; i < success.data.size(); i++) {
                        if (appLanguage.equalsIgnoreCase(success.data.get(i).Category)) {
                            // Each single quote in the two names is doubled before storing, so
                            // O'Neil is stored as O''Neil. The icon becomes serverUrl +
                            // "/images/catIcon/" + Icon.
                            database.insertCategory(
                                    success.data.get(i).CatId,
                                    success.data.get(i).Category.replaceAll("'", "''"),
                                    success.data.get(i).CategoryName.replaceAll("'", "''"),
                                    MyApplication.serverUrl + "/images/catIcon/" +  success.data.get(i).Icon,
                                    0);
                        }
                    }
                    for (int i = 0; i < success.data.size(); i++) {
                        if (!appLanguage.equalsIgnoreCase(success.data.get(i).Category)) {
                            database.insertCategory(
                                    success.data.get(i).CatId,
                                    success.data.get(i).Category.replaceAll("'", "''"),
                                    success.data.get(i).CategoryName.replaceAll("'", "''"),
                                    MyApplication.serverUrl + "/images/catIcon/" + success.data.get(i).Icon,
                                    0);
                        }
                    }

                    // The list is read back from the database rather than taken from the response,
                    // so it shows exactly what was stored.
                    showCategoryList();

                } catch (Exception e) {
                    // A failure part way through leaves any rows already inserted in the table,
                    // and the next launch will show them from the cache.
                    categoryRecyclerView.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    Toasty.info(BirthdayCardLanguageActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                categoryRecyclerView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                Toasty.info(BirthdayCardLanguageActivity.this,getString(R.string.no_internet_connection), Toast.LENGTH_LONG,true).show();
            }
        });
    }

    /**
     * The screen is finished after starting the list, so pressing back there does not return to
     * this grid.
     */
    private void openInvitationCards() {
        Intent intent = new Intent(getApplicationContext(), BirthdayInvitationCardListActivity.class);
        intent.putExtra("id", selectedCategoryId);
        startActivity(intent);
        finish();
    }

    /**
     * The camera option leads to the invitation card list; the helper receives the opener as a
     * method reference.
     */
    private void onCameraClick(View view1) {
        imageSelectLayout.setVisibility(View.GONE);
        NativeAdManager.getInstance().showInterstitialAd(this, this::openInvitationCards);
    }

    public final void openGreetingCards() {
        Intent intent = new Intent(getApplicationContext(), BirthdayGreetingCardListActivity.class);
        intent.putExtra("id", selectedCategoryId);
        startActivity(intent);
        finish();
    }

    /**
     * The gallery option leads to the greeting card list through the same ad helper.
     */
    private void onGalleryClick(View view1) {
        imageSelectLayout.setVisibility(View.GONE);
        NativeAdManager.getInstance().showInterstitialAd(this, this::openGreetingCards);
    }

    /**
     * Rebuilds categoryList from every row of the Id, Cat_Name, CategoryName and Cat_img columns,
     * each with its flag false. It then creates a fresh adapter and layout manager, so repeated
     * calls replace the previous grid.
     */
    public void showCategoryList()
    {
        categoryRecyclerView.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);

        categoryList.clear();
        Cursor cursor = database.queryCategories();
        // An empty cursor skips the loop and leaves categoryList empty.
        if (cursor.moveToFirst()) {
            do {
                categoryList.add(new CategoryModel(
                        cursor.getInt(cursor.getColumnIndex("Id")),
                        cursor.getString(cursor.getColumnIndex("Cat_Name")),
                        cursor.getString(cursor.getColumnIndex("CategoryName")),
                        cursor.getString(cursor.getColumnIndex("Cat_img")),
                        false
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        categoryAdapter = new CategoryAdapter(categoryList);

        // Two columns, so for example items 0 and 1 share the first row and items 2 and 3 share
        // the second.
        final GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);
        categoryRecyclerView.setLayoutManager(manager);
        categoryRecyclerView.setItemViewCacheSize(20);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setAdapter(categoryAdapter);

        // Marks the first category after the adapter is attached. With an empty table, get(0)
        // throws IndexOutOfBoundsException.
        categoryList.get(0).setTrue(true);
    }

    public void showNativeAd() {
        // premiumMode is cleared before every native ad request, from both onCreate and onResume.
        MyApplication.premiumMode = false;
        FrameLayout adLayout = findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, adLayout, "No");
    }

    /**
     * Binds CategoryModel items to grid cells and routes taps back to the activity's fields. It is
     * an inner class, so it reads selectedCategoryId and imageSelectLayout directly.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        public ArrayList<CategoryModel> items;

        /**
         * Only records the id and opens the chooser; nothing is launched until one of the
         * chooser's options is picked.
         */
        private void onCategoryClicked(int index, View view) {
            CategoryModel category = (CategoryModel) items.get(index);
            selectedCategoryId = category.Cat_Id;
            imageSelectLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public CategoryAdapter(ArrayList<CategoryModel> items) {
            this.items = items;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item layout is inflated with attachToRoot false, because RecyclerView attaches
            // the view itself.
            return new CategoryViewHolder(LayoutInflater.from(getApplicationContext()).inflate(R.layout.pm_item_category_main, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public TextView tabNameText;
            public ImageView tabImage;
            public TextView categoryNameText;

            public CategoryViewHolder(View view) {
                super(view);

                tabNameText = (TextView) view.findViewById(R.id.tab_name);
                categoryNameText = (TextView) view.findViewById(R.id.category_name);
                tabImage = (ImageView) view.findViewById(R.id.tab_image);
            }
        }

        public void bindItem(CategoryViewHolder holder, int position) {
            // Both fonts are loaded from assets again on every bind, for example on each scroll
            // back into view.
            holder.categoryNameText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.itemFontPath), Typeface.BOLD);
            holder.tabNameText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.itemFontPath), Typeface.BOLD);
            holder.categoryNameText.setText(items.get(position).categoryName);
            holder.tabNameText.setText(items.get(position).Name);

            // The eight category icons repeat along the list
            switch (position % 8) {
                case 0:
                    Glide.with(getApplicationContext()).load(R.drawable.if_cat_1).apply(new RequestOptions()).into((holder.tabImage));
                    break;
                case 1:
                    Glide.with(getApplicationContext()).load(R.drawable.if_cat_2).apply(new RequestOptions()).into((holder.tabImage));
                    break;
                case 2:
                    Glide.with(getApplicationContext()).load(R.drawable.if_cat_3).apply(new RequestOptions()).into((holder.tabImage));
                    break;
                case 3:
                    Glide.with(getApplicationContext()).load(R.drawable.if_cat_4).apply(new RequestOptions()).into((holder.tabImage));
                    break;
                case 4:
                    Glide.with(getApplicationContext()).load(R.drawable.if_cat_5).apply(new RequestOptions()).into((holder.tabImage));
                    break;
                case 5:
                    Glide.with(getApplicationContext()).load(R.drawable.if_cat_6).apply(new RequestOptions()).into((holder.tabImage));
                    break;
                case 6:
                    Glide.with(getApplicationContext()).load(R.drawable.if_cat_7).apply(new RequestOptions()).into((holder.tabImage));
                    break;
                case 7:
                    Glide.with(getApplicationContext()).load(R.drawable.if_cat_8).apply(new RequestOptions()).into((holder.tabImage));
                    break;
            }

            // The lambda captures the position from bind time, and onCategoryClicked uses it to
            // index items.
            holder.itemView.setOnClickListener(view -> onCategoryClicked(position, view));
        }
    }

}
