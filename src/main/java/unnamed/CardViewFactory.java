/*
 * Builds a new layer view for an integer type on the given Context; only type 0 exists, and any
 * other type throws instead of returning null.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Makes the card editor's layer views by type: 0 is the photo layer (ImageStickerView).
 */
public class CardViewFactory {

    public static View create(int type, Context context) {
        if (type == 0) {
            return new ImageStickerView(context);
        }
        throw new IllegalArgumentException("No layer view of type " + type);
    }
}
