// Plain stand-in for the Google Mobile Ads SDK class NativeAdOptions: no ad ever loads.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {

    NativeAdOptions() {
    }

    public static final class Builder {

        /**
         * Ignored here, unlike the SDK's builder.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
