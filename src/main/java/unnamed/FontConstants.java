/*
 * Mutable static strings and choices shared by the frame screens, plus two helpers that return a
 * view's position within its window.
 */
package unnamed;

import android.view.View;

/**
 * Asset paths of the fonts the frame screens set on their titles and lists, for
 * Typeface.createFromAsset: the app's bold and regular fonts, as MyApplication loads them. Also the
 * frame screens' shared names and choices: the crop file, the saved files' name prefix, the picker
 * and save choices, and where a view sits in its window (touches reach the editors in window
 * coordinates).
 */
public class FontConstants {
    public static String boldFontPath = "font/Roboto.ttf";
    public static String regularFontPath = "font/CreteRound-Regular.ttf";
    public static String APP_FONT = "font/CreteRound-Regular.ttf";
    public static String TITLE_FONT = "font/Roboto.ttf";
    public static String TITLE_FONT_PATH = "font/Roboto.ttf";
    public static String regularFontAsset = "font/CreteRound-Regular.ttf";
    public static String defaultFont = "font/Roboto-Light.ttf";
    public static String cropFileName = "CropImage.jpg";
    public static String filePrefix = "Birthday_Frame";
    public static int saveType;
    public static int pickerSource;
    public static int pickSource;

    /**
     * Each call fills a fresh two-element array with x then y; this returns x and getViewTop
     * returns y, both measured from the window's top-left corner and meaningful only once the view
     * is laid out.
     */
    public static int getViewLeft(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[0];
    }

    public static int getViewTop(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }
    /**
     * This path uses the fonts asset folder, while the paths above use font; the two are different
     * folders.
     */
    public static String CATEGORY_FONT = "fonts/Rock.ttf";
}
