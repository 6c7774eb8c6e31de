/*
 * Binds the image paths of one ModelImages folder into a grid through Glide; folderPosition picks
 * the folder from the folders list. A tap starts uCrop from the hosting activity. The crop takes
 * the aspect ratio and maximum size of the SelectImageModel at SelectImageActivity.currentIndex
 * and writes a JPEG into the cache directory. setFolder switches the folder and rebinds every row.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.talnedor.videomaker.birthdayvideomaker.activity.SelectImageActivity;
import com.talnedor.videomaker.birthdayvideomaker.model.ModelImages;
import com.talnedor.videomaker.birthdayvideomaker.model.SelectImageModel;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

/**
 * The photo grid of the template's image picker: the pictures of one folder ("All" first). A tap
 * crops the picture with uCrop to the shape of the slot being filled
 * (SelectImageActivity.currentIndex); the crop result comes back to the activity (request 69).
 */
public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.ImageHolder> {
    public final Activity activity;
    /**
     * Raw list whose elements are cast to ModelImages when they are read.
     */
    public final ArrayList folders;
    /**
     * Raw list of SelectImageModel, indexed by the slot that is current when a tap happens.
     */
    public final ArrayList selectionModels;
    public int folderPosition = 0;

    public ImageGalleryAdapter(Activity activity, ArrayList folders, ArrayList selectionModels) {
        this.activity = activity;
        this.folders = folders;
        this.selectionModels = selectionModels;
    }

    /**
     * Shows the pictures of the folder at this position of the folder list.
     */
    public void setFolder(int position) {
        // The position must lie within folders, or the next count or bind throws when images()
        // reads it.
        folderPosition = position;
        notifyDataSetChanged();
    }

    private ArrayList<String> images() {
        return ((ModelImages) folders.get(folderPosition)).getAlImagepath();
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(activity).inflate(R.layout.video_item_gallery_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        // The path is captured per bind, and the click listener is replaced on every rebind, so a
        // recycled row opens its own picture.
        String path = images().get(position);
        Glide.with(activity).load(new File(path)).into(holder.image);
        holder.itemView.setOnClickListener(v -> cropForSlot(path));
    }

    public void cropForSlot(String path) {
        // currentIndex is read at tap time, so the crop fits whichever slot is current then, not
        // when the row was bound.
        SelectImageModel slot = (SelectImageModel) selectionModels.get(SelectImageActivity.currentIndex);
        // The name holds the slot index and the current milliseconds, so repeated crops of one
        // slot write new files instead of overwriting.
        File output = new File(activity.getCacheDir(), "slot_" + SelectImageActivity.currentIndex + "_" + System.currentTimeMillis() + ".jpg");
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        int primaryColor = ContextCompat.getColor(activity, R.color.colorPrimary);
        options.setToolbarColor(primaryColor);
        options.setStatusBarColor(primaryColor);
        options.setActiveControlsWidgetColor(primaryColor);
        options.setToolbarWidgetColor(ContextCompat.getColor(activity, R.color.white));
        options.setToolbarTitle(activity.getString(R.string.edit_photo));
        // Both the ratio and the maximum size come from the slot. For example, a 600x400 slot
        // gives a 3:2 crop of at most 600x400 pixels.
        UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(output))
                .withAspectRatio(slot.getWidth(), slot.getHeight())
                .withMaxResultSize(slot.getWidth(), slot.getHeight())
                .withOptions(options)
                .start(activity);
    }

    @Override
    public int getItemCount() {
        // An empty folders list gives 0 without calling images(), which would index into the empty
        // list.
        return folders.isEmpty() ? 0 : images().size();
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gallery_image);
        }
    }
}
