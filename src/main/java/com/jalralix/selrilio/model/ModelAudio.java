package com.jalralix.selrilio.model;

import android.net.Uri;

/**
 * One song of the device's media store: title, artist, its file as a Uri and its duration in
 * milliseconds, kept as the store's text.
 */
public class ModelAudio {
    private String audioTitle;
    private String audioArtist;
    private String audioDuration;
    private Uri audioUri;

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
