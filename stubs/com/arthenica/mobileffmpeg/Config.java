/*
 * Stand-in for mobile-ffmpeg's Config (com.arthenica:mobile-ffmpeg, not served here): the return
 * code of success and the one statistics callback that every run reports its progress to.
 */
package com.arthenica.mobileffmpeg;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;

    private static volatile StatisticsCallback statisticsCallback;

    /** Replaces the callback (null switches it off); it applies to runs already going too. */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    static void statistics(Statistics statistics) {
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(statistics);
        }
    }
}
