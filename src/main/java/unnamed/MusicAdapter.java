/*
 * Shows a list of audio entries in a RecyclerView. Each row is inflated through the activity and
 * filled from a ModelAudio, with its length formatted by formatDuration. Its click handler passes
 * the row's current position to the listener set by setOnItemClickListener. The list is raw, so
 * every element must be a ModelAudio or binding throws a ClassCastException. It is not copied, so
 * changes to it show only after a notify call.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.dorbeLor.birthdaycards.model.ModelAudio;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Binds the device's audio files (title, artist and length) for a song picker. A tap on a row
 * goes to the listener with its position.
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {
    public Activity activity;
    public ArrayList audioList;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public MusicAdapter(Activity activity, ArrayList audioList) {
        this.activity = activity;
        this.audioList = audioList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the RecyclerView's layout
        // params without adding it twice.
        return new MusicViewHolder(LayoutInflater.from(activity).inflate(R.layout.pm_item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        ModelAudio audio = (ModelAudio) audioList.get(position);
        holder.titleText.setText(audio.getaudioTitle());
        holder.artistText.setText(audio.getaudioArtist());
        holder.durationText.setText(formatDuration(audio.getaudioDuration()));
        // The handler reads the holder's position at click time, not the bound one, so it stays
        // right after items move.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition(), view);
            }
        });
    }

    /** MediaStore's milliseconds as m:ss; anything else as it is. */
    public static String formatDuration(String millis) {
        try {
            // Whole seconds, rounded down: "185000" gives 3:05, and "3725000" gives 62:05, since
            // there is no hour part.
            long seconds = Long.parseLong(millis) / 1000;
            // Locale.US keeps the digits Western whatever the app language.
            return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        } catch (NumberFormatException e) {
            // Non-numeric text, and null, which parseLong also rejects with this exception, is
            // shown unchanged.
            return millis;
        }
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView artistText;
        public TextView durationText;

        public MusicViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.music_item_title);
            artistText = view.findViewById(R.id.music_item_artist);
            durationText = view.findViewById(R.id.music_item_duration);
        }
    }
}
