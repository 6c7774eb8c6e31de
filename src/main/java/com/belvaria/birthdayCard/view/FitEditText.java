/*
 * Adds nothing of its own. Both constructors go straight to AutoResizeEditText, so the box takes
 * its largest size from the style and shrinks as newlines are typed.
 */
package com.belvaria.birthdayCard.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dorbeLor.birthdaycards.cards.view.AutoResizeEditText;

/**
 * The card creator's text box: the card editor's AutoResizeEditText (text shrinks to fit).
 */
public class FitEditText extends AutoResizeEditText {

    public FitEditText(Context context) {
        super(context);
    }

    public FitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
