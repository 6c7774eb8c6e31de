/*
 * Gson fills this reply of one song page from the JSON keys named in each SerializedName, so a
 * field can be renamed freely but an annotation cannot; data stays null when the key is missing.
 */
package com.dorbeLor.birthdaycards.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a category's songs plus status. audioPath is the folder the songs live in, joined
 * directly before each SoundFile.
 */
public class SongResponse implements Serializable {
    @SerializedName("data")
    public ArrayList<Song> data = null;
    @SerializedName("audioPath")
    public String audioPath;
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
}
