/*
 * Stand-in for PRDownloader's clean-up (not served here): forgets a download that has ended and
 * deletes the partial file it left. A queued or running download is left alone.
 */
package unnamed;

public class TaskCleanup {
    public static void release(int id) {
        DownloadRequest request = TaskQueue.getInstance().release(id);
        if (request != null) {
            request.partialFile().delete();
        }
    }
}
