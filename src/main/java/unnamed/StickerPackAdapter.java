/*
 * Binds each saved pack's tray image, name and sticker count into the inflated row layout. It
 * reports taps through an optional listener that is read when the tap happens.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import java.util.List;

/**
 * Rows of the saved sticker packs: tray icon, name and sticker count. A tap reports the pack.
 */
public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackAdapter.PackViewHolder> {
    public Activity activity;
    public List<StickerPack> stickerPacks;
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, StickerPack stickerPack);
    }

    public StickerPackAdapter(Activity activity, List<StickerPack> stickerPacks) {
        this.activity = activity;
        this.stickerPacks = stickerPacks;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.b_item_sticker_pack, parent, false);
        return new PackViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PackViewHolder holder, int position) {
        StickerPack stickerPack = stickerPacks.get(position);
        // The tray is loaded straight from its file URI, decoded on the main thread at each bind.
        holder.trayImage.setImageURI(stickerPack.getTrayImageUri());
        holder.packName.setText(stickerPack.getName());
        // The count is formatted through the sticker_count string resource with the list size as
        // its argument; an empty pack passes 0.
        holder.stickerCount.setText(activity.getString(R.string.sticker_count, stickerPack.getStickers().size()));
        // The pack is captured at bind while the position is read at tap time, so the listener
        // gets the row's current position along with the pack that row shows.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getAdapterPosition(), stickerPack);
            }
        });
    }

    public class PackViewHolder extends RecyclerView.ViewHolder {
        public ImageView trayImage;
        public TextView packName;
        public TextView stickerCount;

        public PackViewHolder(View view) {
            super(view);
            trayImage = view.findViewById(R.id.ivTray);
            packName = view.findViewById(R.id.tvPackName);
            stickerCount = view.findViewById(R.id.tvStickerCount);
        }
    }
}
