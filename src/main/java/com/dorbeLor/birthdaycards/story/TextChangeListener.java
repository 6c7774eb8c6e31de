/*
 * Copies every change in the text editor into the "nText" entry of the selected text item in
 * ViewActivity, then refreshes the text list.
 */
package com.dorbeLor.birthdaycards.story;

import android.text.Editable;
import android.text.TextWatcher;

public class TextChangeListener implements TextWatcher {
    public final ViewActivity owner;

    public TextChangeListener(ViewActivity owner) {
        this.owner = owner;
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // selectedTextIndex is read on each change, so edits go to whichever item
        // TextSelectListener last picked.
        owner.textItems.get(owner.selectedTextIndex).put("nText", String.valueOf(charSequence));
        owner.textListAdapter.notifyDataSetChanged();

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
