/*
 * Stateless static helpers. One shows a toast, optionally long and centred; one builds a toast
 * without showing it; one turns an ImageView's current picture into PNG bytes for storage.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

/**
 * The age calculator's toast and the photo bytes it stores for a member; a plain toast for the
 * frame editor.
 */
public class ToastHelper {

    /**
     * Shows the message, for a long time when longDuration is set, in the middle of the screen
     * when centered is set.
     */
    public static void showToast(Context context, String message, boolean longDuration, boolean centered) {
        Toast toast = Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (centered) {
            // Centred with zero offsets; otherwise the platform's default toast position is kept.
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /** A plain toast of the message, for the caller to show. */
    public static Toast make(Context context, String message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    /**
     * The picture the view shows, as PNG bytes, or null when the member has no photo (hasPhoto
     * false), so that the placeholder is never stored.
     */
    public static byte[] getImageBytes(Context context, ImageView imageView, boolean hasPhoto) {
        Drawable drawable = imageView.getDrawable();
        // Returns null both when the caller says there is no photo and when the view has no
        // drawable, so only a real photo is encoded.
        if (!hasPhoto || drawable == null) {
            return null;
        }
        Bitmap bitmap;
        // A BitmapDrawable's bitmap is used directly; any other drawable is drawn onto a new ARGB
        // bitmap at its intrinsic size.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Intrinsic sizes are -1 for drawables that have none, and createBitmap rejects sizes
            // ≤ 0, hence the minimum of 1.
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
