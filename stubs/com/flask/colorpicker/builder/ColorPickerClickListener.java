/*
 * Stand-in for QuadFlask's colorpicker ColorPickerClickListener (not served here): the positive
 * button's answer with the chosen colour.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
