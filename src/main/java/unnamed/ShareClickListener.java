/*
 * A click listener that remembers the adapter and a message position; on click it shows an
 * interstitial ad through NativeAdManager and hands it a ShareIntentListener for that position.
 */
package unnamed;

import android.view.View;

public class ShareClickListener implements View.OnClickListener {
    public final MessageAdapter adapter;
    public final int position;


    public ShareClickListener(MessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        NativeAdManager.getInstance().showInterstitialAd(this.adapter.activity, new ShareIntentListener(this));
    }
}
