/*
 * Gson model for a third-level frame category; the JSON key peta_category fills CategoryName, and
 * peta_id is what the peta frame-list calls send.
 */
package com.dorbeLor.birthdaycards.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FramePetaCategory implements Serializable{
    @SerializedName("cat_id")
    public int CatId;
    @SerializedName("sub_id")
    public int SubId;
    @SerializedName("peta_category")
    public String CategoryName;
    @SerializedName("peta_id")
    public int PetaId;
    @SerializedName("icon")
    public String Icon;
}
