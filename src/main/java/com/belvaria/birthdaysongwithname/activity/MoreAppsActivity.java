/*
 * Shows a list of other apps fetched from a remote JSON endpoint, each row with an icon, a name
 * and a button that opens that app's store page. onCreate sets up the views and a modal progress
 * dialog. Only when the network is available does it show the dialog and call fetchMoreApps, which
 * posts a Volley request with a Basic authorization header. A successful response goes to
 * parseApps, which builds MoreAppsModel entries, checks each package against the installed ones
 * and hands the list to the nested adapter. onFetchError handles failure, and both callbacks
 * dismiss the dialog, so it closes whichever way the request ends.
 */
package com.belvaria.birthdaysongwithname.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.model.DataModel;
import com.belvaria.birthdaysongwithname.model.MoreAppsModel;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class MoreAppsActivity extends BaseMainActivity {

    public ProgressDialog progressDialog;
    /**
     * Replaced with a new list on every parse and shared by reference with the adapter built from
     * it.
     */
    public ArrayList<MoreAppsModel> appList;
    public ImageView backButton;
    public TextView titleView;
    public RecyclerView recyclerView;
    public Typeface typeface;
    public MoreAppsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        titleView = findViewById(R.id.txtTitle);
        backButton = findViewById(R.id.setting_back);
        recyclerView = findViewById(R.id.rvMoreApps);

        titleView.setTypeface(MyApplication.regularFont);

        backButton.setOnClickListener(this::onBackButtonClicked);

        // Being non-cancelable, the dialog cannot be closed by the back key or an outside touch,
        // so it stays up until parseApps or onFetchError dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.app_name));
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        // Without a network no request is sent, the dialog never appears and the recycler view
        // never gets an adapter, so the list stays empty.
        if (MyApplication.getInstance().isNetworkAvailable(this)) {
            if (!isFinishing()) {
                progressDialog.show();
            }
            fetchMoreApps();
        }
    }

    private void onBackButtonClicked(View v) {
        onBackPressed();
    }

    public void fetchMoreApps() {
        // The endpoint URL is stored Base64-encoded
        String url = new String(Base64.decode(DataModel.token, Base64.DEFAULT));

        // Volley delivers the response body to parseApps and any failure to onFetchError, both on
        // the main thread, so they may touch views directly.
        Request jsonObjReq = new StringRequest(Request.Method.POST, url, this::parseApps, this::onFetchError) {
            @Override
            public Map<String, String> getHeaders() {
                // The stored value is decoded and then Base64-encoded again, so the header carries
                // the encoded form of the decoded bytes (unwrapped: a header value holds no line end).
                String base64 = Base64.encodeToString(new String(Base64.decode(DataModel.tokenBase, Base64.DEFAULT)).getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Basic " + base64);
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // The first attempt times out after 20000 ms, and one retry is allowed. With a multiplier
        // of 1.0, the retry's timeout grows by 20000 × 1.0 to 40000 ms.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApplication.getInstance().loadInto(jsonObjReq, "json_obj_req");
    }

    /**
     * Gets its answer from whether the package manager knows the name: a NameNotFoundException
     * means the app is not installed and yields false.
     */
    public final boolean isAppInstalled(String uri, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * A malformed body or a missing key throws, and the catch below prints it. If that happens
     * before the adapter is set, the list stays empty, yet the dialog is still dismissed after the
     * try.
     */
    public final void parseApps(String response) {
        try {
            appList = new ArrayList<>();
            JSONObject jsonResponse = new JSONObject(response);
            // The status is compared as text with case ignored. Any value other than "1" skips the
            // loop, so an empty adapter is attached.
            if (jsonResponse.getString("status").equalsIgnoreCase("1")) {

                String imagePath = jsonResponse.getString("imagePath");
                JSONArray data = jsonResponse.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    String app = obj.getString("category");
                    String app_link = obj.getString("url");
                    // The icon URL is the shared imagePath prefix joined to each entry's file
                    // name; for example, "img/" + "a.png" gives "img/a.png".
                    String icon = imagePath + obj.getString("icon");

                    // The package name is the part of the store URL after "="
                    String[] splitLink = app_link.split("=");
                    // For "x?id=pkg.name" the split yields ["x?id", "pkg.name"] and index 1 is
                    // used. A link without "=" throws and the catch ends the whole parse; with
                    // more than one "=", only the piece between the first two is taken.
                    boolean isInstalled = isAppInstalled(splitLink[1].trim(), getPackageManager());
                    appList.add(new MoreAppsModel(app, splitLink[1].trim(), icon, isInstalled));
                }
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            adapter = new MoreAppsAdapter(this, appList);
            recyclerView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This sits after the try/catch, so the dialog closes both on success and when parsing
        // fails.
        if (!isFinishing()) {
            progressDialog.dismiss();
        }
    }

    public final void onFetchError(VolleyError error) {

        if (!isFinishing()) {
            progressDialog.dismiss();
        }

        error.printStackTrace();

    }

    /**
     * Binds each MoreAppsModel to a row, loading the name, the icon through Glide, and a button
     * labelled open or install from the installed flag computed during parsing.
     */
    public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.AppViewHolder> {

        /**
         * Overwritten by every bind and every click, so it holds the last item touched rather than
         * a value per row.
         */
        public MoreAppsModel currentApp;
        public ArrayList<MoreAppsModel> apps;
        public Activity hostActivity;
        public FirebaseAnalytics analytics;

        public MoreAppsAdapter(Activity hostActivity, ArrayList<MoreAppsModel> apps) {
            this.apps = apps;
            this.hostActivity = hostActivity;
            analytics = FirebaseAnalytics.getInstance(hostActivity);
        }

        @Override
        public MoreAppsAdapter.AppViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(hostActivity).inflate(R.layout.adapter_more_apps, parent, false);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AppViewHolder appViewHolder, int position) {
            currentApp = apps.get(position);
            appViewHolder.appName.setTypeface(typeface, Typeface.NORMAL);
            appViewHolder.appName.setText(currentApp.getApplication());
            appViewHolder.appName.setSelected(true);
            Glide.with(hostActivity).load(currentApp.getIcon()).into(appViewHolder.icon);

            if (currentApp.isInstalled()) {
                appViewHolder.actionButton.setText(getString(R.string.open));
            } else {
                appViewHolder.actionButton.setText(getString(R.string.install));
            }
            // Both the button and the whole row open the same store page. The position captured at
            // bind time picks the item.
            appViewHolder.actionButton.setOnClickListener(v -> openAppStore(position, v));
            appViewHolder.layout.setOnClickListener(v -> installApp(position, v));
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        private void openAppStore(int position, View v) {
            currentApp = apps.get(position);
            try {
                // The store address is the play_store_link resource followed by the package name
                // saved during parsing.
                String storeUrl = getResources().getString(R.string.play_store_link) + currentApp.getApp_link();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(storeUrl));
                // NEW_TASK with MULTIPLE_TASK starts the store view in a new task, and NO_HISTORY
                // keeps it off the history stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        | Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                hostActivity.startActivity(intent);

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        private void installApp(int position, View v) {
            try {
                currentApp = apps.get(position);
                String storeUrl = getResources().getString(R.string.play_store_link) + currentApp.getApp_link();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(storeUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        | Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                hostActivity.startActivity(intent);

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        /**
         * Looks up the row's four views once per inflated row, so binding reuses them without
         * searching the layout again.
         */
        public class AppViewHolder extends RecyclerView.ViewHolder {

            public TextView appName, actionButton;
            public ImageView icon;
            public LinearLayout layout;

            public AppViewHolder(View view) {
                super(view);
                appName = view.findViewById(R.id.txtAppName);
                icon = view.findViewById(R.id.imgAppIcon);
                layout = view.findViewById(R.id.relativeLayout);
                actionButton = view.findViewById(R.id.ad_call_to_action);

            }
        }
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
