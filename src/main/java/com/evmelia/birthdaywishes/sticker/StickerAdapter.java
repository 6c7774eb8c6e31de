/*
 * Binds each drawable id in stickerIds to the ImageView of an inflated b_item_sticker cell and
 * gives the cell a click listener that reports the holder's current adapter position. The list is
 * assigned, not copied, so changing it must be followed by a notify call.
 */
package com.evmelia.birthdaywishes.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import java.util.ArrayList;

/**
 * The wish editor's sticker grid: one cell per drawable resource; a tap reports its position.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private final ArrayList<Integer> stickerIds;
    private final Context context;
    /**
     * May stay null; clicks are then ignored.
     */
    private OnStickerClickListener onStickerClickListener;

    public StickerAdapter(ArrayList<Integer> stickerIds, Context context) {
        this.stickerIds = stickerIds;
        this.context = context;
    }

    public void setOnStickerClickListener(OnStickerClickListener onStickerClickListener) {
        this.onStickerClickListener = onStickerClickListener;
    }

    @Override
    public int getItemCount() {
        return stickerIds.size();
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself.
        return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.b_item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, int position) {
        holder.stickerImage.setImageResource(stickerIds.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onStickerClickListener != null) {
                    // getAdapterPosition gives the current position even after items move; it can
                    // be NO_POSITION (-1) while the item is being removed.
                    onStickerClickListener.onStickerClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    public interface OnStickerClickListener {
        void onStickerClick(View v, int position);
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public final ImageView stickerImage;

        public StickerViewHolder(View view) {
            super(view);
            // Looked up once per holder and reused across binds.
            stickerImage = view.findViewById(R.id.ivSticker);
        }
    }
}
