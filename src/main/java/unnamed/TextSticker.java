/*
 * Shows one text of the card editor inside a LayerView box, stacking a background image view under
 * a centred text view. setInfo keeps a copy of the given TextInfo, applies font, colour, shadow
 * and background, then fits the text size to the box. Each setter writes its value into that copy
 * and reapplies only the part it touches. Any change to the text, font, style or box size ends in
 * fitText, which must run after the typeface is set because it measures with the text view's
 * paint.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * A text of the card editor: the text fills its box at the largest size that fits, over an
 * optional background (a picture of the assets tiled, or a colour) with its own alpha, in its font
 * and style, colour and alpha, with a shadow whose radius is the shadow step.
 */
public class TextSticker extends LayerView {
    protected final TextView textView;
    private final ImageView backgroundView;
    protected TextInfo info = new TextInfo();

    public TextSticker(Context context) {
        super(context);
        FrameLayout content = new FrameLayout(context);
        backgroundView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        content.addView(backgroundView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        content.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContent(content);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the text as info describes it; a new text over another at the same place moves aside. */
    public void setInfo(TextInfo info, boolean isNew) {
        // A copy, so the setters below never change the caller's object.
        this.info = info.copy();
        setBox(info.getX(), info.getY(), info.getWidth(), info.getHeight(), info.getRotation());
        if (isNew) {
            offsetIfCovering();
        }
        textView.setText(info.getText());
        applyTypeface();
        applyTextColor();
        applyShadow();
        applyBackground();
        fitText();
    }

    /** The text as it is shown now. */
    public TextInfo getTextInfo() {
        // The text is read from the text view and the place, size and rotation from the view; the
        // rest comes from info.
        return new TextInfo(info.getCardId(), getText(), info.getFontName(), info.getTextColor(), info.getTextAlpha(),
                info.getShadowColor(), info.getShadowProg(), info.getBgDrawable(), info.getBgColor(), info.getBgAlpha(),
                getX(), getY(), boxWidth(), boxHeight(), getRotation(), info.getKind(), info.getIndex(),
                info.getXRotateProg(), info.getYRotateProg(), info.getZRotateProg(), info.getCurveProg(),
                info.getFieldOne(), info.getFieldTwo(), info.getFieldThree(), info.getFieldFour());
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setText(String text) {
        info.setText(text);
        textView.setText(text);
        fitText();
    }

    public int getTextColor() {
        return info.getTextColor();
    }

    public void setTextColor(int color) {
        info.setTextColor(color);
        applyTextColor();
    }

    /** 0..100. */
    public int getTextAlpha() {
        return info.getTextAlpha();
    }

    public void setTextAlpha(int alpha) {
        // In TextInfo, setTextSize writes the text's alpha.
        info.setTextSize(alpha);
        applyTextColor();
    }

    public int getTextShadowProg() {
        return info.getShadowProg();
    }

    public void setTextShadowProg(int prog) {
        // setAlpha writes the shadow step.
        info.setAlpha(prog);
        applyShadow();
    }

    public int getTextShadowColor() {
        return info.getShadowColor();
    }

    public void setTextShadowColor(int color) {
        // setBackgroundColor writes the shadow colour.
        info.setBackgroundColor(color);
        // With step 0 no shadow would show, so choosing a colour turns on a radius of 5.
        if (info.getShadowProg() == 0) {
            info.setAlpha(5);
        }
        applyShadow();
    }

    public int getBgColor() {
        return info.getBgColor();
    }

    /** A background colour replaces a background picture; a hidden background becomes opaque. */
    public void setBgColor(int color) {
        // setShadowRadius writes the background colour, and the String setShadowColor writes the
        // background picture; "0" clears the picture so the colour shows.
        info.setShadowRadius(color);
        info.setShadowColor("0");
        // Alpha 0 would hide the new background, so it is made fully opaque at 255.
        if (info.getBgAlpha() == 0) {
            info.setBorderWidth(255);
        }
        applyBackground();
    }

    /** A picture of the assets as the background; a hidden background becomes opaque. */
    public void setBgDrawable(String path) {
        // setShadowColor with a String argument sets the background picture.
        info.setShadowColor(path);
        if (info.getBgAlpha() == 0) {
            info.setBorderWidth(255);
        }
        applyBackground();
    }

    /** 0..255. */
    public int getBgAlpha() {
        return info.getBgAlpha();
    }

    public void setBgAlpha(int alpha) {
        info.setBorderWidth(alpha);
        applyBackground();
    }

    /** A font file path, or the name of a font in assets/font. */
    public void setTextFont(String font) {
        info.setFontName(font);
        applyTypeface();
        fitText();
    }

    /** 0 normal, 1 bold, 2 italic, 3 bold italic. */
    public void setTextStyle(int style) {
        // TextInfo has no setter for the style, so a new TextInfo is built with the style in
        // fieldOne and every other value copied.
        info = new TextInfo(info.getCardId(), info.getText(), info.getFontName(), info.getTextColor(), info.getTextAlpha(),
                info.getShadowColor(), info.getShadowProg(), info.getBgDrawable(), info.getBgColor(), info.getBgAlpha(),
                info.getX(), info.getY(), info.getWidth(), info.getHeight(), info.getRotation(), info.getKind(),
                info.getIndex(), info.getXRotateProg(), info.getYRotateProg(), info.getZRotateProg(),
                info.getCurveProg(), style, info.getFieldTwo(), info.getFieldThree(), info.getFieldFour());
        applyTypeface();
        fitText();
    }

    private void applyTypeface() {
        Typeface typeface = Typeface.DEFAULT;
        String font = info.getFontName();
        // A path to an existing file wins; otherwise the name is looked up under font/ in the
        // assets, and a missing or unreadable asset falls back to the default typeface.
        if (font != null && new File(font).isFile()) {
            typeface = Typeface.createFromFile(font);
        } else if (font != null && !font.isEmpty()) {
            try {
                typeface = Typeface.createFromAsset(getContext().getAssets(), "font/" + font);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
        }
        // The style 0..3 is applied on top of the chosen typeface.
        textView.setTypeface(Typeface.create(typeface, info.getFieldOne()));
    }

    private void applyTextColor() {
        // Maps 0..100 to 0..255: 50 gives 127.5, rounded to 128. The colour's own alpha is dropped
        // and only its red, green and blue are kept.
        int alpha = Math.round(info.getTextAlpha() * 255 / 100f);
        textView.setTextColor(Color.argb(alpha, Color.red(info.getTextColor()), Color.green(info.getTextColor()), Color.blue(info.getTextColor())));
    }

    protected void applyShadow() {
        if (info.getShadowProg() > 0) {
            // The step is the blur radius in px with no offset, so the shadow is an even glow;
            // step 5 blurs 5 px around the glyphs.
            textView.setShadowLayer(info.getShadowProg(), 0, 0, info.getShadowColor());
        } else {
            textView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        }
    }

    private void applyBackground() {
        String drawable = info.getBgDrawable();
        // Null, empty and "0" all mean no picture, and a picture that fails to load also falls
        // back to the colour.
        Bitmap picture = drawable == null || drawable.isEmpty() || drawable.equals("0") ? null : loadBackground(drawable);
        if (picture != null) {
            BitmapDrawable tiled = new BitmapDrawable(getResources(), picture);
            tiled.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // Clears any earlier colour so it does not show through the tiled picture.
            backgroundView.setBackgroundColor(Color.TRANSPARENT);
            backgroundView.setImageDrawable(tiled);
            // Here the background alpha applies to the picture; in the colour branch it becomes
            // the colour's alpha instead.
            backgroundView.setImageAlpha(info.getBgAlpha());
        } else {
            backgroundView.setImageDrawable(null);
            int color = info.getBgColor();
            backgroundView.setBackgroundColor(Color.argb(info.getBgAlpha(), Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    /** The background picture: a file, or a picture of the assets. */
    protected Bitmap loadBackground(String drawable) {
        return BitmapUtils.loadBitmap(getContext(), drawable);
    }

    /** The largest size at which every line fits the box's width and all lines its height. */
    protected void fitText() {
        // handleSize is taken off both measures, so a box no larger than it gives a size at or
        // below zero, which the 6 px floor below raises to 6.
        int width = boxWidth() - handleSize;
        int height = boxHeight() - handleSize;
        // split drops trailing empty strings, so a final newline adds no line, and empty text
        // still counts as one line.
        String[] lines = getText().split("\n");
        TextPaint paint = new TextPaint(textView.getPaint());
        // Measured at 100 px because text width and height grow in proportion to the size, so the
        // result can be scaled from there.
        paint.setTextSize(100);
        // Starts at 1 so empty text never divides by zero.
        float widest = 1;
        for (String line : lines) {
            widest = Math.max(widest, paint.measureText(line));
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = Math.max(1, metrics.descent - metrics.ascent);
        // Example: room of 300x120, a widest line of 600 at size 100 and a line height of 120 give
        // 100 × min(300 × 0.95 / 600, 120 / 120) = 100 × 0.475 = 47.5 px; the 0.95 leaves 5% of
        // the width spare.
        float size = 100 * Math.min(width * 0.95f / widest, height / (lines.length * lineHeight));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(6, size));
    }

    /** What the editor hears from its texts. */
    public interface Listener extends LayerView.Listener {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so fitText runs after the current layout pass, once the new size is in place.
        post(this::fitText);
    }
}
