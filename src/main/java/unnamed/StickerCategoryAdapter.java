/*
 * Builds each category cell in code rather than from a layout file. Each cell is a vertical
 * LinearLayout sized through BitmapUtils.dpToPx from 72 by full height, with a 36-square icon
 * above a white 11sp label. The adapter keeps the selected index itself. Binding compares each
 * position with that index to choose the normal or selected icon and the background. A tap stores
 * the new index, rebinds every row, then reports the choice through the optional callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The card creator's sticker categories in a strip: each one's picture and name; a tap chooses
 * it (framed, and the picture from the chosen list).
 */
public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.Holder> {
    private final Context context;
    private final ArrayList<String> names;
    /**
     * Parallel to names: entry i is row i's icon, so this array and selectedImages must be at
     * least as long as names.
     */
    private final int[] images;
    private final int[] selectedImages;
    /**
     * Starts at 0, so the first category shows as chosen before any tap.
     */
    private int selectedPosition;
    private ItemSelectedCallback<ArrayList<String>, Integer, String, Activity> callback;

    public StickerCategoryAdapter(Context context, ArrayList<String> names, int[] images, int[] selectedImages) {
        this.context = context;
        this.names = names;
        this.images = images;
        this.selectedImages = selectedImages;
    }

    public void setOnItemSelectedCallback(ItemSelectedCallback<ArrayList<String>, Integer, String, Activity> callback) {
        this.callback = callback;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setLayoutParams(new RecyclerView.LayoutParams(BitmapUtils.dpToPx(context, 72), ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView image = new ImageView(context);
        int size = BitmapUtils.dpToPx(context, 36);
        item.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setTextSize(11);
        item.addView(name);
        return new Holder(item, image, name);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        boolean selected = position == selectedPosition;
        holder.image.setImageResource(selected ? selectedImages[position] : images[position]);
        holder.name.setText(names.get(position));
        holder.itemView.setBackgroundColor(selected ? 0x55FFFFFF : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position when the tap happens, not the position it was bound
                // at.
                int chosen = holder.getAdapterPosition();
                selectedPosition = chosen;
                // Rebinds every row rather than one, because the previously selected row must also
                // lose its frame and switch back to its normal icon.
                notifyDataSetChanged();
                if (callback != null) {
                    // The context given to the constructor must be an Activity, or this cast
                    // throws. The callback receives the whole names list, the chosen index and
                    // that index's name.
                    callback.onItemSelected(names, chosen, names.get(chosen), (Activity) context);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View item, ImageView image, TextView name) {
            super(item);
            this.image = image;
            this.name = name;
        }
    }
}
