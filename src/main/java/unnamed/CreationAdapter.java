package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.talnedor.videomaker.birthdayvideomaker.activity.MyCreationViewActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * My creations' grid of saved videos, each shown by a frame of it. A tap opens the video in
 * MyCreationViewActivity (extra "finalVideo").
 */
public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationHolder> {
    public final Activity activity;
    public final ArrayList paths;

    public CreationAdapter(Activity activity, ArrayList paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @NonNull
    @Override
    public CreationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CreationHolder(LayoutInflater.from(activity).inflate(R.layout.video_item_creation, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CreationHolder holder, int position) {
        String path = (String) paths.get(position);
        Glide.with(activity).load(new File(path)).into(holder.thumb);
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, MyCreationViewActivity.class);
            intent.putExtra("finalVideo", path);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public static class CreationHolder extends RecyclerView.ViewHolder {
        public final ImageView thumb;

        public CreationHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.creation_thumb);
        }
    }
}
