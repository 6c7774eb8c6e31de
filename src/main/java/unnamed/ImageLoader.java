/*
 * Decodes a file with BitmapUtils.decodeFile and turns a null result into an exception, so callers
 * get either a bitmap or an IllegalArgumentException naming the path.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Loads pictures from files.
 */
public class ImageLoader {

    /** The picture at this path; throws when it can't be read. */
    public static Bitmap load(Context context, String path) {
        Bitmap bitmap = BitmapUtils.decodeFile(path);
        if (bitmap == null) {
            throw new IllegalArgumentException("Not a picture: " + path);
        }
        return bitmap;
    }
}
