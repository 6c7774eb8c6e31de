// Plain stand-in for the Google Mobile Ads SDK class VideoController: no ad ever loads, so no
// video plays and no callback is called.
package com.google.android.gms.ads;

public final class VideoController {

    /**
     * Callbacks are dropped; the SDK calls them.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }

        public void onVideoMute(boolean muted) {
        }
    }
}
