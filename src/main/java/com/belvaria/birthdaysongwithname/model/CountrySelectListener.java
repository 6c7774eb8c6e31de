/*
 * Callback receiving a CountryModel's position and new checked state.
 */
package com.belvaria.birthdaysongwithname.model;

public interface CountrySelectListener {
    void onUnCheckHoliday(int pos, CountryModel model, boolean isChecked);
}
