/*
 * Lists the card's layers as a scrolling column of text rows built in code, rebuilt from
 * BirthdayCardEditActivity.textStickerLayout each time refresh runs. Rows hold the layer views
 * themselves. A tap replays a touch down and up on that layer through the editor, so selection
 * follows the same path as a touch on the card.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dorbeLor.birthdaycards.cards.BirthdayCardEditActivity;

/**
 * The card editor's layers panel: every text and picture of the card, topmost first. A tap on one
 * selects it on the card and opens its panel, as touching it would.
 */
public class StickerFragment extends Fragment {
    private LinearLayout list;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(requireContext());
        scroll.setBackgroundColor(0xCC000000);
        list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        refresh();
        return scroll;
    }

    /** Lists the card's layers as they are now. */
    public void refresh() {
        // refresh can be called before the view exists, or before the editor has its layer holder;
        // it then does nothing, and onCreateView lists the layers later.
        if (list == null || BirthdayCardEditActivity.textStickerLayout == null) {
            return;
        }
        // Clearing first lets refresh run any number of times without duplicating rows.
        list.removeAllViews();
        ViewGroup layers = BirthdayCardEditActivity.textStickerLayout;
        // Padding of 10dp converted to pixels; at density 2 that gives 20 px.
        int padding = Math.round(10 * getResources().getDisplayMetrics().density);
        // Walks from the last child down, because later children draw above earlier ones; this
        // puts the topmost layer first.
        for (int i = layers.getChildCount() - 1; i >= 0; i--) {
            View layer = layers.getChildAt(i);
            TextView row = new TextView(requireContext());
            // Pictures are numbered by child index plus one, counted from the bottom. With three
            // layers, the topmost at index 2 reads "Picture 3".
            row.setText(layer instanceof TextSticker ? "Text: " + ((TextSticker) layer).getText() : "Picture " + (i + 1));
            row.setTextColor(Color.WHITE);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> select(layer));
            list.addView(row);
        }
    }

    private void select(View layer) {
        // A row can outlive its layer until the next refresh, so a layer that no longer has a
        // parent is ignored; so is any host other than the editor.
        if (getActivity() instanceof BirthdayCardEditActivity && layer.getParent() != null) {
            BirthdayCardEditActivity editor = (BirthdayCardEditActivity) getActivity();
            // Down then up, in that order, mirrors a real touch on the layer.
            editor.onTouchDown(layer);
            editor.onTouchUp(layer);
        }
    }
}
