/*
 * Looks up and downloads a birthday song for a typed first name, stores it as an mp3 in the app's
 * private Birthday_Song folder and hands it to the song player screen. A click on the download
 * area normalizes the name; if that name's file already exists, an interstitial ad is shown and
 * then the player opens. Otherwise SongLookupTask posts a Volley request to the decoded base
 * address plus the name. It pulls the audio element's src out of the HTML reply with Jsoup and
 * starts SongDownloadTask, which streams the file to disk with percent progress. Both tasks read
 * the activity's songName and write its progressDialog, so songName must be set before either task
 * runs.
 */
package com.belvaria.birthdaysongwithname.makesong;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.alimuzaffar.lib.widgets.AnimatedEditText;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.download.SongPlay_SD_Activity;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belvaria.birthdaysongwithname.other.ServerSetting;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import es.dmoral.toasty.Toasty;
import unnamed.NativeAdManager;
import unnamed.RequestQueueHelper;

@SuppressLint({"WrongConstant", "ResourceType"})
public class Song_Download_Activity extends BaseMainActivity {

    public ImageView backButton;
    public TextView titleView, submitButton;
    public AnimatedEditText nameInput;
    public LinearLayout downloadLayout;
    public RelativeLayout photoOnCakeLayout;
    public LottieAnimationView moreAppsView;
    // Shared by both tasks: each onPreExecute builds a fresh non-cancelable dialog into this
    // field, and the lookup's reply or error dismisses it before the download task builds the next
    // one.
    public AlertDialog progressDialog;
    // Trimmed, lowercased name set on each download click; it names the stored file, is appended
    // to the lookup address and forms the player title.
    public String songName = "";

    // Decoded once in onCreate from NativeAdManager.encodedUrl and read as the lookup base in
    // SongLookupTask.
    public byte[] urlBytes;
    public String songUrl;

    private void openSubscription(View view) {
        startActivity(new Intent(this, SubscriptionActivity.class));
    }

