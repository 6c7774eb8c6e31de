// Plain stand-in for the Google Mobile Ads SDK interface OnInitializationCompleteListener: no ad
// ever loads.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
