/*
 * Static helpers that read pictures from files, assets and content uris, resize them, draw views
 * into bitmaps and write PNG files. Both save methods go through writePng, which returns the
 * absolute path or null, so callers must treat null as failure. decodeUri throws IOException
 * instead. The uri decoder reads its stream twice, bounds first, with the same power-of-two
 * sampling as the other decoders.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /** The picture in the file at this path, or null when it can't be read. */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** A picture by file path, or else by path inside the app's assets; null when neither reads. */
    public static Bitmap loadBitmap(Context context, String path) {
        // isFile is false for folders and missing files, so those strings are tried as asset
        // paths. A file wins over an asset with the same path.
        if (new File(path).isFile()) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the picture as a PNG named prefix_millis.png in the cache and returns its path, or
     * null when it can't be written.
     */
    public static String saveTempFile(Context context, String prefix, Bitmap bitmap) {
        // Two calls with the same prefix in the same millisecond get the same name, and the later
        // write replaces the earlier file.
        File file = new File(context.getCacheDir(), prefix + "_" + System.currentTimeMillis() + ".png");
        return writePng(bitmap, file);
    }

    /**
     * Writes the card as a PNG into the save directory's Birthday_Cards folder (AppInfo.appName,
     * "_", the current milliseconds, ".png") and returns its path, or null when it can't be written.
     */
    public static String saveBitmapFile(Context context, Bitmap bitmap) {
        File folder = new File(MyApplication.getInstance().getSaveDirectory(), "Birthday_Cards");
        // The mkdirs result is not checked. If the folder can't be made, opening the stream fails
        // and writePng returns null.
        folder.mkdirs();
        return writePng(bitmap, new File(folder, AppInfo.appName + "_" + System.currentTimeMillis() + ".png"));
    }

    private static String writePng(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The view drawn at its own size; null when it has no size yet. */
    public static Bitmap captureView(Context context, View view) {
        // Before its first layout a view measures 0 x 0. Returning null here avoids createBitmap
        // throwing for a zero size.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // draw paints the view and its children from the view's own top-left corner, not from its
        // place on screen.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The picture at uri, decoded at a sample size that keeps it near maxWidth by maxHeight. */
    public static Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        // Example: a 3000x4000 picture for 1000x1000 gives sample 2 (1500x2000), since 4 would
        // bring the width down to 750.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // A null decode becomes an IOException, so this method never returns null.
            if (bitmap == null) {
                throw new IOException("Not a picture: " + uri);
            }
            return bitmap;
        }
    }

    /** Density-independent pixels of this screen in pixels. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The picture at uri (a uri without a scheme is a file path), decoded no larger than it needs
     * to be for maxSize on its longer side.
     */
    public static Bitmap decodeUri(Uri uri, Context context, int maxSize) throws IOException {
        // A plain path parses with no scheme. Turning it into a file uri lets the content resolver
        // open it.
        if (uri.getScheme() == null) {
            uri = Uri.fromFile(new File(uri.getPath()));
        }
        // With both limits at maxSize, sampling stops as soon as the shorter side would fall below
        // maxSize.
        return decodeUri(context, uri, maxSize, maxSize);
    }

    /** The picture scaled, keeping its shape, to the largest size that fits width by height. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return scaleBitmap("", bitmap, width, height);
    }

    /** The picture stretched to exactly width by height (height is given first). */
    public static Bitmap resizeBitmap(Bitmap bitmap, int height, int width) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /**
     * The picture scaled, keeping its shape, to the largest size that fits maxWidth by maxHeight;
     * null stays null. The tag is unused.
     */
    public static Bitmap scaleBitmap(String tag, Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        // The smaller ratio fits both sides and can also enlarge. Example: 2000x1000 into 500x500
        // scales by 0.25 to 500x250, and 200x100 scales by 2.5 to 500x250.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        // When the size stays the same, the input itself is returned, so the caller can't assume
        // it got a new bitmap that it may recycle.
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
    /** The picture scaled to width x height (at least 1 x 1). */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /**
     * A copy of the picture with the effect drawn over it, stretched to the picture's size; the
     * effect's own transparency lets the picture show through.
     */
    public static Bitmap applyOverlay(Context context, Bitmap picture, Bitmap effect) {
        // The copy leaves the caller's picture untouched and is mutable, as a Canvas requires.
        Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // The null source rect and the full-size destination stretch the whole effect over the
        // picture, whatever its shape. The filter flag smooths the scaling.
        canvas.drawBitmap(effect, null, new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
