/*
 * Gson model for one top-level frame category; its cat_id is the value that the sub-category and
 * story frame calls take.
 */
package com.dorbeLor.birthdaycards.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FrameCategory implements Serializable{
    @SerializedName("cat_id")
    public int CatId;
    @SerializedName("category")
    public String Category;
    @SerializedName("category_name")
    public String CategoryName;
    @SerializedName("icon")
    public String Icon;
}
