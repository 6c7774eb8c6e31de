package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.elrivik.birthdaystickers.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Renders the editor's animation, with the photos it holds, frame by frame into a temporary mp4:
 * each frame is drawn at the composition's size on the main thread (the animation's drawable is
 * the view's) and saved as a picture, then ffmpeg joins the pictures at the composition's frame
 * rate. The drawing is the first part of the progress; the finished file goes to onTempFileReady,
 * which gets a file that does not exist when the export fails.
 */
public class VideoExporter {
    public final Activity activity;
    public final LottieAnimationView lottieView;
    public final int frameCount;
    public final int maxFrame;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public VideoExporter(Activity activity, LottieAnimationView lottieView, int frameCount, int maxFrame) {
        this.activity = activity;
        this.lottieView = lottieView;
        this.frameCount = frameCount;
        this.maxFrame = maxFrame;
    }

    public void start(ExportCallback callback) {
        LottieComposition composition = lottieView.getComposition();
        if (composition == null || !(lottieView.getDrawable() instanceof LottieDrawable)) {
            return;
        }
        File folder = new File(FileUtils.getFolderPath(activity, "VideoOutput/tmp"), "frames_" + System.currentTimeMillis());
        folder.mkdirs();
        int first = (int) composition.getStartFrame();
        int last = Math.min(frameCount, maxFrame);
        renderFrame((LottieDrawable) lottieView.getDrawable(), composition, folder, first, first, last, callback);
    }

    /**
     * One frame per message, so the screen keeps answering while the frames are drawn.
     */
    private void renderFrame(LottieDrawable drawable, LottieComposition composition, File folder, int first, int frame, int last, ExportCallback callback) {
        if (activity.isFinishing()) {
            return;
        }
        if (frame >= last) {
            joinFrames(composition, folder, callback);
            return;
        }
        Rect size = composition.getBounds();
        Bitmap bitmap = Bitmap.createBitmap(size.width(), size.height(), Bitmap.Config.ARGB_8888);
        Rect bounds = new Rect(drawable.getBounds());
        drawable.setFrame(frame);
        drawable.setBounds(0, 0, size.width(), size.height());
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        File file = new File(folder, String.format("frame_%05d.png", frame - first));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // The frames are dropped and the missing folder is handed on as the failed render.
            Constants.deleteDir(folder);
            callback.onTempFileReady(folder);
            return;
        } finally {
            bitmap.recycle();
        }
        callback.updateProgress(100f * (frame - first + 1) / (last - first));
        handler.post(() -> renderFrame(drawable, composition, folder, first, frame + 1, last, callback));
    }

    private void joinFrames(LottieComposition composition, File folder, ExportCallback callback) {
        File output = new File(FileUtils.getFolderPath(activity, "VideoOutput/tmp"), "tmp_" + System.currentTimeMillis() + ".mp4");
        String[] command = {"-y", "-framerate", String.valueOf(composition.getFrameRate()),
                "-i", folder.getAbsolutePath() + "/frame_%05d.png",
                "-vcodec", "libx264", "-pix_fmt", "yuv420p", "-preset", "ultrafast", output.getAbsolutePath()};
        FFmpeg.executeAsync(command, (executionId, returnCode) -> {
            Constants.deleteDir(folder);
            // A failed join hands on no file, which the callers take as a failed export.
            if (returnCode != 0) {
                output.delete();
            }
            callback.onTempFileReady(output);
        });
    }
}
