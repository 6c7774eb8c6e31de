/*
 * Gson model for a top-level frame category; CatId is the key sent to the subcategory lookup
 * calls.
 */
package com.jalralix.selrilio.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FrameCategory implements Serializable {
    @SerializedName("cat_id")
    public int CatId;

    @SerializedName("category")
    public String CategoryName;

    @SerializedName("icon")
    public String Icon;
}
