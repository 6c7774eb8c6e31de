/*
 * Shows the songs of one category and downloads a chosen song into app-private storage before
 * opening the player. onCreate reads the category id, title and icon from the launching intent and
 * sets up a single-column list. With a network it shows a blocking progress dialog and calls
 * loadSongList; without one it shows the no-WiFi layout instead. The server reply becomes
 * BirthdaySongDataModel rows in a SongListDownloadAdapter, whose taps either play a cached file or
 * report the audio id and start DownloadSongTask. The fileName field carries the chosen song's
 * file name from the tap into the download task and the player intent.
 */
package com.belvaria.birthdaysongwithname.songlist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alimuzaffar.lib.widgets.AnimatedEditText;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.download.SongPlay_SD_Activity;
import com.belvaria.birthdaysongwithname.model.BirthdaySongDataModel;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belvaria.birthdaysongwithname.other.ServerSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import es.dmoral.toasty.Toasty;
import unnamed.ActionHelper;
import unnamed.AuthConfig;
import unnamed.NativeAdManager;
import unnamed.TaskConfig;

public class SongListDownloadActivity extends BaseMainActivity {
    public ArrayList songList;
    public ImageView backButton;
    public TextView titleView;
    public RecyclerView songRecyclerView;
    public SongListDownloadAdapter songAdapter;
    public ProgressDialog progressDialog;
    /**
     * Defaults to 1, which is also what onCreate falls back to when the intent has no "AudioId"
     * extra; sent as cat_id.
     */
    public int categoryId = 1;
    /**
     * Set on each song tap; DownloadSongTask reads it while running, and openSongPlayer reads it
     * when building the player intent.
     */
    public String fileName = "";
    public String audioTitle = "";
    /**
     * Copied into every parsed song, so all rows show the category's icon.
     */
    public String audioIcon = "";
    public LottieAnimationView moreAppsButton;
    /**
     * Built fresh by each DownloadSongTask in onPreExecute and dismissed in its onPostExecute.
     */
    public AlertDialog downloadDialog;
    public RelativeLayout noWifiLayout;
    private void onBackClicked(View v){
        finish();
    }
    private void openMoreApps(View v){
        startActivity(new Intent(this, SubscriptionActivity.class));
    }
    /**
     * Reports the chosen song's id to the server. The success reply is parsed but changes no state
     * here, and an error only dismisses progressDialog.
     */
    public void sendAudioIdRequest(int soundId) {
        // Method 1 is Volley's POST, so getParams is sent as a form body; the endpoint URL is
        // Base64-decoded from a constant at call time.
        Request request = new StringRequest(1, new String(Base64.decode(AnimatedEditText.b0, 0)),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                    handleResponse((String) response);
                }
                public void handleResponse(String response) {
                   try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("status");
                        if (status.equalsIgnoreCase("1")) {
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Skips the dismiss once the activity is finishing, so a dialog whose
                        // window is being torn down is not touched.
                        if (!isFinishing()){
                            progressDialog.dismiss();
                        }
                    }
                }) {
            @Override
            public Map getHeaders() {
                Map<String, String> headers = new HashMap();
                // Both requests in this class send the same Basic authorization header built from
                // AuthConfig.
                headers.put("Authorization", "Basic " + AuthConfig.basicAuth);
                return headers;
            }
            @Override
            public Map getParams() {
                Map<String, String> params = new HashMap();
                params.put("audio_id", String.valueOf(soundId));
                return params;
            }
        };

