/*
 * Gson mapping of the designs file's two top-level keys, with getters returning the fields as they
 * are.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson root of the asset file/<title>.txt: the sticker designs a name is drawn on, and the
 * publisher every pack made from them carries.
 */
public class StickerPackList {
    @SerializedName("publisher")
    public String publisher;
    @SerializedName("stickers")
    public List<StickerInfo> stickers = new ArrayList<>();

    public String getPublisher() {
        return publisher;
    }

    public List<StickerInfo> getStickers() {
        return stickers;
    }
}
