/*
 * Stand-in for PRDownloader's DownloadRequestQueue (not served here): runs each download of
 * unnamed.ActionHelper on a background thread and keeps it by id, so its state can be asked and it
 * can be cancelled; results go to the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskQueue {
    private static TaskQueue instance;
    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    final Handler mainThread = new Handler(Looper.getMainLooper());

    public static synchronized void initialize() {
        if (instance == null) {
            instance = new TaskQueue();
        }
    }

    /** Without an initialize call the queue starts with the default settings at first use. */
    public static TaskQueue getInstance() {
        initialize();
        return instance;
    }

    /**
     * A new download under the id of an earlier one takes its place in the queue.
     */
    int add(DownloadRequest request) {
        requests.put(request.id, request);
        executor.execute(request::run);
        return request.id;
    }

    public void cancel(int id) {
        DownloadRequest request = requests.get(id);
        if (request != null) {
            request.cancel();
        }
    }

    public void cancelAll() {
        for (DownloadRequest request : requests.values()) {
            request.cancel();
        }
    }

    public TaskState getState(int id) {
        DownloadRequest request = requests.get(id);
        // Ended downloads stay in the map, so their end state is reported until
        // TaskCleanup.release. PRDownloader drops a request from its queue when it ends.
        return request == null ? TaskState.UNKNOWN : request.state;
    }

    DownloadRequest release(int id) {
        DownloadRequest request = requests.get(id);
        if (request == null || request.state == TaskState.QUEUED || request.state == TaskState.RUNNING) {
            return null;
        }
        return requests.remove(id);
    }
}
