// Plain stand-in for the Google Mobile Ads SDK class RewardedInterstitialAdLoadCallback: no ad
// ever loads unless a test sets RewardedInterstitialAd.testAdAvailable.
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedInterstitialAdLoadCallback
        extends AdLoadCallback<RewardedInterstitialAd> {
}
