/*
 * Reuses ArrayAdapter's stock one-line row for each font name, then sets the row's typeface from
 * the FontProvider.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The wish editor's font list: each font's name, written in that font.
 */
public class FontListAdapter extends ArrayAdapter<String> {

    private final FontProvider fontProvider;

    public FontListAdapter(Context context, List<String> fontNames, FontProvider fontProvider) {
        super(context, android.R.layout.simple_list_item_1, fontNames);
        this.fontProvider = fontProvider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The stock layout is a single TextView, so the cast holds. getTypeface gives the default
        // for an unknown name, so every row still renders.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setTypeface(fontProvider.getTypeface(getItem(position)));
        return row;
    }
}
