/*
 * Stand-in for mobile-ffmpeg's Statistics (com.arthenica:mobile-ffmpeg, not served here): one
 * progress report of a run, read from the key=value block ffmpeg writes with -progress.
 */
package com.arthenica.mobileffmpeg;

import java.util.Map;

public class Statistics {

    private final long executionId;
    /**
     * frame, size, bitrate and speed are kept as ffmpeg's text, with no getters; the library
     * parses them into numbers with getters of their own, along with fps and quality.
     */
    private final String frame;
    private final String size;
    private final int time;
    private final String bitrate;
    private final String speed;

    Statistics(long executionId, Map<String, String> progress) {
        this.executionId = executionId;
        this.frame = progress.getOrDefault("frame", "0");
        this.size = progress.getOrDefault("total_size", "N/A");
        // out_time_us (out_time_ms in older ffmpeg, also microseconds) is the output time so far
        String micros = progress.getOrDefault("out_time_us", progress.get("out_time_ms"));
        int millis = 0;
        try {
            millis = (int) (Long.parseLong(micros) / 1000);
        } catch (NumberFormatException | NullPointerException e) {
            // "N/A" before the first packet is written
        }
        this.time = millis;
        this.bitrate = progress.getOrDefault("bitrate", "N/A");
        this.speed = progress.getOrDefault("speed", "N/A");
    }

    /** Milliseconds of output written so far. */
    public int getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "Statistics{executionId=" + executionId + ", frame=" + frame + ", size=" + size
                + ", time=" + time + ", bitrate=" + bitrate + ", speed=" + speed + "}";
    }
}
