/*
 * Plays by pulling still frames rather than running a player. A clock built on
 * SystemClock.uptimeMillis gives the position, and tick reposts itself every FRAME_MS on the UI
 * thread. showFrame asks a single background thread to take and recombine the frame at that
 * position from a MediaMetadataRetriever. Results come back through post, so decoding, pendingMs
 * and frame are only touched on the UI thread. setVideoFromSD must come first: without a
 * retriever, every frame request is dropped.
 */
package com.talnedor.videomaker.birthdayvideomaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays a template's overlay video (overlay.mp4) over the editor's animation. The video holds its
 * picture in the left half and the picture's alpha in the right half (as grey); the view shows the
 * left half with that alpha, so the animation stays visible where the overlay is clear. Frames are
 * taken from the file in the background about ten times a second while it plays; the sound is the
 * editor's own.
 */
public class GiftVideoView extends View {
    private static final long FRAME_MS = 100;
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private MediaMetadataRetriever retriever;
    /**
     * 0 when the file gives no duration, and then tick never stops playback on its own.
     */
    private long durationMs;
    private long positionMs;
    private long startedAt;
    private boolean playing;
    private boolean decoding;
    /**
     * The latest position asked for while a decode runs, or -1 for none; newer requests overwrite
     * it, so skipped positions are never decoded.
     */
    private long pendingMs = -1;
    private Bitmap frame;
    private final Runnable tick = this::tick;

    public GiftVideoView(Context context) {
        super(context);
    }

    public GiftVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the overlay from this file; a file that can't be read leaves the view clear.
     */
    public void setVideoFromSD(String path) {
        release();
        positionMs = 0;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationMs = duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            e.printStackTrace();
            release();
        }
        showFrame(0);
    }

    public void playVideo() {
        if (!playing) {
            playing = true;
            // Backdates the start by the current position so the clock resumes where it was:
            // paused at 2500 ms with uptime 10000 gives startedAt 7500, and 300 ms later the
            // position reads 2800.
            startedAt = SystemClock.uptimeMillis() - positionMs;
            post(tick);
        }
    }

    public void pauseVideo() {
        if (playing) {
            // Position must be taken before playing is cleared, because currentPosition reads the
            // clock only while playing.
            positionMs = currentPosition();
            playing = false;
            removeCallbacks(tick);
        }
    }

    public boolean isVideoPlaying() {
        return playing;
    }

    public void seekVideoTo(int ms) {
        positionMs = ms;
        startedAt = SystemClock.uptimeMillis() - ms;
        showFrame(ms);
    }

    private long currentPosition() {
        return playing ? SystemClock.uptimeMillis() - startedAt : positionMs;
    }

    private void tick() {
        long position = currentPosition();
        // Playback stops at the end rather than looping. The position then sits at durationMs, so
        // playVideo alone stops again on its first tick until seekVideoTo moves back.
        if (durationMs > 0 && position >= durationMs) {
            playing = false;
            positionMs = durationMs;
            return;
        }
        showFrame(position);
        postDelayed(tick, FRAME_MS);
    }

    private void showFrame(long ms) {
        MediaMetadataRetriever source = retriever;
        if (source == null) {
            return;
        }
        if (decoding) {
            pendingMs = ms;
            return;
        }
        decoding = true;
        decoder.execute(() -> {
            Bitmap picture = null;
            try {
                // getFrameAtTime takes microseconds; OPTION_CLOSEST asks for the frame nearest the
                // time rather than the nearest key frame.
                Bitmap both = source.getFrameAtTime(ms * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                picture = both == null ? null : withAlpha(both);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            Bitmap shown = picture;
            post(() -> {
                decoding = false;
                if (shown != null) {
                    frame = shown;
                    invalidate();
                }
                // Only one decode runs at a time; the waiting position starts once this one lands,
                // so a fast-moving seek decodes its last value.
                if (pendingMs >= 0) {
                    long next = pendingMs;
                    pendingMs = -1;
                    showFrame(next);
                }
            });
        });
    }

    /**
     * The left half's colours with the right half's grey as their alpha.
     */
    private static Bitmap withAlpha(Bitmap both) {
        // Half of the decoded width: for a 720-pixel-wide frame both halves are 360 wide and the
        // right half starts at x 360; with an odd width the last column is dropped.
        int width = both.getWidth() / 2;
        int height = both.getHeight();
        int[] colour = new int[width * height];
        int[] alpha = new int[width * height];
        both.getPixels(colour, 0, width, 0, 0, width, height);
        both.getPixels(alpha, 0, width, width, 0, width, height);
        for (int i = 0; i < colour.length; i++) {
            // Takes the right pixel's lowest byte, its blue channel, as alpha, which equals the
            // grey level for a grey pixel: colour 0xFF336699 with alpha pixel 0xFF808080 gives
            // 0x80336699.
            colour[i] = (alpha[i] & 0xff) << 24 | (colour[i] & 0xffffff);
        }
        return Bitmap.createBitmap(colour, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame != null) {
            // Stretches the frame over the whole view without keeping its aspect ratio; the
            // paint's bitmap filtering smooths the scaling.
            canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseVideo();
        release();
    }

    /**
     * The retriever is let go on the decoding thread, after any frame it is still taking.
     */
    private void release() {
        MediaMetadataRetriever old = retriever;
        retriever = null;
        if (old != null) {
            decoder.execute(() -> {
                try {
                    old.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
