/*
 * Shows each ModelAudio of the caller's list as a row of title, artist and m:ss duration. The list
 * is held by reference, not copied, so the caller must notify the adapter after changing it.
 * Clicks go to the optional listener with the position the holder has at click time. That position
 * stays correct after rows above it move.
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
 * Binds the device's songs of SongPhoneStorageSelectActivity: title, artist and duration. A tap
 * on a row is handed to the listener with the row's position.
 */
public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioViewHolder> {
    public Activity activity;
    public ArrayList<ModelAudio> audioList;
    /**
     * Null until setOnItemClickListener is called; taps before then do nothing.
     */
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public AudioListAdapter(Activity activity, ArrayList<ModelAudio> audioList) {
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
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudioViewHolder(LayoutInflater.from(activity).inflate(R.layout.frame_item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        ModelAudio audio = audioList.get(position);
        holder.titleText.setText(audio.getaudioTitle());
        holder.artistText.setText(audio.getaudioArtist());
        holder.durationText.setText(formatDuration(audio.getaudioDuration()));
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // getAdapterPosition is read inside the click, not captured from position. While
                // the row is being removed it is RecyclerView.NO_POSITION (-1), and the listener
                // receives that value as is.
                listener.onItemClick(holder.getAdapterPosition(), view);
            }
        });
    }

    /**
     * The store's milliseconds as m:ss; text that is not a number is shown as it is.
     */
    public static String formatDuration(String milliseconds) {
        try {
            // Example: "185000" ms gives 185 s, printed as 3:05. Locale.US keeps the digits ASCII
            // whatever the device language.
            long seconds = Long.parseLong(milliseconds) / 1000;
            return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        } catch (NumberFormatException e) {
            // Long.parseLong(null) also throws NumberFormatException, so null comes back as an
            // empty string and any other text comes back unchanged.
            return milliseconds == null ? "" : milliseconds;
        }
    }

    public class AudioViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView artistText;
        public TextView durationText;

        public AudioViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.music_item_title);
            artistText = view.findViewById(R.id.music_item_artist);
            durationText = view.findViewById(R.id.music_item_duration);
        }
    }
}
