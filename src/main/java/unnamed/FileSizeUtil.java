/*
 * Sums file sizes on disk, walking folders recursively.
 */
package unnamed;

import java.io.File;

/**
 * Sizes on disk.
 */
public class FileSizeUtil {
    /** The bytes of every file under dir, sub-folders included; 0 for a missing folder. */
    public static long getFolderSize(File dir) {
        long size = 0;
        // listFiles gives null for a missing path, a plain file or a read error, so each of these
        // counts as 0.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }
}
