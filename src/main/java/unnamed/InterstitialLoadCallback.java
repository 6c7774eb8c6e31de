/*
 * Receives the result of an interstitial request started by loadInterstitial. Success stores the
 * ad in the manager's interstitialAd and attaches an InterstitialContentCallback that holds this
 * object; failure clears the field. The activity is kept so the content callback can request the
 * next ad with it.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final NativeAdManager manager;
    public final Activity activity;

    public InterstitialLoadCallback(NativeAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        manager.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        InterstitialAd interstitialAd = (InterstitialAd) ad;
        handleLoadedAd(interstitialAd);
    }

    public void handleLoadedAd(InterstitialAd interstitialAd) {
        manager.interstitialAd = interstitialAd;
        manager.interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this));
    }
}