        // Adding request to request queue
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // With the retry policy above there are at most two attempts: 20 s for the first, then
        // 20000 + 20000 × 1.0 = 40 s for the retry.
        MyApplication.getInstance().loadInto(request, "json_obj_req");
    }

    /**
     * Posts cat_id for the current category. Whether parsing succeeds, fails, or the request
     * errors out, progressDialog is dismissed unless the activity is finishing.
     */
    public void loadSongList() {
        // Also a POST to a URL decoded from a Base64 constant.
        Request request = new StringRequest(1, new String(Base64.decode(AnimatedEditText.a0, 0)),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        parseSongList((String) response);
                    }

                    // Handles a tap on a song row. It derives a file name from the title and looks
                    // for it in files/Birthday_Song. A file already there is played after an
                    // interstitial; otherwise the id is reported and DownloadSongTask fetches
                    // songUrl.
                    private void onSongSelected(int songId, String songTitle, String songUrl) {
                        try {
                            // Trims, then replaces spaces and both slash kinds with underscores so
                            // the title is a single path segment; e.g. " Party Mix/Remix " becomes
                            // "Party_Mix_Remix.mp3".
                            fileName = songTitle.trim().replace(" ", "_").replace("/", "_").replace("\\", "_") + ".mp3";
                            File folder = new File(getFilesDir().getAbsolutePath(), "Birthday_Song");
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                            File file = new File(folder, fileName);
                            // An earlier complete download is reused; failed downloads delete
                            // their file, so they do not count here.
                            if (file.exists()) {
                                // The player opens only through the ad manager's callback, after
                                // the interstitial step.
                                NativeAdManager.getInstance().showInterstitialAd(SongListDownloadActivity.this, () -> openSongPlayer(file));
                            } else {
                                // The report and the download run independently and
                                // asynchronously; the download does not wait for the report's
                                // reply.
                                sendAudioIdRequest(songId);
                                new DownloadSongTask().execute(songUrl);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }

                    public final void openSongPlayer(File downloadedFile) {
                        Intent intent = new Intent(SongListDownloadActivity.this, SongPlay_SD_Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("SongPath", downloadedFile.getAbsolutePath());
                        intent.putExtra("SongName", fileName);
                        // split takes a regex, so '.' matches any character; the title is the text
                        // before the first match, e.g. "Party_Mix.mp3" gives "Party_Mix".
                        intent.putExtra("SongTitle", fileName.split(".mp3")[0]);
                        startActivity(intent);
                    }

                    // songList is replaced before parsing. A reply whose status is not "1"
                    // therefore still installs an adapter, just with no rows.
                    public void parseSongList(String response) {
                        try {
                           songList = new ArrayList();
                            JSONObject obj = new JSONObject(response);
                            String status = obj.getString("status");
                            if (status.equalsIgnoreCase("1")) {
                                String audioPath = obj.getString("audioPath");
                                JSONArray jsonArray = obj.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    BirthdaySongDataModel songdata = new BirthdaySongDataModel();
                                    songdata.setId(data.getInt("Id"));
                                    songdata.setTitle(data.getString("SoundName"));
                                    // audioPath and SoundFile are joined as-is, so the server's
                                    // audioPath must already end with the separator the URL needs.
                                    songdata.setBirthdaySong(audioPath+data.getString("SoundFile"));
                                    songdata.setSoundSize(data.getString("SoundSize"));
                                    // 1 equals SongListDownloadAdapter.ITEM_TYPE_SONG, so each
                                    // parsed entry gets the song row layout.
                                    songdata.setViewType(1);
                                    songdata.setIcon(audioIcon);
                                    songList.add(songdata);
                                }
                            }
                            try {
                                songAdapter = new SongListDownloadAdapter(SongListDownloadActivity.this, songList);
                                songRecyclerView.setAdapter(songAdapter);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            // The listener is attached after the adapter is installed; taps route
                            // back to onSongSelected in this response listener.
                            songAdapter.setListener(this::onSongSelected);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        //hide the progress dialog
                        if (!isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the list stays empty; nothing retries beyond the
                        // Volley retry policy.
                        if (!isFinishing()){
                            progressDialog.dismiss();
                        }
                        error.printStackTrace();
                    }
                }) {
            @Override
            public Map getHeaders() {
                Map<String, String> headers = new HashMap();
                headers.put("Authorization", "Basic " + AuthConfig.basicAuth);
                return headers;
            }
            @Override
            public Map getParams() {
                Map<String, String> params = new HashMap();
                params.put("cat_id", String.valueOf(categoryId));
                return params;
            }
        };

        // Adding request to request queue
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApplication.getInstance().loadInto(request, "json_obj_req");
    }
    public void loadNativeAd(){
        // Clears the global premium flag each time before a native ad is requested.
        MyApplication.premiumMode = false;
        FrameLayout nativeAdContainer = findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled( this, nativeAdContainer, "No" );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //initializing view
        setContentView(R.layout.activity_songlist);

        TaskConfig configs = TaskConfig.builder().setEnabled(true).build();
        // Initialized on every onCreate with an enabled config, using the application context so
        // the activity is not held.
        ActionHelper.initialize(getApplicationContext(), configs);

        titleView =  (TextView) findViewById(R.id.tvTitle);
        titleView.setTypeface(MyApplication.regularFont);
        noWifiLayout = findViewById(R.id.llNoWifi);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(com.huawei.hms.mlsdk.R.string.app_name));
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setIndeterminate(false);
        // Not cancelable, so it stays up until a reply or error dismisses it.
        progressDialog.setCancelable(false);

        //getting category id via intent
        categoryId = getIntent().getIntExtra("AudioId",1);
        // getStringExtra yields null when the extra is absent; the title then shows the text
        // "null".
        audioTitle = getIntent().getStringExtra("AudioTitle");
        audioIcon = getIntent().getStringExtra("AudioIcon");
        titleView.setText(audioTitle+ " "+getString(R.string.birthday_songs));

        //set recycler view with grid layout manager and adapter
        songRecyclerView = findViewById(R.id.rv_songList);
        // One span makes the grid behave as a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        songRecyclerView.setLayoutManager(layoutManager);
        // The lookup runs only while laying out items, and items exist only after parseSongList
        // has set songAdapter.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //every item takes a single span, whatever its view type
                songAdapter.getItemViewType(position);
                return 1;
            }
        });
        backButton = findViewById(R.id.img_Back);
        backButton.setOnClickListener(this::onBackClicked);
        moreAppsButton = findViewById(R.id.imgMoreApps);
        moreAppsButton.setOnClickListener(this::openMoreApps);

        // going for network call if network is available
        if (MyApplication.getInstance().isNetworkAvailable(SongListDownloadActivity.this)) {
            // Guarded the same way as the dismisses, so no dialog is shown for a finishing
            // activity.
            if (!isFinishing()) {
                progressDialog.show();
            }
            // load the song list of the category
            loadSongList();
        } else {
            // Offline, no request is made and the page does not retry later by itself.
            songRecyclerView.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
        // adUnitStatus decides when the native ad loads: "No" loads once here, while "Yes" loads
        // in onResume, which also runs on the first start and then again on every return to the
        // page.
        if(MyApplication.adUnitStatus.equalsIgnoreCase("No")){
            loadNativeAd();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(MyApplication.adUnitStatus.equalsIgnoreCase("Yes")){
            loadNativeAd();
        }
    }


    /**
     * Streams a song URL into files/Birthday_Song/fileName while a non-cancelable dialog shows the
     * percentage. doInBackground returns null on success or cancel and an error text otherwise.
     * onPostExecute judges the outcome only by whether the file exists.
     */
    public class DownloadSongTask extends AsyncTask<String, Integer, String> {
        public TextView percentText;

        @Override
        public String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // The URL is passed through ServerSetting.route before it is opened.
                URL url = new URL(ServerSetting.route(sUrl[0]));
                connection = (HttpURLConnection) url.openConnection();
                // Asking for identity encoding keeps the connection from transparently
                // compressing, so getContentLength matches the bytes read and the percentage stays
                // accurate.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Returns before the output file is opened, so a non-200 reply leaves no file
                    // behind.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                File folder = new File(getFilesDir().getAbsolutePath(), "Birthday_Song");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // FileOutputStream replaces any existing file of that name.
                File songFile = new File(folder, fileName);
                input = connection.getInputStream();
                output = new FileOutputStream(songFile);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // total is a long so total × 100 cannot overflow; e.g. 122,880 of 500,000
                    // bytes read gives 12,288,000 / 500,000 = 24%.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Deletes the partial file on any failure, so onPostExecute's existence check
                // reports failure instead of playing a truncated file.
                new File(new File(getFilesDir().getAbsolutePath(), "Birthday_Song"), fileName).delete();
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }

                if (connection != null)
                    connection.disconnect();
            }
            // Reached after the loop ends normally and finally has closed the streams.
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            //creating dialog and getting custom layout
            AlertDialog.Builder builder = new AlertDialog.Builder(SongListDownloadActivity.this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root because the dialog supplies its own window.
            View layout = inflater.inflate(R.layout.custom_progress_dialog, null);
            //initializing percentage textview from custom layout
            percentText = layout.findViewById(R.id.txtPercent);
            builder.setView(layout);
            downloadDialog = builder.create();
            // Not cancelable by back or outside touch; only onPostExecute dismisses it.
            downloadDialog.setCancelable(false);
            downloadDialog.setCanceledOnTouchOutside(false);
            //showing progress dialog
            if (!isFinishing()) {
                downloadDialog.show();
            }
        }

        /**
         * Runs on the UI thread for each publishProgress value, which arrives only when the
         * content length was known; otherwise the text keeps its layout default.
         */
        @Override
        public void onProgressUpdate(Integer... progress) {
            //changing percentage on percent as per download
            percentText.setText((progress[0] + "%"));
        }

        @Override
        public void onPostExecute(String result) {
            // Cancel Progress dialog
            if (!isFinishing()) {
                // Only dismissed if it is still showing, which also avoids touching a finishing
                // activity's window.
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
            }
            // Getting saved dir

            File folder = new File(getFilesDir().getAbsolutePath(), "Birthday_Song");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File songFile = new File(folder, fileName);
            // Both failure paths leave no file (the non-200 return never creates one and
            // exceptions delete it), so either one ends in the toast.
            if (songFile.exists()) {
                NativeAdManager.getInstance().showInterstitialAd(SongListDownloadActivity.this, () -> openSongPlayer(songFile));
            } else {
                Toasty.info(SongListDownloadActivity.this,
                        getString(R.string.download_failed), Toast.LENGTH_LONG, true).show();
            }
        }

        /**
         * Puts the same extras as the list listener's openSongPlayer, so the player gets identical
         * input for cached and freshly downloaded songs.
         */
        public final void openSongPlayer(File downloadedFile) {
            Intent intent = new Intent(SongListDownloadActivity.this, SongPlay_SD_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("SongPath", downloadedFile.getAbsolutePath());
            intent.putExtra("SongName", fileName);
            intent.putExtra("SongTitle", fileName.split(".mp3")[0]);
            startActivity(intent);
        }


    }



}
