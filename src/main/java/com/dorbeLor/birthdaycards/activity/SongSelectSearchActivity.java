/*
 * Lets the user browse, search, preview and pick a song from the audio catalog, then returns the
 * choice to the caller. initViews reads every catalog row into MusicPathData and hands that list
 * to SongListAdapter, whose filter narrows the rows as the search text changes. Row, play and
 * download taps go to the adapter's click handlers. A song already in the "audio" directory is
 * played or toggled through the activity's shared MediaPlayer, and a missing one is downloaded,
 * with DOWNLOAD_STATUS allowing one download at a time. Confirming a downloaded song finishes with
 * result code 102 and MESSAGE "YES"; back and close return "NO".
 */
package com.dorbeLor.birthdaycards.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeLor.birthdaycards.model.AudioModel;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import com.bumptech.glide.request.RequestOptions;
import es.dmoral.toasty.Toasty;
import unnamed.NativeAdManager;
import unnamed.CatalogDatabase;
import unnamed.DownloadProgress;
import unnamed.TaskState;
import unnamed.DownloadCallback;
import unnamed.ActionHelper;
import unnamed.TaskConfig;
import unnamed.DownloadException;
import unnamed.ProgressListener;

public class SongSelectSearchActivity extends BaseMainActivity {
    public CatalogDatabase dbHelper;
    /**
     * Kept open for the activity's lifetime after initViews reads it, and closed in onDestroy.
     */
    public Cursor cursor;
    /**
     * Shared by every row. playSound creates it again when onRowClicked has released it and set it
     * to null.
     */
    public MediaPlayer mediaPlayer;
    public boolean isBusy = false;
    public SongListAdapter adapter;
    /**
     * Holds the remote SoundFile value of the last row tapped, not the local path that is played.
     */
    public String selectedSoundFile = "";
    public Typeface tf;
    public Typeface tf2;
    public RecyclerView recyclerView;
    public ArrayList MusicPathData = new ArrayList();
    public int _count = 0;
    public ImageView imageView;
    public EditText edt_filter_name;
    public ProgressBar progressbar;
    public int lastIdx = 1;
    /**
     * The absolute local path last passed to playSound. The click handlers and bindView compare
     * row paths to it, ignoring case, to tell which row is the current song.
     */
    public String tempPlayingAudio = "";
    /**
     * Id returned by the last download built in startDownload. onDestroy uses it to cancel that
     * download if it is still running.
     */
    public int downloadId;
    /**
     * Set to 1 while a download runs and back to 0 on success, failure or destroy. tryDownload
     * refuses a new download while it is 1.
     */
    public int DOWNLOAD_STATUS = 0;

