/*
 * Holds a text, a drawable and a link, all strings, set once by the constructor; token and
 * tokenBase are static strings shared by all instances.
 */
package com.belvaria.birthdaysongwithname.model;

public class DataModel {
    public static String token = "aHR0cHM6Ly9iaXJ0aGRheXZpZGVvc3RhdHVzLnh5ei9CaXJ0aGRheUFwcC9zZXJ2aWNlL2JpcnRoZGF5QXBwL2Zvcm1hdGUvanNvbi8=";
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
