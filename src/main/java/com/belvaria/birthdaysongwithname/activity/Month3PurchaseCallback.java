/*
 * Handles the billing result of a purchase started by SubscriptionActivity.purchase3Month. A
 * cancelled purchase shows an error toast. A completed one clears the ad status fields in
 * MyApplication, stores the subscription flag and product id through PrefsHelper, and then calls
 * back into the activity so that refreshSubscriptionUi reads those same keys.
 */
package com.belvaria.birthdaysongwithname.activity;

import android.widget.Toast;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.congle7997.google_iap.CallBackBilling;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import es.dmoral.toasty.Toasty;
import unnamed.PrefsHelper;

public class Month3PurchaseCallback implements CallBackBilling {
    private final SubscriptionActivity activity;


    public Month3PurchaseCallback(SubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNotLogin() {

    }

    @Override
    public void onNotPurchase() {
        Toasty.error(activity, activity.getString(R.string.operation_cancelled), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPurchase() {

        MyApplication.nativeAdStatus = "None";
        MyApplication.rewardStatus = "None";
        MyApplication.openAdStatus = "None";
        MyApplication.splashStatus = "None";
        MyApplication.shareStatus = "None";

        PrefsHelper mPrefsHelper = new PrefsHelper(activity.getApplicationContext());
        // refreshSubscriptionUi compares these stored strings case-insensitively, so this product
        // id must match the one the activity checks for.
        mPrefsHelper.putString("SUBSCRIBED", "TRUE");
        mPrefsHelper.putString("SUBSCRIBED_NAME", "3_month_birthday_song_with_name");

        Toasty.success(activity, activity.getString(R.string.successfully_subscribed), Toast.LENGTH_LONG).show();
        // This runs after the writes above because the refresh rereads the preferences instead of
        // taking the values as arguments.
        activity.refreshSubscriptionUi();
    }
}
