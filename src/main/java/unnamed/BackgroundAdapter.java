/*
 * Builds each cell in code as a square ImageView and loads its picture on bind through
 * BitmapUtils.loadBitmap. That method tries the string as a file path first, then as an asset
 * path. A tap hands the bound path string to the listener given to the constructor, which must not
 * be null.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The text panel's background pictures (asset paths) in a row; a tap chooses one.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {
    private final Context context;
    private final List<String> pictures;
    private final OnBackgroundSelected listener;

    public BackgroundAdapter(Context context, List<String> pictures, OnBackgroundSelected listener) {
        this.context = context;
        this.pictures = pictures;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BackgroundHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 48 dp in pixels, with an eighth of it as margin. Example: at density 2.0 this is a 96 px
        // square with 12 px on each side.
        int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        int margin = size / 8;
        ImageView picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        picture.setLayoutParams(params);
        return new BackgroundHolder(picture);
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundHolder holder, int position) {
        String path = pictures.get(position);
        // The picture is decoded again on every bind. A path that is neither a readable file nor
        // an asset gives null, which leaves the cell empty.
        holder.picture.setImageBitmap(BitmapUtils.loadBitmap(context, path));
        holder.picture.setContentDescription(path);
        // The lambda captures the path string, so the listener gets the picture that was bound,
        // not a position.
        holder.picture.setOnClickListener(v -> listener.onBackgroundSelected(path));
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    public static class BackgroundHolder extends RecyclerView.ViewHolder {
        final ImageView picture;

        BackgroundHolder(ImageView picture) {
            super(picture);
            this.picture = picture;
        }
    }

    public interface OnBackgroundSelected {
        void onBackgroundSelected(String path);
    }
}
