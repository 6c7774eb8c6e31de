/*
 * Fits a text to its box by searching for the largest size, no larger than maxTextSize, at which
 * no word is wider than the box and the wrapped lines are no taller than it. reAdjust does the
 * fitting and runs whenever the box, the text or the maximum changes. Found sizes are cached per
 * text and box in sizeCache, and every change to font, spacing or maximum empties the cache
 * because it alters what fits. When a stroke is set, onDraw runs TextView's drawing twice, first
 * with a stroking paint in the stroke colour and then normally, with invalidate muted in between.
 */
package com.elrivik.birthdaystickers.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The text of a TextArtView: shrinks its text until it fits the view's box (setTextSize gives the
 * largest size allowed), and can draw an outline stroke and an outer shadow around the letters.
 */
public class AutoResizeTextView extends AppCompatTextView {
    /**
     * Lower bound of the search in pixels; a text that does not fit even at 6 px is still shown at
     * 6 px, because the search only ever raises its lower bound.
     */
    private static final float MIN_TEXT_SIZE_PX = 6f;
    /**
     * Kept in pixels, though setTextSize(float) takes sp; set from the inflated size in the
     * constructors or by setTextSize(int, float).
     */
    private float maxTextSize;
    private boolean enableSizeCache = true;
    /**
     * Key is the text, a newline, then the box as width x height; e.g. "Hi" in a 300 by 120 box is
     * keyed "Hi\n300x120", so the same text in another box is fitted again.
     */
    private Map<String, Float> sizeCache = new HashMap<>();
    /**
     * Copied from setLineSpacing so the measuring StaticLayout spaces lines the way the view does.
     */
    private float spacingMult = 1f;
    private float spacingAdd = 0f;
    private float strokeWidth;
    private int strokeColor;
    /**
     * True only during the outline pass of onDraw; read by invalidate.
     */
    private boolean freezeInvalidate;
    private String fontName;

    public AutoResizeTextView(Context context) {
        super(context);
        // The inflated text size is the first maximum until setTextSize is called.
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
    }

    /** The largest size, in sp, the text may take; it shrinks from there to fit. */
    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Converted to pixels once, so the search compares the paint's own units; e.g. 20 sp at a
        // scaled density of 2 becomes 40 px.
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        // Cached sizes were found under the old maximum, so they are dropped before refitting.
        clearSizeCache();
        reAdjust();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        spacingAdd = add;
        spacingMult = mult;
        // No refit here: the new spacing counts at the next change of box, text or maximum.
        clearSizeCache();
    }

    @Override
    public void setTypeface(Typeface typeface) {
        super.setTypeface(typeface);
        // A new typeface changes word widths, so cached sizes are dropped; setmTypeFace then
        // refits itself.
        clearSizeCache();
    }

    @Override
    public void setTypeface(Typeface typeface, int style) {
        super.setTypeface(typeface, style);
        clearSizeCache();
    }

    /** With the cache on, a text once fitted to a box size keeps its found size. */
    public void setEnableSizeCache(boolean enable) {
        enableSizeCache = enable;
        clearSizeCache();
        reAdjust();
    }

    /** Loads the font at fontPath (an asset path) and refits the text. */
    public void setmTypeFace(Context context, String fontPath) {
        // setTypeface clears the cache before the refit below, so the new font is measured rather
        // than an old size reused.
        setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
        fontName = fontPath;
        reAdjust();
    }

    /** Remembers the font name the text is shown with. */
    public void setFontName(String fontName) {
        // Only stores the name; unlike setmTypeFace it neither loads a font nor refits.
        this.fontName = fontName;
    }

    public void addOuterShadow(float radius, float dx, float dy, int color) {
        // The shadow is set on the paint TextView draws with, so onDraw needs no extra work for
        // it.
        setShadowLayer(radius, dx, dy, color);
    }

    public void setStroke(float width, int color) {
        strokeWidth = width;
        strokeColor = color;
        // A width of 0 or less turns the outline pass off in onDraw.
        invalidate();
    }

    /** Fits the text to the current box again. */
    public void reAdjust() {
        // The box is the view minus compound padding, the room left for the text itself.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Runs from TextView's own constructor too, before this class's fields are set.
        if (sizeCache == null || maxTextSize <= 0 || width <= 0 || height <= 0) {
            return;
        }
        String text = getText().toString();
        String key = text + "\n" + width + "x" + height;
        Float size = enableSizeCache ? sizeCache.get(key) : null;
        if (size == null) {
            size = largestFittingSize(text, width, height);
            if (enableSizeCache) {
                sizeCache.put(key, size);
            }
        }
        // super is called so maxTextSize is not overwritten with the fitted size; skipping an
        // unchanged size avoids a needless relayout.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private void clearSizeCache() {
        if (sizeCache != null) {
            sizeCache.clear();
        }
    }

    /** Binary search for the largest size whose lines fit the box without breaking a word. */
    private float largestFittingSize(String text, int width, int height) {
        // e.g. maxTextSize 40: if 40 fits it is returned at once; otherwise [6, 40] is halved to
        // 23, then to [6, 23] or [23, 40], and so on until the range is within 0.5 px, returning
        // the last size known to fit.
        float low = MIN_TEXT_SIZE_PX;
        // A maximum under 6 px makes the search start and end at 6.
        float high = Math.max(maxTextSize, low);
        if (fits(text, high, width, height)) {
            return high;
        }
        while (high - low > 0.5f) {
            float middle = (low + high) / 2f;
            if (fits(text, middle, width, height)) {
                low = middle;
            } else {
                high = middle;
            }
        }
        return low;
    }

    private boolean fits(String text, float size, int width, int height) {
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        // A word wider than the box would be broken mid-word by the layout, which counts as not
        // fitting.
        for (String word : text.split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        // includepad is true, so the measured height counts the font's extra top and bottom
        // padding.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, true);
        return layout.getHeight() <= height;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new box size changes the cache key, so fitting runs again.
        reAdjust();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Refits on every edit; with the cache on, going back to an earlier text reuses its size.
        reAdjust();
    }

    /** The outline pass draws the text once more with a stroking paint, under the filled text. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            // Set before setTextColor, whose invalidate would otherwise schedule yet another draw
            // on each frame.
            freezeInvalidate = true;
            // The whole colour list is kept so the fill pass gets back state-dependent colours,
            // not just the current one.
            ColorStateList textColors = getTextColors();
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            // The shared paint is set back to fill; otherwise the normal pass would draw hollow
            // letters too.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColors);
            freezeInvalidate = false;
        }
        // Drawn after the outline, so the fill covers the inner half of the stroke.
        super.onDraw(canvas);
    }

    /** The colour swaps of the outline pass must not schedule another draw. */
    @Override
    public void invalidate() {
        if (!freezeInvalidate) {
            super.invalidate();
        }
    }
}
