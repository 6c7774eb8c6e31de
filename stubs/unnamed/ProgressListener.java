/*
 * Stand-in for PRDownloader's OnProgressListener (not served here); called on the main thread.
 */
package unnamed;

public interface ProgressListener {
    void onProgress(DownloadProgress progress);
}
