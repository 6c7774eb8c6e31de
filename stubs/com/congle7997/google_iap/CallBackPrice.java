// Plain stand-in for the google_iap library's CallBackPrice (not served here): the answer of a
// price query, one Billing per asked product.
package com.congle7997.google_iap;

import java.util.List;

public interface CallBackPrice {

    void onNotLogin();

    void onPrice(List<Billing> data);
}
