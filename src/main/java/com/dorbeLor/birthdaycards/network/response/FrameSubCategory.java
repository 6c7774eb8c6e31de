/*
 * Gson model for a second-level frame category; sub_category fills CategoryName, and sub_id links
 * it to the peta and frame-list calls.
 */
package com.dorbeLor.birthdaycards.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FrameSubCategory implements Serializable{
    @SerializedName("cat_id")
    public int CatId;
    @SerializedName("sub_id")
    public int SubId;
    @SerializedName("sub_category")
    public String CategoryName;
    @SerializedName("icon")
    public String Icon;
}
