/*
 * A grid of font samples built in code. Every cell is 48 dp tall and shows the fixed text "Abc",
 * and binding sets the cell's typeface from the asset path at that position. Taps report the path
 * to a listener set through setOnItemClickListener. The listener is read at tap time, so it may be
 * set after binding.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The text panel's grid of fonts (asset paths like "font/Roboto.ttf"), each shown as a sample
 * written in it. A tap hands the font's path to the listener.
 */
public class FontGridAdapter extends RecyclerView.Adapter<FontGridAdapter.FontHolder> {
    public interface OnItemClickListener {
        void onItemClick(View view, String path);
    }

    public final String[] fontPaths;
    public final Context context;
    public OnItemClickListener listener;

    public FontGridAdapter(String[] fontPaths, Context context) {
        this.fontPaths = fontPaths;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView sample = new TextView(context);
        // 48 dp in pixels, truncated: 126 at density 2.625.
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        sample.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        sample.setGravity(Gravity.CENTER);
        sample.setTextColor(Color.WHITE);
        // The one-argument setTextSize uses sp, so the sample follows the user's font scale.
        sample.setTextSize(18);
        sample.setText("Abc");
        return new FontHolder(sample);
    }

    @Override
    public void onBindViewHolder(@NonNull FontHolder holder, int position) {
        String path = fontPaths[position];
        try {
            // The path goes straight to createFromAsset, so it must include its folder; a missing
            // or broken font throws a RuntimeException and the cell falls back to the default
            // typeface.
            holder.sample.setTypeface(Typeface.createFromAsset(context.getAssets(), path));
        } catch (RuntimeException e) {
            holder.sample.setTypeface(Typeface.DEFAULT);
        }
        // The path doubles as the accessibility description, since the sample text alone does not
        // name the font.
        holder.sample.setContentDescription(path);
        holder.sample.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontPaths.length;
    }

    public static class FontHolder extends RecyclerView.ViewHolder {
        public final TextView sample;

        public FontHolder(TextView sample) {
            super(sample);
            this.sample = sample;
        }
    }
}
