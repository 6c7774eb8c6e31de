/*
 * Stand-in for PRDownloader's OnDownloadListener (not served here): the end of a download, on the
 * main thread. A cancelled download reports neither.
 */
package unnamed;

public interface DownloadCallback {
    void onSuccess();

    void onFailure(DownloadException e);
}
