/*
 * One static helper that reads the screen width from the activity's display metrics.
 */
package unnamed;

import android.app.Activity;

/**
 * Device sizes for the card editor.
 */
public class DeviceUtils {

    /** The side of the square photo layer: the screen's width. */
    public static int getImageSize(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
