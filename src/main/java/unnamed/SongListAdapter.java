/*
 * Lists SongDataModel entries as the name without its ".mp3" part, in the app's regular font,
 * beside a play icon. A tap starts SongPlay_SD_Activity with three extras: SongPath (the model's
 * link), SongName (the full text) and SongTitle (the trimmed name). The list is read, never
 * modified.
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

import com.belvaria.birthdaysongwithname.download.SongPlay_SD_Activity;
import com.belvaria.birthdaysongwithname.model.SongDataModel;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import java.util.ArrayList;

/**
 * Binds the saved songs of DownloadSongListActivity. A tap opens SongPlay_SD_Activity on the file.
 */
public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> {
    public Activity activity;
    /**
     * Raw list whose elements are cast to SongDataModel.
     */
    public ArrayList songList;

    public SongListAdapter(Activity activity, ArrayList songList) {
        this.activity = activity;
        this.songList = songList;
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_song_list, parent, false);
        return new SongViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        SongDataModel song = (SongDataModel) songList.get(position);
        // split takes a regular expression, and the first piece is kept: "Party.mp3" gives
        // "Party", and a name without the suffix comes back whole.
        String title = song.text.split(".mp3")[0];
        holder.titleText.setText(title);
        holder.titleText.setTypeface(MyApplication.regularFont);
        holder.iconView.setImageResource(R.drawable.play);
        // song and title are captured on each bind, so a recycled row's listener is replaced with
        // the new row's values.
        holder.itemLayout.setOnClickListener(view -> {
            Intent intent = new Intent(activity, SongPlay_SD_Activity.class);
            intent.putExtra("SongPath", song.link);
            intent.putExtra("SongName", song.text);
            intent.putExtra("SongTitle", title);
            activity.startActivity(intent);
        });
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView iconView;
        public RelativeLayout itemLayout;

        public SongViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.txtName);
            iconView = (ImageView) view.findViewById(R.id.imgLogo);
            itemLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        }
    }
}
