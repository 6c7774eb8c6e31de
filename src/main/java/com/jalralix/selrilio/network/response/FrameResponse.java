/*
 * Gson envelope for a page of frames: status, message and the frame list, which stays null when
 * the reply has no frames key.
 */
package com.jalralix.selrilio.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FrameResponse implements Serializable {

    @SerializedName("message")
    public String message;

    @SerializedName("frames")
    public ArrayList<Frame> data = null;

    @SerializedName("status")
    public int status;
}
