// Plain stand-in for the google_iap library's BillingSubs (com.congle7997.google_iap, JitPack only,
// not served here), which wraps Play Billing subscriptions. Billing is a service that is not
// rebuilt, so this one answers as a store where nothing is paid: a price query gets each asked
// product with a price from PRICES, a purchase ends in onNotPurchase, and so does a check. Only a
// test may set testOwnedSku to have that one product reported as bought. Answers are posted on the
// main looper, after the constructor returns, as the real client answers later.
package com.congle7997.google_iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingSubs {

    /** The stand-in's own price list; the n-th asked product gets the n-th price (wrapping). */
    static final String[] PRICES = {"$2.99", "$4.99", "$7.99"};

    /**
     * Test hook, never set by app code: a purchase of this product, and a check that asks for it,
     * are reported as bought.
     */
    public static String testOwnedSku;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CallBackBilling billingCallback;

    /** Gets ready to sell; purchase(sku) starts a purchase. */
    public BillingSubs(Activity activity, List<String> skus, CallBackBilling callback) {
        billingCallback = callback;
    }

    /** Starts a price query of the given products. */
    public BillingSubs(Activity activity, List<String> skus, CallBackPrice callback) {
        billingCallback = null;
        List<Billing> data = new ArrayList<>();
        for (int i = 0; i < skus.size(); i++) {
            data.add(new Billing(skus.get(i), PRICES[i % PRICES.length]));
        }
        handler.post(() -> callback.onPrice(data));
    }

    /** Starts a check whether the account holds one of the given subscriptions. */
    public BillingSubs(Activity activity, List<String> skus, CallBackCheck callback) {
        billingCallback = null;
        boolean owned = testOwnedSku != null && skus.contains(testOwnedSku);
        handler.post(() -> {
            if (owned) {
                callback.onPurchase();
            } else {
                callback.onNotPurchase();
            }
        });
    }

    public void purchase(String sku) {
        boolean bought = sku.equals(testOwnedSku);
        handler.post(() -> {
            if (bought) {
                billingCallback.onPurchase();
            } else {
                billingCallback.onNotPurchase();
            }
        });
    }
}
