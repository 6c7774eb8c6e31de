/*
 * Shrinks the source to a quarter of each side and blurs that copy in doInBackground. The blur is
 * three horizontal-then-vertical box passes over its pixel array. onPostExecute sets the small
 * result on the target view on the main thread. The source bitmap is only read, never changed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Blurs a copy of the picture off the main thread (a box blur of a quarter-size copy, three
 * passes) and shows it in the image view; the view's alpha says how much of it shows.
 */
public class BlurTask extends AsyncTask<String, Void, Bitmap> {

    private static final int RADIUS = 4;

    private final Bitmap source;
    private final ImageView target;

    public BlurTask(Context context, Bitmap source, ImageView target) {
        this.source = source;
        this.target = target;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Under 4 px a side, the quarter copy would be 0 wide, which createScaledBitmap rejects,
        // so nothing is shown.
        if (source == null || source.isRecycled() || source.getWidth() < 4 || source.getHeight() < 4) {
            return null;
        }
        // Example: 1080x1920 becomes 270x480, a sixteenth of the pixels. Radius 4 here spreads
        // like about 16 px on the full picture.
        Bitmap small = Bitmap.createScaledBitmap(source, source.getWidth() / 4, source.getHeight() / 4, true);
        int w = small.getWidth();
        int h = small.getHeight();
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            pixels = boxBlur(pixels, w, h, true);
            pixels = boxBlur(pixels, w, h, false);
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return blurred;
    }

    /** Each pixel becomes the mean of the 2*RADIUS+1 pixels around it along a row or a column. */
    private static int[] boxBlur(int[] in, int w, int h, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // At the edges the window is cut to the line and n counts only the pixels inside
                // it. Border pixels therefore average fewer neighbours rather than dark padding.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                // Integer division rounds each channel mean down.
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }

    @Override
    protected void onPostExecute(Bitmap blurred) {
        if (blurred != null) {
            target.setImageBitmap(blurred);
        }
    }
}
