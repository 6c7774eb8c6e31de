/*
 * Plain stand-in for Huawei ML Kit image segmentation (com.huawei.hms.mlsdk, not reachable here): the
 * "foreground" it finds is the whole picture as given, so a cut-out keeps every pixel.
 */
package com.huawei.hms.mlsdk.imgseg;

public class MLImageSegmentationSetting {

    public static class Factory {
        /**
         * Every setter is ignored; ML Kit's factory keeps these values.
         */
        public Factory setExact(boolean exact) {
            return this;
        }

        public Factory setAnalyzerType(int analyzerType) {
            return this;
        }

        public Factory setScene(int scene) {
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting();
        }
    }
}
