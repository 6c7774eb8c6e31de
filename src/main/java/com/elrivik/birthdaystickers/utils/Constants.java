/*
 * Holds shared string keys, hex colour tables and static helpers used across the app: clearing the
 * cache directory, copying bundled asset folders to disk, capturing views as bitmaps, writing
 * bitmaps to files, checking connectivity and reading screen size. The helpers share no state and
 * need no call order. The file helpers build on one another: deleteCache and deleteFolderData
 * resolve paths through getInternalPath and then call the recursive deleteDir, while
 * copyAssetFolder walks the asset tree and hands each file to copyAsset and then copyFile.
 */
package com.elrivik.birthdaystickers.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Constants {
    public static String ACCEPTPRIVACY = "acceptprivacy";
    public static String VERSION = "version";
    public static final String isPurchased = "isPurchased";
    public static final String CATEGORY_TABLE = "category";
    public static final String TEMPLATE_TABLE = "templatezip";
    public static final String QUOTES_TABLE = "quotes";
    public static final String Date = "date";
    public static final String RefreshDate = "refreshDate";
    public static final String acceptPrivacy = "acceptPrivacy";
    public static final String version = "appVersion";
    public static final String excludecat = "excludecat";
    public static final String hashtag = "hashtag";
    public static final String removewatermarkandads = "com.fabulousfun.quotes.ly.removewatermarkandads";
    public static final int DaysToRefresh = 5;
    public static final String pref_key_language = "pref_key_language";
    public static final String HINDILANGUAGECODE = "hi";
    public static final String ENGLISHLANGUAGECODE = "en";
    public static final String ACTION_REFRESH_DATA = "refresh.language.list";
    public static final String updatecompulsory = "updatecompulsory";
    public static final String compulsary = "compulsary";
    public static final String selectedTab = "selectedTab";

    public static final int OPENDIALOGTIMES = 2;
    public static final String imageUri = "image_uri";
    public static String[] colors = {"#FF0000", "#000000", "#FFFFFF",
            "#F8D800", "#0396FF", "#EA5455", "#7367F0",
            "#32CCBC", "#F6416C", "#28C76F", "#9F44D3",
            "#F97794", "#623AA2", "#FCCF31", "#F55555",
             "#F761A1", "#8C1BAB", "#43CBFF", "#E96D71",
            "#A0FE65", "#FFDB01", "#FEC163", "#EEAD92",
            "#92FFC0", "#A64DB6", "#F05F57", "#FFF720",
             "#FF6FD8", "#FD6E6A","#FFC600", "#B3315F",
            "#FA742B", "#ffffff"};
    private Activity context;

    public static final String refreshNow = "refreshNow";
    public static final String dialogCount = "dialogCount";
    public static final String watermark = "watermark";
    public static final String showAuthor = "showAuthor";

    /**
     * The context is cast to Activity, so passing an application or service context throws
     * ClassCastException here.
     */
    public Constants(Context context) {
        this.context = (Activity) context;
    }


    /**
     * Removes the cache directory itself as well as its contents, because deleteDir deletes the
     * given directory last; any exception is printed and swallowed.
     */
    public static void deleteCache(Context context) {

        try {
            File dir = new File(getInternalPath(context));
            deleteDir(dir);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Targets one subfolder of the cache directory, with no try block, so exceptions reach the
     * caller, and deleteDir's boolean result is dropped, so a partial delete goes unreported.
     */
    public static void deleteFolderData(Context context, String foldername) {

        File dir = new File(getInternalPath(context) + File.separator + foldername);
        deleteDir(dir);
    }

    public static String getInternalPath(Context context) {
        String path = context.getCacheDir().getPath();
        return path;
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory: for a directory a
     * holding file b, b is removed first, then a, and true is returned. The first child that fails
     * stops the walk and returns false, leaving the remaining siblings and the parent in place; a
     * null or nonexistent path also gives false.
     */
    public static boolean deleteDir(File dir) {

        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }


    public static int OPEN_GALLERY = 12;


    public static final String zipName = "squaremain.zip";

    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both checks are needed: getActiveNetworkInfo returns null when there is no default
        // network, and a non-null network can still be connecting.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }


    /**
     * Captures at the measured size and re-lays the view out at its current bounds before drawing.
     * If that throws, for example because a zero measured size makes Bitmap.createBitmap reject
     * the dimensions, it retries at the current laid-out width and height and paints the
     * background first.
     */
    public static Bitmap createBitmapFromView(View v) {
        Bitmap b = null;
        try {
            b = Bitmap.createBitmap(v.getMeasuredWidth(),
                    v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            final Canvas c = new Canvas(b);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(c);
        } catch (Exception e) {
            b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            Drawable bgDrawable = v.getBackground();
            if (bgDrawable != null)
                bgDrawable.draw(c);
            else
                c.drawColor(Color.TRANSPARENT);
            v.draw(c);
        }
        return b;
    }


    /**
     * Returns null for a null view; otherwise it renders at the view's current laid-out size, so
     * it needs a view that has already been laid out.
     */
    public static Bitmap createBitmapFromView2(View view) {
        if (view == null) {
            return null;
        }
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    public static Bitmap addWaterMark(Context context, Bitmap src) {
        return src;
    }


    /**
     * The existing file is removed before writing. The int is the quality passed to
     * Bitmap.compress (0 to 100, and ignored by lossless formats). Failures are printed and not
     * returned, so the caller cannot tell whether the file was written.
     */
    public static void saveBitmapAtLocation(Bitmap saveBm, Bitmap.CompressFormat comporession, int i, File output) {
        if (output.exists()) {
            output.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(output);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            saveBm.compress(comporession, i, bos);
            bos.flush();
            bos.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String[] copyFolders = {"template", "templateImg", "img", "thumb", "sticker"};

    /**
     * Recurses through the asset tree and creates every destination folder with mkdirs before
     * writing into it. Results are combined with &=, so one failed file makes the whole call
     * return false but copying of the other entries continues. For example, "template" containing
     * "a.png" and "sub" copies a.png and then recurses into template/sub. An entry with no dot is
     * treated as a folder, so it ends up as an empty directory at the destination.
     */
    public static boolean copyAssetFolder(Activity activity, String srcName, String dstName) {
        try {
            boolean result = true;
            String fileList[] = activity.getAssets().list(srcName);
            File file = new File(dstName);
            file.mkdirs();
            for (String filename : fileList) {
                // Names with a dot are treated as files, the rest as sub-folders
                if (filename.contains("."))
                    result &= copyAsset(
                            activity.getAssets(),
                            srcName + "/" + filename,
                            dstName + "/" + filename);
                else
                    result &= copyAssetFolder(
                            activity,
                            srcName + "/" + filename,
                            dstName + "/" + filename);

            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Any failure in opening, creating or writing is reported only as false; createNewFile makes
     * sure the target exists, and FileOutputStream then truncates it before the copy.
     */
    private static boolean copyAsset(AssetManager assetManager,
                                     String fromAssetPath, String toPath) {
        try {
            InputStream in = assetManager.open(fromAssetPath);
            new File(toPath).createNewFile();
            OutputStream out = new FileOutputStream(toPath);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1; writing only the bytes actually read keeps the
     * last, partial chunk exact. Neither stream is closed here, so the caller must close both.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


    public static String[] gradients = {"#000000", "#FFFFFF", "#FDEB71", "#F8D800", "#ABDCFF", "#0396FF", "#FEB692", "#EA5455",
            "#CE9FFC", "#7367F0", "#90F7EC", "#32CCBC", "#FFF6B7", "#81FBB8", "#28C76F", "#E2B0FF", "#9F44D3", "#F97794", "#623AA2", "#FCCF31", "#F55555", "#F761A1", "#8C1BAB", "#43CBFF", "#9708CC", "#5EFCE8", "#736EFE", "#FAD7A1", "#E96D71", "#FFD26F", "#3677FF", "#A0FE65", "#FA016D",
            "#FFDB01", "#0E197D", "#FEC163", "#DE4313", "#92FFC0", "#002661", "#EEAD92", "#6018DC", "#F6CEEC", "#D939CD", "#52E5E7", "#130CB7", "#F1CA74", "#A64DB6", "#E8D07A", "#5312D6", "#EECE13", "#B210FF", "#79F1A4", "#0E5CAD", "#FDD819", "#E80505", "#FFF3B0", "#CA26FF", "#FFF5C3",
            "#9452A5", "#F05F57", "#360940", "#2AFADF", "#4C83FF", "#FFF886", "#F072B6", "#97ABFF", "#123597", "#F5CBFF", "#C346C2", "#FF6FD8", "#3813C2", "#EE9AE5", "#5961F9", "#FD6E6A", "#FFC600", "#FD6585", "#0D25B9", "#FFAA85", "#B3315F", "#3B2667", "#BC78EC", "#F6D242", "#FF52E5",
    };

    public static int[] getScreenSizeInPixels(Activity mContext) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;

        // Width comes first and height second in the returned array, both in pixels from the
        // default display's metrics.
        return new int[]{widthPixels, heightPixels};
    }


    public static void showLog(String data) {
    }
}
