package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Folders of the video maker in the app's private files: "ae" (templates and songs), ".watermark",
 * "VideoOutput/tmp" (frames and renders before the export).
 */
public class FileUtils {

    /**
     * The folder's absolute path, made first if missing.
     */
    public static String getFolderPath(Context context, String name) {
        File folder = new File(context.getFilesDir(), name);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /** The name SongSelectActivity calls getFolderPath by. */
    public static String getAppDirectory(Context context, String name) {
        return getFolderPath(context, name);
    }

    /** The name PreviewTemplate calls getFolderPath by. */
    public static String getDirectoryPath(Context context, String name) {
        return getFolderPath(context, name);
    }
}
