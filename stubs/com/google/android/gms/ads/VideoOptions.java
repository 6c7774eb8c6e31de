// Plain stand-in for the Google Mobile Ads SDK class VideoOptions: no ad ever loads.
package com.google.android.gms.ads;

public final class VideoOptions {

    VideoOptions() {
    }

    public static final class Builder {

        /**
         * Ignored here, unlike the SDK's builder.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
