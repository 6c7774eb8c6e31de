/*
 * Holds three strings for one entry (a text, a drawable reference and a link) beside a static
 * token string shared by every instance.
 */
package com.dorbeLor.birthdaycards.model;

public class DataModel {
    public static String tokenBase = "QmlydGhkYXlBcHA6QmlydGhkYXlAQXBw";

    public String text;
    public String drawable;
    public String link;

    public DataModel(String text, String drawable, String link) {
        this.text = text;
        this.drawable = drawable;
        this.link = link;
    }
}
