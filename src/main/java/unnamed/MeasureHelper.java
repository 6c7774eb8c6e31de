/*
 * Holds a frame ratio read from layout attributes and turns a view's measure specs into a width
 * and height at that ratio. readAttributes must run before measure, or the ratio stays 1:1.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

/**
 * Measures a frame editor's frame area (com.jalralix.selrilio.other.RelativeLayout) at its frame's
 * aspect ratio (attributes frameRatioWidth : frameRatioHeight, 1 : 1 when not given): the largest
 * such rectangle inside the square of the width it is offered (or of the height, when that is
 * smaller), so the editors' square photo layer always covers it.
 */
public class MeasureHelper {
    public int ratioWidth = 1;
    public int ratioHeight = 1;

    public void readAttributes(Context context, AttributeSet attrs) {
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.FrameRatioLayout);
        // Values below 1 become 1, which keeps measure from dividing by zero or giving negative
        // sizes.
        ratioWidth = Math.max(1, values.getInt(R.styleable.FrameRatioLayout_frameRatioWidth, 1));
        ratioHeight = Math.max(1, values.getInt(R.styleable.FrameRatioLayout_frameRatioHeight, 1));
        values.recycle();
    }

    /** {width, height} in pixels. */
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = View.MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified height, as inside a vertical scroll, has no usable size, so only the
        // width bounds the side.
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            side = Math.min(side, View.MeasureSpec.getSize(heightMeasureSpec));
        }
        if (ratioWidth >= ratioHeight) {
            // Integer division rounds down: side 1080 at 16:9 gives 1080 x 607, and at 3:4 it
            // gives 810 x 1080.
            return new int[]{side, side * ratioHeight / ratioWidth};
        }
        return new int[]{side * ratioWidth / ratioHeight, side};
    }
}
