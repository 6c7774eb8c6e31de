/*
 * One cell per SelectImageModel slot, sharing the static SelectImageActivity.currentIndex with the
 * picker screen. The constructor sets that index, binding frames the cell at that position, and a
 * tap moves the index and rebinds every cell. A slot with an empty path falls back to
 * SelectImageActivity.imagePaths at the same index.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.talnedor.videomaker.birthdayvideomaker.activity.SelectImageActivity;
import com.talnedor.videomaker.birthdayvideomaker.model.SelectImageModel;

import java.io.File;
import java.util.ArrayList;

/**
 * The row of the template's image slots under the picker: the photo chosen for each slot, or the
 * template's own picture while it is unfilled. The slot being filled
 * (SelectImageActivity.currentIndex) is framed; a tap makes a slot the one the next crop fills.
 */
public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SlotHolder> {
    public final Context context;
    /**
     * Raw list whose elements are cast to SelectImageModel.
     */
    public final ArrayList slots;

    public SelectedImageAdapter(Context context, ArrayList slots, int currentIndex) {
        this.context = context;
        this.slots = slots;
        // Constructing the adapter overwrites whatever index the activity held.
        SelectImageActivity.currentIndex = currentIndex;
    }

    @NonNull
    @Override
    public SlotHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SlotHolder(LayoutInflater.from(context).inflate(R.layout.video_item_selected_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SlotHolder holder, int position) {
        String path = ((SelectImageModel) slots.get(position)).getPath();
        // If slot 2 has an empty path and imagePaths holds 5 entries, the cell shows
        // imagePaths[2]. With only 2 entries the slot keeps its own path.
        if (path.isEmpty() && position < SelectImageActivity.imagePaths.size()) {
            path = (String) SelectImageActivity.imagePaths.get(position);
        }
        Glide.with(context).load(new File(path)).into(holder.image);
        // Slots are numbered from 1 for display, so position 0 shows "1".
        holder.number.setText(String.valueOf(position + 1));
        // Colour 0 is fully transparent, which clears the frame left on a recycled cell.
        holder.itemView.setBackgroundColor(position == SelectImageActivity.currentIndex
                ? ContextCompat.getColor(context, R.color.colorPrimary) : 0);
        holder.itemView.setOnClickListener(v -> {
            SelectImageActivity.currentIndex = holder.getAdapterPosition();
            // Rebinds all cells so the old frame clears and the new one appears; refreshing only
            // the tapped cell would leave the old one framed.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    public static class SlotHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView number;

        public SlotHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.slot_image);
            number = itemView.findViewById(R.id.slot_number);
        }
    }
}
