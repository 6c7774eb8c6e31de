/*
 * Shows a fixed list of languages with the current choice checked, and switches the app language
 * when the user taps a row. The current code comes from the stored "AppLanguageCode" preference,
 * or from the device locale when no language name is stored. A row tap waits for the interstitial
 * callback, saves the entry's name and code, applies the locale and restarts at SplashActivity on
 * a cleared task. The Done button goes to SplashActivity the same way but saves nothing. A native
 * ad is loaded in onCreate or onResume, depending on MyApplication.adUnitStatus.
 */
package com.belvaria.birthdaysongwithname.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.model.LanguageModel;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.LocaleHelper;
import unnamed.NativeAdManager;
import unnamed.PrefsHelper;

public class AllLanguageActivity extends BaseMainActivity {

    public ImageView backButton, doneButton;
    public RecyclerView recyclerView;
    /**
     * Raw list of LanguageModel entries. The adapter holds this same instance, so the flag set in
     * onCreate is what the rows read when they bind.
     */
    public ArrayList languages;
    public LanguageAdapter adapter;
    public PrefsHelper languagePrefs;
    /**
     * Current language, read from preferences or taken from the system locale. Only the code is
     * used to pick the checked row.
     */
    public String selectedLanguageName, selectedLanguageCode;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Uses no task-clearing flags, unlike applyLanguage. finish() removes this screen from the
     * back stack.
     */
    private void navigateToSplash() {
        Intent i = new Intent(AllLanguageActivity.this, SplashActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Stores nothing. The move to SplashActivity happens whenever the ad manager invokes the
     * callback passed to it.
     */
    private void onDoneClicked(View view) {
        NativeAdManager.getInstance().showInterstitialAd(this, this::navigateToSplash);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        // Resources.getSystem() reports the device configuration, not the per-app locale that
        // BaseMainActivity puts on this activity's own context.
        Locale systemLocale;
        // From API 24 the configuration holds a locale list and its first entry is the primary
        // one. Older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            systemLocale = Resources.getSystem().getConfiguration().locale;
        }
        languagePrefs = new PrefsHelper(AllLanguageActivity.this);
        selectedLanguageName = languagePrefs.getString("AppLanguage");
        selectedLanguageCode = languagePrefs.getString("AppLanguageCode");
        // With an empty stored name, the device language fills both fields. For example, a German
        // device gives "Deutsch" and "de", and "de" then checks the German row.
        if (selectedLanguageName.equalsIgnoreCase("")) {
            selectedLanguageName = systemLocale.getDisplayLanguage();
            selectedLanguageCode = systemLocale.getLanguage();
        }

        languages = new ArrayList();
        languages.add(new LanguageModel("en", "English", "English", false));
        languages.add(new LanguageModel("hi", "Hindi", "हिंदी", false));
        languages.add(new LanguageModel("gu", "Gujarati", "ગુજરાતી", false));
        languages.add(new LanguageModel("fr", "French", "français", false));
        languages.add(new LanguageModel("nl", "Dutch", "Nederlands", false));
        languages.add(new LanguageModel("de", "German", "Deutsch", false));
        languages.add(new LanguageModel("it", "Italian", "Italiana", false));
        languages.add(new LanguageModel("ru", "Russian", "русский", false));
        languages.add(new LanguageModel("es", "Spanish", "Española", false));
        languages.add(new LanguageModel("pt", "Portugues", "português", false));
        languages.add(new LanguageModel("vi", "Vietnames ", "Tiếng Việt", false));
        languages.add(new LanguageModel("ms", "Malay", "Melayu", false));
        languages.add(new LanguageModel("mr", "Marathi", "मराठी", false));
        languages.add(new LanguageModel("ta", "Tamil", "தமிழ்", false));
        languages.add(new LanguageModel("te", "Telugu", "తెలుగు", false));
        languages.add(new LanguageModel("pa", "Punjabi", "ਪੰਜਾਬੀ", false));
        languages.add(new LanguageModel("kn", "Kannada", "ಕನ್ನಡ", false));
        languages.add(new LanguageModel("bn", "Bengali", "বাংলা", false));
        languages.add(new LanguageModel("ml", "Malayalam", "മലയാളം", false));
        languages.add(new LanguageModel("ja", "Japanese", "日本", false));
        languages.add(new LanguageModel("id", "Indonesian", "bahasa Indonesia", false));
        languages.add(new LanguageModel("ro", "Romanian", "Română", false));
        languages.add(new LanguageModel("th", "Thai", "ไทย", false));
        languages.add(new LanguageModel("tr", "Turkish", "Türk", false));
        languages.add(new LanguageModel("pl", "Polish", "Polskie", false));
        languages.add(new LanguageModel("ar", "Arabic", "عربي", false));
        languages.add(new LanguageModel("ur", "Urdu", "اردو", false));
        languages.add(new LanguageModel("si", "Sinhala", "සිංහල", false));
        languages.add(new LanguageModel("ha", "Hausa", "Hausa", false));
        // Checks the first entry whose code matches, ignoring case, then stops, so at most one row
        // is marked. A code not in the list, such as "sv", leaves every row unchecked.
        for (int i = 0; i < languages.size(); i++) {
            if (selectedLanguageCode.equalsIgnoreCase(((LanguageModel)
                    languages.get(i)).getCode())) {
                ((LanguageModel) languages.get(i)).setTrue(true);
                break;
            }
        }

        backButton = (ImageView) findViewById(R.id.imgBack);
        doneButton = (ImageView) findViewById(R.id.imgDone);

        recyclerView = (RecyclerView) findViewById(R.id.rvLanguageList);
        adapter = new LanguageAdapter(languages);
        // A span count of 1 makes the grid behave as a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(this::onBackClicked);
        doneButton.setOnClickListener(this::onDoneClicked);

        // A status of "No" loads the ad once at creation, and "Yes" loads it on every resume (see
        // onResume). Any other value loads no ad.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No"))
            loadNativeAd();

    }

    public void loadNativeAd() {

        // Clears the premium flag each time a native ad is requested.
        MyApplication.premiumMode = false;

        FrameLayout frameLayout = findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, frameLayout, "No");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes"))
            loadNativeAd();
    }

