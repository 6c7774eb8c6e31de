package com.belvaria.birthdaysongwithname.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.autofittextview.AutofitTextView;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.NativeAdManager;

public class SettingActivity extends BaseMainActivity {

    /**
     * View references that onCreate assigns with findViewById; every one of them is null until
     * onCreate has run.
     */
    public TextView titleText;
    public TextView languageText;
    public TextView rateUsText;
    public TextView shareAppText;
    public TextView moreAppsText;
    public TextView feedbackText;
    public TextView versionText;
    public TextView versionCodeText;
    public TextView copyrightText;
    public TextView termsText;
    public TextView privacyText;
    public TextView songRequestText;
    public TextView followUsText;
    public TextView facebookText;
    public TextView youTubeText;
    public ImageView backIcon;
    public ImageView languageIcon;
    public ImageView shareIcon;
    public LottieAnimationView moreAppsAnimation;
    public ImageView rateIcon;
    public ImageView feedbackIcon;
    public ImageView moreAppsIcon;
    public ImageView copyrightIcon;
    public ImageView termsIcon;
    public ImageView privacyIcon;
    public ImageView versionIcon;
    public ImageView songRequestIcon;
    public RelativeLayout languageLayout;
    public RelativeLayout shareLayout;
    public RelativeLayout rateLayout;
    public RelativeLayout feedbackLayout;
    public RelativeLayout moreAppsLayout;
    public RelativeLayout copyrightLayout;
    public RelativeLayout termsLayout;
    public RelativeLayout privacyLayout;
    public RelativeLayout songRequestLayout;
    public RelativeLayout facebookLayout;
    public RelativeLayout youTubeLayout;

    /**
     * Bound to the Lottie animation rather than to a row, and opens the subscription screen at
     * once, with no interstitial step, unlike the language row.
     */
    private void openSubscription(View view) {
        startActivity(new Intent(SettingActivity.this, SubscriptionActivity.class));
    }

    /**
     * Sends the back icon through onBackPressed so it ends the screen the same way the system back
     * key does.
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onSongRequestClick(View view) {

        sendSongRequest();
    }

    private void onYouTubeClick(View view) {
        // Goes through openUrl, so if no app can show the link, the exception is caught and the
        // click has no visible effect.
        openUrl("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
    }

    private void startLanguageActivity() {
        startActivity(new Intent(this, LanguageActivity.class));
    }

    /**
     * The navigation is passed as a method reference, so NativeAdManager decides when the language
     * screen starts relative to its interstitial.
     */
    private void onLanguageClick(View view) {
        NativeAdManager.getInstance().showInterstitialAd(this, this::startLanguageActivity);
    }

    private void onShareClick(View view) {
        shareApp();
    }

    private void onRateClick(View view) {
        openPlayStore();
    }

    private void onFeedbackClick(View view) {
        sendFeedbackEmail();
    }

    private void onMoreAppsClick(View view) {
        openUrl("https://play.google.com/store/apps/developer?id=Example+Developer");
    }

    private void onTermsClick(View view) {
        // Reads MyApplication.deviceId, which onCreate sets before this listener exists; the link
        // is the decoded prefix followed by "/terms_of_service.html".
        openUrl(MyApplication.deviceId + "/terms_of_service.html");
    }

