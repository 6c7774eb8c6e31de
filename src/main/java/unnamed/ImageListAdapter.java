/*
 * Shows each path in imagePaths as a Glide thumbnail. A tap stores the tapped position in the
 * static VideoEditorActivity.selectedImageIndex and launches the system image picker with request
 * code 1005. The index is set before the picker starts, so it is in place when the result returns.
 * widths, heights and lottieView are kept with the list, and refresh rebinds every row.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.talnedor.videomaker.birthdayvideomaker.activity.VideoEditorActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The video editor's row of the photos in the template. A tap picks another picture for that
 * photo: it marks the position in VideoEditorActivity.selectedImageIndex and asks the gallery
 * (request 1005); the editor crops the pick and puts it in the animation. The sizes of the
 * animation's images and the animation itself are kept for the editor's use.
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.PhotoHolder> {
    public final Activity activity;
    public final ArrayList<String> imagePaths;
    public final ArrayList<String> widths;
    public final ArrayList<String> heights;
    public final LottieAnimationView lottieView;

    public ImageListAdapter(Activity activity, ArrayList<String> imagePaths, ArrayList<String> widths, ArrayList<String> heights, LottieAnimationView lottieView) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        this.widths = widths;
        this.heights = heights;
        this.lottieView = lottieView;
    }

    /**
     * Rebinds all rows, for example after a path in imagePaths has been replaced.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(activity).inflate(R.layout.video_item_editor_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        Glide.with(activity).load(new File(imagePaths.get(position))).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind, so it stays right
            // after rows move; while a row is being removed, it can be RecyclerView.NO_POSITION
            // (-1).
            VideoEditorActivity.selectedImageIndex = holder.getAdapterPosition();
            // ACTION_PICK on the external images table, narrowed to image types, lets the user
            // choose one picture.
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType("image/*");
            activity.startActivityForResult(pick, 1005);
        });
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    public static class PhotoHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.editor_image);
        }
    }
}
