/*
 * Static helpers that turn template percentages into pixels against a container view. width and
 * height prefer a positive layout-param size over the measured size, so they work before layout
 * runs. The scaled width and height are clipped at the card's right or bottom edge.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes for the card editor. Template positions and sizes are percentages of the card (0..100):
 * x and widths of its width, y and text heights of its height, sticker heights of its width (so a
 * square sticker stays square); a size is cut where it would leave the card. The card's size is
 * the one its layout params ask for, as the editor sets them just before it places the items.
 */
public class DimensionUtils {

    public static int greatestCommonDivisor(int a, int b) {
        // Euclid's method; gcd(0, 0) gives 1, never 0. E.g. 1920 and 1080: 1080 and 840, 840 and
        // 240, 240 and 120, then 120.
        return b == 0 ? Math.max(a, 1) : greatestCommonDivisor(b, a % b);
    }

    public static int toPixels(Context context, int dp) {
        // E.g. 16 dp at density 3.0 is 48 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    private static int width(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the measured width.
        return params != null && params.width > 0 ? params.width : view.getWidth();
    }

    private static int height(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params != null && params.height > 0 ? params.height : view.getHeight();
    }

    public static float getScaledX(View view, float x) {
        return width(view) * x / 100f;
    }

    public static float getScaledY(View view, float y) {
        return height(view) * y / 100f;
    }

    public static int getScaledWidth(View view, float x, float width) {
        // Clipped at the right edge, e.g. card 1000 px, x 80, width 30: min(30, 20) = 20, so 200
        // px.
        return Math.round(width(view) * Math.min(width, 100f - x) / 100f);
    }

    public static int getScaledHeight(View view, float y, float height) {
        return Math.round(height(view) * Math.min(height, 100f - y) / 100f);
    }

    public static int getScaledStickerHeight(View view, float y, float height) {
        // Sized from the card width, then clipped at the bottom, e.g. card 1000 x 1500, y 90,
        // height 20: min(200, 150) = 150 px.
        return Math.round(Math.min(width(view) * height / 100f, height(view) * (100f - y) / 100f));
    }
}
