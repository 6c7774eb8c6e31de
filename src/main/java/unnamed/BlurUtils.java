/*
 * Each pass blurs rows from pixels into buffer, then columns from buffer back into pixels. After
 * the loop the result sits in pixels and is written to the bitmap. A running sum per line slides
 * along it, so a line costs the same whatever the radius.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Blurs a picture for the picked photos' filled background: two passes of a box blur of the given
 * radius across and down, which come close to a Gaussian blur. The result can be drawn on: it is
 * the given bitmap when that may be reused and can be changed, otherwise a copy.
 */
public class BlurUtils {

    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap, Activity activity) {
        // When the source is reused, it is overwritten in place; otherwise the caller's bitmap
        // stays as it was.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel with its neighbours within the radius along rows or along columns. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean alongRows) {
        int lines = alongRows ? h : w;
        int length = alongRows ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            // The first window covers positions 0 to radius: the part of -radius..radius that lies
            // inside the line.
            for (int i = -radius; i <= radius; i++) {
                if (i >= 0 && i < length) {
                    int p = in[index(line, i, w, alongRows)];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, alongRows)] = (int) (a / count) << 24 | (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                // After writing position i, the window slides: i - radius leaves and i + radius +
                // 1 comes in, ready for i + 1. Example: with radius 2, i = 0 averages 0..2 (3
                // pixels). Then -2 is skipped and 3 is added, giving 0..3 (4 pixels) for i = 1.
                // The window always holds i, so count never reaches 0.
                int leaving = i - radius;
                int coming = i + radius + 1;
                if (leaving >= 0) {
                    int p = in[index(line, leaving, w, alongRows)];
                    a -= p >>> 24; r -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
                    count--;
                }
                if (coming < length) {
                    int p = in[index(line, coming, w, alongRows)];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean alongRows) {
        return alongRows ? line * w + i : i * w + line;
    }
}
