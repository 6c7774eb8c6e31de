/*
 * Serves as the home screen for animated birthday cards, offering four tiles plus a header
 * animation. onCreate decodes two Base64 values into MyApplication.languageCode and countryCode,
 * saves them to the "MyPref" preferences, applies the regular font and attaches click handlers.
 * Each tile click goes through NativeAdManager.showInterstitialAd, and the target screen opens
 * only from the callback passed to it. The start tile also needs a network connection and a
 * non-empty languageCode, which onCreate must already have set. The quiz and games row is shown
 * only when rateStatus is "Yes", and the native ad follows the same "No"/"Yes" split between
 * onCreate and onResume as the other list screens.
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
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.dorbeLor.birthdaycards.story.BirthdayAnimatedCardLanguageActivity;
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

public class AnimatedHomeActivity extends BaseMainActivity {

    public LinearLayout startLayout, myCreationLayout, quizGameViewLayout;
    public RelativeLayout quizLayout, gamesLayout;
    public ImageView backImage;
    public LottieAnimationView startAnimation;

    public SharedPreferences preferences3;

    private void onMoreAppsClick(View view) {
        startActivity(new Intent(getApplicationContext(), SubscriptionActivity.class));
    }

    private void onBackClick(View view) {
        // Delegates to onBackPressed rather than calling finish, so any back handling in the base
        // class still applies.
        onBackPressed();
    }

    private void openLanguageScreen() {
        startActivity(new Intent(getApplicationContext(), BirthdayAnimatedCardLanguageActivity.class));
    }

    private void onStartClick(View view) {
        // When languageCode is empty, the same no-internet toast is shown as for a missing
        // connection, so both cases look identical to the user.
        if (MyApplication.getInstance().isNetworkAvailable(AnimatedHomeActivity.this) && !MyApplication.languageCode.equalsIgnoreCase("")) {
            // debugMode is cleared before the interstitial request, so that request and later code
            // see it as false.
            MyApplication.debugMode = false;
            NativeAdManager.getInstance().showInterstitialAd(AnimatedHomeActivity.this, this::openLanguageScreen);
        } else {
            Toasty.info(AnimatedHomeActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
        }
    }

    private void openCardCreation() {
        startActivity(new Intent(getApplicationContext(), BirthdayCardCreationActivity.class));
    }

    private void onMyCreationClick(View view) {
        NativeAdManager.getInstance().showInterstitialAd(AnimatedHomeActivity.this, this::openCardCreation);

    }

    private void openQuiz() {
        // The quiz tile leads to the page opened by MyApplication.openTermsPage, not to a separate
        // quiz screen in this class.
        MyApplication.getInstance().openTermsPage(AnimatedHomeActivity.this);


    }

    private void onQuizClick(View view) {
        NativeAdManager.getInstance().showInterstitialAd(AnimatedHomeActivity.this,this::openQuiz);

    }

    public final void openGames() {
        // The games tile likewise leads to the page opened by MyApplication.openPrivacyPage.
        MyApplication.getInstance().openPrivacyPage(AnimatedHomeActivity.this);
    }

    public final void onGamesClick(View view) {
        NativeAdManager.getInstance().showInterstitialAd(AnimatedHomeActivity.this,this::openGames);

    }

    public void loadNativeAd() {
        MyApplication.premiumMode = false;
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.native_ad_google);
        // Passes "Yes" to showNativeAdIfEnabled, whereas the other two screens pass "No".
        NativeAdManager.getInstance().showNativeAdIfEnabled(AnimatedHomeActivity.this, adContainer, "Yes");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_main);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a VM policy built with no detections set, replacing whatever VM checks were
        // active before.
        StrictMode.setVmPolicy(builder.build());

        // Mode 0 is MODE_PRIVATE, so the file is readable only by this app.
        preferences3 = getApplicationContext().getSharedPreferences("MyPref", 0);
        // Both values are decoded as UTF-8 on every onCreate, so they are always reset from the
        // encoded constants, not read back from preferences.
        MyApplication.languageCode= new String(Base64.decode(AdsBannersKey.encoded, Base64.DEFAULT),StandardCharsets.UTF_8);
        MyApplication.countryCode= new String(Base64.decode(AdsInterstitialKey.encoded, Base64.DEFAULT),StandardCharsets.UTF_8);

        SharedPreferences.Editor editor = preferences3.edit();
        editor.putString("adsBanners", MyApplication.languageCode);
        editor.putString("adsInterstitial", MyApplication.countryCode);
        // apply writes in the background, so a read of "MyPref" right after this may still see the
        // old values in storage.
        editor.apply();

        startLayout = findViewById(R.id.llStart);
        myCreationLayout = findViewById(R.id.llMyCreation);
        quizGameViewLayout = findViewById(R.id.llQGView);
        quizLayout = findViewById(R.id.llQuiz);
        gamesLayout = findViewById(R.id.llGames);
        backImage = findViewById(R.id.img_Back);
        startAnimation = findViewById(R.id.lottieAnimationView);
        // The header animation opens the subscription screen, not the start flow.
        startAnimation.setOnClickListener(view -> onMoreAppsClick(view));
        TextView startTextView = findViewById(R.id.txtStart);
        // Each createFromAsset call loads a new Typeface from the same asset path for each of the
        // four labels.
        startTextView.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        TextView myCreationTextView = findViewById(R.id.txtMyCreation);
        myCreationTextView.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        TextView quizTextView = findViewById(R.id.txtQuiz);
        quizTextView.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        TextView gamesTextView = findViewById(R.id.txtGames);
        gamesTextView.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        // Looks up txtStart a second time. Its text is set to tap_to_start here, after the
        // typeface was set above.
        TextView titleView = findViewById(R.id.txtStart);
        titleView.setText(getString(R.string.tap_to_start));
        TextView title = findViewById(R.id.txtTitle);
        title.setText(getString(R.string.birthday_animated_card));
        backImage.setOnClickListener(view -> onBackClick(view));
        startLayout.setOnClickListener(view -> onStartClick(view));
        myCreationLayout.setOnClickListener(view -> onMyCreationClick(view));
        quizLayout.setOnClickListener(view -> onQuizClick(view));
        gamesLayout.setOnClickListener(view -> onGamesClick(view));

        // rateStatus is compared ignoring case; any value other than "yes" hides the row,
        // including an empty string.
        if (MyApplication.rateStatus.equalsIgnoreCase("Yes")) {
            quizGameViewLayout.setVisibility(View.VISIBLE);
        } else {
            quizGameViewLayout.setVisibility(View.GONE);
        }
        // Collapses each run of whitespace in the app name into a single underscore, so "Birthday
        // Song" becomes "Birthday_Song".
        AppInfo.appName = getString(com.huawei.hms.mlsdk.R.string.app_name).replaceAll("\\s+", "_");
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            loadNativeAd();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            loadNativeAd();
        }
    }
}
