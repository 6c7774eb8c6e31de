/*
 * Plain stand-in for AnimatedEditText (com.alimuzaffar.lib:animatededittext, not served here): an
 * ordinary EditText; the library's typing animation is left out.
 */
package com.alimuzaffar.lib.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class AnimatedEditText extends AppCompatEditText {

    public AnimatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
