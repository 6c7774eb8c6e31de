package unnamed;

/**
 * Asset paths of the fonts the frame screens set on their titles and lists, for
 * Typeface.createFromAsset: the app's bold and regular fonts, as MyApplication loads them.
 */
public class FontConstants {
    public static String boldFontPath = "font/Roboto.ttf";
    public static String regularFontPath = "font/CreteRound-Regular.ttf";
    public static String APP_FONT = "font/CreteRound-Regular.ttf";
    public static String TITLE_FONT = "fonts/rockb.ttf";
    public static String CATEGORY_FONT = "fonts/Rock.ttf";
}
