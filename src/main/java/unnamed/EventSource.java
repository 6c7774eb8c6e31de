/*
 * Declares a source that reports SourceEvent values to a single listener.
 */
package unnamed;

public abstract interface EventSource {

    public abstract interface Listener {
        abstract void onEvent(SourceEvent event);
    }

    abstract void setListener(EventSource.Listener listener);
}
