/*
 * Holds the two API addresses as Base64 text in mutable static fields, so any code can read or
 * replace them while the app runs.
 */
package unnamed;

/**
 * Base64 addresses of the greeting-card API: one category's cards (posted cat_id) and the
 * download count of a saved card (posted audio_id).
 */
public class EncodedEndpoints {
    // Placeholder addresses; the real ones are not in the sources.
    public static String greetingCardsUrl = "aHR0cHM6Ly9hcGkuZXhhbXBsZS9ncmVldGluZy9jYXJkcw==";
    public static String downloadCountUrl = "aHR0cHM6Ly9hcGkuZXhhbXBsZS9ncmVldGluZy9kb3dubG9hZA==";
}