    /**
     * Builds a plain-text device report and opens it as a mailto draft. The report holds version,
     * OS release, model, manufacturer, display language and time zone, each on its own line after
     * a heading. Any failure, from the package lookup to a missing email app, is caught, and
     * nothing opens.
     */
    public void sendFeedbackEmail() {

        try {

            // Looks up the app's own package; the checked NameNotFoundException is absorbed by the
            // generic catch below.
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            final String version = pInfo.versionName;

            StringBuilder text = new StringBuilder();
            text.append("Give Your Valuable Feedback \n\n\n\n");
            final String appPackageVersion = " Version : " + version;
            text.append(appPackageVersion);
            text.append("\n");
            String androidOsVersion = " Android OS : " + Build.VERSION.RELEASE;
            text.append(androidOsVersion);

            text.append("\n");
            String model = " Model : " + Build.MODEL;
            text.append(model);

            text.append("\n");
            String manufacturer = " Manufacturer : " + Build.MANUFACTURER;
            text.append(manufacturer);

            text.append("\n");
            // The display language is named in the device's locale, for example "English" under an
            // English locale or "Deutsch" under a German one.
            String language = Locale.getDefault().getDisplayLanguage();
            String languageModel = " Language: " +language;
            text.append(languageModel);

            text.append("\n");
            String id = TimeZone.getDefault().getID();
            String timezoneModel = " TimeZone: " +id;
            text.append(timezoneModel);

            // Address, subject and body are percent-encoded one by one so spaces, colons and line
            // breaks stay inside the mailto query; the body goes through Html.fromHtml first and
            // is turned back into a String by the concatenation with "".
            String email = Uri.encode("feedback@app.example");
            String subject = Uri.encode("App: " + getString(R.string.app_name));
            String body = Uri.encode(Html.fromHtml(text.toString()) + "");

            String url = "mailto:" + email + "?subject=" + subject + "&body=" + body;

            String newString = url.replaceAll("\\n", "\n");
            // ACTION_SENDTO with a mailto: URI is matched only by apps that handle email
            // addresses, not by general share targets.
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse(newString));
            startActivity(sendIntent);
        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * Shared by the YouTube, more-apps and policy rows; if no activity can handle the link, or the
     * start fails in any other way, the exception is caught and nothing happens.
     */
    public void openUrl(String link) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
            startActivity(intent);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Uses the application's enabled flag, not mere presence: an installed but disabled app gives
     * false, and an absent app throws NameNotFoundException, which also gives false.
     */
    public boolean isFacebookInstalled() {
        try {
            return getPackageManager().getApplicationInfo("com.facebook.katana", 0).enabled;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    public final void onPrivacyClick(View view) {

        openUrl(MyApplication.deviceId + "/privacy_policy.html");
    }

    public final void onFacebookClick(View view) {
        if (isFacebookInstalled()) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("fb://page/" + "000000000000000")));
        } else {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/ExamplePage")));
        }
    }

    public final void onCopyrightClick(View view) {

        openUrl(MyApplication.deviceId + "/copyright_policy.html");
    }

