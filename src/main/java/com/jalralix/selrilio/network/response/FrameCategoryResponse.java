/*
 * Gson target for a body whose "data" key holds the categories; data stays null when that key is
 * missing or null.
 */
package com.jalralix.selrilio.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The portrait or square frame category list.
 */
public class FrameCategoryResponse implements Serializable {
    @SerializedName("data")
    public ArrayList<FrameCategory> data = null;
}
