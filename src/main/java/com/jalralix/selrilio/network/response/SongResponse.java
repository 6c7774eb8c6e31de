/*
 * Gson target mapping "audioPath" and "data"; every item on the page shares the one audioPath, and
 * data stays null when the body has none.
 */
package com.jalralix.selrilio.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a category's songs. An item's SoundFile is a file name: callers join audioPath
 * directly before it to make the download address.
 */
public class SongResponse implements Serializable {
    @SerializedName("audioPath")
    public String audioPath;
    @SerializedName("data")
    public ArrayList<Song> data = null;
}
