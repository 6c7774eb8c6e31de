/*
 * Holds a text, a drawable as an int (unlike DataModel's string) and a link.
 */
package com.belvaria.birthdaysongwithname.model;

public class SongDataModel {
    public String text;
    public int drawable;
    public String link;

    public SongDataModel(String text, int drawable, String link) {
        this.text = text;
        this.drawable = drawable;
        this.link = link;
    }
}