    /**
     * Builds the store URI from the play_store_link string resource followed by the package name,
     * then tries to launch it in a separate task.
     */
    public void openPlayStore() {

        try {
            Uri uri = Uri.parse(getResources().getString(R.string.play_store_link) + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK with MULTIPLE_TASK starts the store view in its own task instead of on top
            // of this one, and CLEAR_TOP removes any activities above a matching one in the target
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only an ActivityNotFoundException from the first attempt reaches this retry, which
            // starts the same URI without the extra flags; a failure here is printed and dropped.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.play_store_link) + getPackageName()));
                startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Decodes the if_banner drawable, writes it as a PNG into external cache storage and offers it
     * through a chooser, together with the app name and a store link.
     */
    public void shareApp() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.if_banner);
        // The file name is fixed, so each share overwrites the previous image.
        File file = new File(getExternalCacheDir() + "/birthday_song_with_name.png");
        Intent shareIntent;
        try {
            OutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
            // FileProvider needs a provider registered under the authority "<package>.provider";
            // if none matches, getUriForFile throws, and the catch prints the error before any
            // chooser appears.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the static MyApplication.premiumMode to false before the ad request; SplashActivity's
     * exit dialog sets the same flag to true, so whichever runs last decides its value.
     */
    public void loadNativeAd() {

        MyApplication.premiumMode = false;
        FrameLayout frameLayout = findViewById(R.id.native_ad_google);

        NativeAdManager.getInstance().showNativeAdIfEnabled(SettingActivity.this, frameLayout,"No");

    }

    /**
     * Opens a mailto draft with a short prompt as its body, using the same per-part encoding as
     * sendFeedbackEmail; any failure is caught and nothing opens.
     */
    public void sendSongRequest() {

        try {
            String email = Uri.encode("feedback@app.example");
            String subject = Uri.encode("App: " + getString(R.string.app_name));
            String body = Uri.encode(Html.fromHtml("Write song name and artist name here \n\n\n") + "");

            String url = "mailto:" + email + "?subject=" + subject + "& Video Request" + "&body=" + body;

            String newString = url.replaceAll("\\n", "\n");
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse(newString));
            startActivity(sendIntent);
        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * finish is called after the inherited handling so this screen ends even if that handling does
     * not finish it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Inflates the layout, binds every view, sets MyApplication.deviceId, attaches the listeners,
     * shows the version name and, for status "No", loads the native ad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        moreAppsAnimation = findViewById(R.id.laMoreApps);

        titleText = findViewById(R.id.txtTitle);
        languageText = findViewById(R.id.txtLanguage);
        rateUsText = findViewById(R.id.txtRateUs);
        shareAppText = findViewById(R.id.txtShareApp);
        moreAppsText = findViewById(R.id.txtMoreApps);
        feedbackText = findViewById(R.id.txtFeedback);
        versionText = findViewById(R.id.txtVersion);
        versionCodeText = findViewById(R.id.version_code);
        copyrightText = findViewById(R.id.txtCopyRightPolicy);
        termsText = findViewById(R.id.txtTermsOfService);
        privacyText = findViewById(R.id.txtPrivacyPolicy);
        songRequestText = findViewById(R.id.txtSongRequest);
        followUsText = findViewById(R.id.txtFollowUs);
        facebookText = findViewById(R.id.txtFacebook);
        youTubeText = findViewById(R.id.txtYouTube);

        backIcon = findViewById(R.id.imgBack);
        languageIcon = findViewById(R.id.setting_language_icon);
        shareIcon = findViewById(R.id.setting_share_icon);
        rateIcon = findViewById(R.id.setting_rate_icon);
        feedbackIcon = findViewById(R.id.setting_feedback_icon);
        moreAppsIcon = findViewById(R.id.setting_more_icon);
        copyrightIcon = findViewById(R.id.setting_copyright_icon);
        termsIcon = findViewById(R.id.setting_terms_icon);
        privacyIcon = findViewById(R.id.setting_privacy_icon);
        songRequestIcon = findViewById(R.id.setting_SongRequest_icon);

        languageLayout = findViewById(R.id.setting_language_rl);
        shareLayout = findViewById(R.id.setting_share_rl);
        rateLayout = findViewById(R.id.setting_rate_rl);
        feedbackLayout = findViewById(R.id.setting_feedback_rl);
        moreAppsLayout = findViewById(R.id.setting_more_apps_rl);
        copyrightLayout = findViewById(R.id.setting_copyright_rl);
        termsLayout = findViewById(R.id.setting_terms_rl);
        privacyLayout = findViewById(R.id.setting_privacy_rl);
        versionIcon = findViewById(R.id.setting_version_icon);
        songRequestLayout = findViewById(R.id.setting_SongRequest_rl);
        facebookLayout = findViewById(R.id.setting_Facebook_rl);
        youTubeLayout = findViewById(R.id.setting_YouTube_rl);

        MyApplication.deviceId = new String(Base64.decode(AutofitTextView.encodedBaseUrl, Base64.DEFAULT));

        moreAppsAnimation.setOnClickListener(this::openSubscription);

        backIcon.setOnClickListener(this::onBackClick);
        languageLayout.setOnClickListener(this::onLanguageClick);
        shareLayout.setOnClickListener(this::onShareClick);
        rateLayout.setOnClickListener(this::onRateClick);
        feedbackLayout.setOnClickListener(this::onFeedbackClick);
        moreAppsLayout.setOnClickListener(this::onMoreAppsClick);
        copyrightLayout.setOnClickListener(this::onCopyrightClick);
        termsLayout.setOnClickListener(this::onTermsClick);
        privacyLayout.setOnClickListener(this::onPrivacyClick);
        songRequestLayout.setOnClickListener(this::onSongRequestClick);
        facebookLayout.setOnClickListener(this::onFacebookClick);
        youTubeLayout.setOnClickListener(this::onYouTubeClick);

        // Shows versionName, for example "1.4", in the version_code view; the lookup is for the
        // app's own package, and its exception is only printed.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            final String version = pInfo.versionName;
            versionCodeText.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // With "No" the ad loads here once; with "Yes" onResume loads it, including the resume
        // that follows creation; any other value loads no ad.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            loadNativeAd();
        }

    }

    /**
     * With status "Yes", the ad is loaded again on every return to this screen, for example after
     * coming back from the language screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            loadNativeAd();
        }

    }

}
