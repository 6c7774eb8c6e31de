/*
 * Gson model for one song entry; unlike the other models, its JSON keys are capitalised, and
 * SoundSize is read as text, not a number.
 */
package com.jalralix.selrilio.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Song implements Serializable {

    @SerializedName("Id")
    public int Id;

    @SerializedName("Cat_Id")
    public int Cat_Id;

    @SerializedName("SoundFile")
    public String SoundFile;

    @SerializedName("SoundName")
    public String SoundName;

    @SerializedName("SoundSize")
    public String SoundSize;
}
