/*
 * Decides at launch whether ads are shown by checking billing, loading a remote ad configuration
 * and probing subscriptions. When online, onCreate asks BillingManager for its status, and
 * initMobileAds runs once billing is ready: it configures the Mobile Ads SDK and fetches a JSON
 * config with Volley. Whether that fetch succeeds, fails or cannot be parsed, the chain continues
 * with the 3-month, then 6-month, then 12-month subscription checks. An owned subscription sets
 * six ad mode fields to "None" and goes to SplashActivity, while finding none goes to
 * SplashAppOpenActivity.
 */
package com.belvaria.birthdaysongwithname.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.widget.Toast;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.congle7997.google_iap.BillingSubs;
import com.congle7997.google_iap.CallBackCheck;
import com.belvaria.birthdaysongwithname.autofittextview.AutoFitTextHelper;
import com.belvaria.birthdaysongwithname.autofittextview.AutofitTextView;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import unnamed.BillingManager;
import unnamed.BillingStatus;
import unnamed.PrefsHelper;

import es.dmoral.toasty.Toasty;

@SuppressLint("CustomSplashScreen")
public class SplashCheckActivity extends BaseMainActivity {

    public PrefsHelper prefs;
    public BillingManager billingManager;
    /**
     * Value of the "SUBSCRIBED" preference as read at startup, before this run's checks write it
     * again.
     */
    public String subscribedFlag;

    /**
     * Guards initMobileAds so SDK setup and the config fetch happen once, even though both
     * onCreate and the billing status callback can call it.
     */
    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    /**
     * Set once the billing status callback has run.
     */
    public final AtomicBoolean billingReady = new AtomicBoolean(false);

    public static void onMobileAdsInitialized(final InitializationStatus initializationStatus) {
        // Google Mobile Ads has completed initialization.
    }

    /**
     * Path taken when no subscription is found; the ad screen forwards to SplashActivity itself.
     */
    public void navigateToSplashAppOpen() {
        MyApplication.splashEnabled = false;
        startActivity(new Intent(this.getApplicationContext(), SplashAppOpenActivity.class));
        finish();
    }

