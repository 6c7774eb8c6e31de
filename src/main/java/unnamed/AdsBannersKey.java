/*
 * Holds one Base64 string in a public, non-final static field, so any code can replace it before
 * the screens decode it.
 */
package unnamed;

/**
 * Base64 of the cards content server's address, without a trailing slash: the screens decode it
 * into MyApplication.languageCode and put "/upload/image/", "/upload/zip/" and "/images/catIcon/"
 * paths after it (placeholder address: the real one is not in the sources).
 */
public class AdsBannersKey {
    public static String encoded = "aHR0cHM6Ly9hcGkuZXhhbXBsZS9iaXJ0aGRheWNhcmRz";
}
