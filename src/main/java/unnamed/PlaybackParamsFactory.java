/*
 * Returns a new platform PlaybackParams with default settings on every call.
 */
package unnamed;

import android.media.PlaybackParams;

public abstract class PlaybackParamsFactory {

    public static PlaybackParams create() {
        return new PlaybackParams();
    }
}
