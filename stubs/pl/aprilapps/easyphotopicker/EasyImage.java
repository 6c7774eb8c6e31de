/*
 * Stand-in for EasyImage 1.3.x (pl.aprilapps.easyphotopicker, not served here), with its class and
 * member names: opens the system's gallery, document picker or camera for a picture, and hands
 * the picture back as a file in the cache folder "EasyImage". The camera writes its photo there
 * through the app's own FileProvider (authority <package>.provider).
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class EasyImage {
    private static final int REQ_DOCUMENTS = 0x3601;
    private static final int REQ_GALLERY = 0x3602;
    private static final int REQ_CAMERA = 0x3603;
    private static final String PREFS = "easyimage";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CAMERA_FILE = "camera_file";

    public enum ImageSource {GALLERY, DOCUMENTS, CAMERA}

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagesPicked(List<File> imageFiles, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    public static void openDocuments(Activity activity, int type) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        start(activity, intent, REQ_DOCUMENTS, type);
    }

    public static void openGallery(Activity activity, int type) {
        start(activity, galleryIntent(), REQ_GALLERY, type);
    }

    public static void openCamera(Activity activity, int type) {
        File photo = new File(folder(activity), UUID.randomUUID() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        prefs(activity).edit().putString(KEY_CAMERA_FILE, photo.getAbsolutePath()).apply();
        start(activity, intent, REQ_CAMERA, type);
    }

    public static boolean canDeviceHandleGallery(Context context) {
        return galleryIntent().resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Turns the result of one of the pickers above into files for the callbacks; results of other
     * requests are left alone.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        ImageSource source;
        if (requestCode == REQ_DOCUMENTS) {
            source = ImageSource.DOCUMENTS;
        } else if (requestCode == REQ_GALLERY) {
            source = ImageSource.GALLERY;
        } else if (requestCode == REQ_CAMERA) {
            source = ImageSource.CAMERA;
        } else {
            return;
        }
        int type = prefs(activity).getInt(KEY_TYPE, 0);
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        try {
            List<File> files = new ArrayList<>();
            if (source == ImageSource.CAMERA) {
                File photo = lastlyTakenButCanceledPhoto(activity);
                if (photo == null || photo.length() == 0) {
                    throw new IOException("The camera gave no photo");
                }
                prefs(activity).edit().remove(KEY_CAMERA_FILE).apply();
                files.add(photo);
            } else if (data != null && data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    files.add(copyToFile(activity, data.getClipData().getItemAt(i).getUri()));
                }
            } else if (data != null && data.getData() != null) {
                files.add(copyToFile(activity, data.getData()));
            } else {
                throw new IOException("No picture was picked");
            }
            callbacks.onImagesPicked(Collections.unmodifiableList(files), source, type);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }

    /** The file that the last camera request was given, while it has not been handed back. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_CAMERA_FILE, null);
        return path == null ? null : new File(path);
    }

    public static void clearConfiguration(Context context) {
        prefs(context).edit().clear().apply();
    }

    /** Deletes the picture files this picker made. */
    public static void clearPublicTemp(Context context) {
        File[] files = folder(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static Intent galleryIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
    }

    private static void start(Activity activity, Intent intent, int requestCode, int type) {
        prefs(activity).edit().putInt(KEY_TYPE, type).apply();
        activity.startActivityForResult(intent, requestCode);
    }

    private static File copyToFile(Context context, Uri uri) throws IOException {
        File file = new File(folder(context), UUID.randomUUID() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Can't read " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private static File folder(Context context) {
        File folder = new File(context.getCacheDir(), "EasyImage");
        folder.mkdirs();
        return folder;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
