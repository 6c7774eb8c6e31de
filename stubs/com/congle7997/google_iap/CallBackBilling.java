// Plain stand-in for the google_iap library's CallBackBilling (not served here): the end of a
// purchase started with BillingSubs.purchase.
package com.congle7997.google_iap;

public interface CallBackBilling {

    void onNotLogin();

    void onNotPurchase();

    void onPurchase();
}
