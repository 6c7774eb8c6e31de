/*
 * Shows the saved creations in a grid, one cell for each path string in paths. Glide loads each
 * cell's thumbnail from the file, and the play mark shows only for video paths. A tap comes back
 * through OnItemClickListener with the cell's current adapter position, so the screen looks the
 * path up in the same list it passed in. The adapter keeps that list as given, so whoever changes
 * it must also call the adapter's notify methods.
 */
package unnamed;

import android.content.Context;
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
 * My creations' grid of the saved frame pictures and videos (a video shows its first frame and a
 * play mark). A tap hands the position to the listener.
 */
public class MyCreationAdapter extends RecyclerView.Adapter<MyCreationAdapter.CreationHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public final Context context;
    public final OnItemClickListener listener;
    /**
     * Raw list whose elements are cast to String when bound, so any other element type throws
     * ClassCastException there.
     */
    public final ArrayList paths;

    public MyCreationAdapter(Context context, OnItemClickListener listener, ArrayList paths) {
        this.context = context;
        this.listener = listener;
        this.paths = paths;
    }

    @NonNull
    @Override
    public CreationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CreationHolder(LayoutInflater.from(context).inflate(R.layout.frame_item_creation, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CreationHolder holder, int position) {
        String path = (String) paths.get(position);
        Glide.with(context).load(new File(path)).into(holder.thumb);
        // A path counts as a video when it contains ".mp4" anywhere: "/x/a.mp4" shows the mark and
        // "/x/a.jpg" hides it. Both states are set on every bind because holders are recycled.
        holder.playMark.setVisibility(path.contains(".mp4") ? View.VISIBLE : View.GONE);
        // The position is read when the tap happens, not when the cell is bound, so a cell that
        // has moved since binding reports where it is now. It is NO_POSITION (-1) while a layout
        // update is pending.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public static class CreationHolder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final ImageView playMark;

        public CreationHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.creation_image);
            playMark = itemView.findViewById(R.id.creation_play);
        }
    }
}
