/*
 * Turns an array of colour code strings into plain View swatches, one per entry, painted with
 * Color.parseColor. Each swatch gets its size from swatchSize(), which subclasses override, plus a
 * margin of a tenth of size on every side. A tap reads the listener field at click time, so a
 * listener set after binding still receives it, and no listener means the tap does nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Colour swatches of the frame editors (colour codes like "#ff0000"): in the effect strip, each a
 * square as tall as the strip (40 dp while it has no height). A tap hands the colour's code to the
 * listener.
 */
public class ColorPaletteAdapter extends RecyclerView.Adapter<ColorPaletteAdapter.SwatchHolder> {
    public interface OnItemClickListener {
        void onItemClick(View view, String colorCode);
    }

    public final String[] colors;
    public final Context context;
    public final int size;
    public OnItemClickListener listener;

    public ColorPaletteAdapter(String[] colors, Context context, int height) {
        this.colors = colors;
        this.context = context;
        // A height of 0 or less falls back to 40 dp, e.g. 80 px at density 2.0.
        this.size = height > 0 ? height : (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The swatch's layout size: a square of the strip's height. */
    public RecyclerView.LayoutParams swatchSize() {
        return new RecyclerView.LayoutParams(size, size);
    }

    @NonNull
    @Override
    public SwatchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View swatch = new View(context);
        RecyclerView.LayoutParams params = swatchSize();
        // For size 80 the margin is 8 px on each side, so each swatch takes a 96 px slot.
        int margin = size / 10;
        params.setMargins(margin, margin, margin, margin);
        swatch.setLayoutParams(params);
        return new SwatchHolder(swatch);
    }

    @Override
    public void onBindViewHolder(@NonNull SwatchHolder holder, int position) {
        String color = colors[position];
        // Color.parseColor throws IllegalArgumentException for a code it cannot read, so every
        // entry must be a valid colour string.
        holder.itemView.setBackgroundColor(Color.parseColor(color));
        // The code doubles as the swatch's accessibility text.
        holder.itemView.setContentDescription(color);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, color);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public static class SwatchHolder extends RecyclerView.ViewHolder {
        public SwatchHolder(View itemView) {
            super(itemView);
        }
    }
}
