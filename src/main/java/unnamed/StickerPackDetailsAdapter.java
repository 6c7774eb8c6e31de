/*
 * Shows one pack's stickers in fixed square ImageView cells built in code, with the size and
 * padding given by the caller. Each bind rebuilds the sticker's file from the pack folder and its
 * file name, checks that it exists, and loads it by URI or sets the error resource.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

/**
 * The stickers of one pack, one square cell each. A sticker whose file is gone shows the error
 * image instead.
 */
public class StickerPackDetailsAdapter extends RecyclerView.Adapter<StickerPackDetailsAdapter.StickerViewHolder> {
    public Activity activity;
    public int errorResource;
    public int cellSize;
    public int cellPadding;
    public StickerPack stickerPack;

    public StickerPackDetailsAdapter(Activity activity, int errorResource, int cellSize, int cellPadding, StickerPack stickerPack) {
        this.activity = activity;
        this.errorResource = errorResource;
        this.cellSize = cellSize;
        this.cellPadding = cellPadding;
        this.stickerPack = stickerPack;
    }

    @Override
    public int getItemCount() {
        // With no pack there are no rows, so onBindViewHolder is never reached with a null pack.
        return stickerPack == null ? 0 : stickerPack.getStickers().size();
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView stickerImage = new ImageView(activity);
        // The cell is cellSize square, with cellPadding inside it; FIT_CENTER keeps each sticker's
        // aspect within that space.
        stickerImage.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
        stickerImage.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        stickerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new StickerViewHolder(stickerImage);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        File file = new File(stickerPack.getFolder(), stickerPack.getStickers().get(position).getImageFileName());
        // The existence check runs on every bind. One of the two branches always sets an image, so
        // a recycled cell never shows the previous sticker.
        if (file.exists()) {
            holder.stickerImage.setImageURI(Uri.fromFile(file));
        } else {
            holder.stickerImage.setImageResource(errorResource);
        }
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView stickerImage;

        public StickerViewHolder(ImageView view) {
            super(view);
            stickerImage = view;
        }
    }
}
