/*
 * Wrapper for story frame replies; it reads the same frames key as FrameResponse, but Gson fills
 * the list with Story objects.
 */
package com.dorbeLor.birthdaycards.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StoryResponse implements Serializable {
    @SerializedName("frames")
    public ArrayList<Story> data = null;
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
}
