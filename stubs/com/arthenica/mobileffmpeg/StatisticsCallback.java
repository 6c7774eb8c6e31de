/*
 * Stand-in for mobile-ffmpeg's StatisticsCallback (com.arthenica:mobile-ffmpeg, not served here):
 * receives ffmpeg's progress while a run goes on.
 */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {

    void apply(Statistics statistics);
}
