/*
 * Gson model for one frame entry in a FrameResponse list; SubId ties it back to the subcategory
 * that was requested.
 */
package com.jalralix.selrilio.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Frame implements Serializable {

    @SerializedName("id")
    public int Id;

    @SerializedName("subId")
    public int SubId;

    @SerializedName("thumbnail")
    public String Thumbnail;

    @SerializedName("lock")
    public int Lock;

}
