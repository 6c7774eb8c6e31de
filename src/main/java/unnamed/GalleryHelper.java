/*
 * Inserts a row for a video file into the external video table of MediaStore, using the file's
 * name and path, an MP4 type and the current time, so that gallery apps can list it.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * Puts a saved video in the device's media store, so galleries list it.
 */
public class GalleryHelper {
    public static void addToGallery(Context context, String path) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // DATE_ADDED is in seconds, hence the millisecond clock divided by 1000.
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // The path is stored as given; the file itself is not opened or checked here.
        values.put(MediaStore.Video.Media.DATA, path);
        try {
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            // a media store that refuses the row leaves the file to the scanner
            e.printStackTrace();
        }
    }
}
