/*
 * Public fields with getters and setters whose names start in lower case. Every field stays null
 * until it is set.
 */
package com.dorbeLor.birthdaycards.model;

import android.net.Uri;

/**
 * One audio file of the device as MediaStore lists it. The duration is kept as MediaStore's
 * millisecond string.
 */
public class ModelAudio {
    public String audioTitle;
    public String audioArtist;
    /**
     * A string of milliseconds, for example "185000" for 3 minutes 5 seconds. Callers parse it
     * before doing any arithmetic.
     */
    public String audioDuration;
    public Uri audioUri;

    public String getaudioTitle() {
        return audioTitle;
    }

    public void setaudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public String getaudioArtist() {
        return audioArtist;
    }

    public void setaudioArtist(String audioArtist) {
        this.audioArtist = audioArtist;
    }

    public String getaudioDuration() {
        return audioDuration;
    }

    public void setaudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }

    public Uri getaudioUri() {
        return audioUri;
    }

    public void setaudioUri(Uri audioUri) {
        this.audioUri = audioUri;
    }
}
