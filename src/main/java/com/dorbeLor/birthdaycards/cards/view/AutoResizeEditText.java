/*
 * Counts the text's newlines after every edit and sets the text size in pixels from that count,
 * never above the size the view had when built. Lines that wrap without a newline don't count. The
 * watcher changes only the size, not the text, so it does not trigger itself.
 */
package com.dorbeLor.birthdaycards.cards.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The add-text field: its text shrinks as lines are added, so the whole text stays in view.
 */
public class AutoResizeEditText extends AppCompatEditText {
    private float maxTextSize;

    public AutoResizeEditText(Context context) {
        this(context, null);
    }

    public AutoResizeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoResizeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read once, after the style and attributes are applied; it is the upper bound for every
        // later fit.
        maxTextSize = getTextSize();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                fitText();
            }
        });
    }

    /** One line keeps the largest size; each further line takes a share of it, to a third at least. */
    public void fitText() {
        int lines = 1;
        CharSequence text = getText();
        for (int i = 0; text != null && i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                lines++;
            }
        }
        // One line gives 3/3 of the maximum, two give 3/4, four give 3/6, and seven give 3/9,
        // which is a third. From eight lines on, the one-third floor holds.
        float size = Math.max(maxTextSize / 3f, maxTextSize * 3f / (lines + 2));
        // Set in pixels, the same unit getTextSize returns. The min only guards the bound, since
        // size never exceeds maxTextSize for one or more lines.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(maxTextSize, size));
    }
}
