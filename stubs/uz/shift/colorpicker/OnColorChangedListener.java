/*
 * Stand-in for uz.shift's colorpicker OnColorChangedListener (uz.shift:colorpicker, not served
 * here).
 */
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int c);
}
