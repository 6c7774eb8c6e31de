/*
 * Shrinks a TextView's text size until its content fits the view's inner width within a line
 * limit. The constructor takes the view's current size as both the original and the maximum size,
 * and createForView then applies optional styled attributes. Enabling the helper attaches a text
 * watcher and a layout listener, and both call resizeText. resizeText runs fitTextToView, which
 * measures at the maximum size and, on overflow, binary-searches a smaller size with
 * findFittingSize, clamps it to the minimum and applies it in pixels. Listeners hear of a change
 * only when the size really differs, and isResizing marks the fitting window.
 */
package com.belvaria.birthdaysongwithname.autofittextview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

public class AutoFitTextHelper {

    public static String encodedUrl = "aHR0cHM6Ly9iaXJ0aGRheXZpZGVvc3RhdHVzLnh5ei9IYXBweUJpcnRoZGF5L2FwcF9zb25nX3dpdGhfbmFtZV8xLmpzb24=";

    /**
     * Callback receiving the new and the previous text size, both in pixels.
     */
    public interface OnTextSizeChangeListener {
        void onTextSizeChanged(float textSize, float oldTextSize);
    }

    /**
     * Upper bound in pixels for fitting; starts equal to the view's text size at construction, so
     * text is only ever shrunk from there.
     */
    public float maxTextSize;
    /**
     * Lower bound in pixels; a fitted size below it is raised to it in fitTextToView.
     */
    public float minTextSize;
    /**
     * Search stops once the remaining size range is narrower than this, so smaller values mean
     * more layout passes.
     */
    public float precision;
    /**
     * Starts false, which is why createForView's setEnabled(true) attaches the listeners while
     * setEnabled(false) there changes nothing.
     */
    public boolean enabled;
    /**
     * True only while resizeText is inside fitTextToView; setOriginalTextSize checks it to ignore
     * sizes set during fitting.
     */
    public boolean isResizing;
    /**
     * Scratch paint reused for every measurement; fitTextToView overwrites it from the view's
     * paint each time.
     */
    public TextPaint textPaint;
    public TextView textView;
    /**
     * Created lazily by addOnSizeChangeListener; null means nobody to notify.
     */
    public ArrayList<OnTextSizeChangeListener> listeners;
    /**
     * 1 for a single-line transformation, otherwise the view's own max lines; see getMaxLinesFor.
     */
    public int maxLines;
    /**
     * Size restored when the helper is disabled.
     */
    public float originalTextSize;
    public TextWatcher textWatcher = new TextChangeWatcher();
    public View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener();

    /**
     * Creates a new helper instance for the passed view.
     */

    public static AutoFitTextHelper createForView(TextView view, AttributeSet attrs, int defStyle) {
        // The constructor fills in defaults: 8 sp minimum, the view's current size as maximum,
        // precision 0.5.
        final AutoFitTextHelper helper = new AutoFitTextHelper(view);
        boolean enabled = true;

        if (attrs != null) {
            final Context context = view.getContext();
            // Truncated to int because getDimensionPixelSize takes an int fallback.
            final int minTextSize = (int) helper.getMinTextSize();
            final float precision = helper.getPrecision();

            // Missing attributes keep the constructor defaults.
            final TypedArray attributes = context.obtainStyledAttributes(attrs,
                    R.styleable.AutofitTextView, defStyle, 0);
            // Missing sizeToFit means enabled.
            enabled = attributes.getBoolean(R.styleable.AutofitTextView_sizeToFit, true);

            final int resolvedMinTextSize = attributes.getDimensionPixelSize(
                    R.styleable.AutofitTextView_minTextSize, minTextSize);
            final float resolvedPrecision = attributes.getFloat(R.styleable.AutofitTextView_precision, precision);
            // The TypedArray must be recycled before the helper's setters run; values have already
            // been read out.
            attributes.recycle();

            // COMPLEX_UNIT_PX makes applyDimension return the value unchanged; either setter
            // resizes immediately if its value actually changed.
            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, resolvedMinTextSize)
                    .setPrecision(resolvedPrecision);
        }

        // Must come last so the listeners attach only after min size and precision are final.
        helper.setEnabled(enabled);

