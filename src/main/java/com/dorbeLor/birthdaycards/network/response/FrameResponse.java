/*
 * Wrapper for frame-list replies: the list sits under the JSON key frames, and data stays null
 * when that key is absent.
 */
package com.dorbeLor.birthdaycards.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FrameResponse implements Serializable {
    @SerializedName("frames")
    public ArrayList<Frame> data = null;
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
}
