/*
 * Wraps an android.view.PointerIcon so callers can hold one without checking the platform version
 * themselves. create asks for a system icon of the given type on API 24 and above and stores null
 * on older versions. Calls to PointerIcon's API 24 methods are kept in the nested Api24Methods
 * class.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.PointerIcon;

public final class PointerIconHolder {
    /**
     * Null when create ran below API 24.
     */
    public final PointerIcon icon;

    public PointerIconHolder(PointerIcon pointerIcon) {
        this.icon = pointerIcon;
    }

    public static PointerIconHolder create(Context context, int type) {
        // PointerIcon arrived in API 24, so older versions get a holder with no icon instead of a
        // call that would fail.
        if (Build.VERSION.SDK_INT >= 24)
            return new PointerIconHolder (Api24Methods.getSystemIcon (context, type));
        return new PointerIconHolder (null);
    }

    /**
     * Typed as Object, so callers need no PointerIcon type in their own signatures.
     */
    public Object getPointerIcon() {
        return this.icon;
    }

    /**
     * Holds the direct calls to API 24 PointerIcon methods, so they run only from code that has
     * already checked the version.
     */
    public abstract static class Api24Methods {
        public static PointerIcon createIcon(Bitmap bitmap, float hotSpotX, float hotSpotY) {
            return PointerIcon.create (bitmap, hotSpotX, hotSpotY);
        }

        public static PointerIcon getSystemIcon(Context context, int type) {
            return PointerIcon.getSystemIcon (context, type);
        }

        public static PointerIcon loadIcon(Resources resources, int resourceId) {
            return PointerIcon.load (resources, resourceId);
        }

    }

}
