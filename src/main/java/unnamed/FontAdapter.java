/*
 * Lists font file names as rows built in code. Each row shows the name without its .ttf or .otf
 * ending and is drawn in that font, loaded from the font asset folder at every bind. A tap passes
 * the full file name to the listener given at construction.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The text panel's font list: each font of assets/font by name, written in itself; a tap chooses it.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    private final Activity activity;
    private final String[] fonts;
    private final OnFontSelected listener;

    public FontAdapter(Activity activity, String[] fonts, OnFontSelected listener) {
        this.activity = activity;
        this.fonts = fonts;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(activity);
        // 10 dp turned into pixels and rounded: 26 at density 2.625.
        int padding = Math.round(10 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setTextColor(Color.WHITE);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FontHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull FontHolder holder, int position) {
        String font = fonts[position];
        // The pattern strips only a final .ttf or .otf, so "Roboto.ttf" shows as "Roboto" while
        // "Roboto.woff" is left as it is.
        holder.name.setText(font.replaceAll("\\.[ot]tf$", ""));
        try {
            // createFromAsset throws a RuntimeException for a missing or unreadable font, so the
            // catch falls back to the default; a new Typeface is made at every bind.
            holder.name.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/" + font));
        } catch (RuntimeException e) {
            holder.name.setTypeface(Typeface.DEFAULT);
        }
        // The listener is fixed at construction and is never checked for null.
        holder.name.setOnClickListener(v -> listener.onFontSelected(font));
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    public static class FontHolder extends RecyclerView.ViewHolder {
        final TextView name;

        FontHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }

    public interface OnFontSelected {
        void onFontSelected(String font);
    }
}
