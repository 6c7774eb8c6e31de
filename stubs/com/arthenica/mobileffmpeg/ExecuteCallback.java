/*
 * Stand-in for mobile-ffmpeg's ExecuteCallback (com.arthenica:mobile-ffmpeg, not served here):
 * told when an FFmpeg.executeAsync run ends, on the main thread.
 */
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {

    /** returnCode is ffmpeg's exit code: Config.RETURN_CODE_SUCCESS (0) when it succeeded. */
    void apply(long executionId, int returnCode);
}
