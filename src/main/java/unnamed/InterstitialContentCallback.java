/*
 * Clears the manager's shared interstitialAd field once the full-screen ad shows, fails to show or
 * is dismissed, so showInterstitialAd never shows the same object twice. Only dismissal goes
 * further: it may request the next ad and it resumes the waiting caller.
 */
package unnamed;

import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialContentCallback extends FullScreenContentCallback {
    public final  InterstitialLoadCallback manager;

    public InterstitialContentCallback(InterstitialLoadCallback manager) {
        this.manager = manager;
    }

    /**
     * On dismissal it preloads the next ad only when rateEnabled is false and rewardStatus is "Google",
     * then runs the pending callback once.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        manager.manager.interstitialAd = null;
        if(!MyApplication.rateEnabled && MyApplication.rewardStatus.equalsIgnoreCase("Google")){
            manager.manager.loadInterstitial(manager.activity);
        }
        if (manager.manager.pendingCallback != null) {
            manager.manager.pendingCallback.onComplete();
            // Nulled after running, so a later dismissal, or another flow sharing the field,
            // cannot run the same continuation twice.
            manager.manager.pendingCallback = null;
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        manager.manager.interstitialAd = null;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        manager.manager.interstitialAd = null;
    }
}
