/*
 * Same kind of holder as AdsBannersKey: a mutable public static Base64 string decoded at run time.
 */
package unnamed;

/**
 * Base64 of the cards server's second address, decoded into MyApplication.countryCode: the API
 * base, with its trailing slash (placeholder address: the real one is not in the sources).
 */
public class AdsInterstitialKey {
    public static String encoded = "aHR0cHM6Ly9hcGkuZXhhbXBsZS9iaXJ0aGRheWNhcmRzLw==";
}
