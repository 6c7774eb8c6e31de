/*
 * Plain stand-in for Huawei ML Kit image segmentation (com.huawei.hms.mlsdk, not reachable here): the
 * "foreground" it finds is the whole picture as given, so a cut-out keeps every pixel.
 */
package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;

public class MLFrame {
    private final Bitmap bitmap;

    private MLFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static MLFrame fromBitmap(Bitmap bitmap) {
        return new MLFrame(bitmap);
    }

    public Bitmap readBitmap() {
        return bitmap;
    }
}
