/*
 * Mutable record for one category: an id, a name, a thumbnail, an optional category name and a
 * boolean flag, with a getter and setter for each.
 */
package com.dorbeLor.birthdaycards.model;

public class CategoryModel {

    public int Cat_Id;
    public String Name, Thumbnail, categoryName;
    public boolean isTrue;

    /**
     * This four-argument form leaves categoryName null; the five-argument form takes it between
     * name and thumbnail.
     */
    public CategoryModel(int cat_Id, String name, String thumbnail, boolean isTrue) {
        Cat_Id = cat_Id;
        Name = name;
        Thumbnail = thumbnail;
        this.isTrue = isTrue;
    }

    public CategoryModel(int cat_Id, String name, String categoryName, String thumbnail, boolean isTrue) {
        Cat_Id = cat_Id;
        Name = name;
        this.categoryName = categoryName;
        Thumbnail = thumbnail;
        this.isTrue = isTrue;
    }

    public int getCat_Id() {
        return Cat_Id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getName() {
        return Name;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public void setCat_Id(int cat_Id) {
        Cat_Id = cat_Id;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
    }
}
