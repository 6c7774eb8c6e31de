/*
 * Shows three subscription plans, loads their store prices, starts a purchase when a plan is
 * chosen, and offers a rewarded ad as another way to unlock. onCreate binds the views and
 * listeners, calls loadPrices, and then calls refreshSubscriptionUi. That method reads the
 * subscription flag and product id from PrefsHelper into subscribed and subscribedName and
 * restyles the plan cards. The purchase handlers check those two fields, and each plan's callback
 * class writes the same preference keys and calls refreshSubscriptionUi again. Both purchases and
 * the reward path overwrite process-wide ad state held in static MyApplication fields.
 */
package com.belvaria.birthdaysongwithname.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.congle7997.google_iap.Billing;
import com.congle7997.google_iap.BillingSubs;
import com.congle7997.google_iap.CallBackPrice;
import com.belvaria.birthdaysongwithname.autofittextview.AutofitTextView;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.NativeAdManager;
import es.dmoral.toasty.Toasty;
import unnamed.PrefsHelper;

public class SubscriptionActivity extends BaseMainActivity {

    /**
     * A new instance replaces this on every purchase attempt, so it holds the billing object for
     * the plan tapped most recently.
     */
    public BillingSubs billingSubs;

    /**
     * This is a raw list of product ids that loadPrices and each purchase handler reassign, so it
     * reflects only the latest request.
     */
    public List skus;

    /**
     * The price entries delivered to the loadPrices callback, which applyPrice reads by index.
     */
    public List<Billing> billings;

    public FrameLayout frame3Month;
    public FrameLayout frame6Month;
    public FrameLayout frameYearly;

    public TextView planName3Month;
    public TextView planName6Month;
    public TextView planNameYearly;

    public TextView amount3Month;
    public TextView amount6Month;
    public TextView amountYearly;

    public TextView continue3Month;
    public TextView continue6Month;
    public TextView continueYearly;

    public LinearLayout watchAdsLayout;


    public TextView adsText;
    public TextView tryText;


