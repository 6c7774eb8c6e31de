package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.evmelia.birthdaywishes.BdayViewPagerActivity;

import java.util.ArrayList;

/**
 * Rows of BdayPoemsListActivity: the poems of one category, one text each. A tap opens
 * BdayViewPagerActivity on the same table ("tableName"), under the category title ("titleName"),
 * at the tapped row ("position").
 */
public class PoemListAdapter extends RecyclerView.Adapter<PoemListAdapter.TextViewHolder> {
    public Activity activity;
    public ArrayList<String> texts;
    public String tableName;
    public String titleName;

    public PoemListAdapter(Activity activity, ArrayList<String> texts, String tableName, String titleName) {
        this.activity = activity;
        this.texts = texts;
        this.tableName = tableName;
        this.titleName = titleName;
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.bday_adapter_text, parent, false);
        return new TextViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        holder.messageText.setText(texts.get(position));
        holder.messageText.setTypeface(MyApplication.regularFont);
        holder.itemLayout.setOnClickListener(view -> {
            Intent intent = new Intent(activity, BdayViewPagerActivity.class);
            intent.putExtra("tableName", tableName);
            intent.putExtra("titleName", titleName);
            intent.putExtra("position", position);
            activity.startActivity(intent);
        });
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView messageText;
        public RelativeLayout itemLayout;

        public TextViewHolder(View view) {
            super(view);
            messageText = (TextView) view.findViewById(R.id.txtName);
            itemLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        }
    }
}
