/*
 * Gson model for one story frame. Besides the shared frame fields (id, zip, thumbnail, category
 * ids and lock), it carries text, an image and a video file, each mapped from a short JSON key by
 * @SerializedName.
 */
package com.dorbeLor.birthdaycards.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Story implements Serializable{
    @SerializedName("id")
    public int Id;
    @SerializedName("txt")
    public String Txt;
    @SerializedName("img")
    public String Img;
    @SerializedName("video")
    public String VideoFile;
    @SerializedName("zip")
    public String ZipFile;
    @SerializedName("thumbnail")
    public String Thumbnail;
    @SerializedName("catId")
    public int CatId;
    @SerializedName("subId")
    public int SubId;
    @SerializedName("petaId")
    public int PetaId;
    @SerializedName("lock")
    public int Lock;
}
