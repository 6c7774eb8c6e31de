/*
 * Delegates to View.generateViewId, whose ids do not collide with aapt-generated resource ids.
 */
package unnamed;

import android.view.View;

/**
 * Ids for views made in code, unique in the app.
 */
public class ViewIdGenerator {

    public static int generate() {
        return View.generateViewId();
    }
}
