/*
 * Immutable-looking holder that is in fact fully mutable: the constructor sets all four fields,
 * and each has a public getter and setter as well as being a public field.
 */
package com.belvaria.birthdaysongwithname.model;

/**
 * Language entry: its code, its English name and its title in the language itself.
 */
public class LanguageModel {
    public String Code;
    public String Name;
    public String Title;
    /**
     * Its accessors are isTrue() and setTrue(), the JavaBean naming for a boolean property called
     * "true".
     */
    public boolean isTrue;

    public LanguageModel(String code, String name, String title, boolean isTrue) {
        Code = code;
        Name = name;
        Title = title;
        this.isTrue = isTrue;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
    }
}
