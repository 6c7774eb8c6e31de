/*
 * Shows a two-column grid of story card categories and opens the story list for the one that is
 * tapped. onCreate stores decoded ad settings in SharedPreferences and in MyApplication. It then
 * fills the grid from the local CatalogDatabase if that already holds story categories; otherwise
 * it fetches them with getStoryFrameCategory, writes them to the database and reads them back.
 * showCategories builds the grid only from the database. A tap records the category id in
 * selectedCatId and hands openStoryList to the interstitial manager, which starts
 * StoryListActivity with that id.
 */
package com.dorbeLor.birthdaycards.story;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorbeLor.birthdaycards.model.CategoryModel;
import com.dorbeLor.birthdaycards.network.response.FrameCategoryResponse;
import com.bumptech.glide.Glide;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AdsBannersKey;
import unnamed.AdsInterstitialKey;
import unnamed.ApiClient;
import unnamed.CatalogDatabase;
import unnamed.FontConstants;
import unnamed.NativeAdManager;
import unnamed.PrefsHelper;
import com.bumptech.glide.request.RequestOptions;
import es.dmoral.toasty.Toasty;

public class BirthdayAnimatedCardLanguageActivity extends BaseMainActivity {
    public ImageView backButton;
    public TextView titleText;
    public LottieAnimationView animationView;
    public RecyclerView categoryList;
    public RelativeLayout progressLayout;
    /**
     * Raw list of CategoryModel items; the adapter keeps this same list object, so clearing it in
     * showCategories also empties the current adapter until a new one is set.
     */
    public ArrayList categories = new ArrayList();
    public CategoryAdapter adapter;
    /**
     * Written when a row is tapped and read by openStoryList, which sends it as the id extra.
     */
    public int selectedCatId = 0;

    /**
     * Only a default; onCreate replaces it with the AppLanguage preference, which decides which
     * categories are inserted first.
     */
    public String languageName = "en";
    public String languageCode3 = "";
    public CatalogDatabase dbHelper;

    public SharedPreferences prefs;

    private void onBackClicked(View view){
        finish();
    }
    private void openSubscription(View view){
        startActivity(new Intent(getApplicationContext(), SubscriptionActivity.class));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_cards);

        dbHelper = new CatalogDatabase(this);

