/*
 * Helpers for the video maker's screens. The drawer's share and rate actions send intents built
 * from the store link resource plus the package name. getFolderPath makes a named folder under the
 * private files directory and returns its path, and two other names call it. A static alpha
 * animation is shared by the buttons.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.core.content.FileProvider;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Folders of the video maker in the app's private files: "ae" (templates and songs), ".watermark",
 * "VideoOutput/tmp" (frames and renders before the export); and the share and rate of its drawer.
 */
public class FileUtils {

    /** The short fade a tapped button plays. */
    public static Animation clickAnimation = new AlphaAnimation(1F, 0.8F);

    /**
     * Shares the app: its banner image (written to the external cache, given through the app's
     * FileProvider) with its name and store link. A failure ends the share.
     */
    public static void shareApp(Activity activity) {
        // The banner is decoded from resources on every share; the file name is fixed, so each
        // share overwrites the last copy in the external cache.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.if_banner);
        File file = new File(activity.getExternalCacheDir(), "birthday_song_with_name.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // FileOutputStream writes without buffering, so the whole PNG is on disk before the
            // chooser opens, although the stream itself closes only after startActivity returns.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // The store link resource is followed directly by the package name, so it must end
            // exactly where a package id can be appended.
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + "\n\n" + activity.getString(R.string.play_store_link) + activity.getPackageName());
            // The authority is the package name plus ".provider" and must match the FileProvider
            // the app declares; getUriForFile throws for a file outside its configured paths, and
            // the catch absorbs that.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.app_name)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the app's store page, to rate it. */
    public static void rateApp(Activity activity) {
        try {
            // Any failure to open the page, such as no app able to handle the link, is caught and
            // only logged.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.play_store_link) + activity.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The folder's absolute path, made first if missing.
     */
    public static String getFolderPath(Context context, String name) {
        File folder = new File(context.getFilesDir(), name);
        // The exists check skips mkdirs when the folder is present; the path is returned even if
        // creation failed.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /** The name SongSelectActivity calls getFolderPath by. */
    public static String getAppDirectory(Context context, String name) {
        return getFolderPath(context, name);
    }

    /** The name PreviewTemplate calls getFolderPath by. */
    public static String getDirectoryPath(Context context, String name) {
        return getFolderPath(context, name);
    }
}
