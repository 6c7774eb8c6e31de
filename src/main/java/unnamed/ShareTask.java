/*
 * Creating the object starts the work. A new thread downloads url, routed through
 * ServerSetting.route, into cache/share under the URL's last path segment. The UI thread then
 * sends an ACTION_SEND with a FileProvider URI. A failed download shows an error toast instead,
 * and a missing receiving app shows a different one. Both steps use the activity given, which is
 * held until the thread ends.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.belvaria.birthdaysongwithname.other.ServerSetting;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shares a video of the server: downloads it into the cache in the background, then hands it on
 * through the app's FileProvider. Type 1 is a video; target 1 is any app (a chooser), target 2 is
 * WhatsApp.
 */
public class ShareTask {
    public final Activity activity;
    public final String url;
    public final int type;
    public final int target;

    public ShareTask(Activity activity, String url, int type, int target) {
        this.activity = activity;
        this.url = url;
        this.type = type;
        this.target = target;
        // The thread starts from inside the constructor, so every field is assigned before
        // download can read it.
        new Thread(this::download).start();
    }

    private void download() {
        File folder = new File(activity.getCacheDir(), "share");
        // The result is not checked. An existing folder is fine, and a folder that cannot be made
        // surfaces as a failure when the file is opened, inside the try.
        folder.mkdirs();
        // The cache name comes only from the last segment, so two URLs ending in the same name
        // share one file and the later download overwrites it.
        File file = new File(folder, Uri.parse(url).getLastPathSegment());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServerSetting.route(url)).openConnection();
            // getResponseCode sends the request. Any status other than 200 is thrown and ends in
            // the error toast through the catch below.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1. Both streams close before the share
                // step, so the file is complete when it is handed on.
                for (int count; (count = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, count);
                }
            }
            // share starts an activity and may show a toast, so it is posted to the UI thread.
            activity.runOnUiThread(() -> share(file));
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(() -> Toasty.error(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG, true).show());
        } finally {
            if (connection != null) {
                // Runs on both success and failure, after the UI work has been posted.
                connection.disconnect();
            }
        }
    }

    private void share(File file) {
        // The authority is the package name plus ".provider". It must match a FileProvider in the
        // manifest whose paths cover cache/share, otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == 1 ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_txt) + activity.getPackageName());
        // Lets the receiving app read the content URI, which it otherwise could not open.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // target 2 sends the intent to one fixed package; every other value opens a chooser
            // titled with R.string.share.
            if (target == 2) {
                intent.setPackage("com.whatsapp");
                activity.startActivity(intent);
            } else {
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
            }
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught; for target 2 it means that package is not
            // installed.
            Toasty.error(activity, activity.getString(R.string.app_not_installed), Toast.LENGTH_LONG, true).show();
        }
    }
}
