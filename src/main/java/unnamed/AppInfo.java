package unnamed;

/**
 * Names the card screens share.
 */
public class AppInfo {
    /** The start of every saved card's file name. */
    public static String appName = "Birthday_Card";
    /** Where the last photo came from in a card list: 1 gallery, 2 camera. */
    public static int pickMode = 0;
    /** The cache file a card list's crop writes the picked photo to. */
    public static String cacheFileName = "card_crop.jpg";
}
