/*
 * Shows a list of text rows kept as string maps and lets the user pick one. Each row shows its
 * "nText" value and is coloured by whether its "sText" is "Yes". A tap rewrites "sText" on every
 * row, redraws all rows and then reports the picked row's position and text to the listener. The
 * maps belong to the caller's list and are changed in place.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The story editor's row of the theme's texts, each showing its current words ("nText"). The one
 * marked "Yes" in "sText" is the picked one; a tap moves the mark there and tells the listener.
 */
public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.TextHolder> {
    public final Activity activity;
    public final ArrayList<HashMap<String, String>> items;
    public final OnTextSelectedListener listener;

    public TextListAdapter(Activity activity, ArrayList<HashMap<String, String>> items, OnTextSelectedListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextHolder(LayoutInflater.from(activity).inflate(R.layout.story_item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TextHolder holder, int position) {
        HashMap<String, String> item = items.get(position);
        holder.text.setText(item.get("nText"));
        // A missing "sText" value, or any value other than "Yes", counts as not picked.
        boolean picked = "Yes".equals(item.get("sText"));
        // Picked rows use the primary colour with white text; the others are white with black
        // text.
        holder.text.setBackgroundColor(ContextCompat.getColor(activity, picked ? R.color.colorPrimary : R.color.white));
        holder.text.setTextColor(ContextCompat.getColor(activity, picked ? R.color.white : R.color.black));
        // The position is read when the tap happens, so it matches the row even after the list has
        // shifted.
        holder.itemView.setOnClickListener(v -> pick(holder.getAdapterPosition()));
    }

    private void pick(int position) {
        for (int i = 0; i < items.size(); i++) {
            // Tapping row 2 of four leaves No, No, Yes, No, so exactly one row is marked.
            items.get(i).put("sText", i == position ? "Yes" : "No");
        }
        notifyDataSetChanged();
        listener.onTextSelected(position, items.get(position).get("nText"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TextHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public TextHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.txtStoryText);
        }
    }
}
