/*
 * Hands out the story cards' working folders under the app's private files directory, creating
 * each one on every request. It also empties a folder, strips a file ending and decodes an image
 * file. A single lazily made instance serves all callers, but it keeps no state of its own, so
 * every method gives the same answer whichever instance runs it. The Base64 fields are plain
 * mutable statics that are stored undecoded, so a path can't be built from them as they stand.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Folders and files of the animated story cards, in the app's private files: "story_zip" keeps
 * the downloaded theme zips, "story_themes/NAME" the unpacked theme (data.json, its images folder,
 * its fonts folder and its song), "story_work" the export's scratch folder and ".watermark" the
 * logo put on exported videos. The Base64 parts name what lies inside a theme folder; the screens
 * decode them where they build a path.
 */
public class FileStorage {
    /** The images folder of a theme, with both slashes ("/images/"). */
    public static String encodedPathPart = "L2ltYWdlcy8=";
    /** The same images folder, as the image list names it. */
    public static String encodedSubPath = "L2ltYWdlcy8=";
    /** The same images folder, as the animation's image loader names it. */
    public static String encodedImageFolder = "L2ltYWdlcy8=";
    /** The fonts folder of a theme, with both slashes ("/fonts/"). */
    public static String encodedFontFolder = "L2ZvbnRzLw==";
    /** The ending of a font file (".ttf"). */
    public static String encodedFontSuffix = "LnR0Zg==";
    /** The theme's own song, after the theme folder ("/sound.mp3"). */
    public static String encodedAudioSuffix = "L3NvdW5kLm1wMw==";
    /** The ending of an exported video (".mp4"). */
    public static String encodedVideoSuffix = "Lm1wNA==";

    /**
     * Created on the first getInstance call; synchronized so that two threads calling at once
     * cannot make two instances.
     */
    private static FileStorage instance;

    public static synchronized FileStorage getInstance() {
        if (instance == null) {
            instance = new FileStorage();
        }
        return instance;
    }

    /**
     * mkdirs runs on every call and does nothing when the folder exists; the same File is returned
     * whether or not creation succeeded.
     */
    private static File folder(Context context, String name) {
        File folder = new File(context.getFilesDir(), name);
        folder.mkdirs();
        return folder;
    }

    /** Where the theme zips are downloaded. */
    public File getZipDir(Context context) {
        return folder(context, "story_zip");
    }

    /** Where each theme is unpacked, one folder per theme. */
    public File getThemeDir(Context context) {
        return folder(context, "story_themes");
    }

    /**
     * Same folder as getThemeDir, as is getBaseDir below, so all three names lead to one place.
     */
    public File getThemesDirectory(Context context) {
        return getThemeDir(context);
    }

    public File getBaseDir(Context context) {
        return getThemeDir(context);
    }

    public File getWorkingDirectory(Context context) {
        return folder(context, "story_work");
    }

    public File getWatermarkDirectory(Context context) {
        // The leading dot hides the folder from listings that skip dot-files.
        return folder(context, ".watermark");
    }

    /** Makes the folder if it is missing and empties what an earlier export left in it. */
    public void prepareDirectory(File directory) {
        directory.mkdirs();
        // Only entries directly inside are deleted; a sub-folder that still holds files can't be
        // deleted and stays, and no failed delete is reported.
        File[] leftovers = directory.listFiles();
        if (leftovers != null) {
            for (File file : leftovers) {
                file.delete();
            }
        }
    }

    /** A file name without its ending: "cake.zip" gives "cake". */
    public String getBaseName(String fileName) {
        // lastIndexOf keeps earlier dots, so "song.v2.zip" gives "song.v2"; a name with no dot
        // comes back whole, and ".watermark" gives an empty string.
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    /** The picture in the file, or null when it can't be read. */
    public Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 keeps alpha and full colour depth; decodeFile returns null instead of throwing
        // for a missing or undecodable file.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes a file-system path exactly like loadBitmap, as does loadAssetImage below.
     */
    public Bitmap loadImage(String path) {
        return loadBitmap(path);
    }

    public Bitmap loadAssetImage(String path) {
        return loadBitmap(path);
    }
}
