/*
 * Gson model for a song category; Cat_Id is the value sent to the song page calls.
 */
package com.jalralix.selrilio.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SongCategory implements Serializable {

    @SerializedName("cat_id")
    public int Cat_Id;

    @SerializedName("category")
    public String Category;

    @SerializedName("icon")
    public String Icon;
}
