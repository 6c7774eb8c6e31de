/*
 * Callback receiving a CountryModel's position and new checked state.
 */
package com.belvaria.birthdaysongwithname.model;

public interface CountryListener {
    void onTaskCheckChangeClick(int pos, CountryModel model, boolean isChecked);
}
