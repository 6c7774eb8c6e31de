/*
 * Lists categories from two parallel lists, titles and iconIds, one row per title, set in the
 * app's regular font. A tap starts listScreen with the row's title under the "SongName" extra. The
 * three-argument constructor sets listScreen to BdayMessageListActivity, and the four-argument one
 * lets other screens reuse the same rows with their own list activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.evmelia.birthdaywishes.bdaymessage.BdayMessageListActivity;

import java.util.ArrayList;

/**
 * Rows of BdayMessageActivity, one per birthday-wish category: a title with its icon, the two lists
 * paired by position. A tap opens the category's list screen with the title as the "SongName"
 * extra, which that screen maps to its table. The poem and status category screens use it through
 * PoemImageAdapter and StatusCategoryAdapter, with their own list screens.
 */
public class ImageMessageAdapter extends RecyclerView.Adapter<ImageMessageAdapter.CategoryViewHolder> {
    public Activity activity;
    public ArrayList<String> titles;
    public ArrayList<Integer> iconIds;
    /**
     * The activity class started by a tap; it is fixed when the adapter is built.
     */
    public Class<? extends Activity> listScreen;

    public ImageMessageAdapter(Activity activity, ArrayList<String> titles, ArrayList<Integer> iconIds) {
        this(activity, titles, iconIds, BdayMessageListActivity.class);
    }

    public ImageMessageAdapter(Activity activity, ArrayList<String> titles, ArrayList<Integer> iconIds, Class<? extends Activity> listScreen) {
        this.listScreen = listScreen;
        this.activity = activity;
        this.titles = titles;
        this.iconIds = iconIds;
    }

    @Override
    public int getItemCount() {
        // The count comes from titles, so iconIds needs at least as many entries, or binding a row
        // throws.
        return titles.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.bday_adapter_category, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // The title is captured per bind, so a row's tap always sends the title it shows.
        String title = titles.get(position);
        holder.titleText.setText(title);
        holder.titleText.setTypeface(MyApplication.regularFont);
        // Icons are resource ids, paired with titles by position.
        holder.iconView.setImageResource(iconIds.get(position));
        holder.itemLayout.setOnClickListener(view -> {
            // Each tap builds a new intent whose only extra is the title; the list screen has
            // nothing else to go on.
            Intent intent = new Intent(activity, listScreen);
            intent.putExtra("SongName", title);
            activity.startActivity(intent);
        });
    }

    /**
     * The views are found by id in bday_adapter_category; the click is set on the whole row
     * layout, not just the text.
     */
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
