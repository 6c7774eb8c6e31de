/*
 * Lists images read from local storage and forwards taps to a ViewActivity.ImageSelectListener.
 * Each row's bitmap path joins the adapter's prefix, a decoded sub-path held by FileStorage and
 * the item's file name. The image and its crop button both report their row's position to the same
 * listener.
 */
package com.dorbeLor.birthdaycards.story;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbeLor.birthdaycards.model.ImageWidthHeight;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import java.nio.charset.StandardCharsets;
import java.util.List;

import unnamed.FileStorage;

public class ImageListAdapter extends RecyclerView.Adapter
{
    public Context context;
    /**
     * A raw list whose elements are cast to ImageWidthHeight when bound; its size is the row
     * count.
     */
    public List items;
    public String urlPrefix;
    public ViewActivity.ImageSelectListener listener;

    public ImageListAdapter(Context context, List items, String urlPrefix,
                            ViewActivity.ImageSelectListener listener)
    {
        this.context = context;
        this.items = items;
        this.urlPrefix = urlPrefix;
        this.listener = listener;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView image;
        public FrameLayout cropButton;

        public ImageViewHolder(View itemView)
        {
            super(itemView);
            image = itemView.findViewById(R.id.gallery);
            cropButton = itemView.findViewById(R.id.ic_crop);
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_img_list_adpter, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindImage((ImageViewHolder)holder, position);
    }

    /**
     * The bitmap is loaded synchronously on every bind. Base64 flag 0 is the default decoding
     * mode, and the decoded bytes are read as UTF-8. The three parts are concatenated with no
     * separator, so the prefix and sub-path must carry their own slashes.
     */
    public void bindImage(ImageViewHolder holder, int position)
    {
        // The path part between the prefix and the file name is stored Base64-encoded.
        Bitmap bitmap = FileStorage.getInstance()
                .loadBitmap(urlPrefix + new String(Base64.decode(FileStorage.encodedSubPath, 0), StandardCharsets.UTF_8)
                + ((ImageWidthHeight) items.get(position)).getFileName());
        holder.image.setImageBitmap(bitmap);
        // Both handlers pass the clicked view along with the position, so the listener tells an
        // image tap from a crop tap by the view it receives. The position is captured when the row
        // is bound.
        holder.image.setOnClickListener(v -> onImageClick(position, v));
        holder.cropButton.setOnClickListener(v -> onCropClick(position, v));
    }

    private void onImageClick(int position, View v) {
        listener.onItemClick(v, position);
    }

    private void onCropClick(int position, View v) {
        listener.onItemClick(v, position);
    }
}
