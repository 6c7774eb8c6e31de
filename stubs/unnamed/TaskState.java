/*
 * Stand-in for PRDownloader's Status enum (not served here): where a download of
 * unnamed.ActionHelper stands; UNKNOWN for an id the queue does not hold.
 */
package unnamed;

public enum TaskState {
    /**
     * No PAUSED, unlike PRDownloader.
     */
    QUEUED, RUNNING, COMPLETED, FAILED, CANCELLED, UNKNOWN
}
