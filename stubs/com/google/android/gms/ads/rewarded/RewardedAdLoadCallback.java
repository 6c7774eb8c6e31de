// Plain stand-in for the Google Mobile Ads SDK class RewardedAdLoadCallback: no ad ever loads
// unless a test sets RewardedAd.testAdAvailable.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
