// Plain stand-in for the Google Mobile Ads SDK class InterstitialAdLoadCallback: no ad ever loads.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
