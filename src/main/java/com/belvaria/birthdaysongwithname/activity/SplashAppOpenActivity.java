/*
 * Shows a full-screen ad during launch and then hands control to SplashActivity. onCreate marks
 * the splash as active and calls initAds, which asks NativeAdManager to preload ads and then picks
 * a path from MyApplication.appVersionName. The value "AppOpen" hands navigation to
 * MyApplication.runWithCallback, "Google" loads an interstitial whose callbacks show it and later
 * move on, and any other value moves on at once. The exit paths clear the shared appOpenAd
 * reference where they hold it and end by resetting MyApplication.splashEnabled, starting
 * SplashActivity and finishing this activity.
 */
package com.belvaria.birthdaysongwithname.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import unnamed.NativeAdManager;

public class SplashAppOpenActivity extends BaseMainActivity {
    /**
     * Holds the interstitial between loading and display; the callbacks set it back to null once
     * the ad is shown, dismissed or fails.
     */
    public InterstitialAd appOpenAd = null;

    /**
     * Receives the result of InterstitialAd.load; on success the full-screen callback is attached
     * before the ad is shown, so dismissal or a show failure still leads to openSplashActivity.
     */
    public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
        private final SplashAppOpenActivity splashActivity;

        public InterstitialLoadCallback(SplashAppOpenActivity splashActivity) {
            this.splashActivity = splashActivity;
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            onAppOpenAdReady(ad);
        }

        public void onAppOpenAdReady(InterstitialAd ad) {
            splashActivity.appOpenAd = ad;
            // Attached before show, so the callbacks below are registered for this ad when it is
            // displayed.
            splashActivity.appOpenAd.setFullScreenContentCallback(new FullScreenCallback(InterstitialLoadCallback.this));

            if (splashActivity.appOpenAd != null) {
                splashActivity.appOpenAd.show(splashActivity);
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            // A failed load skips the ad and moves straight on to SplashActivity.
            splashActivity.appOpenAd = null;

            splashActivity.openSplashActivity();
        }

        /**
         * Reaches the activity through the enclosing load callback's splashActivity field.
         */
        public class FullScreenCallback extends FullScreenContentCallback {
            private final InterstitialLoadCallback loadCallback;

            public FullScreenCallback(InterstitialLoadCallback loadCallback) {
                this.loadCallback = loadCallback;
            }

            @Override
            public void onAdDismissedFullScreenContent() {

                loadCallback.splashActivity.appOpenAd = null;
                loadCallback.splashActivity.openSplashActivity();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                loadCallback.splashActivity.appOpenAd = null;
                loadCallback.splashActivity.openSplashActivity();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Only the reference is cleared here; navigation waits for dismissal.
                loadCallback.splashActivity.appOpenAd = null;
            }
        }
    }

    /**
     * Clears splashEnabled, starts SplashActivity and finishes, so back does not return to this ad
     * screen.
     */
    public void openSplashActivity() {
        MyApplication.splashEnabled = false;
        startActivity(new Intent(this.getApplicationContext(), SplashActivity.class));
        finish();
    }

    public void initAds() {
        // interstitialStatus is filled by SplashCheckActivity from the "nativeAdsPreLoad" config
        // key.
        if (MyApplication.interstitialStatus.equalsIgnoreCase("Yes")) {
            NativeAdManager.getInstance().loadNativeAd(SplashAppOpenActivity.this);
        }
        NativeAdManager.getInstance().loadInterstitialIfEnabled(SplashAppOpenActivity.this);

        runOnUiThread(() -> showAppOpenAd());
    }

    public final void showAppOpenAd() {
        if (MyApplication.appVersionName.equalsIgnoreCase("AppOpen")) {
            MyApplication.getInstance().runWithCallback(SplashAppOpenActivity.this, () -> openSplashActivityAfterAd());

        } else if (MyApplication.appVersionName.equalsIgnoreCase("Google")) {

            AdRequest adRequest = new AdRequest.Builder().build();

            // Uses the interstitial unit id that the remote config stored in adRequestId; the
            // result arrives on InterstitialLoadCallback.
            InterstitialAd.load(SplashAppOpenActivity.this, MyApplication.adRequestId, adRequest, new InterstitialLoadCallback(SplashAppOpenActivity.this));

        } else {
            // Any value other than "AppOpen" or "Google" skips the ad entirely.
            openSplashActivity();
        }

    }

    public final void openSplashActivityAfterAd() {
        MyApplication.splashEnabled = false;
        startActivity(new Intent(this.getApplicationContext(), SplashActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_app_open);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Marks the splash as in progress; the exit methods reset it to false before leaving.
        MyApplication.splashEnabled = true;

        this.initAds();
    }
}
