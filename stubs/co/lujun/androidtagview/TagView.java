/*
 * Stand-in for AndroidTagView's TagView (co.lujun:androidtagview, not served here): one tag of a
 * TagContainerLayout, a rounded label that reports its clicks to the layout's listener.
 */
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    public TagView(Context context, String text) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padH = (int) (12 * density);
        int padV = (int) (6 * density);
        setPadding(padH, padV, padH, padV);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setText(text);
        setTextColor(Color.WHITE);
        // The background colour, padding and corner radius are fixed here, whereas in the library
        // the TagContainerLayout sets them for each tag.
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF8E24AA);
        background.setCornerRadius(16 * density);
        setBackground(background);
    }

    public String getTagText() {
        return getText().toString();
    }
}
