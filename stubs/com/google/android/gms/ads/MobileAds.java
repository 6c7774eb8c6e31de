// Plain stand-in for the Google Mobile Ads SDK class MobileAds: no ad ever loads; initialize
// reports completion to its listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            InitializationStatus status = new InitializationStatus() {
            };
            new Handler(Looper.getMainLooper())
                    .post(() -> listener.onInitializationComplete(status));
        }
    }

    /**
     * The configuration is dropped, whereas the SDK applies it to every later request.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
