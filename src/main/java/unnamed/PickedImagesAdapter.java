/*
 * Gives each ImageItem in images a cell that shows its photo, loaded by Glide from getPath(), and
 * a remove button. The remove tap reports the cell's live adapter position to OnRemoveListener.
 * The adapter never edits images itself, so the listener must remove the entry and then notify the
 * adapter.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The row of photos picked for a story theme, in the order picked; each one's cross asks the
 * screen to take it off.
 */
public class PickedImagesAdapter extends RecyclerView.Adapter<PickedImagesAdapter.PickedHolder> {
    /**
     * Every element must be an ImageItem, because binding casts it.
     */
    public final ArrayList images;
    public final Activity activity;
    public final OnRemoveListener listener;

    public interface OnRemoveListener {
        void onRemove(int position);
    }

    public PickedImagesAdapter(ArrayList images, Activity activity, OnRemoveListener listener) {
        this.images = images;
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PickedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PickedHolder(LayoutInflater.from(activity).inflate(R.layout.story_item_picked, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PickedHolder holder, int position) {
        ImageItem image = (ImageItem) images.get(position);
        Glide.with(activity).load(new File(image.getPath())).into(holder.image);
        // The position is read at tap time, so after earlier removals the correct entry is
        // reported. It is -1 (NO_POSITION) while an update is pending.
        holder.remove.setOnClickListener(v -> listener.onRemove(holder.getAdapterPosition()));
    }

    /**
     * The id is just the index. A photo at index 2 has id 2, and it becomes id 1 once the photo
     * before it is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class PickedHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final ImageView remove;

        public PickedHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgPicked);
            remove = itemView.findViewById(R.id.imgRemovePicked);
        }
    }
}
