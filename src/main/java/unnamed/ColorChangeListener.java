/*
 * Implementers get a stream of colour ints while the finger moves, then one closing call that
 * carries no value.
 */
package unnamed;

/**
 * Hears the card editor's colour line (LineColorPicker): each colour picked while the finger
 * slides, then the end of the pick.
 */
public interface ColorChangeListener {
    void onColorChanged(int color);

    void onFinish();
}