    /**
     * Back leaves without a choice: it returns result code 102 with MESSAGE "NO", the same result
     * as onClose.
     */
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "NO");
        setResult(102, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_song_select_all);

        // Initialize the downloader
        TaskConfig config = TaskConfig.builder()
                .setEnabled(true)
                .build();
        // ActionHelper is set up here, before initViews, because the adapter's download calls rely
        // on it.
        ActionHelper.initialize(getApplicationContext(), config);

        // tf is used for the search field and duration text, and tf2 for song names in bindView.
        tf = Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath);
        tf2 = Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath);

        imageView = findViewById(R.id.imgBack);
        imageView.setOnClickListener(view -> onClose(view));

        // Show banner ad
        LinearLayout createsticker_banner = findViewById(R.id.creation_banner);
        // The banner is given its container from the layout. Whether it shows is left to
        // NativeAdManager.
        NativeAdManager.getInstance().showBannerIfEnabled(this, createsticker_banner);

        initViews();
    }

    public void initViews() {
        dbHelper = new CatalogDatabase(this);
        progressbar = (ProgressBar) findViewById(R.id.progressBar);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        recyclerView = (RecyclerView)
                findViewById(R.id.recycler_songs_popular);
        edt_filter_name = (EditText) findViewById(R.id.edtSearchSong);
        edt_filter_name.setTypeface(this.tf, Typeface.BOLD);
        // Each row becomes one AudioModel. The last constructor argument is always 1, and each
        // single quote in soundName is doubled before storing, so "Mom's" is stored as "Mom''s".
        cursor = this.dbHelper.queryAudio();
        // An empty result makes moveToFirst return false, so no rows are added and the list starts
        // empty.
        if (cursor.moveToFirst()) {
            do {
                this.MusicPathData.add(new AudioModel(cursor.getInt(cursor.getColumnIndex("Id")),
                        cursor.getInt(cursor.getColumnIndex("Cat_Id")),
                        cursor.getString(cursor.getColumnIndex("soundName")).replaceAll("'", "''"),
                        cursor.getString(cursor.getColumnIndex("soundFile")),
                        cursor.getString(cursor.getColumnIndex("soundSize")), 1));
            } while (cursor.moveToNext());
        }
        // MusicPathData is passed by reference and becomes both the full list and the shown list
        // in the adapter.
        adapter = new SongListAdapter(this, this.MusicPathData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        edt_filter_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Filtering runs on every keystroke. Clearing the field passes an empty sequence,
                // which restores the full list.
                adapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Any exception from setDataSource, prepare or start is caught and dropped. tempPlayingAudio
     * is still updated, so the row counts as current even when nothing plays.
     */
    public void playSound(String selectedFile) {
        SongSelectSearchActivity activity = this;
        activity.tempPlayingAudio = selectedFile;
        try {
            if (this.mediaPlayer == null) {
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.setLooping(true);
            }
            // reset returns a reused player to its idle state; without it, setDataSource would
            // fail on a player that has already played.
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource(selectedFile);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
            // The completion listener is attached after start and only refreshes rows, so play and
            // pause icons get redrawn.
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    activity.onPlaybackCompleted(mediaPlayer);
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    public final void onPlaybackCompleted(MediaPlayer player) {
        adapter.notifyDataSetChanged();
    }

    /**
     * The player is released, the catalog cursor closed and a running download cancelled. The
     * download is checked by its stored id before every task is cancelled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (this.cursor != null) {
            this.cursor.close();
        }
        // Cancel download if running
        if (ActionHelper.getTaskState(downloadId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(downloadId);
            ActionHelper.cancelAllTasks();
        }
        DOWNLOAD_STATUS = 0;
    }

    /**
     * The listed rows are refreshed only when playback was actually paused, so the current row's
     * icon switches back to play.
     */
    @Override
    public void onPause() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.adapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    private void onClose(View view) {
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "NO");
        setResult(102, intent);
        finish();
    }

    /**
     * Shows the catalog rows and handles their taps. SongList is what is displayed and clicked;
     * AllSongList is the full list the filter searches.
     */
    public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> implements Filterable {
        public boolean scrolling = true;
        public Activity context;
        public ArrayList AllSongList;
        public ArrayList SongList;
        public AudioModel currentSong;

        /**
         * Downloads the audio file into the audio folder and updates the row icons
         */
        public void startDownload(final AudioModel model, final SongViewHolder holder, final int position) {
            // The local file name is the last path segment of SoundFile, saved in the "audio"
            // directory, which is where bindView and the click handlers look for it. The record id
            // is set to the model's Id.
            downloadId = ActionHelper.createRecord(
                            model.SoundFile,
                            MyApplication.getNamedDirectory(context, "audio"),
                            new File(model.SoundFile).getName())
                    .setId(model.Id)
                    .build()
                    .setProgressListener(new ProgressListener() {
                        @Override
                        public void onProgress(DownloadProgress downloadProgress2) {

                        }
                    })
                    .setCallback(new DownloadCallback() {
                        @Override
                        public void onSuccess() {

                            // The flag is cleared before the icon is updated, so another row can
                            // start downloading as soon as this one ends.
                            DOWNLOAD_STATUS = 0;
                            // Show the "use" icon once the file is on disk
                            if (new File(MyApplication.getNamedDirectory(SongListAdapter.this.context, "audio"), new File(model.SoundFile).getName()).exists()) {
                                // The file is checked again rather than trusting the callback:
                                // ic_use appears only when the file is really on disk, otherwise
                                // ic_download.
                                com.bumptech.glide.Glide.with(SongSelectSearchActivity.this)
                                        .load(R.drawable.ic_use)
                                        .apply(new RequestOptions().centerCrop())
                                        .into(holder.downloadIcon);
                            } else {
                                com.bumptech.glide.Glide.with(SongSelectSearchActivity.this)
                                        .load(R.drawable.ic_download)
                                        .apply(new RequestOptions().centerCrop())
                                        .into(holder.downloadIcon);
                            }
                            // Hide progress bar
                            holder.progressBar.setVisibility(View.GONE);
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                        }

                        // The failing row is put back to its not-downloaded look: spinner hidden
                        // and download icon shown. The user gets a long error toast, and the flag
                        // is cleared so a retry is allowed.
                        @Override
                        public void onFailure(DownloadException error) {
                            // Hide progress bar
                            holder.progressBar.setVisibility(View.GONE);
                            // Update icon back to "Download"
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                            com.bumptech.glide.Glide.with(context)
                                    .load(R.drawable.ic_download)
                                    .apply(new RequestOptions().centerCrop())
                                    .into(holder.downloadIcon);
                            Toasty.error(SongListAdapter.this.context, SongListAdapter.this.getOuterActivity().getString(R.string.download_failed), Toast.LENGTH_LONG, true).show();
                            DOWNLOAD_STATUS = 0;
                        }
                    });

        }

        /**
         * Starts a download unless another one is still running
         */
        public void tryDownload(final AudioModel model, final SongViewHolder holder, final int position) {
            // Only one download runs at a time across all rows. A second tap while one runs shows
            // the please_wait_until toast and starts nothing.
            if (DOWNLOAD_STATUS == 0) {
                DOWNLOAD_STATUS = 1;
                // Show progress bar
                holder.progressBar.setVisibility(View.VISIBLE);
                // Hide download icon
                holder.downloadIcon.setVisibility(View.GONE);
                // The spinner replaces the download icon before the request is built, and the
                // callbacks in startDownload undo that swap.
                startDownload(model, holder, position);


            } else {
                Toasty.error(context, getString(R.string.please_wait_until), Toast.LENGTH_LONG, true).show();
            }
        }

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout itemLayout;

            public ImageView downloadIcon;
            public ImageView playIcon;
            public TextView nameText, durationText;
            public ProgressBar progressBar;

            public SongViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.song_name);
                durationText = (TextView) itemView.findViewById(R.id.song_duration);
                downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
                playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.song_item_linear);
                progressBar = itemView.findViewById(R.id.theme_progress);
            }
        }

        /**
         * Both fields point to the same list object. After filtering, SongList points to a new
         * list and AllSongList keeps the full one.
         */
        public SongListAdapter(Activity context, ArrayList modelList) {
            this.context = context;
            this.SongList = modelList;
            this.AllSongList = modelList;
        }

        /**
         * Runs after the interstitial ad, as its callback. It ends the activity with result code
         * 102 and MESSAGE "YES".
         */
        private void finishWithSelection() {
            Toasty.success(this.context, SongSelectSearchActivity.this.getString(R.string.select_music_successfully), Toast.LENGTH_LONG, true).show();
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "YES");
            SongSelectSearchActivity.this.setResult(102, intent);
            SongSelectSearchActivity.this.finish();
        }

        /**
         * Tapping the play icon on the current song pauses or resumes it. Tapping another
         * downloaded song resets the shared player to it, and a song not yet downloaded starts a
         * download instead.
         */
        public final void onPlayClicked(int position, SongViewHolder holder, View view) {
            currentSong = (AudioModel) SongList.get(position);
            selectedSoundFile = currentSong.SoundFile;
            String        songPath      = new File(MyApplication.getNamedDirectory(this.context, "audio"), new File(this.currentSong.SoundFile).getName()).getAbsolutePath();
            boolean       exists        = new File(MyApplication.getNamedDirectory(this.context, "audio"), new File(this.currentSong.SoundFile).getName()).exists();

            if (exists) {

                // Paths are compared ignoring case, so two paths that differ only in letter case
                // count as the same song.
                if (tempPlayingAudio.equalsIgnoreCase(songPath)) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying())
                            mediaPlayer.pause();
                        else
                            mediaPlayer.start();
                    } else {
                        // When the player is null, as after onRowClicked released it, the current
                        // song is played from the start.
                        playSound(songPath);
                    }
                } else {
                    selectedSoundFile = currentSong.SoundFile;
                    playSound(songPath);
                }
                // All rows are rebound so only the current row shows pause and the others show
                // play.
                notifyDataSetChanged();
            } else {
                tryDownload(currentSong, holder, position);
            }
        }

        /**
         * Works like onPlayClicked, except that switching songs releases the player and sets it to
         * null, so playSound builds a new one.
         */
        public final void onRowClicked(int position, SongViewHolder holder, View view) {
            currentSong = (AudioModel) SongList.get(position);
            selectedSoundFile = currentSong.SoundFile;
            String        sso        = new File(this.currentSong.SoundFile).getName();
            File          fileSong   = new File(MyApplication.getNamedDirectory(this.context, "audio"), sso);
            String        songPath   = fileSong.getAbsolutePath();
            boolean       exists     = fileSong.exists();

            if (exists) {

                // Check playing state
                if (tempPlayingAudio.equalsIgnoreCase(songPath)) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying())
                            mediaPlayer.pause();
                        else
                            mediaPlayer.start();
                    } else {
                        playSound(songPath);
                    }
                } else {
                    selectedSoundFile = currentSong.SoundFile;
                    // Releasing before playSound means the next song gets a fresh looping player
                    // instead of a reset one.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    playSound(songPath);
                }
                notifyDataSetChanged();

            } else {
                tryDownload(currentSong, holder, position);
            }
        }

        /**
         * For a downloaded song, the download icon acts as "use this song"; for a missing one it
         * starts the download.
         */
        public final void onDownloadClicked(int position, SongViewHolder holder, View view) {
            currentSong = (AudioModel) SongList.get(position);
            selectedSoundFile = currentSong.SoundFile;

            try {

                if (new File(MyApplication.getNamedDirectory(this.context, "audio"), new File(this.currentSong.SoundFile).getName()).exists()) {
                    // The chosen song's absolute local path goes into MyApplication.moreAppsUrl
                    // and debugMode is set to true before the result is returned.
                    MyApplication.moreAppsUrl = new File(MyApplication.getNamedDirectory(this.context, "audio"), new File(this.currentSong.SoundFile).getName()).getAbsolutePath();
                    MyApplication.debugMode = true;

                    // finishWithSelection is passed as the ad callback, so the activity finishes
                    // only after the ad flow calls it back.
                    NativeAdManager.getInstance().showInterstitialAd(SongSelectSearchActivity.this, this::finishWithSelection);
                } else {
                    tryDownload(currentSong, holder, position);
                }
            } catch (Exception e) {
                // Exceptions from the file checks, the stores or the ad call are printed and the
                // activity stays open.
                e.printStackTrace();
            }
        }

        /**
         * Fills one row from SongList. The click listeners keep the position from bind time and
         * look it up in SongList when tapped.
         */
        public void bindView(SongViewHolder holder, int position) {
            currentSong = (AudioModel) SongList.get(position);
            holder.nameText.setTypeface(SongSelectSearchActivity.this.tf2, Typeface.BOLD);
            holder.durationText.setTypeface(SongSelectSearchActivity.this.tf, Typeface.NORMAL);
            holder.nameText.setText(currentSong.getSoundName());
            holder.durationText.setText(currentSong.getSoundSize());
            String songPath = new File(MyApplication.getNamedDirectory(this.context, "audio"), new File(this.currentSong.SoundFile).getName()).getAbsolutePath();
            boolean exists = new File(MyApplication.getNamedDirectory(this.context, "audio"), new File(this.currentSong.SoundFile).getName()).exists();

            // The pause icon is shown only when this row is the current song, its file exists and
            // the player is playing. The other checked cases show play.
            if (tempPlayingAudio.equalsIgnoreCase(songPath)) {
                if (exists) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            com.bumptech.glide.Glide.with(this.context)
                                    .load(R.drawable.pause)
                                    .apply(new RequestOptions().centerCrop())
                                    .into(holder.playIcon);
                        } else {
                            com.bumptech.glide.Glide.with(this.context)
                                    .load(R.drawable.play)
                                    .apply(new RequestOptions().centerCrop())
                                    .into(holder.playIcon);
                        }
                    }
                } else {
                    com.bumptech.glide.Glide.with(this.context)
                            .load(R.drawable.play)
                            .apply(new RequestOptions().centerCrop())
                            .into(holder.playIcon);
                }
            } else {
                com.bumptech.glide.Glide.with(this.context)
                        .load(R.drawable.play)
                        .apply(new RequestOptions().centerCrop())
                        .into(holder.playIcon);
            }
            // ic_use marks a song already saved in the audio directory, and ic_download marks one
            // that still needs downloading.
            if (exists) {
                com.bumptech.glide.Glide.with(this.context)
                        .load(R.drawable.ic_use)
                        .apply(new RequestOptions().centerCrop())
                        .into(holder.downloadIcon);
            } else {
                com.bumptech.glide.Glide.with(this.context)
                        .load(R.drawable.ic_download)
                        .apply(new RequestOptions().centerCrop())
                        .into(holder.downloadIcon);
            }

            holder.playIcon.setOnClickListener(view -> onPlayClicked(position, holder, view));

            // MARQUEE sets scrolling truncation for long names.
            holder.nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

            // Tapping the whole row goes to onRowClicked, which releases the player when switching
            // songs.
            holder.itemView.setOnClickListener(view -> onRowClicked(position, holder, view));
            holder.downloadIcon.setOnClickListener(view -> onDownloadClicked(position, holder, view));
        }

        @NonNull
        @Override
        public SongViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new SongViewHolder(LayoutInflater.from(context).inflate(R.layout.pm_item_song, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return SongList.size();
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // A new scroll listener is added each time this adapter is attached to a RecyclerView.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                    scrolling = false;
                    super.onScrollStateChanged(recyclerView, i);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
            bindView(holder, position);
        }

        /**
         * A new Filter is built on each call, and the text watcher calls this on every change.
         * Filter runs performFiltering off the main thread and publishResults on it.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                public FilterResults performFiltering(CharSequence charSequence) {
                    String searchString = charSequence.toString();
                    ArrayList resultList;
                    // SongList is assigned only in publishResults. getItemCount and the
                    // row clicks read whichever list was assigned last.
                    if (searchString.isEmpty()) {
                        // An empty query gives back the full list itself, not a copy, so SongList
                        // and AllSongList become the same object again.
                        resultList = SongListAdapter.this.AllSongList;
                    } else {
                        ArrayList filteredList = new ArrayList();
                        Iterator it = SongListAdapter.this.AllSongList.iterator();
                        while (it.hasNext()) {
                            AudioModel audioCatModel = (AudioModel) it.next();
                            // Matching is a case-insensitive substring test on the stored name,
                            // whose single quotes are doubled. For example, "hap" matches "Happy
                            // Birthday".
                            if (audioCatModel.getSoundName().toLowerCase().contains(searchString.toLowerCase())) {
                                filteredList.add(audioCatModel);
                            }
                        }
                        resultList = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = resultList;
                    return filterResults;
                }

                public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // The row count, bindView and the click handlers all read SongList, so this
                    // swap changes what every tap position points to.
                    SongList = (ArrayList) filterResults.values;
                    SongListAdapter.this.notifyDataSetChanged();
                }
            };
        }

        /**
         * Lets the download callbacks reach the activity, for example to read string resources.
         */
        final SongSelectSearchActivity getOuterActivity() {
            return SongSelectSearchActivity.this;
        }
    }
}
