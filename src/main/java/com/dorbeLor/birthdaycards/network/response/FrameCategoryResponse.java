/*
 * Gson fills this reply of the frame category call from the JSON keys named in each
 * SerializedName, so a field can be renamed freely but an annotation cannot; data stays null when
 * the key is missing.
 */
package com.dorbeLor.birthdaycards.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Portrait, square or story categories plus status.
 */
public class FrameCategoryResponse implements Serializable {
    @SerializedName("data")
    public ArrayList<FrameCategory> data = null;
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
}
