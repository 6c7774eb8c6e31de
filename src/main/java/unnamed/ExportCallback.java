package unnamed;

import java.io.File;

/**
 * What VideoExporter tells while it renders: the part done (0 to 100) and the finished
 * rendering, a temporary mp4 of the animation's frames, or a missing file when it failed.
 */
public interface ExportCallback {
    void updateProgress(float progress);

    void onTempFileReady(File tempOutputFile);
}
