/*
 * Stand-in for PRDownloader's DownloadRequest (not served here): one download of
 * unnamed.ActionHelper. setCallback starts it and returns its id. The bytes go to
 * "<fileName>.temp" in the folder, which becomes the file only when it is complete, and the
 * address follows the app's server setting.
 */
package unnamed;

import com.belvaria.birthdaysongwithname.other.ServerSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    final int id;
    private final String url;
    private final String dirPath;
    private final String fileName;
    private ProgressListener progressListener;
    private DownloadCallback callback;
    volatile TaskState state = TaskState.QUEUED;

    DownloadRequest(int id, String url, String dirPath, String fileName) {
        this.id = id;
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public int setCallback(DownloadCallback callback) {
        this.callback = callback;
        // There is no pause or resume here, unlike PRDownloader, so cancel is the only way to stop
        // a download.
        return TaskQueue.getInstance().add(this);
    }

    File partialFile() {
        return new File(dirPath, fileName + ".temp");
    }

    void cancel() {
        if (state == TaskState.QUEUED || state == TaskState.RUNNING) {
            state = TaskState.CANCELLED;
        }
    }

    /**
     * With resuming on (TaskConfig), a partial file left by an earlier try is continued where the
     * server takes a range; otherwise, and on cancel, the partial file is started over or deleted.
     */
    void run() {
        if (state != TaskState.QUEUED) {
            return;
        }
        state = TaskState.RUNNING;
        File partial = partialFile();
        boolean resume = ComponentHolder.getInstance().resumeEnabled();
        HttpURLConnection connection = null;
        try {
            long done = resume && partial.exists() ? partial.length() : 0;
            connection = (HttpURLConnection) new URL(ServerSetting.route(url)).openConnection();
            connection.setRequestProperty("Accept-Encoding", "identity");
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new DownloadException("Server returned HTTP " + code, null);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            }
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            new File(dirPath).mkdirs();
            try (InputStream input = connection.getInputStream();
                 OutputStream output = new FileOutputStream(partial, done > 0)) {
                byte[] buffer = new byte[8192];
                for (int count; (count = input.read(buffer)) != -1; ) {
                    if (state == TaskState.CANCELLED) {
                        break;
                    }
                    output.write(buffer, 0, count);
                    done += count;
                    DownloadProgress progress = new DownloadProgress(done, total);
                    post(() -> {
                        if (progressListener != null) {
                            progressListener.onProgress(progress);
                        }
                    });
                }
            }
            if (state == TaskState.CANCELLED) {
                partial.delete();
                return;
            }
            File file = new File(dirPath, fileName);
            file.delete();
            if (!partial.renameTo(file)) {
                throw new DownloadException("Could not save " + file, null);
            }
            state = TaskState.COMPLETED;
            post(() -> callback.onSuccess());
        } catch (Exception e) {
            if (state == TaskState.CANCELLED || !resume) {
                partial.delete();
            }
            if (state != TaskState.CANCELLED) {
                state = TaskState.FAILED;
                DownloadException error = e instanceof DownloadException ? (DownloadException) e : new DownloadException(String.valueOf(e), e);
                post(() -> callback.onFailure(error));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Results reach the main thread only while the download has not been cancelled.
     */
    private void post(Runnable result) {
        TaskQueue.getInstance().mainThread.post(() -> {
            if (state != TaskState.CANCELLED) {
                result.run();
            }
        });
    }
}
