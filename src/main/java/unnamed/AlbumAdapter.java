/*
 * Binds each folder of a shared list to a row and, on tap, hands the row's position to
 * ImageGalleryAdapter.setFolder, so the gallery must index its folders in the same order as this
 * list. The grid, the title view and the drawer are passed in and shared with the picker screen,
 * and this adapter changes none of its own data.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.talnedor.videomaker.birthdayvideomaker.model.ModelImages;

import java.util.ArrayList;

/**
 * The folder list in the image picker's drawer: name and picture count of each folder. A tap
 * shows that folder in the photo grid, names it above the grid and closes the drawer.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {
    public final Context context;
    /**
     * A raw list; every element must be a ModelImages, or onBindViewHolder fails on the cast.
     */
    public final ArrayList folders;
    public final ImageGalleryAdapter galleryAdapter;
    public final DrawerLayout drawerLayout;
    public final TextView folderNameView;

    public AlbumAdapter(Context context, ArrayList folders, ImageGalleryAdapter galleryAdapter, DrawerLayout drawerLayout, TextView folderNameView) {
        this.context = context;
        this.folders = folders;
        this.galleryAdapter = galleryAdapter;
        this.drawerLayout = drawerLayout;
        this.folderNameView = folderNameView;
    }

    @NonNull
    @Override
    public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(context).inflate(R.layout.video_item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
        ModelImages folder = (ModelImages) folders.get(position);
        holder.name.setText(folder.getStr_folder());
        // The count is the size of the folder's image path list at bind time; later additions show
        // only after a rebind.
        holder.count.setText(String.valueOf(folder.getAlImagepath().size()));
        holder.itemView.setOnClickListener(v -> {
            galleryAdapter.setFolder(holder.getAdapterPosition());
            folderNameView.setText(folder.getStr_folder());
            drawerLayout.closeDrawer(GravityCompat.START);
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Holds the two text views, found once per inflated row, so binding does not search the layout
     * again.
     */
    public static class AlbumHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView count;

        public AlbumHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.album_name);
            count = itemView.findViewById(R.id.album_count);
        }
    }
}
