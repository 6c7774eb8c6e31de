/*
 * Gson-serialisable record of one saved pack. Only trayImagePath holds a location; the folder and
 * every sticker file are derived from it. The tray must therefore sit in the pack's folder, and
 * trayImagePath must be non-null for the tray, folder and file getters to work.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A saved pack of name stickers. Its files (the stickers and the tray icon) sit together in one
 * folder, filesDir/<identifier>; the tray path is stored, the stickers by file name.
 */
public class StickerPack {
    public String identifier;
    public String name;
    public String author;
    public String trayImagePath;
    public List<StickerInfo> stickers = new ArrayList<>();
    /**
     * Not set by the constructor, so it is 0 until setTotalSize is called.
     */
    public long totalSize;

    public StickerPack(String identifier, String name, String author, String trayImagePath, List<StickerInfo> stickers) {
        this.identifier = identifier;
        this.name = name;
        this.author = author;
        this.trayImagePath = trayImagePath;
        this.stickers = stickers;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public Uri getTrayImageUri() {
        return Uri.fromFile(new File(trayImagePath));
    }

    public String getTrayImageFileName() {
        return new File(trayImagePath).getName();
    }

    public List<StickerInfo> getStickers() {
        return stickers;
    }

    /** The folder holding the tray icon and the stickers. */
    public File getFolder() {
        return new File(trayImagePath).getParentFile();
    }

    /** A file of this pack by name, or null when the name is neither its tray nor one of its stickers. */
    public File getFile(String fileName) {
        // Accepts only names listed in the pack. Any other name, including one with a path in it,
        // gives null instead of a File.
        boolean known = fileName.equals(getTrayImageFileName());
        for (StickerInfo sticker : stickers) {
            // The loop does not stop at a match; with |= it just keeps the flag once set.
            known |= fileName.equals(sticker.getImageFileName());
        }
        return known ? new File(getFolder(), fileName) : null;
    }
}
