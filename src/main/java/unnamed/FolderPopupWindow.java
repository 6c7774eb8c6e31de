/*
 * A popup that lists the FolderManager's folders and is set up by init after the no-argument
 * constructor. init inflates the layout, attaches an adapter that reads the manager's list
 * directly, and sizes the window to full width and half the screen height. A row tap records its
 * position as the manager's selection and passes that folder to the activity, which must implement
 * OnFolderSelectedListener. init must run before the popup is shown, because the content view is
 * set only there.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import java.io.File;

/**
 * The gallery pickers' folder list, shown over the bottom of the screen: each folder's picture,
 * name and count. A tap makes it the chosen folder of the FolderManager and tells the activity
 * (an OnFolderSelectedListener).
 */
public class FolderPopupWindow extends PopupWindow {
    private Activity activity;
    private FolderManager folderManager;

    public void init(Activity activity, FolderManager folderManager) {
        this.activity = activity;
        this.folderManager = folderManager;
        View content = LayoutInflater.from(activity).inflate(R.layout.story_popup_folders, null);
        RecyclerView list = content.findViewById(R.id.rvFolders);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new FolderAdapter());
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Half the display height in pixels, so 1200 on a 2400-pixel screen; the value is fixed
        // when init runs, so a later rotation keeps it.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels / 2);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private void choose(int position) {
        // The selection is stored before the activity is called, so the listener can already read
        // it through getSelectedFolder. The cast below throws ClassCastException if the activity
        // does not implement the listener.
        folderManager.selectedIndex = position;
        ((OnFolderSelectedListener) activity).onFolderSelected(folderManager.folders.get(position));
    }

    private class FolderAdapter extends RecyclerView.Adapter<FolderHolder> {
        @NonNull
        @Override
        public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FolderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.story_item_folder, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
            FolderInfo folder = folderManager.folders.get(position);
            holder.name.setText(folder.name);
            holder.count.setText(String.valueOf(folder.images.size()));
            // Glide loads the cover away from the main thread and replaces any earlier request on
            // the same view when a holder is reused.
            Glide.with(activity).load(new File(folder.coverPath)).into(holder.cover);
            // The position is read at tap time instead of being captured at bind time, so the row
            // still picks its current folder after the list shifts.
            holder.itemView.setOnClickListener(v -> choose(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return folderManager.folders.size();
        }
    }

    private static class FolderHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        FolderHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.imgFolderCover);
            name = itemView.findViewById(R.id.txtFolderName);
            count = itemView.findViewById(R.id.txtFolderCount);
        }
    }
}
