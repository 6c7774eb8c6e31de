/*
 * Plain stand-in for Huawei ML Kit image segmentation (com.huawei.hms.mlsdk, not reachable here): the
 * "foreground" it finds is the whole picture as given, so a cut-out keeps every pixel.
 */
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public class MLImageSegmentation {
    private final Bitmap foreground;

    public MLImageSegmentation(Bitmap foreground) {
        this.foreground = foreground;
    }

    public Bitmap getForeground() {
        return foreground;
    }
}
