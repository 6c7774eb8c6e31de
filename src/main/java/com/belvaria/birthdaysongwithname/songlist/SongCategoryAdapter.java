/*
 * Fills a RecyclerView with song categories, one row per element of the supplied list. Each row
 * shows the category title followed by the localized birthday-songs suffix and loads the category
 * icon with Glide, using the owning SongListActivity for strings and image loading. A
 * CategoryClickListener, set through setListener, receives the id, title and icon of a tapped row.
 * Every list element is cast to BirthdaySongDataCategoryModel when bound, so the list must hold
 * only that type.
 */
package com.belvaria.birthdaysongwithname.songlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.model.BirthdaySongDataCategoryModel;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.util.ArrayList;

public class SongCategoryAdapter extends RecyclerView.Adapter {
    public SongListActivity activity;
    /**
     * Overwritten on every bind and every click, so it holds whichever row was touched last, not a
     * lasting user choice.
     */
    public BirthdaySongDataCategoryModel selectedCategory;
    /**
     * Raw list; a non-BirthdaySongDataCategoryModel element throws ClassCastException when its row
     * is bound.
     */
    public ArrayList categories;
    //interface to capture category item click
    public static interface CategoryClickListener {
        void onCategorySelected(int categoryId, String title, String icon);
    }

    /**
     * Null until setListener is called; taps before that reach no one.
     */
    public CategoryClickListener listener;

    public SongCategoryAdapter(SongListActivity activity, ArrayList categories) {
        this.categories = categories;
        this.activity = activity;
    }

    public void setListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns CategoryViewHolder.
        bindCategory((CategoryViewHolder) holder, position);
    }
    public void bindCategory(final CategoryViewHolder holder, final int position) {
        selectedCategory = ((BirthdaySongDataCategoryModel) categories.get(position));
        // Example: Title "Funny" gives "Funny " followed by the birthday_songs string.
        holder.titleText.setText(selectedCategory.Title + " "+ activity.getString(R.string.birthday_songs));
        // A TextView must be selected for a marquee ellipsize to scroll, if the layout uses one.
        holder.titleText.setSelected(true);
        //applying typeface
        holder.titleText.setTypeface(MyApplication.regularFont);
        Glide.with(activity)
                .load(selectedCategory.Icon)
                .into(holder.iconView);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position captured when the row was bound, so the listener gets the
                // element that was at that index then.
                selectedCategory = (BirthdaySongDataCategoryModel) categories.get(position);
                if (listener != null) {
                    listener.onCategorySelected(selectedCategory.Id,selectedCategory.Title,selectedCategory.Icon);
                }
            }
        });
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        View menuView = LayoutInflater.from(activity).inflate(R.layout.adapter_song_list, parent, false);
        return new CategoryViewHolder(menuView);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public ImageView iconView;

        public RelativeLayout itemLayout;

        public CategoryViewHolder(View view) {
            super(view);

            titleText = (TextView) view.findViewById(R.id.txtName);
            iconView = (ImageView) view.findViewById(R.id.imgLogo);
            itemLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        }
    }

}
