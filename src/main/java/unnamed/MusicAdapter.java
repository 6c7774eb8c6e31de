package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.talnedor.videomaker.birthdayvideomaker.model.ModelAudio;

import java.util.ArrayList;

/**
 * The device's songs in the music picker: title and length (minutes:seconds). A tap goes to the
 * listener with the row's position.
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.SongHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public final Activity activity;
    public final ArrayList songs;
    public OnItemClickListener listener;

    public MusicAdapter(Activity activity, ArrayList songs) {
        this.activity = activity;
        this.songs = songs;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public SongHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SongHolder(LayoutInflater.from(activity).inflate(R.layout.video_item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SongHolder holder, int position) {
        ModelAudio song = (ModelAudio) songs.get(position);
        holder.title.setText(song.getaudioTitle());
        long seconds = 0;
        try {
            seconds = Long.parseLong(song.getaudioDuration()) / 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        holder.length.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public static class SongHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView length;

        public SongHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.music_name);
            length = itemView.findViewById(R.id.music_length);
        }
    }
}
