/*
 * Runs the home screen: it decodes two Base64 values, stores them in MyApplication and in the
 * "MyPref" preferences, styles the labels and wires the buttons. Each menu button shows an
 * interstitial through NativeAdManager and opens its destination from that callback. The
 * destinations are the language screen, the creations gallery, the privacy page and the terms
 * page. The start button also requires a network connection and a non-empty decoded value.
 */
package com.dorbeLor.birthdaycards.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.nio.charset.StandardCharsets;

import unnamed.AdsBannersKey;
import unnamed.AdsInterstitialKey;
import unnamed.AppInfo;
import unnamed.NativeAdManager;

import es.dmoral.toasty.Toasty;

public class CardHomeActivity extends BaseMainActivity {

    public SharedPreferences prefs;
    public LinearLayout startLayout, myCreationLayout;
    public RelativeLayout quizLayout, gamesLayout;
    public LinearLayout quizGameLayout;
    public ImageView backView;
    public LottieAnimationView lottieView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_main);

        // Installs a VM policy built with no checks enabled, replacing any earlier one for the
        // whole process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        // Decode the Base64-encoded ad unit ids and keep them in preferences
        MyApplication.languageCode = new String(Base64.decode(AdsBannersKey.encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
        // Both values are decoded as UTF-8; Base64.decode throws IllegalArgumentException on
        // malformed input.
        MyApplication.countryCode = new String(Base64.decode(AdsInterstitialKey.encoded, Base64.DEFAULT), StandardCharsets.UTF_8);

        // The decoded values are rewritten on every onCreate; apply stores them asynchronously.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("adsBanners", MyApplication.languageCode);
        editor.putString("adsInterstitial", MyApplication.countryCode);
        editor.apply();

        startLayout = (LinearLayout) findViewById(R.id.llStart);
        myCreationLayout = (LinearLayout) findViewById(R.id.llMyCreation);
        quizGameLayout = (LinearLayout) findViewById(R.id.llQGView);
        quizLayout = (RelativeLayout) findViewById(R.id.llQuiz);
        gamesLayout = (RelativeLayout) findViewById(R.id.llGames);
        backView = (ImageView) findViewById(R.id.img_Back);
        lottieView = (LottieAnimationView) findViewById(R.id.lottieAnimationView);

        // The animation acts as the entry point to SubscriptionActivity.
        lottieView.setOnClickListener(v -> openSubscription(v));

        TextView txtStart = (TextView) findViewById(R.id.txtStart);
        txtStart.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        TextView txtMyCreation = (TextView) findViewById(R.id.txtMyCreation);
        txtMyCreation.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        TextView txtQuiz = (TextView) findViewById(R.id.txtQuiz);
        txtQuiz.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        TextView txtGames = (TextView) findViewById(R.id.txtGames);
        txtGames.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));

        backView.setOnClickListener(v -> onBackClick(v));
        startLayout.setOnClickListener(v -> onStartClick(v));
        myCreationLayout.setOnClickListener(v -> onMyCreationClick(v));
        quizLayout.setOnClickListener(v -> onQuizClick(v));
        gamesLayout.setOnClickListener(v -> onGamesClick(v));

        // The quiz/games row is shown only when rateStatus equals "Yes", ignoring case.
        if (MyApplication.rateStatus.equalsIgnoreCase("Yes")) {
            quizGameLayout.setVisibility(View.VISIBLE);
        } else {
            quizGameLayout.setVisibility(View.GONE);
        }

        // Runs of whitespace become one underscore, so "My  Card App" becomes "My_Card_App".
        AppInfo.appName = getString(com.huawei.hms.mlsdk.R.string.app_name).replaceAll("\\s+", "_");
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            loadNativeAd();
        }
    }

    private void openSubscription(View view) {
        Intent intent = new Intent(getApplicationContext(), SubscriptionActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            loadNativeAd();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void onStartClick(View v) {
        // Both checks must pass before the interstitial. Otherwise the no_internet_connection
        // error toast is shown with duration 1, which equals Toast.LENGTH_LONG, and with an icon.
        if ((MyApplication.getInstance().isNetworkAvailable(CardHomeActivity.this)) &&
                !MyApplication.languageCode.equalsIgnoreCase("")) {
            MyApplication.premiumMode = false;
            // openLanguage runs from the interstitial callback, so when the next screen opens is
            // decided by NativeAdManager.
            NativeAdManager.getInstance().showInterstitialAd(CardHomeActivity.this, () -> openLanguage());
        } else {
            Toasty.error(CardHomeActivity.this, getString(R.string.no_internet_connection), 1, true).show();
        }
    }

    private void openLanguage() {
        Intent i = new Intent(getApplicationContext(), BirthdayCardLanguageActivity.class);
        startActivity(i);
    }

    private void onMyCreationClick(View v) {
        // This path has no network check, unlike the start button.
        NativeAdManager.getInstance().showInterstitialAd(CardHomeActivity.this, () -> openMyCreation());

    }

    private void openMyCreation() {
        Intent i = new Intent(getApplicationContext(), MyCreationActivity.class);
        startActivity(i);
    }

    private void onQuizClick(View v) {
        NativeAdManager.getInstance().showInterstitialAd(CardHomeActivity.this, () -> openQuiz());
    }

    /**
     * openQuiz opens the privacy page through MyApplication.
     */
    private void openQuiz() {
        MyApplication.getInstance().openPrivacyPage(CardHomeActivity.this);
    }

    private void onGamesClick(View v) {
        NativeAdManager.getInstance().showInterstitialAd(CardHomeActivity.this, () -> openGames());
    }

    /**
     * openGames opens the terms page through MyApplication.
     */
    private void openGames() {
        MyApplication.getInstance().openTermsPage(CardHomeActivity.this);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Same as the save screen's loadNativeAd except that the flag passed is "Yes".
     */
    public void loadNativeAd() {
        MyApplication.premiumMode = false;
        FrameLayout frameLayout = findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(CardHomeActivity.this, frameLayout, "Yes");
    }

}
