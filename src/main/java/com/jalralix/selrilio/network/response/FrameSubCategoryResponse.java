/*
 * Gson target mapping "message" and "data"; data stays null when the body has no "data" value, so
 * callers must check it as well as the message.
 */
package com.jalralix.selrilio.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category's sub categories; callers read the list only when message is "Success".
 */
public class FrameSubCategoryResponse implements Serializable {
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public ArrayList<FrameSubCategory> data = null;
}
