/*
 * Gson fills this reply from two list keys: data fills subCategoryArrayList and frames fills
 * frameArrayList. Either list stays null when its key is absent, so callers check both before use.
 */
package com.dorbeLor.birthdaycards.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category's sub-categories and the frames filed directly under it. message is "Success" when
 * the lists came.
 */
public class FrameSubCategoryResponse implements Serializable {
    @SerializedName("data")
    public ArrayList<FrameSubCategory> subCategoryArrayList = null;
    @SerializedName("frames")
    public ArrayList<Frame> frameArrayList = null;
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
}
