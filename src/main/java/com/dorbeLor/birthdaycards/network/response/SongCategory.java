/*
 * Gson model for one song category; cat_id is the value the song list calls post.
 */
package com.dorbeLor.birthdaycards.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SongCategory implements Serializable{
    @SerializedName("cat_id")
    public int Cat_Id;
    @SerializedName("category")
    public String Category;
    @SerializedName("icon")
    public String Icon;
}
