/*
 * Extends TextSticker with shadow offsets and opacity, letter and line spacing, alignment,
 * underline, italic, capitals, backgrounds loaded from drawable resources, and a curved rendering
 * of the text. Each setter stores its value or applies it to the inner textView, then calls
 * invalidate or fitText so the sticker redraws or refits. applyShadow combines the three shadow
 * fields with the info's blur and colour. When curve is not zero, the textView is made INVISIBLE
 * rather than GONE, so it keeps its measured size and position. dispatchDraw then paints the text
 * along an arc, so updateCurve must run after Editing.textCurve changes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;

import com.belvaria.birthdayCard.Editing;

/**
 * A text of the card creator (com.belvaria.birthdayCard.Editing): the card editor's TextSticker
 * under the creator's names, with what the creator adds: shadow offsets and opacity, letter and
 * line spacing, alignment, underline, italic, capitals, a background picture by drawable name
 * ("btxt" + n) and a curve (Editing.textCurve degrees of arc; below 0 the text bends the other
 * way).
 */
public class TextStickerView extends TextSticker {
    private int shadowDx;
    private int shadowDy;
    /**
     * Starts fully opaque, so a shadow turned on by blur alone shows at full strength until the
     * opacity is changed.
     */
    private int shadowOpacity = 255;
    private boolean capitals;
    private int curve;
    private final Path curvePath = new Path();

    public TextStickerView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setTextInfo(TextInfo info, boolean isNew) {
        setInfo(info, isNew);
    }

    public String getFontName() {
        return info.getFontName();
    }

    public String getBgDrawable() {
        return info.getBgDrawable();
    }

    /** The shadow colour's alpha, 0..255. */
    public void setTextShadowOpacity(int opacity) {
        shadowOpacity = opacity;
        applyShadow();
    }

    public void setLeftRightShadow(int dx) {
        shadowDx = dx;
        applyShadow();
    }

    public void setTopBottomShadow(int dy) {
        shadowDy = dy;
        applyShadow();
    }

    @Override
    protected void applyShadow() {
        int prog = info.getShadowProg();
        // An offset alone also turns the shadow on, and then the radius is raised to 1 because
        // setShadowLayer with radius 0 removes the shadow. For example, prog 0 and dx 4 give
        // radius 1 with offset (4, 0).
        if (prog > 0 || shadowDx != 0 || shadowDy != 0) {
            int color = info.getShadowColor();
            // The colour's own alpha is dropped and replaced by shadowOpacity, so opacity and
            // colour can be set independently.
            textView.setShadowLayer(Math.max(prog, 1), shadowDx, shadowDy,
                    Color.argb(shadowOpacity, Color.red(color), Color.green(color), Color.blue(color)));
        } else {
            textView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        }
        invalidate();
    }

    /** Tenths of an em between letters. */
    public void setLetterSpacing(float spacing) {
        // TextView letter spacing is in ems, so a setting of 5 becomes 0.5 em.
        textView.setLetterSpacing(spacing / 10f);
        fitText();
    }

    /** Pixels added between lines. */
    public void setLineSpacing(float spacing) {
        // The multiplier is fixed at 1, so only the added pixels change the line height.
        textView.setLineSpacing(spacing, 1f);
        fitText();
    }

    /** Aligns the text to the left (the alignment button). */
    public void changeAlignment() {
        align(Gravity.START | Gravity.CENTER_VERTICAL, "left");
    }

    public void alignCenter() {
        align(Gravity.CENTER, "center");
    }

    public void alignRight() {
        align(Gravity.END | Gravity.CENTER_VERTICAL, "right");
    }

    /**
     * The gravity changes what is shown; the name is stored on the info so that the alignment is
     * kept with the text's other settings.
     */
    private void align(int gravity, String name) {
        textView.setGravity(gravity);
        info.setAlign(name);
    }

    /** Underline on, or off again. */
    public void applyUnderline() {
        // XOR flips only the underline bit, so two calls restore the original flags and the other
        // paint flags are untouched.
        textView.setPaintFlags(textView.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG);
        invalidate();
    }

    /** Italic on, or off again. */
    public void applyItalic() {
        // Flips only the ITALIC bit of info.getFieldOne() before passing it to setTextStyle, so
        // BOLD survives: 1 becomes 3 and 3 becomes 1.
        setTextStyle(info.getFieldOne() ^ Typeface.ITALIC);
    }

    /** Capitals on, or off again. */
    public void applyCapital() {
        // The flag is kept here as well because setAllCaps only changes how the text is displayed;
        // dispatchDraw reads getText and must uppercase the curved text itself.
        capitals = !capitals;
        textView.setAllCaps(capitals);
        fitText();
    }

    /** Bends the text by Editing.textCurve degrees of arc. */
    public void updateCurve() {
        // Clamped to ±359 so the arc is always less than a full circle; a request of 500 becomes
        // 359. Zero shows the straight textView again.
        curve = Math.max(-359, Math.min(359, Editing.textCurve));
        textView.setVisibility(curve == 0 ? View.VISIBLE : View.INVISIBLE);
        invalidate();
    }

    @Override
    protected Bitmap loadBackground(String drawable) {
        // getIdentifier returns 0 when no drawable has that name, and the superclass's loader is
        // used instead.
        int resId = getResources().getIdentifier(drawable, "drawable", getContext().getPackageName());
        return resId != 0 ? BitmapFactory.decodeResource(getResources(), resId) : super.loadBackground(drawable);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (curve == 0) {
            return;
        }
        // The centre is built from the textView's offset inside its parent plus the parent's
        // offset inside this view, so the arc is centred where the straight text would be.
        float width = textView.getWidth();
        View content = (View) textView.getParent();
        float cx = content.getLeft() + textView.getLeft() + width / 2f;
        float cy = content.getTop() + textView.getTop() + textView.getHeight() / 2f;
        float sweep = Math.abs(curve);
        // The radius is chosen so that the arc length r·θ equals the text width: a width of 300 at
        // curve 90 gives θ ≈ 1.571 and r ≈ 191.
        float radius = (float) (width / Math.toRadians(sweep));
        curvePath.reset();
        // A positive curve uses a circle whose top touches cy, with the arc centred on 270° (the
        // top), so the text arches upward. A negative curve uses a circle whose bottom touches cy,
        // with a negative sweep from 90 + sweep/2, so the text still runs left to right along a
        // valley.
        if (curve > 0) {
            curvePath.addArc(new RectF(cx - radius, cy, cx + radius, cy + 2 * radius), 270 - sweep / 2, sweep);
        } else {
            curvePath.addArc(new RectF(cx - radius, cy - 2 * radius, cx + radius, cy), 90 + sweep / 2, -sweep);
        }
        // The paint is a copy, so setting the colour and LEFT alignment here leaves the textView's
        // own paint unchanged.
        TextPaint paint = new TextPaint(textView.getPaint());
        paint.setColor(textView.getCurrentTextColor());
        paint.setTextAlign(Paint.Align.LEFT);
        // Line breaks become spaces because drawTextOnPath lays out a single run of text.
        String text = textView.getText().toString().replace('\n', ' ');
        if (capitals) {
            text = text.toUpperCase();
        }
        float length = new PathMeasure(curvePath, false).getLength();
        // The start offset centres the text on the arc: an arc of 300 and text of 240 start at 30.
        // Text longer than the arc gives a negative offset.
        canvas.drawTextOnPath(text, curvePath, (length - paint.measureText(text)) / 2, 0, paint);
    }

    /** What the card creator hears from its texts. */
    public interface TouchEventListener extends LayerView.TouchEventListener {
    }
}