    /**
     * The clear-task flags make SplashActivity the root of a new task, so back cannot return to
     * any launch screen.
     */
    public void navigateToSplash() {
        MyApplication.splashEnabled = false;
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Last link of the chain; if this product is not owned either, SUBSCRIBED is stored as "FALSE"
     * and the ad path is taken.
     */
    public void check12MonthSubscription() {
        List<String> stringList = new ArrayList<>();
        stringList.add("12_month_birthday_song_with_name");

        new BillingSubs(SplashCheckActivity.this, stringList, new CallBackCheck() {
            @Override
            public void onPurchase() {

                // "None" is neither "AppOpen" nor "Google", so SplashAppOpenActivity's mode check
                // would fall through to showing no ad; the other five fields are overwritten the
                // same way.
                MyApplication.appVersionName = "None";
                MyApplication.nativeAdStatus = "None";
                MyApplication.rewardStatus = "None";
                MyApplication.openAdStatus = "None";
                MyApplication.splashStatus = "None";
                MyApplication.shareStatus = "None";

                // Persists the subscription state and the owned product id for later screens.
                prefs.putString("SUBSCRIBED", "TRUE");
                prefs.putString("SUBSCRIBED_NAME", "12_month_birthday_song_with_name");

                navigateToSplash();
            }

            @Override
            public void onNotPurchase() {

                prefs.putString("SUBSCRIBED", "FALSE");

                navigateToSplashAppOpen();
            }
        });
    }

    /**
     * Start of the subscription chain, reached only after the config request finishes, so a
     * purchase overwrites the remote ad values instead of being overwritten by them. The order is
     * 3, 6, 12 months and the first owned product wins; a user with only the 12-month plan passes
     * two onNotPurchase callbacks before check12MonthSubscription reports the purchase.
     */
    public void check3MonthSubscription() {
        List<String> stringList = new ArrayList<>();
        stringList.add("3_month_birthday_song_with_name");

        new BillingSubs(SplashCheckActivity.this, stringList, new CallBackCheck() {
            @Override
            public void onPurchase() {

                MyApplication.appVersionName = "None";
                MyApplication.nativeAdStatus = "None";
                MyApplication.rewardStatus = "None";
                MyApplication.openAdStatus = "None";
                MyApplication.splashStatus = "None";
                MyApplication.shareStatus = "None";

                prefs.putString("SUBSCRIBED", "TRUE");
                prefs.putString("SUBSCRIBED_NAME", "3_month_birthday_song_with_name");

                navigateToSplash();
            }

            @Override
            public void onNotPurchase() {
                check6MonthSubscription();
            }
        });
    }

    public void check6MonthSubscription() {
        List<String> stringList = new ArrayList<>();
        stringList.add("6_month_birthday_song_with_name");

        new BillingSubs(SplashCheckActivity.this, stringList, new CallBackCheck() {
            @Override
            public void onPurchase() {

                MyApplication.appVersionName = "None";
                MyApplication.nativeAdStatus = "None";
                MyApplication.rewardStatus = "None";
                MyApplication.openAdStatus = "None";
                MyApplication.splashStatus = "None";
                MyApplication.shareStatus = "None";

                prefs.putString("SUBSCRIBED", "TRUE");
                prefs.putString("SUBSCRIBED_NAME", "6_month_birthday_song_with_name");

                navigateToSplash();
            }

            @Override
            public void onNotPurchase() {
                check12MonthSubscription();
            }
        });

    }

    public void fetchRemoteConfig() {
        // Method 0 is GET in Volley; the URL is produced by Base64-decoding a constant at request
        // time.
        Request strReq = new StringRequest(0,
                new String(Base64.decode(AutoFitTextHelper.encodedUrl, Base64.DEFAULT), StandardCharsets.UTF_8),
                response -> parseRemoteConfig(response),
                error -> onConfigError(error)) {

            // Volley reads getParams only when building a request body, so for this GET the empty
            // map adds nothing.
            @Override
            public Map<String, String> getParams() {
                final Map<String, String> requestParams = new HashMap<>();
                return requestParams;
            }
        };

        // First timeout is 20000 ms with one retry; Volley adds timeout times multiplier on retry,
        // so the second attempt waits 40000 ms and an unreachable server holds the chain for about
        // a minute.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        // Queued through MyApplication under the tag "json_obj_req".
        MyApplication.getInstance().loadInto(strReq, "json_obj_req");
    }

    public final void initMobileAds() {
        // getAndSet returns the previous value, so only the first caller gets past this line.
        if (adsInitialized.getAndSet(true)) return;

        // Devices with these ids receive test ads instead of live ones.
        List<String> testDeviceIds = Arrays.asList("29B7843560E27E8CA49ECEF91CB90935"
                , "C8F7D3220EE6CADE2885C6AC92007EE9"
                , "9EB1C89D5458256B2C93F844BAAC93F5"
                , "83D1DC87AB78300B72B309EC8A72BC30");
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build();
        // Set before initialize so it applies to every ad request that follows.
        MobileAds.setRequestConfiguration(requestConfiguration);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, initializationStatus -> onMobileAdsInitialized(initializationStatus));

        // When offline here, neither the config fetch nor the subscription checks start, and the
        // activity stays on its layout showing the toast.
        if (MyApplication.getInstance().isNetworkAvailable(SplashCheckActivity.this)) {
            fetchRemoteConfig();
        } else {
            Toasty.info(
                    SplashCheckActivity.this,
                    getString(R.string.no_internet_connection),
                    Toast.LENGTH_LONG,
                    true
            ).show();
        }
    }

