/*
 * Stand-in for colindodd's GradientLayout GradientLinearLayout (net.colindodd:gradientlayout, not
 * served here): a LinearLayout whose background is a top-to-bottom gradient from the start colour
 * to the end colour.
 */
package net.colindodd.gradientlayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GradientLinearLayout extends LinearLayout {
    private int startColor = Color.WHITE;
    private int endColor = Color.WHITE;

    public GradientLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * Gradient attributes in attrs go unread here: both colours stay white, top to bottom, until a
     * setter runs, while the library takes its colours and orientation from the layout XML.
     */
    public GradientLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyGradient();
    }

    public GradientLinearLayout setStartColor(int startColor) {
        this.startColor = startColor;
        applyGradient();
        return this;
    }

    public GradientLinearLayout setEndColor(int endColor) {
        this.endColor = endColor;
        applyGradient();
        return this;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    private void applyGradient() {
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor}));
    }
}
