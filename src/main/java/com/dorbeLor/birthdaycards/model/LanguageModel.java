/*
 * Mutable record for one language option: code, name and title strings plus a boolean flag, all
 * set by the constructor and changed through setters.
 */
package com.dorbeLor.birthdaycards.model;

public class LanguageModel {
    public String Code, Name, Title;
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

    public String getName() {
        return Name;
    }

    public String getTitle() {
        return Title;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
    }
}
