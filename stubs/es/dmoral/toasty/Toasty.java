/*
 * Plain stand-in for the Toasty library (es.dmoral.toasty, not served here): each call makes a
 * platform Toast of the message; the styles and icons of the real library are left out.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    public static Toast normal(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return normal(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return normal(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return normal(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return normal(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return normal(context, message, duration);
    }

    public static Toast info(Context context, int message, int duration) {
        return normal(context, context.getString(message), duration);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return normal(context, message, duration);
    }
}
