package unnamed;

/**
 * The cards server's address, Base64-encoded: CardHomeActivity decodes it into
 * MyApplication.languageCode and keeps it as the "adsBanners" preference, and the card lists put
 * it before the /images/catIcon/, /upload/image/ and /upload/zip/ paths of the icons, thumbnails
 * and template zips. Placeholder address: the real one is not in the sources.
 */
public class AdsBannersKey {
    public static String value = "aHR0cHM6Ly9hcGkuZXhhbXBsZS9iaXJ0aGRheWNhcmRz";
}
