/*
 * Gson model for one frame item: @SerializedName maps each JSON key to a field, and Serializable
 * lets the object travel in an Intent extra or Bundle. catId, subId and petaId place the frame in
 * the category hierarchy.
 */
package com.dorbeLor.birthdaycards.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Frame implements Serializable{
    @SerializedName("id")
    public int Id;
    @SerializedName("catId")
    public int CatId;
    @SerializedName("subId")
    public int SubId;
    @SerializedName("petaId")
    public int PetaId;
    @SerializedName("type")
    public String CardType;
    @SerializedName("zip")
    public String ZipFile;
    @SerializedName("thumbnail")
    public String Thumbnail;
    @SerializedName("lock")
    public int Lock;
}
