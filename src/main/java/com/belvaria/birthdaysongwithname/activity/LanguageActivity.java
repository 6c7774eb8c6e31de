/*
 * Lets the user pick the app's display language from a fixed list of 29 entries, then restarts the
 * app in that language. onCreate reads the saved language name and code through PrefsHelper, falls
 * back to the device locale when no name is saved, flags the matching entry, and hands the list to
 * the inner LanguageAdapter. Tapping a row goes through an interstitial, then saves the choice,
 * applies it with LocaleHelper and relaunches SplashActivity on a cleared task. The done button
 * relaunches SplashActivity without changing the language.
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

public class LanguageActivity extends BaseMainActivity {

    public ImageView backImage, doneImage;
    public RecyclerView languageList;
    /**
     * Raw ArrayList of LanguageModel, so every read casts back to LanguageModel.
     */
    public ArrayList languages;
    public LanguageAdapter adapter;
    /**
     * applyLanguage replaces this with a fresh PrefsHelper before writing.
     */
    public PrefsHelper preferences;
    /**
     * Holds the selection as read in onCreate. Only languageCode is used, to flag the checked row,
     * and applyLanguage shadows both fields with locals.
     */
    public String languageName, languageCode;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * finish() removes this screen so that going back from the splash does not return here; unlike
     * applyLanguage, no task flags are set, so earlier activities stay on the stack.
     */
    private void openSplash() {
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    private void onDoneClicked(View view) {
        NativeAdManager.getInstance().showInterstitialAd(LanguageActivity.this, this::openSplash);
    }

    public void showNativeAd() {
        MyApplication.premiumMode = false;
        FrameLayout frameLayout = findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(LanguageActivity.this, frameLayout, "No");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        // The locale list exists from API 24 onward, and older versions expose a single locale
        // field. Resources.getSystem() gives the device setting rather than the app's own
        // configuration.
        Locale systemLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            systemLocale = Resources.getSystem().getConfiguration().locale;
        }
        preferences = new PrefsHelper(LanguageActivity.this);
        languageName = preferences.getString("AppLanguage");
        languageCode = preferences.getString("AppLanguageCode");
        // An empty saved name means nothing has been chosen yet, so both values come from the
        // device locale; for example, a device set to French yields the code "fr".
        if (languageName.equalsIgnoreCase("")) {
            languageName = systemLocale.getDisplayLanguage();
            languageCode = systemLocale.getLanguage();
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
        // Matches the code ignoring case and stops at the first hit. If the code matches no entry,
        // such as a device language outside the list, no row starts checked.
        for (int i = 0; i < languages.size(); i++) {
            if (languageCode.equalsIgnoreCase(((LanguageModel) languages.get(i)).getCode())) {
                ((LanguageModel) languages.get(i)).setTrue(true);
                break;
            }
        }

        backImage = (ImageView) findViewById(R.id.imgBack);
        doneImage = (ImageView) findViewById(R.id.imgDone);
        languageList = (RecyclerView) findViewById(R.id.rvLanguageList);
        adapter = new LanguageAdapter(languages);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        languageList.setLayoutManager(gridLayoutManager);
        // Keeps up to 20 off-screen rows bound, and fixed size tells the RecyclerView that adapter
        // changes do not resize it.
        languageList.setItemViewCacheSize(20);
        languageList.setHasFixedSize(true);
        languageList.setAdapter(adapter);

        backImage.setOnClickListener(v -> {
            onBackClicked(v);
        });
        doneImage.setOnClickListener(v -> {
            onDoneClicked(v);
        });

        // Same rule as onResume below: "No" loads the ad once here, "Yes" loads it on every
        // resume, and any other value never loads it.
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
    }

    /**
     * Shows one row per LanguageModel, with a check mark on the entry whose isTrue flag is set. It
     * reads the list the activity built and never changes the flags, because a tap restarts the
     * app instead.
     */
    public class LanguageAdapter extends RecyclerView.Adapter {
        public ArrayList languages;

        public LanguageAdapter(ArrayList arrayList) {
            languages = arrayList;
        }

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflates with the application context rather than the activity; attachToRoot is
            // false because the RecyclerView adds the view itself.
            return new LanguageViewHolder(LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_language, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindViewHolder((LanguageViewHolder) viewHolder, i);
        }

        public void bindViewHolder(LanguageViewHolder holder, int i) {
            holder.nameText.setText(((LanguageModel) languages.get(i)).getTitle());
            // Both branches set visibility because holders are recycled; without the GONE branch,
            // a reused row would keep a stale check mark.
            if (((LanguageModel) languages.get(i)).isTrue) {
                holder.checkImage.setVisibility(View.VISIBLE);
            } else {
                holder.checkImage.setVisibility(View.GONE);
            }
            // The lambda captures position i as it was when bound, which stays correct because the
            // list never changes while shown.
            holder.itemView.setOnClickListener(v -> {
                onItemClicked(i, v);
            });
        }

        private void onItemClicked(int position, View v) {
            NativeAdManager.getInstance().showInterstitialAd(LanguageActivity.this, () -> applyLanguage(position));
        }

        /**
         * Stores the name and code, then builds a Locale from the code alone; for example, "ta"
         * gives a Tamil locale with no country.
         */
        private void applyLanguage(int position) {
            String languageName = ((LanguageModel) languages.get(position)).getName();
            String languageCode = ((LanguageModel) languages.get(position)).getCode();
            preferences = new PrefsHelper(LanguageActivity.this);
            preferences.putString("AppLanguage", languageName);
            preferences.putString("AppLanguageCode", languageCode);
            Locale myLocale = new Locale(languageCode);
            LocaleHelper.setLocale(LanguageActivity.this, myLocale);
            Intent refresh = new Intent(LanguageActivity.this, SplashActivity.class);
            // NEW_TASK together with CLEAR_TASK drops every existing activity, so the whole app is
            // rebuilt under the new locale, starting from SplashActivity.
            refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(refresh);
            finish();
        }

        @Override
        public int getItemCount() {
            return languages.size();
        }

        public class LanguageViewHolder extends RecyclerView.ViewHolder {

            public TextView nameText;
            public ImageView checkImage;

            public LanguageViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.txtName);
                checkImage = (ImageView) view.findViewById(R.id.imgCheck);
            }
        }

    }
}