    // Handles a click on the download area: it stops with a toast when there is no network or the
    // name is empty, otherwise it replays a stored file or starts the lookup-then-download chain.
    private void onDownloadClicked(View view) {
        try {
            if (!MyApplication.getInstance().isNetworkAvailable(this)) {
                Toasty.info(getApplicationContext(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                return;
            }

            hideKeyboard();
            // Normalizing makes every casing map to one file, e.g. "  Anna " becomes "anna" and so
            // anna.mp3.
            String nameText = nameInput.getText().toString().trim().toLowerCase();
            songName = nameText;

            if (nameText.equalsIgnoreCase("") || songName.isEmpty()) {
                Toasty.info(getApplicationContext(), getResources().getString(R.string.please_type_first_name), Toast.LENGTH_LONG).show();
                return;
            }

            // Same folder path that SongDownloadTask writes to and onDownloadFinished checks, so
            // the three places must stay in step.
            File folder = new File(getFilesDir().getAbsolutePath(), "Birthday_Song");
            if (!folder.exists()) folder.mkdirs();

            File songFile = new File(folder, songName + ".mp3");

            // Song already downloaded earlier: play it without looking it up again
            if (songFile.exists()) {
                NativeAdManager.getInstance().showInterstitialAd(this, () -> openSongPlayer(songFile));
                return;
            }

            // Starts the lookup; its non-cancelable dialog blocks further taps until the reply or
            // error dismisses it.
            new SongLookupTask().execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Opens a store listing through the market: scheme; when no app handles that intent,
    // startActivity throws and the web page of the listing is tried instead.
    private void openStoreListing(View view) {
        Uri marketUri = Uri.parse("market://details?id=com.example.birthdaymusic");
        Intent marketIntent = new Intent("android.intent.action.VIEW", marketUri);
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(marketIntent);
        } catch (Exception e) {
            try {
                startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.birthdaymusic")));
            } catch (Exception webEx) {
                webEx.printStackTrace();
            }
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    // Starts the player with the file path, the name and a title made of the happy_bday string, a
    // comma and the first piece of songName split on ".mp3"; for "anna" the title is
    // "<happy_bday>, anna".
    public final void openSongPlayer(File songFile) {
        Intent intent = new Intent(this, SongPlay_SD_Activity.class);
        // This screen is then finished, so back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SongPath", songFile.getAbsolutePath());
        intent.putExtra("SongName", songName);
        String[] parts = songName.split(".mp3");
        intent.putExtra("SongTitle", getResources().getString(R.string.happy_bday) + ", " + parts[0]);
        startActivity(intent);
        finish();
    }

    // First step of a fresh download: it shows a blocking dialog and queues the lookup request,
    // and the result comes later through the Volley listeners, not through onPostExecute.
    public class SongLookupTask extends AsyncTask<Void, Void, Void> {
        public SongLookupTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Song_Download_Activity.this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.custom_progress_dialog, null);
            dialogBuilder.setView(dialogView);
            progressDialog = dialogBuilder.create();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // The dialog is built but not shown when the activity is closing, because showing a
            // window for a finishing activity can fail.
            if (isFinishing()) return;
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            // The lookup address is the decoded base followed by the normalized name, e.g. base +
            // "anna".
            songUrl = new String(urlBytes) + songName;
            Request request = new SongRequest(Request.Method.POST, songUrl,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((String) response);
                        }

                        // Looks for the first audio element with id html5player; no match means
                        // the name has no song, so a toast is shown and no download starts.
                        public void handleResponse(String htmlResponse) {
                            dismissProgress();
                            Element audioElement = Jsoup.parse(htmlResponse).selectFirst("audio#html5player");
                            if (audioElement == null) {
                                Toasty.info(getApplicationContext(),
                                        getResources().getString(R.string.your_name_not_found), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The element's src attribute becomes the address that
                            // SongDownloadTask downloads.
                            new SongDownloadTask().execute(audioElement.attr("src"));
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any network or server error gets the same not-found message as a
                            // missing audio element.
                            dismissProgress();
                            Toasty.info(getApplicationContext(),
                                    getResources().getString(R.string.your_name_not_found), Toast.LENGTH_LONG).show();
                        }
                    });
            RequestQueueHelper.getInstance(getApplicationContext()).addToRequestQueue(request);
            // 60000 ms timeout with one retry; the multiplier 1.0 lets Volley lengthen the timeout
            // for that retry.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
            return null;
        }

        public void postResult(Void unused) {
            super.onPostExecute(unused);
        }

        @Override
        public void onPostExecute(Void unused) {
            postResult(unused);
        }

        /**
         * Called from both listeners; it skips dismissal when the activity is closing and does
         * nothing if the dialog is already gone.
         */
        public final void dismissProgress() {
            if (isFinishing()) return;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    // Plain StringRequest subclass; it adds no body parameters, so the POST carries the name only
    // in the URL.
    public static class SongRequest extends StringRequest {
        public SongRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }
    }

    // Second step: streams the audio found by the lookup into <songName>.mp3, shows percent
    // progress in its dialog, then plays the file if it exists.
    public class SongDownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Percent label inside this task's own dialog, set in onPreExecute before any progress
         * update arrives.
         */
        public TextView percentText;

        public SongDownloadTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Song_Download_Activity.this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.custom_progress_dialog, null);
            percentText = dialogView.findViewById(R.id.txtPercent);
            dialogBuilder.setView(dialogView);
            progressDialog = dialogBuilder.create();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            if (isFinishing()) return;

            progressDialog.show();
            MyApplication.premiumMode = false;

            // A native ad is placed in the dialog's frame while the download runs.
            FrameLayout adFrame = dialogView.findViewById(R.id.native_ad_google);
            NativeAdManager.getInstance().showNativeAdIfEnabled(Song_Download_Activity.this, adFrame, "Yes");
        }

        /**
         * Returns "1" when the whole stream is written, "-1" after any exception, an HTTP status
         * message for a non-200 reply, or null when cancelled; onDownloadFinished ignores this
         * value and decides by whether the file exists.
         */
        public String downloadSong(String... params) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            HttpURLConnection connection = null;

            try {
                // The src is passed through ServerSetting.route before opening, so the address
                // actually fetched is whatever that method returns.
                URL url = new URL(ServerSetting.route(params[0]));
                connection = (HttpURLConnection) url.openConnection();
                // Asking for an uncompressed body keeps getContentLength equal to the number of
                // bytes read, which the percent math below relies on.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.connect();

                if (connection.getResponseCode() != 200) {
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }

                // getContentLength gives -1 when the length is unknown; the totalLength > 0 check
                // below then skips progress instead of dividing by it.
                int totalLength = connection.getContentLength();
                File folder = new File(getFilesDir().getAbsolutePath(), "Birthday_Song");
                if (!folder.exists()) folder.mkdirs();
                File songFile = new File(folder + "/" + songName + ".mp3");

                inputStream = connection.getInputStream();
                outputStream = new FileOutputStream(songFile);
                byte[] buffer = new byte[4096];
                int bytesRead;
                long totalRead = 0;

                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    if (isCancelled()) {
                        inputStream.close();
                        return null;
                    }
                    totalRead += bytesRead;
                    if (totalLength > 0) {
                        // totalRead is a long, so totalRead * 100 does not overflow on large
                        // files; e.g. 2048 of 8192 bytes gives 25.
                        publishProgress(new Integer[]{(int) ((totalRead * 100) / totalLength)});
                    }
                    outputStream.write(buffer, 0, bytesRead);
                }

                return "1";
            } catch (Exception e) {
                // The partly written file is removed on failure, so the existence check in
                // onDownloadFinished and later clicks that reuse stored files do not treat it as a
                // finished song.
                new File(new File(getFilesDir().getAbsolutePath(), "Birthday_Song"), songName + ".mp3").delete();
                return "-1";
            } finally {
                try {
                    if (outputStream != null) outputStream.close();
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) connection.disconnect();
            }
        }