    public final void parseRemoteConfig(String response) {
        try {
            // getString and getInt throw on a missing key or wrong type, so a bad field stops
            // assignment at that key: fields above it keep their new values and fields below keep
            // their previous ones.
            JSONObject jObj = new JSONObject(response);

            MyApplication.adClickState = jObj.getString("Google_App_Open_Id");
            MyApplication.adRequestId = jObj.getString("Google_Interstitial_Id");
            MyApplication.adPlacementId = jObj.getString("Google_Banner_Id");
            MyApplication.adShownState = jObj.getString("Google_Rewarded_Id");
            MyApplication.adExtraState = jObj.getString("Google_Rewarded_Interstitial_Id");
            MyApplication.adLoadState = jObj.getString("Google_Native_Id");
            MyApplication.adErrorState = jObj.getString("Google_Native_Advanced_Id");

            MyApplication.appVersionName = jObj.getString("splashAds");
            MyApplication.nativeAdStatus = jObj.getString("bannerAds");
            MyApplication.rewardStatus = jObj.getString("interstitialAds");
            MyApplication.openAdStatus = jObj.getString("nativeAds");
            MyApplication.shareStatus = jObj.getString("adsRewarded");
            MyApplication.splashStatus = jObj.getString("appOpen");

            MyApplication.appPackageName = jObj.getString("exitAds");
            // These two keys must hold integers, or parsing stops here.
            MyApplication.maxRetries = jObj.getInt("interstitialCount");
            MyApplication.minRetries = jObj.getInt("interstitialAdsCount");

            MyApplication.adUnitStatus = jObj.getString("nativeAdsResume");
            MyApplication.interstitialStatus = jObj.getString("nativeAdsPreLoad");
            MyApplication.updateStatus = jObj.getString("nativeAdsColor");
            MyApplication.bannerStatus = jObj.getString("countrySelect");
            MyApplication.webUrl = jObj.getString("quiz");

            MyApplication.moreAppsLink = jObj.getString("games");
            MyApplication.rateStatus = jObj.getString("ShowExtra");
            MyApplication.privacyStatus = jObj.getString("ShowMusic");
            MyApplication.firstRunFlag = jObj.getString("AppUpDate");

            // The subscription check runs on both the success and the failure path, so any
            // response still ends in navigation.
            check3MonthSubscription();

        } catch (final Exception e) {
            e.printStackTrace();

            check3MonthSubscription();
        }

    }

    public final void onConfigError(VolleyError error) {

        // A network or server error skips the config and goes straight to the subscription checks
        // with whatever values MyApplication already holds.
        check3MonthSubscription();
    }

    /**
     * Callback for BillingManager.requestStatus; it calls initMobileAds only if the manager
     * reports ready, and adsInitialized prevents a second run when onCreate already started it.
     */
    public final void onBillingStatus(BillingStatus s) {
        if (s != null) {
            String.format("%s: %s", s.getCode(), s.getMessage());
        }

        billingReady.set(true);
        if (billingManager.isReady()) {
            initMobileAds();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_app_open);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        prefs = new PrefsHelper(SplashCheckActivity.this);
        subscribedFlag = prefs.getString("SUBSCRIBED");

        // The decoded base URL is stored in deviceId; SplashFirstActivity appends the privacy
        // policy page to it.
        MyApplication.deviceId = new String(Base64.decode(AutofitTextView.encodedBaseUrl, Base64.DEFAULT));
        MyApplication.splashEnabled = true;

        boolean isConnected = MyApplication.getInstance().isNetworkAvailable(this);

        // Without a connection nothing further starts: billing, ads and navigation are all skipped
        // and only a toast appears.
        if (isConnected) {
            billingManager = BillingManager.getInstance(getApplicationContext());
            billingManager.requestStatus(SplashCheckActivity.this, s -> onBillingStatus(s));
            // Checked right away as well as in the callback, so initMobileAds runs here when the
            // manager already reports ready.
            if (billingManager.isReady()) {
                initMobileAds();
            }
        } else {

            Toasty.info(
                    SplashCheckActivity.this,
                    getString(R.string.no_internet_connection),
                    Toast.LENGTH_LONG,
                    true
            ).show();
        }
    }
}
