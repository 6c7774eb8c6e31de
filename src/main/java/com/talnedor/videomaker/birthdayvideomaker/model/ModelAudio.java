package com.talnedor.videomaker.birthdayvideomaker.model;

import android.net.Uri;

/**
 * One audio file of the device's media store: title, artist, address and its duration in
 * milliseconds, as the store gives it (a string).
 */
public class ModelAudio {
    String audioTitle;
    String audioArtist;
    String audioDuration;
    Uri audioUri;

    public String getaudioTitle() {
        return audioTitle;
    }

    public void setaudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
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
