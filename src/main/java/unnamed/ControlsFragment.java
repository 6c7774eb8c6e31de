/*
 * Builds a scrollable column of text rows, one per child of Editing.overlayLayout, walking the
 * children from last to first because later children draw on top. Each row keeps its layer view. A
 * tap clears the selection, moves the layer to the end of the child list, then either starts text
 * editing or shows the sticker's border and closes the panels. The rows are then rebuilt so their
 * order matches again. The host activity must be both Editing and an EditorListener, as both casts
 * happen on every tap.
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

import com.belvaria.birthdayCard.Editing;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

/**
 * The card creator's layers drawer: every text and sticker of the card, topmost first. A tap on
 * a text brings it to the top and opens its words for editing; a tap on a sticker brings it to
 * the top, selected.
 */
public class ControlsFragment extends Fragment {
    /** The list, where the layers hint points. */
    public static View guideView;
    private LinearLayout list;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(requireContext());
        // ARGB colour: black with alpha 0xCC, so the card shows faintly through the drawer.
        scroll.setBackgroundColor(0xCC000000);
        list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        // Reassigned each time the view is made, so the hint always targets the latest list.
        guideView = list;
        refresh();
        return scroll;
    }

    /** Lists the card's layers as they are now. */
    public void refresh() {
        // Does nothing before onCreateView has built the list or before the editor has its overlay
        // layout.
        if (list == null || Editing.overlayLayout == null) {
            return;
        }
        list.removeAllViews();
        final ViewGroup layers = Editing.overlayLayout;
        // Children are walked from the last index down, so the topmost drawn layer becomes the
        // first row.
        for (int i = layers.getChildCount() - 1; i >= 0; i--) {
            final View layer = layers.getChildAt(i);
            TextView row = new TextView(requireContext());
            row.setTextColor(Color.WHITE);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setPadding(24, 20, 24, 20);
            // Stickers have no text, so they are labelled by child index plus one; e.g. the bottom
            // layer is "1" in the string's format.
            row.setText(layer instanceof TextStickerView ? ((TextStickerView) layer).getText() : getString(R.string.card_create_sticker_layer, i + 1));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Throws ClassCastException if the host activity is not also an
                    // EditorListener.
                    EditorListener editor = (EditorListener) requireActivity();
                    ((Editing) requireActivity()).deselectAll();
                    // bringToFront moves the view to the last child index, which is what makes it
                    // draw on top.
                    layer.bringToFront();
                    if (layer instanceof TextStickerView) {
                        editor.editText();
                    } else {
                        ((StickerView) layer).setBorderVisibility(true);
                        editor.hidePanels();
                    }
                    // Rebuilds every row, so the tapped layer now lists first.
                    refresh();
                }
            });
            list.addView(row);
        }
    }
}
