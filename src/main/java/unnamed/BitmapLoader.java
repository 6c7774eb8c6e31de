/*
 * Both decoders read the picture twice: first for its bounds only, then for pixels at the sample
 * size that sampleSize derives from those bounds. Asset pictures are reduced towards the caller's
 * size, and files towards MAX_SIDE on both sides.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picture decoding for the frame editors and the saved-picture screens, each picture sampled
 * down to about the size it is shown at.
 */
public class BitmapLoader {
    /** The size a picture from a file is sampled down towards. */
    public static final int MAX_SIDE = 1440;

    /**
     * An asset picture decoded to no less than about size[0] x size[1], or null when the asset
     * can't be read.
     */
    public static Bitmap decodeAsset(Context context, int[] size, String assetPath) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // The bounds pass consumes the stream, so the asset is opened again for the pixel
            // pass.
            try (InputStream in = context.getAssets().open(assetPath)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // size needs at least two entries: [0] is the width and [1] the height.
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, size[0], size[1]);
            try (InputStream in = context.getAssets().open(assetPath)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The picture in the file, sampled down while it stays at least MAX_SIDE x MAX_SIDE; null when
     * it can't be read.
     */
    public static Bitmap decodeFile(Context context, String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // A missing file leaves the bounds at -1, so the sample is 1 and the second decode returns
        // null.
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, MAX_SIDE, MAX_SIDE);
        return BitmapFactory.decodeFile(path, options);
    }

    /** The largest power of two that keeps the picture at least width x height. */
    static int sampleSize(int pictureWidth, int pictureHeight, int width, int height) {
        int sample = 1;
        // Example: 6000x4000 against 1440x1440 gives 2 (3000x2000), since 4 would bring the height
        // down to 1000.
        while (pictureWidth / (sample * 2) >= width && pictureHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