    public class LanguageAdapter extends RecyclerView.Adapter<AllLanguageActivity.LanguageAdapter.LanguageViewHolder> {
        public ArrayList languages;

        @Override
        public int getItemCount() {
            return languages.size();
        }

        /**
         * The language is not changed on tap but only when the interstitial's completion callback
         * runs.
         */
        private void onItemClicked(int position, View view) {
            NativeAdManager.getInstance().showInterstitialAd(AllLanguageActivity.this, () -> applyLanguage(position));
        }

        /**
         * Reads name and code from the tapped entry, persists both, applies the locale, then
         * restarts. The clear-task and new-task flags empty the back stack, so no screen built
         * under the old locale remains.
         */
        private void applyLanguage(int position) {
            String language_name = ((LanguageModel) languages.get(position)).getName();
            String language_code = ((LanguageModel) languages.get(position)).getCode();
            // Replaces the activity's preferences helper with a fresh one before writing.
            languagePrefs = new PrefsHelper(AllLanguageActivity.this);
            languagePrefs.putString("AppLanguage", language_name);
            languagePrefs.putString("AppLanguageCode", language_code);
            // Builds the locale from the bare language code, with no country part.
            Locale locale = new Locale(language_code);
            LocaleHelper.setLocale(AllLanguageActivity.this, locale);
            Intent intent = new Intent(AllLanguageActivity.this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_language, parent, false);
            return new LanguageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(LanguageViewHolder holder, int position) {
            bindLanguage(holder, position);
        }

        public void bindLanguage(LanguageViewHolder holder, int pos) {

            // GONE rather than INVISIBLE, so unchecked rows reserve no space for the check mark.
            holder.nameText.setText(((LanguageModel) languages.get(pos)).getTitle());
            if (((LanguageModel) languages.get(pos)).isTrue)
                holder.checkImage.setVisibility(View.VISIBLE);
            else
                holder.checkImage.setVisibility(View.GONE);
            // The listener is set again on every bind, so a recycled view always reports the
            // position it currently shows.
            holder.itemView.setOnClickListener(view -> onItemClicked(pos, view));

        }

        public LanguageAdapter(ArrayList listOfLanguage) {
            this.languages = listOfLanguage;
        }

        public class LanguageViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public ImageView checkImage;

            public LanguageViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.txtName);
                checkImage = (ImageView) itemView.findViewById(R.id.imgCheck);
            }
        }
    }

}
