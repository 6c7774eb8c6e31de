/*
 * Main menu screen. onCreate Base64-decodes two constants into MyApplication.languageCode and
 * countryCode, sets fonts on the titles and connects the tiles. The Start tile opens FrameActivity
 * only when a network is available and languageCode is non-empty, and FrameActivity relies on that
 * value for its server fetch and icon paths. Each tile goes through
 * NativeAdManager.showInterstitialAd, and the actual navigation runs as the callback passed to it.
 */
package com.jalralix.selrilio.activity;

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
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import unnamed.Constants;
import unnamed.FontConstants;
import unnamed.NativeAdManager;
import es.dmoral.toasty.Toasty;

public class SelriLioActivity extends BaseMainActivity {
    public LinearLayout startLayout;
    public LinearLayout qgLayout;
    public RelativeLayout quizLayout;
    public RelativeLayout gamesLayout;

    public SharedPreferences prefs;
    public ImageView backButton;
    public LottieAnimationView youTubeAnimation;
    public LinearLayout myCreationLayout;

    private void openFrames() {
        startActivity(new Intent(getApplicationContext(), FrameActivity.class));
    }

    private void onStartClick(View view) {
        // Both checks must pass. Otherwise only the no-connection toast is shown and no ad step
        // runs.
        if (MyApplication.getInstance().isNetworkAvailable(this) && !MyApplication.languageCode.equalsIgnoreCase("")) {
            NativeAdManager.getInstance().showInterstitialAd(SelriLioActivity.this, this::openFrames);
        } else {
            Toasty.info(SelriLioActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
        }
    }

    private void openMyCreations() {
        startActivity(new Intent(getApplicationContext(), MyCreationActivity.class));
    }

    private void onMyCreationClick(View view) {
        NativeAdManager.getInstance().showInterstitialAd(SelriLioActivity.this, this::openMyCreations);
    }

    /**
     * Runs as the callback after the ad step started in onQuizClick. It opens the privacy page
     * through MyApplication.
     */
    private void showInterstitialAd() {
        MyApplication.getInstance().openPrivacyPage(this);
    }

    private void onQuizClick(View view) {
        NativeAdManager.getInstance().showInterstitialAd(this, this::showInterstitialAd);
    }

    /**
     * Runs as the callback after the ad step started in onGamesClick. It opens the terms page
     * through MyApplication.
     */
    private void showRewardAd() {
        MyApplication.getInstance().openTermsPage(this);
    }

    private void onGamesClick(View view) {
        NativeAdManager.getInstance().showInterstitialAd(this, this::showRewardAd);
    }

    private void onSubscriptionClick(View view) {
        // Any exception from startActivity is caught and discarded, so a failed launch leaves the
        // screen unchanged.
        try {
            startActivity(new Intent(this, SubscriptionActivity.class));
        } catch (Exception e) {
            e.toString();
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Sets MyApplication.premiumMode to false, then asks NativeAdManager to fill native_ad_google.
     * It passes "Yes" as the last argument, where the other screens pass "No".
     */
    public void loadNativeAd() {
        MyApplication.premiumMode = false;
        FrameLayout adContainer = findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, adContainer, "Yes");
    }

    @Override
    public void onBackPressed() {
        // finish() is called after the default back handling.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_main);
        // A VmPolicy built with no detect options turns off every VM-level StrictMode check for
        // the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // Both decoded values are stored in static fields of MyApplication. Other screens read
        // languageCode, so this line must run before FrameActivity is opened.
        MyApplication.languageCode = new String(Base64.decode(Constants.ENCODED_LANGUAGE_CODE, Base64.DEFAULT));
        MyApplication.countryCode = new String(Base64.decode(Constants.ENCODED_COUNTRY_CODE, Base64.DEFAULT));

        startLayout = findViewById(R.id.llStart);
        qgLayout = findViewById(R.id.llQGView);
        quizLayout = findViewById(R.id.llQuiz);
        gamesLayout = findViewById(R.id.llGames);
        myCreationLayout = findViewById(R.id.llMyCreation);
        youTubeAnimation = findViewById(R.id.laYouTube);

        TextView appNameText = findViewById(R.id.appName);
        Typeface appNameFont = Typeface.createFromAsset(getAssets(), FontConstants.TITLE_FONT_PATH);
        appNameText.setTypeface(appNameFont);

        TextView quizTitle = findViewById(R.id.txtQuiz);
        Typeface quizFont = Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath);
        quizTitle.setTypeface(quizFont);

        TextView gamesTitle = findViewById(R.id.txtGames);
        Typeface gamesFont = Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath);
        gamesTitle.setTypeface(gamesFont);

        TextView startTitle = findViewById(R.id.txtStart);
        Typeface startFont = Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath);
        startTitle.setTypeface(startFont);

        TextView myCreationTitle = findViewById(R.id.txtMyCreation);
        Typeface myCreationFont = Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath);
        myCreationTitle.setTypeface(myCreationFont);

        startLayout.setOnClickListener(this::onStartClick);
        myCreationLayout.setOnClickListener(this::onMyCreationClick);
        quizLayout.setOnClickListener(this::onQuizClick);
        gamesLayout.setOnClickListener(this::onGamesClick);

        // qgLayout is visible only when MyApplication.rateStatus equals "Yes", ignoring case.
        if (MyApplication.rateStatus.equalsIgnoreCase("Yes")) {
            qgLayout.setVisibility(View.VISIBLE);
        } else {
            qgLayout.setVisibility(View.GONE);
        }

        youTubeAnimation.setOnClickListener(this::onSubscriptionClick);

        // The back button is looked up only here, using the img_Back id rather than the imgBack id
        // the other screens use.
        backButton = findViewById(R.id.img_Back);
        backButton.setOnClickListener(this::onBackClick);

        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            loadNativeAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the native ad is requested again whenever
        // adUnitStatus is "Yes".
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            loadNativeAd();
        }
    }
}
