/*
 * Forwards text-size and line-count changes from the TextView to its AutoFitTextHelper, which does
 * the fitting. Every constructor ends in the three-argument one, where the helper is made for this
 * view with the same attributes and style.
 */
package com.belvaria.birthdaysongwithname.autofittextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text AutoFitTextHelper shrinks to fit its width and line count. Also holds the
 * Base64 address of the app's site, the base of the terms and privacy pages.
 */
public class AutofitTextView extends TextView {

    // Placeholder address of the app's own server; the real one is not in the sources.
    public static String encodedBaseUrl = "aHR0cHM6Ly9hcGkuZXhhbXBsZS9hcHA=";

    public AutoFitTextHelper helper;

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The helper is created only after super returns. Any override below that TextView's
        // constructor calls therefore runs while helper is still null, which is what the null
        // checks cover.
        helper = AutoFitTextHelper.createForView(this, attrs, defStyle);
    }

    /**
     * A size set from outside is kept as the size to go back to when fitting is turned off; the
     * helper ignores the sizes it sets itself while fitting.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (helper != null) {
            helper.setOriginalTextSize(unit, size);
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        if (helper != null) {
            helper.setMaxLines(maxLines);
        }
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        // A fixed line count is passed to the helper as its maximum line count.
        if (helper != null) {
            helper.setMaxLines(lines);
        }
    }
}
