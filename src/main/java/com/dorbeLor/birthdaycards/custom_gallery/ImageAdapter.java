/*
 * Feeds a RecyclerView grid from a list of ImageItem entries. Each cell is inflated from
 * item_popup_image, and Glide loads its thumbnail from the item's file path. A tap hands that item
 * to the OnItemSelectedListener given at construction. setItems swaps the whole list and redraws
 * every cell.
 */
package com.dorbeLor.birthdaycards.custom_gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageItem;

public class ImageAdapter extends RecyclerView.Adapter {

    public final OnItemSelectedListener listener;
    public final Context context;
    /**
     * Raw list whose elements are cast to ImageItem when bound or tapped, so any other element
     * type throws ClassCastException.
     */
    public List items;

    public ImageAdapter(Context context, List songs, OnItemSelectedListener listener) {
        this.context = context;
        this.items = songs;
        this.listener = listener;
    }

    private void onItemClick(int position, View v) {
        // The item is looked up at tap time, so the listener gets whatever the list holds at that
        // index when the cell is clicked.
        listener.onItemSelected((ImageItem) items.get(position));
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_image, parent, false);

        return new ImageViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }


    public void bindImage(ImageViewHolder holder, final int i) {
        holder.itemView.setTag(holder);

        ImageItem imageItem = (ImageItem) items.get(i);
        Uri uri = Uri.fromFile(new File(imageItem.path));

        // thumbnail(0.01f) makes Glide first show a copy at one hundredth of the target size while
        // the full image loads.
        com.bumptech.glide.Glide.with(context)
                .load(uri)
                .thumbnail(0.01f)
                .apply(MyApplication.imageOptions)
                .into(holder.thumbnail);

        holder.itemView.setOnClickListener(v -> onItemClick(i, v));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int i) {
        // The cast holds because onCreateViewHolder only ever creates ImageViewHolder instances.
        bindImage((ImageViewHolder) holder, i);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(ImageItem item);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;

        public ImageViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.imageView);
        }

        @NonNull
        @Override
        public String toString() {
            return super.toString();
        }

    }
}
