/*
 * Feeds a list of asset paths into square-ish image cells built in code. Each cell's bitmap is
 * loaded through BitmapUtils.loadBitmap on every bind. A tap hands that cell's path to the
 * callback given at construction, which is never checked for null and so must be supplied.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The stickers of one chooser page (asset paths); a tap chooses one. (The name StickerAdapter is
 * the sticker packs' list.)
 */
public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.StickerHolder> {
    private final Context context;
    private final List<String> stickers;
    private final StickerListener.Callback callback;

    public StickerGridAdapter(Context context, List<String> stickers, StickerListener.Callback callback) {
        this.context = context;
        this.stickers = stickers;
        this.callback = callback;
    }

    @NonNull
    @Override
    public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cell height is 72dp in pixels and the padding an eighth of it. At density 2 that is 144
        // px high with 18 px padding on each side; the width fills the grid column.
        int size = Math.round(72 * context.getResources().getDisplayMetrics().density);
        int padding = size / 8;
        ImageView sticker = new ImageView(context);
        sticker.setScaleType(ImageView.ScaleType.FIT_CENTER);
        sticker.setPadding(padding, padding, padding, padding);
        sticker.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        return new StickerHolder(sticker);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerHolder holder, int position) {
        // The path is captured per bind; a reused cell is bound again, so its click always sends
        // its current sticker.
        String path = stickers.get(position);
        holder.sticker.setImageBitmap(BitmapUtils.loadBitmap(context, path));
        // The path doubles as the content description, so each cell has a distinct label for
        // accessibility services.
        holder.sticker.setContentDescription(path);
        holder.sticker.setOnClickListener(v -> callback.onStickerChosen(path));
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public static class StickerHolder extends RecyclerView.ViewHolder {
        final ImageView sticker;

        StickerHolder(ImageView sticker) {
            super(sticker);
            this.sticker = sticker;
        }
    }
}
