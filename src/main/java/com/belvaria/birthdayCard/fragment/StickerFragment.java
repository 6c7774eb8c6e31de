/*
 * Builds a four-column grid of one sticker category's drawables and reports a tap to the host
 * activity. onCreateView picks the category by the "index" argument. It gathers drawable ids by
 * counting up from the category's first number until the lookup gives 0, and hands that list to an
 * inline adapter. A tap sends the sticker's adapter position, the category code and an empty
 * string to onStickerChosen, so the host activity must implement EditorListener.
 */
package com.belvaria.birthdayCard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import unnamed.BitmapUtils;
import unnamed.EditorListener;
import unnamed.EditorUtils;

/**
 * The card creator's stickers of one category (index into EditorUtils' categories): the
 * drawables "sticker_" + n from the category's first number on, as far as they go. A tap reports
 * the sticker's position and the category's code (onStickerChosen).
 */
public class StickerFragment extends Fragment {

    /**
     * The values go in the arguments Bundle instead of fields, so they survive the fragment being
     * recreated.
     */
    public static StickerFragment newInstance(int category, int index) {
        StickerFragment fragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The index is clamped into the codes array: with five categories, 9 becomes 4 and -1
        // becomes 0.
        int index = Math.max(0, Math.min(EditorUtils.stickerCategoryCodes.length - 1, requireArguments().getInt("index")));
        final int code = EditorUtils.stickerCategoryCodes[index];
        final ArrayList<Integer> stickers = new ArrayList<>();
        // Numbers must run without gaps, because the first n whose lookup returns 0 ends the
        // category even if later numbers exist. Each id is looked up twice, once to test it and
        // once to add it.
        for (int n = EditorUtils.stickerCategoryFirst[index]; EditorUtils.stickerDrawable(requireContext(), n) != 0; n++) {
            stickers.add(EditorUtils.stickerDrawable(requireContext(), n));
        }
        RecyclerView grid = new RecyclerView(requireContext());
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                // Each cell fills its column and is 64 dp tall, converted to pixels. The 6 pixel
                // padding is not scaled.
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(parent.getContext(), 64)));
                image.setPadding(6, 6, 6, 6);
                return new RecyclerView.ViewHolder(image) { };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((ImageView) holder.itemView).setImageResource(stickers.get(position));
                // getAdapterPosition is read at tap time, so the position reported is the holder's
                // current one, not the one it was bound with.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((EditorListener) requireActivity()).onStickerChosen(holder.getAdapterPosition(), code, "");
                    }
                });
            }

            @Override
            public int getItemCount() {
                return stickers.size();
            }
        });
        return grid;
    }
}
