/*
 * Static entry points that forward to shared singletons: cancelling, releasing and reading a
 * task's state go to TaskQueue or TaskCleanup by id, and createRecord builds a TaskRecord from
 * three strings. initialize passes the context and config to ComponentHolder first and only then
 * calls TaskQueue.initialize.
 */
package unnamed;

import android.content.Context;

public abstract class ActionHelper {

    public static void cancelTask(int id) {
        TaskQueue queue = TaskQueue.getInstance ();

        queue.cancel (id);

    }

    public static void cancelAllTasks() {
        TaskQueue.getInstance().cancelAll();
    }


    public static void releaseTask(int id) {
        TaskCleanup.release (id);
    }

    public static TaskRecord createRecord(String first, String second, String third) {
        return new TaskRecord (first, second, third);
    }

    public static TaskState getTaskState(int id) {
        return TaskQueue.getInstance ().getState (id);
    }

    public static void initialize(Context context, TaskConfig config) {
        ComponentHolder.getInstance().init(context, config);
        TaskQueue.initialize();
    }
}
