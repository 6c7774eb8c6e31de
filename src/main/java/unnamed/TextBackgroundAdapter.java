/*
 * Lists background pictures, given as drawable resource ids, as square tiles in a RecyclerView and
 * frames the chosen one in white. setSelectedPosition stores the choice and rebinds every row, and
 * onBindViewHolder compares each row's position with it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The card creator's text backgrounds, one picture a row; the chosen one is framed (500 = none).
 */
public class TextBackgroundAdapter extends RecyclerView.Adapter<TextBackgroundAdapter.Holder> {
    private final Context context;
    private final int[] backgrounds;
    /**
     * 500 lies past the last row of any shorter list, so at first no tile is framed.
     */
    private int selectedPosition = 500;

    public TextBackgroundAdapter(Context context, int[] backgrounds) {
        this.context = context;
        this.backgrounds = backgrounds;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = BitmapUtils.dpToPx(context, 48);
        ImageView image = new ImageView(context);
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // The 4 px padding leaves the white background visible only as a frame around the picture.
        image.setPadding(4, 4, 4, 4);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.image.setImageResource(backgrounds[position]);
        holder.image.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.TRANSPARENT);
        // Each tile gets its own description, for example "btxt3" for the fourth.
        holder.image.setContentDescription("btxt" + position);
    }

    @Override
    public int getItemCount() {
        return backgrounds.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
