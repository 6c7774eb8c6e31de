package unnamed;

/**
 * Names the card screens share.
 */
public class AppInfo {
    /** The start of every saved card's file name. */
    public static String appName = "Birthday_Card";
}
