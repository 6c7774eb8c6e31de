/*
 * Maps a layer type number to a new view: 0 gives an ImageSticker, and any other value throws
 * IllegalArgumentException.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Makes the layers of the frame editors by type: type 0 is the photo layer under the frame.
 */
public class ViewFactory {
    public static View create(int type, Context context) {
        if (type == 0) {
            return new ImageSticker(context);
        }
        throw new IllegalArgumentException("No layer of type " + type);
    }
}
