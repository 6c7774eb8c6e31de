/*
 * Gathers static helpers and process-wide state for the card creator. init fills the sticker
 * category names and thumbnails from resources, and prepare clears the background carried over
 * between cards. The other methods load panel animations, show hint toasts, lay a tiled texture
 * over a picture, draw centre guides, decode a picked image, style a string in a typeface and
 * write a PNG. The static fields outlive any one screen, so init must run before the category
 * lists are read and prepare before each new card. stickerCategoryCodes and stickerCategoryFirst
 * are parallel arrays indexed by strip position.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.Toast;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * What the card creator (com.belvaria.birthdayCard.Editing) shares with its panels: the chosen
 * background picture, the lists of backgrounds, text backgrounds ("btxt" + n) and sticker
 * categories (each category a code of the creator and the first number of its "sticker_" + n
 * drawables), its panel animations, its one-time hints, the guide lines and textures.
 */
public class EditorUtils {

    /**
     * Preference keys naming the three one-time hints; the show*Guide methods below only display a
     * toast and never read or write these keys.
     */
    public static final String CONTROLS_HINT_KEY = "card_create_controls_hint";
    public static final String TEXT_HINT_KEY = "card_create_text_hint";
    public static final String FRAGMENT_HINT_KEY = "card_create_layers_hint";

    /** The background the creator shows next (set before onStickerChosen with category 101). */
    public static Bitmap backgroundBitmap;
    public static int[] backgroundResIds = {R.drawable.wish_bg_1, R.drawable.wish_bg_2};
    public static int[] textBackgrounds = {R.drawable.btxt0, R.drawable.btxt1, R.drawable.btxt2};
    /** The creator's sticker category codes in strip order, and the first sticker number of each. */
    public static final int[] stickerCategoryCodes = {33, 34, 36, 37, 38, 39, 35};
    /**
     * Parallel to stickerCategoryCodes, so index i of both describes one category: index 1 is code
     * 34, whose first sticker is sticker_41. The two arrays must keep the same length.
     */
    public static final int[] stickerCategoryFirst = {1, 41, 71, 101, 121, 151, 201};
    /**
     * Empty until init runs; init replaces both this list and the image array rather than
     * appending, so calling it twice gives the same result.
     */
    public static ArrayList<String> stickerCategoryNames = new ArrayList<>();
    public static int[] stickerCategoryImages = new int[0];

    /** Reads the sticker categories' names and takes each one's first sticker as its picture. */
    public static void init(Context context) {
        // The string array's order must match stickerCategoryFirst, because names and pictures are
        // paired by index; nothing here checks that the counts agree.
        stickerCategoryNames = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.card_sticker_categories)));
        stickerCategoryImages = new int[stickerCategoryFirst.length];
        for (int i = 0; i < stickerCategoryFirst.length; i++) {
            // A category whose first drawable is missing gets 0 here, which leaves it without a
            // picture.
            stickerCategoryImages[i] = stickerDrawable(context, stickerCategoryFirst[i]);
        }
    }

    /** A new card starts without the last card's background. */
    public static void prepare(Context context) {
        backgroundBitmap = null;
    }

    /** The drawable "sticker_" + number, or 0 when there is none. */
    public static int stickerDrawable(Context context, int number) {
        // getIdentifier looks the name up at run time, so number 41 searches for the drawable
        // sticker_41 in this package; it returns 0 instead of throwing when none exists.
        return context.getResources().getIdentifier("sticker_" + number, "drawable", context.getPackageName());
    }

    public static Animation loadFadeInAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.fade_in);
    }

    public static Animation loadFadeOutAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.fade_out);
    }

    public static Animation loadUpFadeInAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.slide_up);
    }

    /**
     * The text panel's fades reuse the general fade resources, so changing fade_in or fade_out
     * changes both kinds of panel.
     */
    public static Animation loadTextFadeInAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.fade_in);
    }

    public static Animation loadTextFadeOutAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.fade_out);
    }

    public static void showControlsGuide(View view, Activity activity) {
        Toast.makeText(activity, R.string.card_create_hint_controls, Toast.LENGTH_LONG).show();
    }

    public static void showTextGuide(View view, Activity activity) {
        Toast.makeText(activity, R.string.card_create_hint_text, Toast.LENGTH_LONG).show();
    }

    public static void showFragmentGuide(View view, Activity activity) {
        Toast.makeText(activity, R.string.card_create_hint_layers, Toast.LENGTH_LONG).show();
    }

    /**
     * The picture with texture number index ("texture_" + index, tiled) laid over it, as strong as
     * the seek bar says; index 0, or a texture that is not there, leaves the picture as it is.
     */
    public static Bitmap applyTexture(Context context, int index, Bitmap bitmap, SeekBar seekBar) {
        // The lookup comes first so that one early return covers index 0, an absent texture
        // drawable and a null picture.
        int resId = context.getResources().getIdentifier("texture_" + index, "drawable", context.getPackageName());
        if (index == 0 || resId == 0 || bitmap == null) {
            return bitmap;
        }
        // Works on a mutable ARGB_8888 copy, so the caller's picture is left untouched and a
        // Canvas can draw on the result.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        // REPEAT on both axes tiles the texture across the whole picture, whatever its size.
        paint.setShader(new BitmapShader(BitmapFactory.decodeResource(context.getResources(), resId), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        // Maps progress onto 0 to 255, multiplying before dividing to keep integer precision: with
        // max 100 and progress 40 the alpha is 255 * 40 / 100 = 102. A max of 0 means full
        // strength and avoids dividing by zero.
        paint.setAlpha(seekBar.getMax() > 0 ? 255 * seekBar.getProgress() / seekBar.getMax() : 255);
        // One rectangle over the whole copy blends the texture in at the paint's alpha, so lower
        // progress lets more of the picture show through.
        new Canvas(result).drawRect(0, 0, result.getWidth(), result.getHeight(), paint);
        return result;
    }

    /** Dashed lines through the middle of a width x height card. */
    public static Bitmap createGuidelines(Context context, int width, int height) {
        // Each side is clamped to at least 1 pixel because createBitmap rejects zero or negative
        // sizes; the lines below still use the unclamped width and height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        // Dashes of 12 pixels drawn and 8 left blank, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
        Canvas canvas = new Canvas(bitmap);
        // Float halves keep the lines centred: a width of 101 puts the vertical line at x = 50.5.
        canvas.drawLine(width / 2f, 0, width / 2f, height, paint);
        canvas.drawLine(0, height / 2f, width, height / 2f, paint);
        return bitmap;
    }

    public static Bitmap decodeUri(Context context, Uri uri, float width, float height) throws IOException {
        // The float bounds are truncated toward zero before decoding, so 720.9 becomes 720; any
        // IOException passes to the caller.
        return BitmapUtils.decodeUri(context, uri, (int) width, (int) height);
    }

    /** The string in the typeface. */
    public static CharSequence styledText(Context context, final Typeface typeface, int resId) {
        SpannableString text = new SpannableString(context.getString(resId));
        // The span sets the typeface both when measuring and when drawing, so the measured text
        // width matches the drawn glyphs.
        text.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(typeface);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(typeface);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** Writes the picture as a PNG at path; false when it can't. */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String path) {
        // try-with-resources closes the stream on every path; a path whose folder does not exist
        // fails to open and yields false.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect; the result is compress's own
            // success flag.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
