// Plain stand-in for the google_iap library's Billing (com.congle7997.google_iap, JitPack only, not
// served here): one product of a price answer, its id and its price as shown to the user.
package com.congle7997.google_iap;

public class Billing {

    private final String sku;
    private final String price;

    public Billing(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
