/*
 * Single-method callback, usable as a lambda, that carries the picked text's index together with
 * its current string.
 */
package unnamed;

/**
 * The story editor told which of the theme's texts was picked for editing, and its current words.
 */
public interface OnTextSelectedListener {
    void onTextSelected(int index, String text);
}
