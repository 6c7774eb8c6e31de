/*
 * Lazy singleton that runs a continuation through NativeAdManager's interstitial. proceed hands
 * the ad manager a callback, and onProceed runs when that callback reports completion.
 */
package unnamed;

import android.app.Activity;

/**
 * Goes on after the interstitial ad the app shows between screens (NativeAdManager's), or at once
 * when there is none.
 */
public class ProceedHelper {

    private static ProceedHelper instance;

    public interface Callback {
        void onProceed();
    }

    public static ProceedHelper getInstance() {
        if (instance == null) {
            instance = new ProceedHelper();
        }
        return instance;
    }

    public void proceed(Activity activity, final Callback callback) {
        NativeAdManager.getInstance().showInterstitialAd(activity, new NativeAdManager.AdCallback() {
            @Override
            public void onComplete() {
                // Runs on whatever thread NativeAdManager calls onComplete from; nothing here
                // switches threads.
                callback.onProceed();
            }
        });
    }
}
