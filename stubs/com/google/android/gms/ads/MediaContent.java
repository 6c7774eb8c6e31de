// Plain stand-in for the Google Mobile Ads SDK interface MediaContent: no ad ever loads.
package com.google.android.gms.ads;

public interface MediaContent {

    boolean hasVideoContent();

    VideoController getVideoController();
}