        /**
         * Builds the same player intent as the activity's openSongPlayer and then finishes this
         * screen.
         */
        public final void playDownloadedSong(File songFile) {
            Intent intent = new Intent(Song_Download_Activity.this, SongPlay_SD_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("SongPath", songFile.getAbsolutePath());
            intent.putExtra("SongName", songName);
            String[] parts = songName.split(".mp3");
            intent.putExtra("SongTitle", getResources().getString(R.string.happy_bday) + ", " + parts[0]);
            startActivity(intent);
            finish();
        }

        public void updateProgress(Integer... values) {
            // Shows the value as e.g. "25%".
            percentText.setText(values[0] + "%");
        }

        /**
         * Dismisses the dialog, then plays the file after an interstitial if it exists, otherwise
         * shows the not-found toast.
         */
        public void onDownloadFinished(String result) {
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            File folder = new File(getFilesDir().getAbsolutePath(), "Birthday_Song");
            if (!folder.exists()) folder.mkdirs();
            File songFile = new File(folder, songName + ".mp3");

            if (songFile.exists()) {
                NativeAdManager.getInstance().showInterstitialAd(Song_Download_Activity.this, () -> playDownloadedSong(songFile));
            } else {
                Toasty.info(getApplicationContext(),
                        getResources().getString(R.string.your_name_not_found), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        public void onPostExecute(String result) {
            onDownloadFinished(result);
        }

        @Override
        public String doInBackground(String... params) {
            return downloadSong(params);
        }
    }


    // Places a native ad in the activity's own frame, passing "No" where the download dialog
    // passes "Yes".
    public void loadNativeAd() {
        MyApplication.premiumMode = false;
        FrameLayout adFrame = findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, adFrame, "No");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed up and this screen closes.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_download_2);

        // Ad loading is split by the shared adUnitStatus: with "No" it loads once here, with "Yes"
        // it loads in onResume on every return to the screen.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            loadNativeAd();
        }

        titleView = findViewById(R.id.tvTitle);
        titleView.setTypeface(MyApplication.regularFont);

        nameInput = findViewById(R.id.editText);
        submitButton = findViewById(R.id.button);
        submitButton.setTypeface(MyApplication.regularFont);

        downloadLayout = findViewById(R.id.llDownload);
        photoOnCakeLayout = findViewById(R.id.llPhotoOnCake);
        moreAppsView = findViewById(R.id.imgMoreApps);

        // The three areas open the subscription screen, run the download flow and open the store
        // listing.
        moreAppsView.setOnClickListener(this::openSubscription);
        downloadLayout.setOnClickListener(this::onDownloadClicked);
        photoOnCakeLayout.setOnClickListener(this::openStoreListing);

        // Base address of the song lookup, the typed name is appended to it
        urlBytes = Base64.decode(NativeAdManager.encodedUrl, 0);

        backButton = findViewById(R.id.img_Back);
        backButton.setOnClickListener(this::onBackClicked);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            loadNativeAd();
        }
    }

    // Acts only when a view has focus, since the window token comes from that view.
    public final void hideKeyboard() {
        View focusedView = this.getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    focusedView.getWindowToken(),
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }
}
