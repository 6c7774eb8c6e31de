// Plain stand-in for the google_iap library's CallBackCheck (not served here): the answer of a
// check whether the account holds one of the asked subscriptions.
package com.congle7997.google_iap;

public interface CallBackCheck {

    void onPurchase();

    void onNotPurchase();
}
