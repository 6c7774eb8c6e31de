package unnamed;

/**
 * Base64 path part of the video maker's category icons, put after the server address
 * (MyApplication.languageCode) and before the icon file a category gives.
 */
public class CategoryConfig {
    // Placeholder path part; the real one is not in the sources.
    public static String encodedIconPath = "dmlkZW9tYWtlci9pY29uLw==";
}
