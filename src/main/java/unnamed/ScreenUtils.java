/*
 * Current width in pixels from the activity's display metrics; the value follows the current
 * orientation.
 */
package unnamed;

import android.app.Activity;

/**
 * The screen's size, for the frame editors that size the photo layer to the screen's width.
 */
public class ScreenUtils {
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
