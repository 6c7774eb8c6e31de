/*
 * Gson target mapping "imagePath" and "data". A null imagePath becomes the text "null" when joined
 * before an icon name, and data stays null when absent.
 */
package com.jalralix.selrilio.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The song category list. An item's Icon is a file name: callers join imagePath directly before
 * it to make the icon's address.
 */
public class SongCategoryResponse implements Serializable {
    @SerializedName("imagePath")
    public String imagePath;
    @SerializedName("data")
    public ArrayList<SongCategory> data = null;
}
