/*
 * Stand-in for PRDownloader's Error (not served here): why a download failed.
 */
package unnamed;

public class DownloadException extends Exception {
    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