    /**
     * This is compared case-insensitively with "TRUE". It stays "FALSE" until
     * refreshSubscriptionUi replaces it with the stored preference value.
     */
    public String subscribed = "FALSE";
    /**
     * This is reloaded only when subscribed is "TRUE", so it stays empty for a user with no stored
     * subscription.
     */
    public String subscribedName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_subscription);

        // This installs a VM policy with no checks enabled and replaces whatever StrictMode VM
        // policy was active for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        frame3Month = (FrameLayout) findViewById(R.id.frame_3_month);
        // Tapping anywhere on a plan card forwards to its continue button, so both routes reach
        // the same purchase handler.
        frame3Month.setOnClickListener(this::onFrame3MonthClick);

        frame6Month = (FrameLayout) findViewById(R.id.frame_6_month);
        frame6Month.setOnClickListener(this::onFrame6MonthClick);

        frameYearly = (FrameLayout) findViewById(R.id.frame_yearly);
        frameYearly.setOnClickListener(this::onFrameYearlyClick);


        planName3Month = (TextView) findViewById(R.id.txt_planname_3_month);


        planName6Month = (TextView) findViewById(R.id.txt_planname_6_month);

        planNameYearly = (TextView) findViewById(R.id.txt_planname_yearly);

        amount3Month = (TextView) findViewById(R.id.txt_amount_3_month);


        amount6Month = (TextView) findViewById(R.id.txt_amount_6_month);

        amountYearly = (TextView) findViewById(R.id.txt_amount_yearly);


        continue3Month = (TextView) findViewById(R.id.txt_continue_3_month);


        continue6Month = (TextView) findViewById(R.id.txt_continue_6_month);

        continueYearly = (TextView) findViewById(R.id.txt_continue_yearly);


        watchAdsLayout = (LinearLayout) findViewById(R.id.llWatchAds);

        adsText = (TextView) findViewById(R.id.txt_Ads);

        tryText = (TextView) findViewById(R.id.txt_Try);


        // The amount views must already be bound here because the price callback writes into them
        // later, asynchronously.
        loadPrices();


        continue3Month.setOnClickListener(this::purchase3Month);

        continue6Month.setOnClickListener(this::purchase6Month);

        continueYearly.setOnClickListener(this::purchaseYearly);


        // Base address of the terms and privacy pages
        MyApplication.deviceId = new String(Base64.decode(AutofitTextView.encodedBaseUrl, Base64.DEFAULT));


        imageClose = this.findViewById(R.id.imageClose);
        imageClose.setOnClickListener(this::onCloseClick);

        terms = this.findViewById(R.id.terms);
        terms.setOnClickListener(this::openTermsOfService);

        privacy = this.findViewById(R.id.privacy);
        privacy.setOnClickListener(this::openPrivacyPolicy);

        adsText.setOnClickListener(this::watchAdsToUnlock);


        // shareEnabled is set to true by showPurchaseResult after a rewarded unlock, so the
        // watch-ads row stays hidden on later visits.
        if (MyApplication.shareEnabled) {
            watchAdsLayout.setVisibility(View.GONE);
        } else {
            watchAdsLayout.setVisibility(View.VISIBLE);
        }


        // This runs last so that the stored subscription state can override the default card
        // styling and hide the watch-ads row for subscribers.
        refreshSubscriptionUi();

    }


    public TextView terms;

    public TextView privacy;


    public ImageView imageClose;

    private void onCloseClick(View v) {

        onBackPressed();

    }

    private void openTermsOfService(View v) {

        // The prefix is the decoded value that onCreate stores in MyApplication.deviceId, so these
        // links rely on onCreate having already run.
        openUrl(MyApplication.deviceId + "/terms_of_service.html");

    }

    private void openPrivacyPolicy(View v) {

        openUrl(MyApplication.deviceId + "/privacy_policy.html");

    }


    /**
     * performClick runs the continue button's listener, purchase3Month, exactly as if the button
     * itself had been tapped.
     */
    private void onFrame3MonthClick(View v) {
        continue3Month.performClick();
    }

    private void onFrame6MonthClick(View v) {
        continue6Month.performClick();
    }

    private void onFrameYearlyClick(View v) {
        continueYearly.performClick();
    }


    private void watchAdsToUnlock(View v) {
        // showPurchaseResult branches on this value. Unless something changes it before the reward
        // callback runs, the result is the cancelled toast of case 1.
        MyApplication.launchCount = 1;
        SubscriptionActivity activity = this;

        // The lambda captures this activity, so the result is shown on this screen whenever
        // NativeAdManager invokes it.
        NativeAdManager.getInstance().showRewardedAd(this, () -> {
            activity.showPurchaseResult();
        });
    }

    private void purchase3Month(View v) {
        // When a subscription is stored, tapping the same plan only confirms it with a toast.
        // Tapping any other plan does nothing, so a plan change never starts from here.
        if (subscribed.equalsIgnoreCase("TRUE")) {
            if (subscribedName.equalsIgnoreCase("3_month_birthday_song_with_name")) {
                Toasty.success(this, getString(R.string.already_subscribed), Toast.LENGTH_LONG).show();
            }
        } else {
            // Each tap builds a fresh single-item list and BillingSubs. The callback receives this
            // activity so that it can restyle the cards after a successful purchase.
            skus = new ArrayList<>();
            skus.add("3_month_birthday_song_with_name");

            billingSubs = new BillingSubs(this, skus, new Month3PurchaseCallback(this));
            billingSubs.purchase("3_month_birthday_song_with_name");
        }
    }


    private void purchase6Month(View v) {
        // This follows the same rule as purchase3Month but for the 6-month id, and
        // Month6PurchaseCallback handles the result.
        if (subscribed.equalsIgnoreCase("TRUE")) {
            if (subscribedName.equalsIgnoreCase("6_month_birthday_song_with_name")) {
                Toasty.success(this, getString(R.string.already_subscribed), Toast.LENGTH_LONG).show();
            }
        } else {
            skus = new ArrayList<>();
            skus.add("6_month_birthday_song_with_name");


            billingSubs = new BillingSubs(this, skus, new Month6PurchaseCallback(this));
            billingSubs.purchase("6_month_birthday_song_with_name");
        }
    }

    private void purchaseYearly(View v) {
        // This follows the same rule as purchase3Month but for the 12-month id, and
        // YearlyPurchaseCallback handles the result.
        if (subscribed.equalsIgnoreCase("TRUE")) {
            if (subscribedName.equalsIgnoreCase("12_month_birthday_song_with_name")) {
                Toasty.success(this, getString(R.string.already_subscribed), Toast.LENGTH_LONG).show();
            }
        } else {

            skus = new ArrayList<>();
            skus.add("12_month_birthday_song_with_name");


            billingSubs = new BillingSubs(this, skus, new YearlyPurchaseCallback(this));
            billingSubs.purchase("12_month_birthday_song_with_name");


        }
    }


    private void showPurchaseResult() {
        // Only the values 1 and 2 produce any output, and any other launchCount leaves the screen
        // unchanged. For example, with a value of 2 the watch-ads row is hidden and shareEnabled
        // is set so that onCreate hides the row next time too. The ad status fields are reset to
        // "None", except shareStatus, which becomes "Google".
        switch (MyApplication.launchCount) {
            case 1:
                Toasty.error(this, getString(R.string.operation_cancelled), Toast.LENGTH_LONG).show();
                break;
            case 2:
                watchAdsLayout.setVisibility(View.GONE);

                MyApplication.nativeAdStatus = "None";
                MyApplication.shareEnabled = true;
                MyApplication.rewardStatus = "None";
                MyApplication.openAdStatus = "None";
                MyApplication.splashStatus = "None";
                MyApplication.shareStatus = "Google";

                Toasty.success(this, getString(R.string.successfully_subscribed), Toast.LENGTH_LONG).show();
                break;

        }
    }


    public void refreshSubscriptionUi() {
        // Both keys are read fresh on every call, so the result reflects what the purchase
        // callbacks wrote just before calling this method.
        PrefsHelper prefsHelper = new PrefsHelper(getApplicationContext());

        subscribed = prefsHelper.getString("SUBSCRIBED");

        if (subscribed.equalsIgnoreCase("TRUE")) {
            subscribedName = prefsHelper.getString("SUBSCRIBED_NAME");
        }


        // Exactly one card gets the gradient and white text, its button is relabelled with the
        // done string, and the other two continue buttons are hidden. If subscribedName matches
        // none of the three ids, nothing is restyled.
        if (subscribed.equalsIgnoreCase("TRUE")) {

            if (subscribedName.equalsIgnoreCase("3_month_birthday_song_with_name")) {

                watchAdsLayout.setVisibility(View.GONE);
                frame3Month.setBackground(getResources().getDrawable(R.drawable.item_bg_gradient));
                frame6Month.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
                frameYearly.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
                planName3Month.setTextColor(getResources().getColor(R.color.white));
                planName6Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                planNameYearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                amount3Month.setTextColor(getResources().getColor(R.color.white));
                amount6Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                amountYearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                continue3Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                continue3Month.setText(getString(R.string.continue_buy_done));
                continue3Month.setBackground(getResources().getDrawable(R.drawable.btn_cornerborderwithfill_light_white));
                continue6Month.setVisibility(View.GONE);
                continueYearly.setVisibility(View.GONE);

            } else if (subscribedName.equalsIgnoreCase("6_month_birthday_song_with_name")) {

                watchAdsLayout.setVisibility(View.GONE);
                frame3Month.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
                frame6Month.setBackground(getResources().getDrawable(R.drawable.item_bg_gradient));
                frameYearly.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
                planName3Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                planName6Month.setTextColor(getResources().getColor(R.color.white));
                planNameYearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                amount3Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                amount6Month.setTextColor(getResources().getColor(R.color.white));
                amountYearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                continue6Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                continue6Month.setText(getString(R.string.continue_buy_done));
                continue6Month.setBackground(getResources().getDrawable(R.drawable.btn_cornerborderwithfill_light_white));
                continue3Month.setVisibility(View.GONE);
                continueYearly.setVisibility(View.GONE);

            } else if (subscribedName.equalsIgnoreCase("12_month_birthday_song_with_name")) {

                watchAdsLayout.setVisibility(View.GONE);
                frame3Month.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
                frame6Month.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
                frameYearly.setBackground(getResources().getDrawable(R.drawable.item_bg_gradient));
                planName3Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                planName6Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                planNameYearly.setTextColor(getResources().getColor(R.color.white));
                amount3Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                amount6Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                amountYearly.setTextColor(getResources().getColor(R.color.white));
                continueYearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                continueYearly.setText(getString(R.string.continue_buy_done));
                continueYearly.setBackground(getResources().getDrawable(R.drawable.btn_cornerborderwithfill_light_white));
                continue3Month.setVisibility(View.GONE);
                continue6Month.setVisibility(View.GONE);

            }

        } else {

            // In the unsubscribed layout the yearly card gets the gradient highlight and a light
            // button. The 3-month and 6-month buttons keep the filled style and the default label.
            frame3Month.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
            frame6Month.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
            frameYearly.setBackground(getResources().getDrawable(R.drawable.item_bg_gradient));

            continue3Month.setText(getString(R.string.continue_buy));
            continue3Month.setBackground(getResources().getDrawable(R.drawable.btn_cornerborderwithfill));

            continue6Month.setText(getString(R.string.continue_buy));
            continue6Month.setBackground(getResources().getDrawable(R.drawable.btn_cornerborderwithfill));


            continueYearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            continueYearly.setText(getString(R.string.continue_buy));
            continueYearly.setBackground(getResources().getDrawable(R.drawable.btn_cornerborderwithfill_light_white));

        }


    }

    public void openUrl(String url) {
        // Any exception from parsing the URL or starting the activity is caught and dropped. If no
        // app can open the link, the screen stays as it is and no message is shown.
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        } catch (Exception ex) {
            ex.toString();
        }
    }


    public void loadPrices() {
        // All three product ids are requested in one BillingSubs call. Unlike the billingSubs used
        // for purchases, this instance is not stored.
        skus = new ArrayList<>();
        skus.add("3_month_birthday_song_with_name");
        skus.add("6_month_birthday_song_with_name");
        skus.add("12_month_birthday_song_with_name");

        new BillingSubs(this, skus, new CallBackPrice() {
            @Override
            public void onNotLogin() {
            }

            @Override
            public void onPrice(List data) {
                billings = data;
                // Each entry is applied through runOnUiThread so the TextView updates happen on
                // the main thread whatever thread delivers the data. The index is copied to a
                // final local so that the lambda can capture it.
                for (int i = 0; i < billings.size(); i++) {
                    final int position = i;
                    runOnUiThread(() -> applyPrice(position));
                }
            }

            private void applyPrice(int i) {
                // The entry's sku is matched case-insensitively against the three ids. An entry
                // with any other sku changes nothing, and a plan with no entry keeps its layout
                // default amount.
                if ("3_month_birthday_song_with_name".equalsIgnoreCase(billings.get(i).getSku())) {
                    amount3Month.setText(billings.get(i).getPrice());
                }

                if ("6_month_birthday_song_with_name".equalsIgnoreCase(billings.get(i).getSku())) {
                    amount6Month.setText(billings.get(i).getPrice());
                }

                if ("12_month_birthday_song_with_name".equalsIgnoreCase(billings.get(i).getSku())) {
                    amountYearly.setText(billings.get(i).getPrice());
                }


            }

        });
    }


}
