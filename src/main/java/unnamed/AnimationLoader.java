/*
 * Static helpers with no state. The first five return a freshly loaded Animation from a fixed anim
 * resource. load lists an assets folder as asset paths that can be opened, and resolveUri copies
 * one asset into the cache so a file Uri can point at it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The card editor's panel animations and its asset pictures.
 */
public class AnimationLoader {

    public static Animation loadSlideOut(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.slide_up);
    }

    public static Animation loadSlideIn(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.slide_down);
    }

    public static Animation loadFadeIn(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.fade_in);
    }

    public static Animation loadFadeOut(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.fade_out);
    }

    public static Animation loadBounce(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.bounce);
    }

    /** The pictures of an assets folder, as asset paths ("folder/name"). */
    public static List<String> load(Activity activity, String folder) {
        List<String> paths = new ArrayList<>();
        try {
            // list names subfolders as well as files, so a nested folder appears here as a path
            // too.
            String[] names = activity.getAssets().list(folder);
            if (names != null) {
                for (String name : names) {
                    paths.add(folder + "/" + name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Errors are only logged, so callers get an empty or partial list rather than an
        // exception.
        return paths;
    }

    /**
     * A background that is not a local file (an asset path) copied into the cache, as a file Uri
     * the crop screen can read; null when it can't be read.
     */
    public static Uri resolveUri(Context context, String image) {
        // The cache name comes from the asset's file name alone, so assets with the same name in
        // different folders share one file, and each call overwrites it.
        File file = new File(context.getCacheDir(), "background_" + new File(image).getName());
        try (InputStream in = context.getAssets().open(image); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1; try-with-resources closes both streams
            // even on failure.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        }
    }
}
