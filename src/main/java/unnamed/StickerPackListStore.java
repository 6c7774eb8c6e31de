/*
 * A single process-wide static slot with no locking. The last value set is what every reader sees,
 * and reads return null until something sets it.
 */
package unnamed;

/**
 * Holds the designs list MainActivity read from its asset, for the screens and tasks that draw
 * from it. May hold null when the asset could not be read.
 */
public class StickerPackListStore {
    private static StickerPackList stickerPackList;

    public static void setStickerPackList(StickerPackList list) {
        stickerPackList = list;
    }

    public static StickerPackList getStickerPackList() {
        return stickerPackList;
    }
}
