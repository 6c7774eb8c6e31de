/*
 * Both fields hold Base64 text rather than usable addresses, so a reader must decode them first.
 * They are not final, so any code can reassign them.
 */
package unnamed;

/**
 * Base64 addresses the frame section's home screen decodes at start into MyApplication.languageCode
 * (the server folder that category icons and frame pictures hang under) and
 * MyApplication.countryCode.
 */
public class Constants {
    // Placeholder addresses; the real ones are not in the sources.
    public static String ENCODED_LANGUAGE_CODE = "aHR0cHM6Ly9hcGkuZXhhbXBsZS9zZWxyaWxpbw==";
    public static String ENCODED_COUNTRY_CODE = "aHR0cHM6Ly9hcGkuZXhhbXBsZS9zZWxyaWxpby9tZWRpYQ==";
}
