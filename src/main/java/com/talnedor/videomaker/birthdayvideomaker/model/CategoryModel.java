/*
 * Plain holder filled once through its constructor; only the selection flag has a setter, and
 * callers may also write any public field directly.
 */
package com.talnedor.videomaker.birthdayvideomaker.model;

/**
 * One template category of the video maker (the same shape as the cards' CategoryModel). The
 * fields are public, and isTrue marks the selected category of a strip.
 */
public class CategoryModel {

    public int Cat_Id;
    public String Name, Thumbnail;
    public boolean isTrue;

    public CategoryModel(int cat_Id, String name, String thumbnail, boolean isTrue) {
        Cat_Id = cat_Id;
        Name = name;
        Thumbnail = thumbnail;
        this.isTrue = isTrue;
    }

    public int getCat_Id() {
        return Cat_Id;
    }

    public String getName() {
        return Name;
    }

    /**
     * Nothing here keeps a single category selected; each item's flag is set on its own.
     */
    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
    }
}
