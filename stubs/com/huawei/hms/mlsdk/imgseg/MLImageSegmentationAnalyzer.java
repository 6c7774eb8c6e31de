/*
 * Plain stand-in for Huawei ML Kit image segmentation (com.huawei.hms.mlsdk, not reachable here): the
 * "foreground" it finds is the whole picture as given, so a cut-out keeps every pixel.
 */
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;

public class MLImageSegmentationAnalyzer {

    /**
     * The setting goes unused, so analyzer type and scene change nothing.
     */
    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
    }

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        Bitmap picture = frame.readBitmap();
        return new Task<>(new MLImageSegmentation(picture.copy(Bitmap.Config.ARGB_8888, true)));
    }

    public void stop() throws IOException {
    }
}
