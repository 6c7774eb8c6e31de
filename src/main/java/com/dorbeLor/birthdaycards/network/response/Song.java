/*
 * Gson model for one song; unlike the frame models, its JSON keys are capitalised, and SoundSize
 * arrives as a string rather than a number.
 */
package com.dorbeLor.birthdaycards.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Song implements Serializable{
    @SerializedName("Id")
    public int Id;
    @SerializedName("SoundName")
    public String SoundName;
    @SerializedName("SoundFile")
    public String SoundFile;
    @SerializedName("SoundSize")
    public String SoundSize;
    @SerializedName("Cat_Id")
    public int Cat_Id;
}
