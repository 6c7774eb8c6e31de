/*
 * Gson model for a frame subcategory; SubId keys the frame page calls, and CatId repeats the
 * parent category it came from.
 */
package com.jalralix.selrilio.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FrameSubCategory implements Serializable {

    @SerializedName("sub_id")
    public int SubId;

    @SerializedName("sub_category")
    public String CategoryName;

    @SerializedName("cat_id")
    public int CatId;

    @SerializedName("icon")
    public String Icon;

}
