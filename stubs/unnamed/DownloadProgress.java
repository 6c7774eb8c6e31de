/*
 * Stand-in for PRDownloader's Progress (not served here): bytes saved so far and the whole size
 * (-1 while the server does not tell it).
 */
package unnamed;

public class DownloadProgress {
    public final long currentBytes;
    public final long totalBytes;

    public DownloadProgress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
