package unnamed;

import android.app.Activity;

/**
 * Stores the load result on the manager so showInterstitialAd can tell whether an ad is ready.
 */
public class InterstitialLoadCallback extends yU {
    public final NativeAdManager manager;
    public final Activity activity;

    public InterstitialLoadCallback(NativeAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    /**
     * Clearing the stored ad makes the next showInterstitialAd take its load path.
     */
    @Override
    public void a(IX loadAdError) {
        manager.interstitialAd = null;
    }

    @Override
    public void b(Object ad) {
        xU interstitialAd = (xU) ad;
        handleLoadedAd(interstitialAd);
    }

    /**
     * The content callback is attached before any show, so closing the ad can run the manager's
     * pending callback.
     */
    public void handleLoadedAd(xU interstitialAd) {
        manager.interstitialAd = interstitialAd;
        manager.interstitialAd.c(new InterstitialContentCallback(this));
    }
}
