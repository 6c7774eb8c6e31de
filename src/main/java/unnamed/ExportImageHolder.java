/*
 * Keeps one process-wide cut-out image and its export settings in static fields. Each setter
 * replaces the previous value, so the last caller wins. The format starts as PNG and the quality
 * at 0 until they are set.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Holds the last cut-out photo (background removed) with the format and quality it is to be
 * exported in, between the segmentation and the sticker that shows it.
 */
public class ExportImageHolder {
    private static Bitmap bitmap;
    private static int quality;
    private static ImageFormat format = ImageFormat.png;

    public static void setBitmap(Bitmap value) {
        bitmap = value;
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static void setQuality(int value) {
        quality = value;
    }

    public static void setFormat(ImageFormat value) {
        format = value;
    }
}
