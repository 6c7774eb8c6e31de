/*
 * Reads only the file's bounds first, then picks the largest power-of-two sample that keeps both
 * sides at or above the request, and decodes again with it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a picture file at a reduced size before the card lists cut it out.
 */
public class BitmapDecoder {

    /**
     * The picture at path, sampled down by powers of two while it stays at least reqWidth by
     * reqHeight; null when the file is not a picture.
     */
    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: 4000x3000 for 1000x1000 gives sample 2 (2000x1500), since 4 would make the
        // height 750. An unreadable file leaves the bounds at -1, so the sample stays 1 and the
        // decode returns null.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
