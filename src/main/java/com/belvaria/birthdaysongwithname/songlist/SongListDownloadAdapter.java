/*
 * Renders downloadable songs for SongListDownloadActivity, choosing each row's layout from the
 * model's viewType. Elements of type ITEM_TYPE_SONG get a song row with title and icon; a tap
 * forwards the song's id, title and URL to the SongSelectListener set via setListener. Any other
 * view type inflates a banner row, which binding leaves as inflated. Every element is cast to
 * BirthdaySongDataModel.
 */
package com.belvaria.birthdaysongwithname.songlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.model.BirthdaySongDataModel;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

public class SongListDownloadAdapter extends RecyclerView.Adapter {
    /**
     * Must equal the viewType the activity sets while parsing; any other value gets the banner
     * layout.
     */
    public static final int ITEM_TYPE_SONG = 1;
    public SongListDownloadActivity activity;

    /**
     * Overwritten on every bind and click, so it reflects the last row touched.
     */
    public BirthdaySongDataModel selectedSong;
    public ArrayList songs;
    /**
     * Null until setListener is called; taps before then are ignored.
     */
    public SongSelectListener listener;


    public SongListDownloadAdapter(SongListDownloadActivity activity, ArrayList songs) {
        this.songs = songs;
        this.activity = activity;
    }

    public void setListener(SongSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Feeds both onCreateViewHolder and the bind switch, so a position's holder type and its
        // binding always agree.
        return ((BirthdaySongDataModel)songs.get(position)).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        selectedSong = ((BirthdaySongDataModel)songs.get(position));
        switch (getItemViewType(position)) {
            case ITEM_TYPE_SONG:
                // Safe cast because onCreateViewHolder returns SongViewHolder exactly when the
                // view type is ITEM_TYPE_SONG.
                SongViewHolder menuHolder = (SongViewHolder) holder;
                menuHolder.titleText.setText(selectedSong.Title);
                menuHolder.titleText.setSelected(true);
                //applying typeface
                menuHolder.titleText.setTypeface(MyApplication.boldFont);
                // The color is set on every bind, so a recycled row does not keep an earlier
                // color.
                menuHolder.titleText.setTextColor(ContextCompat.getColor(activity,R.color.colorBlack));
                Glide.with(activity)
                        .load(selectedSong.Icon)
                        .into(menuHolder.iconView);

                menuHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured when the row was bound.
                        selectedSong = (BirthdaySongDataModel) songs.get(position);
                        if (listener != null) {
                            // BirthdaySong holds the full URL the activity built from audioPath
                            // plus SoundFile, and it becomes the download source.
                            listener.onSongSelected(selectedSong.Id, selectedSong.Title, selectedSong.BirthdaySong);
                        }
                    }
                });
                break;
            default:
                // Banner rows get no binding here.
                break;
        }
    }

    public interface SongSelectListener {
        void onSongSelected(int songId, String title, String songUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ITEM_TYPE_SONG){
            // Inflated from the parent's context; attachToRoot is false because RecyclerView
            // attaches the row itself.
            View menuView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_song_list_download, parent, false);
            return new SongViewHolder(menuView);
        }
        else{
            View menuView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_banner, parent, false);
            return new BannerViewHolder(menuView);
        }


    }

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
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adFrame;
        public BannerViewHolder(View v) {
            super(v);

            adFrame = v.findViewById(R.id.adBanner);

        }

    }

}
