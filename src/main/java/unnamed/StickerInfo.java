/*
 * Plain data mapped by Gson through the SerializedName keys, with getters that return the stored
 * fields as they are.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker: in the asset file/<title>.txt a design (image_file is an asset path), in a saved
 * pack a sticker image (image_file is the file name inside the pack's folder). WhatsApp wants one
 * to three emojis per sticker.
 */
public class StickerInfo {
    @SerializedName("image_file")
    public String imageFileName;
    @SerializedName("emojis")
    public List<String> emojis = new ArrayList<>();

    public StickerInfo() {
    }

    public StickerInfo(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        // The given list is stored as is, with no copy, and it can replace the default with null.
        this.emojis = emojis;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public List<String> getEmojis() {
        return emojis;
    }
}
