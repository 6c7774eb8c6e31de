/*
 * Holds a country's name, image and selection flag, read and written through plain getters and
 * setters.
 */
package com.belvaria.birthdaysongwithname.model;

import android.graphics.drawable.Drawable;

public class CountryModel {
    public String countryName;
    /**
     * A boxed Boolean that starts false; setSelect(null) stores null, and unboxing that value
     * later throws a NullPointerException.
     */
    public Boolean isSelect = false;
    public Drawable image;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }
}
