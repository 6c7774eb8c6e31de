/*
 * Callbacks for a selection that either completes or is cancelled.
 */
package unnamed;

public interface SelectionListener {
    void onSelected();

    void onCancelled();
}