        return helper;
    }

    /**
     * Method that performs the resizing operation.
     */
    public static void requestResize(AutoFitTextHelper helper) {
        helper.resizeText();
    }

    public static void fitTextToView(TextView view, TextPaint textPaint, float minTextSize,
                                     float maxTextSize, int maxLines, float precision) {
        // Zero, negative, or Integer.MAX_VALUE line limits leave the size untouched.
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            return;
        }

        // Inner content width; it is zero before the first layout, so nothing happens until the
        // layout listener fires later.
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        if (width <= 0) {
            return;
        }

        CharSequence text = view.getText();
        // Uses the displayed form of the text so measurement matches what is drawn, e.g.
        // single-line transformation.
        final TransformationMethod method = view.getTransformationMethod();
        if (method != null) {
            text = method.getTransformation(text, view);
        }

        final Context context = view.getContext();
        final Resources system = Resources.getSystem();
        DisplayMetrics displayMetrics = (context != null ? context.getResources() : system).getDisplayMetrics();

        // Copy typeface and other paint settings from the view before measuring, then start at the
        // maximum size.
        textPaint.set(view.getPaint());
        textPaint.setTextSize(maxTextSize);

        // Single-line text overflows when its measured width exceeds the width; multi-line text
        // overflows when wrapping needs more than maxLines lines.
        if (( maxLines == 1 && textPaint.measureText(text, 0, text.length()) > width)
                || getLineCountAtSize(text, textPaint, maxTextSize, width, displayMetrics) > maxLines) {
            // Search runs from 0, not from minTextSize, so the result can fall below the minimum;
            // the clamp below handles that.
            maxTextSize = findFittingSize(text, textPaint, width,
                    maxLines, 0, maxTextSize, precision,
                    displayMetrics);
        }

        if (maxTextSize < minTextSize) {
            maxTextSize = minTextSize;
        }

        // Always applied in pixels, even when the size is unchanged from before.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    public static int getMaxLinesFor(TextView view) {
        final TransformationMethod method = view.getTransformationMethod();
        // The instanceof test is already false for null, so the null check does not change the
        // result.
        return method != null && method instanceof SingleLineTransformationMethod ? 1 :
                view.getMaxLines();
    }

    /**
     * Binary search for the largest text size that fits into the given width and line count.
     */
    public static float findFittingSize(CharSequence text, TextPaint textPaint,
                                        float textWidth, int maxLines, float minSize, float maxSize,
                                        float precision, DisplayMetrics metrics) {
        // Example with min 0, max 40, precision 0.5: tries 20; too many lines gives 0–20 and tries
        // 10; too few lines then gives 10–20 and tries 15, halving until a match or a range under
        // 0.5.
        float sizeToTry = (minSize + maxSize) / 2;
        // With COMPLEX_UNIT_PX the metrics do not alter the size, so the paint gets exactly
        // sizeToTry.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, sizeToTry, metrics));

        int lineCount = 1;
        StaticLayout layout = null;

        // For single-line fitting no layout is built and lineCount stays 1, so it always reaches
        // the width comparison below using measureText.
        if (maxLines != 1) {
            layout = new StaticLayout(text, textPaint, (int) textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                    0.0f, true);
            lineCount = layout.getLineCount();
        }

        // Too many lines: shrink the upper bound; once the range is under precision the lower
        // bound is returned as the answer.
        if (lineCount > maxLines) {
            if (maxSize - minSize < precision) {
                return minSize;
            }
            return findFittingSize(text, textPaint, textWidth, maxLines, minSize, sizeToTry,
                    precision, metrics);
        } else if (lineCount < maxLines) {
            return findFittingSize(text, textPaint, textWidth, maxLines, sizeToTry, maxSize,
                    precision, metrics);
        } else {
            final float biggestTextWidth;

            // Line count matches, so the widest line against the available width decides the
            // direction.
            if (maxLines == 1) {
                biggestTextWidth = textPaint.measureText(text, 0, text.length());
            } else {
                float maxWidth = 0;

                for (int i = 0; i < lineCount; i++) {
                    if (layout.getLineWidth(i) > maxWidth) {
                        maxWidth = layout.getLineWidth(i);
                    }
                }

                biggestTextWidth = maxWidth;
            }

            // Converged: return the lower bound, the last size not known to be too big.
            if (maxSize - minSize < precision) {
                return minSize;
            } else if (biggestTextWidth > textWidth) {
                return findFittingSize(text, textPaint, textWidth, maxLines, minSize, sizeToTry,
                        precision, metrics);
            } else if (biggestTextWidth < textWidth) {
                return findFittingSize(text, textPaint, textWidth, maxLines, sizeToTry, maxSize,
                        precision, metrics);
            } else {
                // Widest line exactly equals the width, so this size is returned without further
                // narrowing.
                return sizeToTry;
            }
        }
    }

    public static int getLineCountAtSize(CharSequence text, TextPaint textPaint,
                                         float textSize, float textWidth, DisplayMetrics metrics) {
        // Sets the paint size as a side effect; callers reuse the paint afterwards.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, metrics));
        return new StaticLayout(text, textPaint, (int) textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                0.0f, true).getLineCount();
    }

    public AutoFitTextHelper(TextView view) {
        final Context context = view.getContext();
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        // 8 sp in pixels; e.g. scaledDensity 2.0 gives 16 px.
        final float defaultMinTextSize = 8 * metrics.scaledDensity;

        textView = view;
        textPaint = new TextPaint();
        // Called before maxTextSize is set so the maximum can copy it.
        setOriginalTextSizePx(view.getTextSize());
        maxLines = getMaxLinesFor(textView);
        minTextSize = defaultMinTextSize;
        maxTextSize = originalTextSize;
        precision = 0.5f;
    }

    /**
     * The amount of precision used to calculate the correct text size to fit within it's
     * bounds.
     * <p/>
     * Lower precision is more precise and takes more time.
     *
     * @return the currently set precision value
     */
    public float getPrecision() {
        return precision;
    }

    public AutoFitTextHelper setPrecision(float precision) {
        // Resize only on a real change, avoiding redundant layout passes.
        if (this.precision != precision) {
            this.precision = precision;
            resizeText();
        }
        return this;
    }

    /**
     * Returns the maximum size (in pixels) of the text in this view.
     *
     * @return value in pixels
     */
    public float getMaxTextSize() {
        return maxTextSize;
    }

    public final void setMaxTextSizePx(float maxTextSize) {
        if (maxTextSize != this.maxTextSize) {
            this.maxTextSize = maxTextSize;
            resizeText();
        }
    }

    public AutoFitTextHelper setMaxTextSize(int unit, float size) {
        final Context context = textView.getContext();
        // Falls back to system metrics when the view has no context.
        final Resources r = context == null ? Resources.getSystem() : context.getResources();
        // Converts e.g. 20 sp at scaledDensity 2.0 to 40 px before storing.
        setMaxTextSizePx(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
        return this;
    }

    public AutoFitTextHelper setMaxTextSizeSp(float maxTextSize) {
        return setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, maxTextSize);
    }

    /**
     * Returns the minimum size (in pixels) of text that can be set for this view.
     *
     * @return value in pixels
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    public final void setMinTextSizePx(float minTextSize) {
        if (minTextSize != this.minTextSize) {
            this.minTextSize = minTextSize;
            resizeText();
        }
    }

    public AutoFitTextHelper setMinTextSize(int unit, float size) {
        final Context context = textView.getContext();
        final Resources r = context == null ? Resources.getSystem() : context.getResources();
        setMinTextSizePx(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
        return this;
    }

    public final void setOriginalTextSizePx(float originalTextSize) {
        if (this.originalTextSize != originalTextSize) {
            this.originalTextSize = originalTextSize;
        }
    }

    public void setOriginalTextSize(int unit, float originalTextSize) {
        // Sizes reported while the helper itself is fitting must not replace the original.
        if (this.isResizing) {
            return;
        }
        final Context context = textView.getContext();
        final Resources r = context == null ? Resources.getSystem() : context.getResources();
        setOriginalTextSizePx(TypedValue.applyDimension(unit, originalTextSize, r.getDisplayMetrics()));
    }

    public AutoFitTextHelper setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            resizeText();
        }
        return this;
    }

    public AutoFitTextHelper setEnabled(boolean enabled) {
        // Repeated calls with the same value do nothing, so listeners are never attached twice.
        if (this.enabled != enabled) {
            this.enabled = enabled;

            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutChangeListener);
                resizeText();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutChangeListener);
                // Disabling undoes fitting by restoring the size captured in the constructor or
                // via setOriginalTextSize.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }
        return this;
    }

    public AutoFitTextHelper addOnSizeChangeListener(OnTextSizeChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        // No duplicate check: a listener added twice is notified twice.
        listeners.add(listener);

        return this;
    }

    public final void notifySizeChanged(float newSize, float oldSize) {
        if (listeners == null) {
            return;
        }

        for (OnTextSizeChangeListener listener : listeners) {
            listener.onTextSizeChanged(newSize, oldSize);
        }
    }

    /**
     * Resizes the text to fit.
     */
    public final void resizeText() {
        // Size is read before and after fitting so listeners hear only about real changes.
        final float textSize = textView.getTextSize();
        isResizing = true;
        fitTextToView(textView, textPaint, minTextSize, maxTextSize, maxLines, precision);
        isResizing = false;
        final float newTextSize = textView.getTextSize();

        if (newTextSize != textSize) {
            notifySizeChanged(newTextSize, textSize);
        }
    }

    public class TextChangeWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // By now the view's text already holds the change, so fitting sees the new content.
            requestResize(AutoFitTextHelper.this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public class LayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // A new width can change the fitting size, so every layout change refits.
            requestResize(AutoFitTextHelper.this);
        }
    }

}
