/*
 * Manages one cached app-open ad and shows it when the app comes to the foreground. The
 * constructor registers the instance as both a process lifecycle observer and an activity
 * lifecycle callback, so onStart fires on each foreground entry while the activity callbacks keep
 * currentActivity pointing at the started or resumed screen. loadAd fills appOpenAd and stamps
 * loadTime, isAdAvailable checks that pair for freshness, and both show methods either present the
 * cached ad or request a new one. The static isShowingAd flag is set by the show callback and
 * cleared on dismissal, and is shared by both show paths.
 */
package com.belvaria.birthdaysongwithname.other;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Date;

import androidx.lifecycle.LifecycleObserver;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenAdManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static, so it is shared by every instance; only the full-screen callbacks change it.
     */
    public static boolean isShowingAd = false;
    public final MyApplication application;
    public Activity currentActivity;
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback adLoadCallback;

    /**
     * Starts a load only when no fresh ad is cached. A failed load leaves appOpenAd unchanged, so
     * a stale or null ad stays in place until a later call succeeds.
     */
    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }
        adLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                // The ad is only cached here, not shown, and loadTime starts the four-hour
                // validity window.
                appOpenAd = (AppOpenAd) ad;
                loadTime = (new Date()).getTime();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        };

        AdRequest request = createAdRequest();
        // MyApplication.adClickState goes into the argument where the library expects the ad unit
        // id.
        AppOpenAd.load(
                application,
                MyApplication.adClickState,
                request,
                1,
                adLoadCallback
        );
    }

    public final AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Stays 0 until the first successful load, but appOpenAd is still null then, so isAdAvailable
     * returns false either way.
     */
    public long loadTime = 0L;

    public boolean isAdAvailable() {
        // A loaded ad is treated as expired after four hours.
        boolean wasLoadTimeLessThanNHoursAgo =
                wasLoadTimeWithinHours(4L);
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo;
    }

    /**
     * When an ad is already showing or none is fresh, the method starts a load and returns without
     * showing anything, so a later foreground event shows the newly loaded ad.
     */
    public void showAdIfAvailable() {
        if (!MyApplication.splashStatus.equalsIgnoreCase("Google")) {
            return;
        }
        if (isShowingAd || !isAdAvailable()) {
            loadAd();
            return;
        }
        // With ads disabled, the fresh ad stays cached and unshown.
        if (MyApplication.adsEnabled) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The ad is dropped on dismissal so it is never reused, and a
                            // replacement load starts at once.
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // The ad is shown on whichever activity was last started or resumed.
            appOpenAd.show(currentActivity);
        }
    }

    /**
     * Every path ends in exactly one callback.onComplete: immediately, or on load failure, show
     * failure or dismissal. onAdShowedFullScreenContent does not complete.
     */
    public void showAdIfAvailableWithCallback(Activity activity, 
            MyApplication.ActionCallback callback) {
        if (!MyApplication.splashStatus.equalsIgnoreCase("Google")) {
            callback.onComplete();
            return;
        }
        // On this path the freshly loaded ad is shown at once on the given activity, not just
        // cached. This also replaces the shared adLoadCallback field.
        if (isShowingAd || !isAdAvailable()) {
            adLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    appOpenAd = (AppOpenAd) ad;
                    loadTime = (new Date()).getTime();
                    FullScreenContentCallback fullScreenContentCallback =
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    appOpenAd = null;
                                    isShowingAd = false;
                                    loadAd();
                                    callback.onComplete();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    callback.onComplete();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    isShowingAd = true;
                                }
                            };
                    appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                    appOpenAd.show(activity);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    callback.onComplete();
                }
            };

            AdRequest request = createAdRequest();
            AppOpenAd.load(
                    application,
                    MyApplication.adClickState,
                    request,
                    1,
                    adLoadCallback
            );
            return;
        }
        // A fresh ad is cached and none is showing, so it is shown directly on the given activity.
        // Unlike showAdIfAvailable, this path does not check MyApplication.adsEnabled.
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        appOpenAd = null;
                        isShowingAd = false;
                        loadAd();
                        callback.onComplete();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        callback.onComplete();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                    }
                };
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(activity);
    }

    /**
     * Uses a strict comparison. With hours = 4 the limit is 3,600,000 × 4 = 14,400,000 ms: an ad
     * loaded 3h59m ago (14,340,000 ms) is within the window, while one loaded exactly four hours
     * ago is not.
     */
    public final boolean wasLoadTimeWithinHours(long hours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * hours));
    }

    /**
     * Registering in the constructor means one instance per application receives both event
     * streams; a second instance would register twice.
     */
    public AppOpenAdManager(MyApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get()
                .getLifecycle()
                .addObserver(this);
    }

    /**
     * ON_START comes from the process lifecycle, so it fires when the whole app returns to the
     * foreground, not for each activity. When MyApplication.splashEnabled is set, nothing is shown
     * from here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (MyApplication.splashEnabled)
            return;
        showAdIfAvailable();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Updated on both start and resume so showAdIfAvailable targets the visible activity.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(
            Activity activity,
            Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The reference is cleared only when the current activity is destroyed. It stays null
        // until the next start or resume.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
