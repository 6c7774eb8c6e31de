/*
 * Generic callback for a list choice; the type parameters fix each argument's type.
 */
package unnamed;

/**
 * A chosen row of a list: its rows, its position, its name and the activity it is in.
 */
public interface ItemSelectedCallback<A, B, C, D> {
    void onItemSelected(A rowItems, B position, C name, D activity);
}
