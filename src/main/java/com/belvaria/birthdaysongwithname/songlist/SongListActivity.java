/*
 * Loads the list of song categories from a remote endpoint and shows it as a one-column list;
 * tapping a category runs an interstitial ad and then opens SongListDownloadActivity. onCreate
 * builds the views and, when the network is up, shows a blocking progress dialog and sends a
 * Volley POST. The reply goes to parseSongs, which builds the adapter, or to handleError; both
 * dismiss the dialog. A native ad loads once in onCreate when adUnitStatus is "No", or on every
 * onResume when it is "Yes".
 */
package com.belvaria.birthdaysongwithname.songlist;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.model.BirthdaySongDataCategoryModel;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import unnamed.NativeAdManager;
import unnamed.AuthConfig;

public class SongListActivity extends BaseMainActivity {

    public RecyclerView          recyclerView;
    public ProgressDialog        progressDialog;
    public SongCategoryAdapter   adapter;
    public ImageView             backButton;
    public TextView              titleView;
    public LottieAnimationView   moreAppsButton;
    public ArrayList             songList;
    public RelativeLayout        noWifiLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songlist);
        // Lifts all thread-policy checks for the main thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setTypeface(MyApplication.regularFont);
        noWifiLayout = (RelativeLayout) findViewById(R.id.llNoWifi);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(com.huawei.hms.mlsdk.R.string.app_name));
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setIndeterminate(false);
        // A non-cancelable dialog can only be closed by the dismiss calls in parseSongs or
        // handleError.
        progressDialog.setCancelable(false);
        recyclerView = (RecyclerView) findViewById(R.id.rv_songList);
        // A span count of 1 makes the grid a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        backButton = (ImageView) findViewById(R.id.img_Back);
        backButton.setOnClickListener((c) -> onBackClicked(c));
        moreAppsButton = (LottieAnimationView) findViewById(R.id.imgMoreApps);
        moreAppsButton.setOnClickListener((c) -> onMoreAppsClicked(c));
        // Without a network no request is sent: the list is hidden and the no-connection layout is
        // shown instead.
        if (MyApplication.getInstance().isNetworkAvailable(this)) {
            if (!isFinishing())
                progressDialog.show();
            loadSongList();
        } else {
            recyclerView.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No"))
            loadNativeAd();
    }

    private void onMoreAppsClicked(View view) {
        startActivity(new Intent(SongListActivity.this, SubscriptionActivity.class));
    }

    private void onBackClicked(View view) {
        finish();
    }

    public void loadSongList() {
        // The endpoint is stored Base64-encoded in AuthConfig and decoded with flag 0
        // (Base64.DEFAULT) on each call.
        String json_url = new String(Base64.decode(AuthConfig.encodedUrl, 0));
        Request request = new StringRequest(Request.Method.POST, json_url, (response) -> {
            parseSongs((String) response);
        }, (error) -> handleError(error)) {
            @Override
            public Map getParams() {
                // The map is empty, so the POST carries no form parameters.
                Map params = new HashMap();
                return params;
            }

            @Override
            public Map getHeaders() {
                Map headers = new HashMap();
                // Every request carries Basic authorization built from AuthConfig.basicAuth.
                headers.put("Authorization", "Basic " + AuthConfig.basicAuth);
                return headers;
            }
        };
        // A 20,000 ms timeout with one retry. With a multiplier of 1.0, Volley doubles the timeout
        // to 40,000 ms for that retry.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApplication.getInstance().loadInto(request, "json_obj_req");
    }

    public void parseSongs(String response) {
        try {
            // The list is rebuilt on every response. When status is not "1", it stays empty and an
            // empty adapter is still installed.
            songList = new ArrayList();
            JSONObject jsonLoopObject = new JSONObject(response);
            if (jsonLoopObject.getString("status").equalsIgnoreCase("1")) {
                String imagePath = jsonLoopObject.getString("imagePath");
                JSONArray jsonArray = jsonLoopObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject child = jsonArray.getJSONObject(i);
                    // Icon URLs are imagePath followed by the item's icon, for example "img/" +
                    // "a.png" gives "img/a.png".
                    songList.add(new BirthdaySongDataCategoryModel(child.getInt("cat_id"),
                            child.getString("category"),
                            imagePath + child.getString("icon")));
                }
            }
            // Any JSON exception thrown earlier skips the adapter setup, so a malformed reply
            // leaves the list without an adapter.
            adapter = new SongCategoryAdapter(this, songList);
            recyclerView.setAdapter(adapter);
            adapter.setListener(new SongCategoryAdapter.CategoryClickListener() {

                @Override
                public void onCategorySelected(int number, String category, String icon) {
                    // Navigation is passed as the completion action of showInterstitialAd, so the
                    // download screen opens only when that action is invoked.
                    NativeAdManager
                            .getInstance()
                            .showInterstitialAd(SongListActivity.this, () -> {
                                openSongDownload(number, category, icon);
                            });
                }

                public final void openSongDownload(int number, String category, String icon) {

                    final Intent downloadIntent = new Intent(SongListActivity.this, SongListDownloadActivity.class);
                    downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    downloadIntent.putExtra("AudioId", number);
                    downloadIntent.putExtra("AudioTitle", category);
                    downloadIntent.putExtra("AudioIcon", icon);
                    startActivity(downloadIntent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the try/catch so the dialog is dismissed on both parse success and parse
        // failure.
        if (!isFinishing())
            progressDialog.dismiss();

    }

    /**
     * Only the dialog is dismissed; the list stays empty and the no-connection layout is not
     * shown.
     */
    public final void handleError(VolleyError error) {
        if (!isFinishing())
            progressDialog.dismiss();
        error.printStackTrace();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes"))
            loadNativeAd();
    }

    public void loadNativeAd() {
        // Cleared before every native-ad request, including the repeated ones from onResume.
        MyApplication.premiumMode = false;
        FrameLayout nativeLayout = (FrameLayout) findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, nativeLayout, "No");
    }
}
