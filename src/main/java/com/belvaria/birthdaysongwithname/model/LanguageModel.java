package com.belvaria.birthdaysongwithname.model;

/**
 * Language entry; its fields follow argument order, not parameter names.
 */
public class LanguageModel {
    public String Code;
    public String Name;
    public String Title;
    public boolean isTrue;

    /**
     * First argument goes to Code, second to Name, third to Title, whatever the parameter names
     * say.
     */
    public LanguageModel(String title, String toString, String title2, boolean isTrue) {
        Code = title;
        Name = toString;
        Title = title2;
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
