package unnamed;

/**
 * Base64 address of the greeting categories list (DorbeLorActivity decodes it before the request).
 */
public class ApiEndpoints {
    // Placeholder address; the real one is not in the sources.
    public static String encodedUrl = "aHR0cHM6Ly9hcGkuZXhhbXBsZS9ncmVldGluZy9jYXRlZ29yaWVz";
}
