/*
 * Stand-in for PRDownloader's DownloadRequestBuilder (not served here): what
 * unnamed.ActionHelper.createRecord(url, dirPath, fileName) describes. Without setId, the id is
 * made from the url, folder and name, so the same file keeps the same id.
 */
package unnamed;

public class TaskRecord {
    private final String url;
    private final String dirPath;
    private final String fileName;
    private int id;

    public TaskRecord(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        // The id is String.hashCode here, so it differs from PRDownloader's MD5-based id.
        this.id = (url + dirPath + fileName).hashCode();
    }

    public TaskRecord setId(int id) {
        this.id = id;
        return this;
    }

    public DownloadRequest build() {
        return new DownloadRequest(id, url, dirPath, fileName);
    }
}
