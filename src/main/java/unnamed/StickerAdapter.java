/*
 * Shows one sticker image per asset path in a RecyclerView grid, decoding each image from its
 * asset stream every time a row is bound. The path array is both the data and the click payload.
 * getItemCount reads its length, binding reads the entry at the row's position, and a tap sends
 * the entry at the holder's current position to the optional listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Grid of sticker pictures read from the app's assets (paths relative to the assets root). A tap
 * hands the sticker's path to the listener, when one is set.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    public String[] assetPaths;
    public Context context;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, String path);
    }

    public StickerAdapter(String[] assetPaths, Context context) {
        this.assetPaths = assetPaths;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return assetPaths.length;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.b_item_sticker, parent, false);
        return new StickerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        // The stream is opened on every bind and closed by try-with-resources. If the asset cannot
        // be opened or read, the launcher icon is set so the recycled cell does not keep its
        // previous picture.
        try (InputStream stream = context.getAssets().open(assetPaths[position])) {
            holder.stickerImage.setImageBitmap(BitmapFactory.decodeStream(stream));
        } catch (IOException e) {
            holder.stickerImage.setImageResource(R.mipmap.ic_launcher);
        }
        // The listener field and the position are both read at tap time. A listener set after
        // binding still gets taps, and the path follows the row if it has moved since it was
        // bound.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, assetPaths[holder.getAdapterPosition()]);
            }
        });
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView stickerImage;

        public StickerViewHolder(View view) {
            super(view);
            stickerImage = view.findViewById(R.id.ivSticker);
        }
    }
}
