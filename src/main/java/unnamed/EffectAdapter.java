/*
 * Backs a strip of effect thumbnails read from assets. Each item is a square ImageView built in
 * code, with its side fixed once at construction from the strip height. Binding decodes the asset
 * at that position into the view and wires a click that reports the path to whatever listener
 * setOnItemClickListener has stored.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The frame editors' strip of effect thumbnails (asset paths), each a square as tall as the strip
 * (64 dp while the strip has no height yet). A tap hands the thumbnail's path to the listener.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectHolder> {
    public interface OnItemClickListener {
        void onItemClick(View view, String path);
    }

    public final String[] assetPaths;
    public final Context context;
    public final int size;
    public OnItemClickListener listener;

    public EffectAdapter(String[] assetPaths, Context context, int height) {
        this.assetPaths = assetPaths;
        this.context = context;
        // Fixed at construction: a height of 0 or less falls back to 64 dp, which is 168 pixels at
        // density 2.625.
        this.size = height > 0 ? height : (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public EffectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // The padding is a sixteenth of the side, so a 168-pixel square gets 10 pixels on each
        // edge, which leaves a gap between thumbnails.
        image.setPadding(size / 16, size / 16, size / 16, size / 16);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new EffectHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull EffectHolder holder, int position) {
        String path = assetPaths[position];
        // Decodes the full image at every bind; an unreadable asset clears the view, so a recycled
        // holder does not keep the previous thumbnail.
        try (InputStream in = context.getAssets().open(path)) {
            holder.image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            holder.image.setImageDrawable(null);
        }
        holder.image.setContentDescription(path);
        // The listener is read at tap time, so one set after binding still receives taps; while
        // none is set, a tap does nothing.
        holder.image.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return assetPaths.length;
    }

    public static class EffectHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public EffectHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