        // Both constants are Base64-decoded into UTF-8 text held in static MyApplication fields;
        // languageCode later becomes the prefix of each icon path stored in the database.
        MyApplication.languageCode = new String(Base64.decode(AdsBannersKey.encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
        MyApplication.countryCode = new String(Base64.decode(AdsInterstitialKey.encoded, Base64.DEFAULT), StandardCharsets.UTF_8);

        prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = prefs.edit();
        edt.putString("adsBanners", MyApplication.languageCode);
        edt.putString("adsInterstitial", MyApplication.countryCode);
        edt.apply();

        PrefsHelper preferences = new PrefsHelper(this);
        languageName = preferences.getString("AppLanguage");
        languageCode3 = preferences.getString("AppLanguageCode");

        // apply() updates the in-memory preferences at once, so these reads return the values just
        // written.
        MyApplication.languageCode = prefs.getString("adsBanners", "");
        MyApplication.countryCode = prefs.getString("adsInterstitial", "");

        backButton = findViewById(R.id.imgBack);
        titleText = findViewById(R.id.txtTitle);
        animationView = findViewById(R.id.lottieAnimationView);
        categoryList = findViewById(R.id.rvCategoryList);
        progressLayout = findViewById(R.id.rlProgressBarThemes);
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), FontConstants.TITLE_FONT));

        backButton.setOnClickListener(v -> onBackClicked(v));
        animationView.setOnClickListener(v -> openSubscription(v));
        // With no network the grid stays empty and only a toast is shown, even if the database
        // already holds categories.
        if (MyApplication.getInstance().isNetworkAvailable(this)) {
            // Use cached categories if present, otherwise fetch them
            Cursor storyCategoryCursor = dbHelper.queryStoryCategories();
            // A non-zero row count means the categories are already stored, so no request is made.
            if (storyCategoryCursor.getCount() != 0) {
                showCategories();
            } else {
                // Fetching needs a non-empty languageCode because it prefixes every stored icon
                // path; an empty one gets the no-connection toast instead.
                if (!MyApplication.languageCode.equalsIgnoreCase("") && !MyApplication.languageCode.isEmpty()) {
                    loadStoryCategories();
                } else {
                    Toasty.info(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
                }
            }
            // The cursor is used only for its count, so it is closed here on both branches.
            storyCategoryCursor.close();

        }else {
            Toasty.info(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
        }

        // Here the ad loads only for status No, and onResume loads it only for Yes. Because
        // onResume also follows onCreate, either value loads the ad once at start, and Yes reloads
        // it every time the screen resumes. Any other value loads nothing.
        if(MyApplication.adUnitStatus.equalsIgnoreCase("No")){
            loadNativeAd();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        if(MyApplication.adUnitStatus.equalsIgnoreCase("Yes")){
            loadNativeAd();
        }

    }

    /**
     * Hides the grid behind the progress layout and then enqueues the request; Retrofit on Android
     * delivers the callbacks on the main thread, so they can change views directly.
     */
    public void loadStoryCategories(){
        categoryList.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        Call<FrameCategoryResponse> call = ApiClient.getInstance().getApi().getStoryFrameCategory(getPackageName());
        // With the raw Callback type, response.body() has to be cast to FrameCategoryResponse
        // below.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                categoryList.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                Toasty.info(BirthdayAnimatedCardLanguageActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-success reply gives a null body; using it in the loop below throws inside
                // the try, and the catch then shows the same toast.
                FrameCategoryResponse resposne = (FrameCategoryResponse) response.body();
                try {
                    // Categories matching the app language are stored first
                    for(int i=0; i < resposne.data.size(); i++){
                        if(languageName.equalsIgnoreCase(resposne.data.get(i).Category)) {
                            // Single quotes are doubled in SQL string-literal style, so Mom's is
                            // passed as Mom''s; the icon is saved as languageCode +
                            // /images/catIcon/ + the file name.
                            dbHelper.insertStoryCategory(resposne.data.get(i).CatId, resposne.data.get(i).Category.replaceAll("'", "''"), resposne.data.get(i).CategoryName.replaceAll("'", "''"),
                                    MyApplication.languageCode + "/images/catIcon/" + resposne.data.get(i).Icon, 0);
                        }
                    }
                    for(int i=0; i < resposne.data.size(); i++){
                        if(!languageName.equalsIgnoreCase(resposne.data.get(i).Category)) {
                            dbHelper.insertStoryCategory(resposne.data.get(i).CatId, resposne.data.get(i).Category.replaceAll("'", "''"), resposne.data.get(i).CategoryName.replaceAll("'", "''"),
                                    MyApplication.languageCode + "/images/catIcon/" + resposne.data.get(i).Icon, 0);
                        }
                    }
                    // The grid is filled by reading the rows back from the database, not from the
                    // reply.
                    showCategories();
                }catch (Exception e){
                    categoryList.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);

                    Toasty.info(BirthdayAnimatedCardLanguageActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
                }
            }
        });
    }
    /**
     * Rebuilds the list from all stored story categories and installs a fresh adapter on a
     * two-column grid, so each call shows the current database contents.
     */
    public void showCategories(){
        categoryList.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);

        // Clearing first stops repeated calls from appending duplicate rows.
        categories.clear();
        Cursor screenCategoryCursor = dbHelper.queryStoryCategories();
        if (screenCategoryCursor.moveToFirst()) {
            do {
                // The row's Id, Cat_Name, CategoryName and Cat_img columns are passed to
                // CategoryModel in that order, with false as the last argument.
                categories.add(new CategoryModel(screenCategoryCursor.getInt(screenCategoryCursor.getColumnIndex("Id")), screenCategoryCursor.getString(screenCategoryCursor.getColumnIndex("Cat_Name")),
                        screenCategoryCursor.getString(screenCategoryCursor.getColumnIndex("CategoryName")), screenCategoryCursor.getString(screenCategoryCursor.getColumnIndex("Cat_img")), false));
            } while (screenCategoryCursor.moveToNext());
        }
        screenCategoryCursor.close();
        this.adapter = new CategoryAdapter(categories);
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);
        categoryList.setLayoutManager(manager);
        categoryList.setItemViewCacheSize(20);
        categoryList.setHasFixedSize(true);
        categoryList.setAdapter(adapter);
        ((CategoryModel)categories.get(0)).setTrue(true);
    }

    public class CategoryAdapter extends RecyclerView.Adapter {
        public ArrayList items;
        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public TextView tabName;
            public TextView categoryName;
            public ImageView tabImage;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                tabName =  itemView.findViewById(R.id.tab_name);
                categoryName = itemView.findViewById(R.id.category_name);
                tabImage = itemView.findViewById(R.id.tab_image);
            }
        }
        public void bindItem(CategoryViewHolder holder, int position) {
            // Both labels load the category font from assets on every bind and use style 1, which
            // is Typeface.BOLD.
            holder.categoryName.setTypeface(Typeface.createFromAsset(getAssets(), FontConstants.CATEGORY_FONT), 1);
            holder.tabName.setTypeface(Typeface.createFromAsset(getAssets(), FontConstants.CATEGORY_FONT), 1);
            holder.categoryName.setText(((CategoryModel) items.get(position)).categoryName);
            holder.tabName.setText(((CategoryModel) items.get(position)).Name);
            // Category images cycle through eight drawables
            switch(position % 8){
                // The image depends only on position modulo 8, not on the category; position 10
                // gives 10 % 8 = 2 and so shows if_cat_3.
                case 0: Glide.with(getApplicationContext()).load(R.drawable.if_cat_1).apply(new RequestOptions()).into(holder.tabImage);
                    break;
                case 1: Glide.with(getApplicationContext()).load(R.drawable.if_cat_2).apply(new RequestOptions()).into(holder.tabImage);
                    break;
                case 2: Glide.with(getApplicationContext()).load(R.drawable.if_cat_3).apply(new RequestOptions()).into(holder.tabImage);
                    break;
                case 3: Glide.with(getApplicationContext()).load(R.drawable.if_cat_4).apply(new RequestOptions()).into(holder.tabImage);
                    break;
                case 4: Glide.with(getApplicationContext()).load(R.drawable.if_cat_5).apply(new RequestOptions()).into(holder.tabImage);
                    break;
                case 5: Glide.with(getApplicationContext()).load(R.drawable.if_cat_6).apply(new RequestOptions()).into(holder.tabImage);
                    break;
                case 6: Glide.with(getApplicationContext()).load(R.drawable.if_cat_7).apply(new RequestOptions()).into(holder.tabImage);
                    break;
                case 7: Glide.with(getApplicationContext()).load(R.drawable.if_cat_8).apply(new RequestOptions()).into(holder.tabImage);
                    break;
            }
            // The lambda captures position at bind time and is replaced whenever a recycled holder
            // is bound to another row.
            holder.itemView.setOnClickListener(v -> onItemClick(position,v));
        }

        private void onItemClick(int position, View view){
            // Stores the id in the activity field because openStoryList runs later as a callback
            // and reads it from there.
            selectedCatId = ((CategoryModel)items.get(position)).Cat_Id;

            // openStoryList is handed to the interstitial manager as the action to run, so the
            // next screen opens from that callback rather than directly.
            NativeAdManager.getInstance().showInterstitialAd(BirthdayAnimatedCardLanguageActivity.this, ()->openStoryList());
        }

        public final void openStoryList(){
            Intent intent = new Intent(getApplicationContext(), StoryListActivity.class);
            intent.putExtra("id", selectedCatId);
            startActivity(intent);
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot set to false gives the row proper layout
            // params and leaves attaching it to RecyclerView.
            return new CategoryViewHolder(LayoutInflater.from(getApplicationContext()).inflate(R.layout.pm_item_category_main, parent, false));
        }
        public CategoryAdapter(ArrayList exampleLists) {
            this.items = exampleLists;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CategoryViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Sets premium mode off, then asks NativeAdManager to fill the native_ad_google container,
     * passing No as the last argument.
     */
    public void loadNativeAd(){
        MyApplication.premiumMode = false;
        FrameLayout adContainer = findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, adContainer, "No");
    }
}
