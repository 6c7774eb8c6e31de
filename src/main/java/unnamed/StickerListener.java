/*
 * Only a holder for the nested Callback, which StickerPageFragment's host activity must implement.
 */
package unnamed;

/**
 * How the sticker chooser's pages hand a chosen sticker to the card editor.
 */
public class StickerListener {

    public interface Callback {
        /** The chosen sticker, as a path inside the app's assets. */
        void onStickerChosen(String path);
    }
}
