/*
 * Base64 path parts kept as mutable static strings, which callers decode and place between the
 * server address and a file name. encodedUrlPart and encodedPath hold the same value, so both song
 * screens build the same song path.
 */
package unnamed;

/**
 * Base64 path parts of the video maker's files, each put after the server address
 * (MyApplication.languageCode) and before a file name the theme lists give: the songs (the song
 * screens call this part by two names), the thumbnails, the preview videos and the template zips.
 */
public class AppConfig {
    // Placeholder path parts; the real ones are not in the sources.
    public static String encodedUrlPart = "dmlkZW9tYWtlci9zb25nLw==";
    public static String encodedPath = "dmlkZW9tYWtlci9zb25nLw==";
    public static String encodedThumbPath = "dmlkZW9tYWtlci90aHVtYi8=";
    public static String encodedVideoPath = "dmlkZW9tYWtlci92aWRlby8=";
    public static String encodedZipPath = "dmlkZW9tYWtlci96aXAv";
}
