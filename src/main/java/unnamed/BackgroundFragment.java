/*
 * Shows EditorUtils.backgroundResIds as a horizontal strip of 64 dp squares, built entirely in
 * code with an anonymous adapter. On a tap it first decodes the chosen resource into the static
 * EditorUtils.backgroundBitmap. Only then does it call the host's onStickerChosen with the index
 * and category 101, so the host can read that bitmap inside the callback. The host activity must
 * implement EditorListener, or the cast throws ClassCastException at the first tap.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The card creator's backgrounds (EditorUtils.backgroundResIds) in a strip; a tap makes the
 * picture the card's background (EditorUtils.backgroundBitmap, then onStickerChosen with category
 * 101).
 */
public class BackgroundFragment extends Fragment {
    public static final int BACKGROUND_CATEGORY = 101;

    /**
     * The values go in the arguments Bundle, which the system keeps when it recreates the
     * fragment.
     */
    public static BackgroundFragment newInstance(int mode, int category) {
        BackgroundFragment fragment = new BackgroundFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putInt("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView strip = new RecyclerView(requireContext());
        strip.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                int size = BitmapUtils.dpToPx(parent.getContext(), 64);
                image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                // Padding is 4 raw pixels, not dp, unlike the cell size.
                image.setPadding(4, 4, 4, 4);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(image) { };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((ImageView) holder.itemView).setImageResource(EditorUtils.backgroundResIds[position]);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time so that a reused holder reports its
                        // current row.
                        int chosen = holder.getAdapterPosition();
                        // A full-resolution decode of the resource, kept in the static field until
                        // another tap replaces it.
                        EditorUtils.backgroundBitmap = BitmapFactory.decodeResource(getResources(), EditorUtils.backgroundResIds[chosen]);
                        ((EditorListener) requireActivity()).onStickerChosen(chosen, BACKGROUND_CATEGORY, "");
                    }
                });
            }

            @Override
            public int getItemCount() {
                return EditorUtils.backgroundResIds.length;
            }
        });
        return strip;
    }
}
