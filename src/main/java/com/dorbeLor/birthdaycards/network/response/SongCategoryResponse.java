/*
 * Gson fills this reply of the song category call from the JSON keys named in each SerializedName,
 * so a field can be renamed freely but an annotation cannot; data stays null when the key is
 * missing.
 */
package com.dorbeLor.birthdaycards.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Song categories plus status. imagePath is the folder the icons live in, joined directly before
 * each Icon.
 */
public class SongCategoryResponse implements Serializable {
    @SerializedName("data")
    public ArrayList<SongCategory> data = null;
    @SerializedName("imagePath")
    public String imagePath;
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
}
