/*
 * Stand-in for AndroidTagView's TagContainerLayout (co.lujun:androidtagview, not served here): a
 * row of tags. The story list only finds it in its layout.
 */
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TagContainerLayout extends LinearLayout {

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
