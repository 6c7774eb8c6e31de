// Plain stand-in for the Google Mobile Ads SDK class FullScreenContentCallback: no ad ever
// loads, so nothing is shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
