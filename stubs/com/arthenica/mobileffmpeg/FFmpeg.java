/*
 * Stand-in for mobile-ffmpeg's FFmpeg (com.arthenica:mobile-ffmpeg, not served here): where the
 * library runs its bundled native ffmpeg, this hands the same arguments to the system's `ffmpeg`
 * program (Debian's package), reports its progress to Config's statistics callback and its exit
 * code to the ExecuteCallback, both on the main thread.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {

    private static final String TAG = "mobile-ffmpeg";
    private static final AtomicLong executionIds = new AtomicLong(3000);

    /** Starts ffmpeg with the arguments on a background thread and returns the run's id at once. */
    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long executionId = executionIds.incrementAndGet();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int returnCode = run(executionId, arguments, main);
            main.post(() -> callback.apply(executionId, returnCode));
        }, TAG + "-" + executionId).start();
        return executionId;
    }

    private static int run(long executionId, String[] arguments, Handler main) {
        // progress goes to stdout as key=value blocks; ffmpeg's own messages go to the log
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-progress", "pipe:1", "-nostats"));
        command.addAll(Arrays.asList(arguments));
        Process process = null;
        try {
            // If no ffmpeg program can be started, this throws IOException and the run ends with
            // code 1 and no statistics; the library carries its own ffmpeg, so it has no such
            // case.
            process = new ProcessBuilder(command).start();
            process.getOutputStream().close();
            InputStream messages = process.getErrorStream();
            Thread log = new Thread(() -> readLines(messages, line -> Log.d(TAG, line)));
            log.start();
            Map<String, String> block = new HashMap<>();
            readLines(process.getInputStream(), line -> {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    block.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                    if (line.startsWith("progress=")) {
                        Statistics statistics = new Statistics(executionId, block);
                        block.clear();
                        main.post(() -> Config.statistics(statistics));
                    }
                }
            });
            int returnCode = process.waitFor();
            log.join();
            return returnCode;
        } catch (IOException e) {
            Log.e(TAG, "ffmpeg could not be run", e);
            return 1;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return 255;
        }
    }

    private interface LineReader {
        void line(String line);
    }

    private static void readLines(InputStream stream, LineReader reader) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                reader.line(line);
            }
        } catch (IOException e) {
            Log.w(TAG, "ffmpeg output ended", e);
        }
    }
}
