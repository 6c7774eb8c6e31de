/*
 * Inflates one pm_item_my_creation cell per path and loads the file with Glide. The play mark
 * shows when the path contains ".mp4". The short constructor builds a listener that starts
 * MyCreationViewActivity with the tapped path, and the long one takes any listener. The list is
 * kept by reference, not copied, so a caller that changes it must notify the adapter itself.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talnedor.videomaker.birthdayvideomaker.activity.MyCreationViewActivity;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Binds saved creations (image or video paths) as pictures in a grid; a video shows its first
 * frame under a play mark. A tap goes to the listener with the row's position.
 */
public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {
    public Activity activity;
    public OnItemClickListener listener;
    /**
     * Raw list; every element is cast to String when read, so only strings may go in.
     */
    public ArrayList paths;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** The video maker's grid: a tap opens the video in MyCreationViewActivity (extra "finalVideo"). */
    public CreationAdapter(Activity activity, ArrayList paths) {
        // The lambda reads the list at tap time, so it sees whatever the list holds then.
        this(activity, position -> {
            Intent intent = new Intent(activity, MyCreationViewActivity.class);
            intent.putExtra("finalVideo", (String) paths.get(position));
            activity.startActivity(intent);
        }, paths);
    }

    public CreationAdapter(Activity activity, OnItemClickListener listener, ArrayList paths) {
        this.activity = activity;
        this.listener = listener;
        this.paths = paths;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public CreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CreationViewHolder(LayoutInflater.from(activity).inflate(R.layout.pm_item_my_creation, parent, false));
    }

    @Override
    public void onBindViewHolder(CreationViewHolder holder, int position) {
        String path = (String) paths.get(position);
        Glide.with(activity).load(new File(path)).into(holder.imageView);
        // A substring test, so ".mp4" anywhere in the path counts, not just at the end.
        holder.videoMark.setVisibility(path.contains(".mp4") ? View.VISIBLE : View.GONE);
        // The position is read when the tap happens, so it follows later moves of the row rather
        // than the position it was bound at.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(holder.getAdapterPosition()));
    }

    public class CreationViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView videoMark;

        public CreationViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.creation_image);
            videoMark = view.findViewById(R.id.creation_video_mark);
        }
    }
}
