/*
 * Writes bitmaps as image files under a per-name folder in the app's private files directory and
 * returns a file Uri to the result. The three public methods share one path scheme,
 * filesDir/fileName/fileName-emoji.webp, and call dirChecker first so that the folder exists. The
 * tray variants scale to 96x96 and encode PNG at quality 100, and the sticker variant scales to
 * 512x512 and encodes WebP at quality 70. convertIconTrayToWebP reads its source through a
 * FileProvider Uri and deletes the source file whether or not the conversion succeeds.
 */
package com.elrivik.birthdaystickers.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageManipulation {
    public static Uri convertIconTrayToWebP(File file, String fileName, String emoji, Context context) {
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider". This call sits outside the try, so a failure here reaches the caller,
        // while the Uri it builds is what the catch block returns.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        try {
            Bitmap bitmap= MediaStore.Images.Media.getBitmap(context.getContentResolver(),uri);
            // The folder must exist before FileOutputStream opens a file inside it, or the open
            // throws and the catch path runs.
            dirChecker(context.getFilesDir() + "/" + fileName);
            // For fileName "pack1" and emoji "cake", this gives filesDir/pack1/pack1-cake.webp, so
            // each emoji gets its own file and a repeated pair overwrites the earlier one.
            String path = context.getFilesDir() + "/" + fileName + "/" + fileName + "-" + emoji + ".webp";
            FileOutputStream fos = new FileOutputStream(path);
            Bitmap bmNew = Bitmap.createScaledBitmap(bitmap, 96, 96, true);
            bmNew.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            Uri webpUri = Uri.fromFile(new File(path));
            // On success the source file is consumed, so callers must not rely on it afterwards.
            if (file.exists()) {
                file.delete();
            }
            return webpUri;
        } catch (Exception e) {
            // On failure the source file is deleted too, and the FileProvider Uri is returned
            // instead of a file Uri.
            if (file.exists()) {
                file.delete();
            }
            return uri;
        }
    }

    public static Uri convertBitmapTrayToWebP(Bitmap bitmap, String fileName, String emoji, Context context) {
        try {
            dirChecker(context.getFilesDir() + "/" + fileName);
            String path = context.getFilesDir() + "/" + fileName + "/" + fileName + "-" + emoji + ".webp";
            FileOutputStream fos = new FileOutputStream(path);
            Bitmap bmNew = Bitmap.createScaledBitmap(bitmap, 96, 96, true);

            bmNew.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            return Uri.fromFile(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields null, so callers must check the result before using it.
            return null;
        }
    }

    public static Uri convertBitmaptoWebP(Bitmap bitmap, String fileName, String emoji, Context context) {
        try {
            dirChecker(context.getFilesDir() + "/" + fileName);
            String path = context.getFilesDir() + "/" + fileName + "/" + fileName + "-" + emoji + ".webp";
            // create FileOutputStream object
            FileOutputStream fos = new FileOutputStream(path);
            // 512x512 is the sticker size, against 96x96 for the tray variants.
            Bitmap bmNew = Bitmap.createScaledBitmap(bitmap, 512, 512,
                    true);
            bmNew.compress(Bitmap.CompressFormat.WEBP, 70, fos);
            fos.close();
            return Uri.fromFile(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * mkdirs also creates missing parent folders. Its boolean result is ignored, so a failure only
     * shows up later, when the stream is opened.
     */
    private static void dirChecker(String dir) {
        File f = new File(dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    private static void makeSmallestBitmapCompatible(String fileName, Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Seeding 100000 forces at least one pass, because the loop runs while length/1000 >= 100.
        int length = 10000*10;
        Bitmap bmNew = Bitmap.createScaledBitmap(bitmap, 512, 512,
                true);
        // lower the quality in steps of 10 until the result is below 100 kb
        for (int cuality = 100; length / 1000 >= 100; cuality = cuality - 10) {
            // With integer division, 123456 bytes gives 123 and the loop continues, while 99999
            // gives 99 and it stops. Each pass re-encodes the same 512x512 bitmap at 10 lower
            // quality.
            byteArrayOutputStream = new ByteArrayOutputStream();
            bmNew.compress(Bitmap.CompressFormat.WEBP, cuality, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            length = byteArray.length;
            String bitmapSize = "" + bitmap;
        }
        try {
            // The stream holds only the last attempt, which is the first one under the size limit.
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
            fileOutputStream.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Encodes the image as WebP at the given quality into memory and returns the raw bytes without
     * touching disk.
     */
    private static byte[] getByteArray(Bitmap image, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.WEBP, quality, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }
}
