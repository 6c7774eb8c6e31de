/*
 * Holds a category id, a name and an image string for one greeting list entry, all set by the
 * constructor.
 */
package com.dorbeLor.birthdaycards.model;

public class GreetingListModel {
    public String name;
    public String image;
    public int cat_id;

    public GreetingListModel(int cat_id,String name, String image) {
        this.cat_id = cat_id;
        this.name = name;
        this.image = image;
    }
}
