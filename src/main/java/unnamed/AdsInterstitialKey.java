package unnamed;

/**
 * The second server value, Base64-encoded: CardHomeActivity decodes it into
 * MyApplication.countryCode and keeps it as the "adsInterstitial" preference. Placeholder address
 * (the cards API's base): the real one is not in the sources.
 */
public class AdsInterstitialKey {
    public static String value = "aHR0cHM6Ly9hcGkuZXhhbXBsZS9iaXJ0aGRheWNhcmRzLw==";
}
