/*
 * Fetches greeting card categories from a remote endpoint and shows them in a two-column grid,
 * with a native ad slot below. onCreate wires the views and then either calls loadGreetings or,
 * with no network, hides the grid and shows the no-wifi layout. loadGreetings queues a Volley
 * request whose success listener hands the body to parseGreetings, which builds GreetingListModel
 * items and installs a GreetingsAdapter. popUpLayout works as a loading indicator: it is shown
 * when the request starts and hidden on a network error, after parsing, or when parsing throws.
 * The native ad loads once in onCreate when adUnitStatus is "No", and on every onResume when it is
 * "Yes".
 */
package com.dorbeLor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorbeLor.birthdaycards.model.GreetingListModel;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.AuthConfig;
import unnamed.GreetingsAdapter;
import unnamed.NativeAdManager;

public class DorbeLorActivity extends BaseMainActivity {


    public RecyclerView songList;
    public TextView titleView;
    public ArrayList greetings;
    public RelativeLayout noWifiLayout, popUpLayout;
    public ImageView backButton;
    public LottieAnimationView moreAppsButton;

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then gives null,
     * and true while the active network is connected or still connecting.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager moConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = moConnectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onMoreAppsClick(View view) {
        startActivity(new Intent(getApplicationContext(), SubscriptionActivity.class));
    }

    /**
     * Shows the loading overlay first, so every path through the two listeners must hide it again.
     */
    public void loadGreetings() {
        popUpLayout.setVisibility(View.VISIBLE);
        // the request URL is stored Base64-encoded
        String urlAddress = new String(Base64.decode(ApiEndpoints.encodedUrl, Base64.DEFAULT));
        // Method 1 is Volley's POST. On error the listener only hides the overlay, so the grid
        // stays empty and the no-wifi layout is not shown.
        StringRequest request = new StringRequest(1, urlAddress, response -> parseGreetings((String) response), error -> popUpLayout.setVisibility(View.GONE)) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Each request carries a Basic Authorization header built from
                // AuthConfig.basicAuth, prefixed with "Basic ".
                headers.put("Authorization", "Basic " + AuthConfig.basicAuth);
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                // No form parameters are sent, so the POST body is empty.
                return new HashMap<>();
            }

        };
        int socketTimeout = 20000;
        // Uses a 20000 ms timeout, one retry and a backoff multiplier of 1, so the retry also
        // waits 20000 ms and a failing call can take about 40 seconds before the error listener
        // runs.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        request.setRetryPolicy(policy);
        // Hands the request, tagged "json_obj_req", to the application-wide helper, which queues
        // it.
        MyApplication.getInstance().loadInto(request, "json_obj_req");

    }


    /**
     * Expects an object with "status", "imagePath" and a "data" array whose entries hold "cat_id",
     * "category" and "icon". A status other than "1" (compared ignoring case) leaves the current
     * adapter in place.
     */
    public final void parseGreetings(String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            if (status.equalsIgnoreCase("1")) {

                String imagePath = jsonObject.getString("imagePath");

                // A fresh list is built on every successful parse, replacing any earlier one
                // rather than appending to it.
                greetings = new ArrayList<>();

                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject categoryObject = jsonArray.getJSONObject(i);
                    int cat_id = categoryObject.getInt("cat_id");
                    String category = categoryObject.getString("category");
                    // Icon URLs are formed by plain concatenation, so an imagePath of "img/" and
                    // an icon of "cake.png" give "img/cake.png". imagePath must therefore end with
                    // its own separator.
                    String icon = imagePath + categoryObject.getString("icon");
                    GreetingListModel greetingListModel = new GreetingListModel(cat_id, category, icon);
                    greetings.add(greetingListModel);
                }

                GreetingsAdapter adapter = new GreetingsAdapter(DorbeLorActivity.this, greetings);
                songList.setAdapter(adapter);

            }
            // Runs whether or not the status was "1", so the overlay also disappears when the list
            // is not replaced.
            popUpLayout.setVisibility(View.GONE);

        } catch (Exception e) {
            // A missing key or malformed JSON lands here, before the adapter is set, so items
            // parsed before the failure are never shown.
            e.printStackTrace();
            popUpLayout.setVisibility(View.GONE);
        }
    }


    public void loadNativeAd() {
        // Clears the premium flag before asking NativeAdManager to fill the native_ad_google
        // container.
        MyApplication.premiumMode = false;
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(DorbeLorActivity.this, adContainer, "No");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_greeting_list);

        // Replaces the thread policy with one that permits every operation, so StrictMode does not
        // flag disk or network work on this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        titleView = findViewById(R.id.tvTitle);
        titleView.setText(getString(R.string.birthday_greeting_cards));
        songList = findViewById(R.id.rv_songList);
        // Two columns, scrolling vertically, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(DorbeLorActivity.this, 2, GridLayoutManager.VERTICAL, false);
        songList.setLayoutManager(gridLayoutManager);
        popUpLayout = findViewById(R.id.llPopUp);
        noWifiLayout = findViewById(R.id.llNoWifi);
        backButton = findViewById(R.id.img_Back);
        moreAppsButton = findViewById(R.id.imgMoreApps);
        backButton.setOnClickListener(view -> onBackClick(view));
        moreAppsButton.setOnClickListener(view -> onMoreAppsClick(view));

        if (isNetworkConnected(DorbeLorActivity.this)) {
            loadGreetings();
        } else {
            songList.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
        // onCreate loads the ad only for "No" and onResume only for "Yes", so each value gets
        // exactly one loading path.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            loadNativeAd();
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            loadNativeAd();
        }
    }
}
