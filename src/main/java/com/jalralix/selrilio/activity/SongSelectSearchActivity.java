/*
 * Lists the songs read from the local database, filters them by name as the user types, previews
 * them with a looping MediaPlayer, downloads files not yet on disk and hands a chosen song back to
 * the calling screen. onCreate sets up the download helper, fonts and banner, then initViews loads
 * every row into songs and attaches SongListAdapter and the search watcher. The adapter's click
 * handlers share the activity's mediaPlayer, currentSoundPath and downloadState: a song whose file
 * is in the app's audio directory is played or chosen, otherwise a download is started, one at a
 * time. The back button, the back key and the use path all set result code 102, with MESSAGE YES
 * only on the use path.
 */
package com.jalralix.selrilio.activity;

import android.app.Activity;
import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.dorbeLor.birthdaycards.model.AudioModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import es.dmoral.toasty.Toasty;

import unnamed.ActionHelper;
import unnamed.DownloadCallback;
import unnamed.DownloadException;
import unnamed.DownloadProgress;
import unnamed.FontConstants;
import unnamed.FrameDatabase;
import unnamed.NativeAdManager;
import unnamed.ProgressListener;
import unnamed.TaskConfig;
import unnamed.TaskState;

public class SongSelectSearchActivity extends BaseMainActivity {
    public FrameDatabase dbHelper;
    public ImageView backButton;
    public EditText searchEditText;
    public boolean isPlaying = false;
    public SongListAdapter adapter;
    public MediaPlayer mediaPlayer;
    /**
     * Holds the SoundFile string of the song last touched by any of the three row click handlers.
     */
    public String selectedSoundFile = "";
    public int selectedIndex = 0;
    public int defaultCount = 1;
    public Context context;
    public Typeface boldTypeface, regularTypeface;
    public Cursor cursor;
    /**
     * Absolute path last passed to playSound; each bound row compares its own local file against
     * it, ignoring case, to decide whether to show the pause icon.
     */
    public String currentSoundPath = "";
    public ArrayList<AudioModel> songs = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Id of the most recent download record; onDestroy checks its state before cancelling.
     */
    public int downloadTaskId;
    /**
     * 0 means no download is running and 1 means one is; requestDownload sets it to 1 and both
     * download callbacks set it back to 0.
     */
    public int downloadState = 0;
    public Random random = new Random();
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_song_select_all);
        // The download helper is set up here, before initViews builds the list, so it is ready
        // before any row can call ActionHelper.createRecord.
        TaskConfig config = TaskConfig.builder()
                .setEnabled(true)
                .build();
        ActionHelper.initialize(getApplicationContext(), config);
        context = this;
        backButton = findViewById(R.id.song_select_back);
        // Both typefaces are loaded from assets once and reused by the search box and by every row
        // bindSong draws.
        boldTypeface = Typeface.createFromAsset(getAssets(), FontConstants.boldFontPath);
        regularTypeface = Typeface.createFromAsset(getAssets(), FontConstants.regularFontPath);
        NativeAdManager.getInstance().showBannerIfEnabled(this, findViewById(R.id.creation_banner));
        backButton.setOnClickListener(this::cancelAndFinish);
        initViews();
    }

    public void initViews() {
        dbHelper = new FrameDatabase(context);
        progressBar = findViewById(R.id.progressBar);
        // A looping player is created up front; onItemClick may release it and set the field to
        // null, in which case playSound builds a new one.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        recyclerView = findViewById(R.id.recycler_songs_popular);
        searchEditText = (EditText) findViewById(R.id.edtSearchSong);
        searchEditText.setTypeface(boldTypeface, Typeface.BOLD);
        // The cursor is kept in a field so that onDestroy can close it.
        cursor = dbHelper.getAllAudio();
        // An empty result makes moveToFirst return false, so songs stays empty and the list shows
        // no rows.
        if (cursor.moveToFirst()) {
            do {
                // Single quotes in names are doubled, so a name such as Mom's Song is stored,
                // shown and searched as Mom''s Song.
                AudioModel audioModel = new AudioModel(cursor.getInt(cursor.getColumnIndex("Id")),
                        cursor.getInt(cursor.getColumnIndex("Cat_Id")),
                        cursor.getString(cursor.getColumnIndex("soundName")).replaceAll("'", "''"),
                        cursor.getString(cursor.getColumnIndex("soundFile")),
                        cursor.getString(cursor.getColumnIndex("soundSize")), 1);
                songs.add(audioModel);
            } while (cursor.moveToNext());
        }
        // The same songs list object becomes both the adapter's full list and its displayed list.
        adapter = new SongListAdapter(SongSelectSearchActivity.this, songs);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change refilters on the whole current text; Android's Filter runs
                // performFiltering off the UI thread and publishResults on it.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Back-button handler; it does the same as onBackPressed and returns result 102 with MESSAGE
     * NO.
     */
    private void cancelAndFinish(View view) {
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "NO");
        setResult(102, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "NO");
        setResult(102, intent);
        finish();
    }

    /**
     * Binds AudioModel rows to the song item layout and owns the click handling, downloads and
     * name filtering for them.
     */
    public class SongListAdapter extends RecyclerView.Adapter implements Filterable {

        /**
         * displayedSongs is replaced by each filter result, while allSongs keeps the full list
         * that every search starts from.
         */
        public ArrayList<AudioModel> displayedSongs;
        public ArrayList<AudioModel> allSongs;
        public Activity activity;
        public AudioModel selectedSong;
        /**
         * Cleared by the scroll listener on the first scroll state change.
         */
        public boolean initialLoad = true;

        public SongListAdapter(Activity activity, ArrayList<AudioModel> songs) {
            this.activity = activity;
            this.displayedSongs = songs;
            this.allSongs = songs;
        }

        @NonNull
        @Override
        public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SongViewHolder(LayoutInflater.from(activity).inflate(R.layout.frame_item_song, parent, false));
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                    initialLoad = false;
                    super.onScrollStateChanged(recyclerView, i);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            return displayedSongs.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindSong((SongViewHolder) holder, position);
        }

        @Override
        public Filter getFilter() {
            // A new Filter object is created on each call, so each keystroke uses a fresh one.
            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    // Matching is a case-insensitive substring test, so typing HAPPY matches happy
                    // birthday; empty text returns allSongs itself and not a copy.
                    String filterString = constraint.toString().toLowerCase();
                    ArrayList<AudioModel> filteredList;
                    if (filterString.isEmpty()) {
                        filteredList = allSongs;
                    } else {
                        filteredList = new ArrayList<>();
                        for (AudioModel song : allSongs) {
                            if (song.getSoundName().toLowerCase().contains(filterString)) {
                                filteredList.add(song);
                            }
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredList;
                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // The cast holds because performFiltering always stores an ArrayList of
                    // AudioModel in values.
                    displayedSongs = (ArrayList<AudioModel>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        /**
         * Binding also overwrites the selectedSong field, so each click handler reads its song
         * again from displayedSongs by position.
         */
        public void bindSong(SongViewHolder songViewHolder, int position) {
            selectedSong = displayedSongs.get(position);

            songViewHolder.songNameText.setTypeface(regularTypeface, Typeface.NORMAL);
            songViewHolder.songDurationText.setTypeface(boldTypeface, Typeface.BOLD);
            songViewHolder.songNameText.setText(selectedSong.getSoundName());
            songViewHolder.songDurationText.setText(selectedSong.getSoundSize());

            // The local file is the audio directory plus the last path segment of SoundFile; for
            // example a SoundFile ending in /songs/abc.mp3 maps to abc.mp3 in that directory. The
            // click handlers and the download callback build the path the same way, so all of them
            // must change together.
            File localFile = new File(MyApplication.getNamedDirectory(activity, "audio"), new File(selectedSong.SoundFile).getName());
            // The pause icon shows only when this row's file is the current sound, exists on disk
            // and the player is playing; every other case shows the play icon.
            if (currentSoundPath.equalsIgnoreCase(localFile.getAbsolutePath())) {
                if (localFile.exists()) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            Glide.with(activity).load(R.drawable.ic_pause_song).apply(new RequestOptions().dontAnimate()).into(songViewHolder.playIcon);
                        } else {
                            Glide.with(activity).load(R.drawable.ic_play_song).apply(new RequestOptions().dontAnimate()).into(songViewHolder.playIcon);
                        }
                    }
                } else {
                    Glide.with(activity).load(R.drawable.ic_play_song).apply(new RequestOptions().dontAnimate()).into(songViewHolder.playIcon);
                }
            } else {
                Glide.with(activity).load(R.drawable.ic_play_song).apply(new RequestOptions().dontAnimate()).into(songViewHolder.playIcon);
            }
            // ic_use marks a song already on disk and ic_download marks one that still has to be
            // fetched.
            if (localFile.exists()) {
                Glide.with(activity).load(R.drawable.ic_use).apply(new RequestOptions().dontAnimate()).into(songViewHolder.downloadIcon);
            } else {
                Glide.with(activity).load(R.drawable.ic_download).apply(new RequestOptions().dontAnimate()).into(songViewHolder.downloadIcon);
            }

            // The listeners capture the position at bind time; each filter result calls
            // notifyDataSetChanged, which rebinds the rows so positions index into the new
            // displayedSongs.
            songViewHolder.playIcon.setOnClickListener(v -> onPlayClick(position, songViewHolder, v));
            songViewHolder.songNameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            songViewHolder.itemView.setOnClickListener(v -> onItemClick(position, songViewHolder, v));
            songViewHolder.downloadIcon.setOnClickListener(v -> onUseClick(position, songViewHolder, v));
        }

        /**
         * Toggles play and pause for the current song; switching to another song releases the old
         * player first, which is the main difference from onPlayClick.
         */
        public final void onItemClick(int position, SongViewHolder songViewHolder, View view) {
            selectedSong = displayedSongs.get(position);
            selectedSoundFile = selectedSong.SoundFile;
            File localFile = new File(MyApplication.getNamedDirectory(activity, "audio"), new File(selectedSong.SoundFile).getName());
            if (localFile.exists()) {
                if (currentSoundPath.equalsIgnoreCase(localFile.getAbsolutePath())) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.start();
                        }
                    } else {
                        // The player can be null here after an earlier switch released it;
                        // playSound then creates a new one.
                        playSound(localFile.getAbsolutePath());
                    }
                } else {
                    selectedSoundFile = selectedSong.SoundFile;
                    if (mediaPlayer != null) {
                        // Releasing and setting the field to null makes playSound build a fresh
                        // looping player for the new song.
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    playSound(localFile.getAbsolutePath());
                }
                // All rows are redrawn so the play and pause icons match the new playback state.
                notifyDataSetChanged();
            } else {
                requestDownload(selectedSong, songViewHolder, position);
            }
        }

        /**
         * Same flow as onItemClick, except that switching songs keeps the existing player and lets
         * playSound reset it.
         */
        public final void onPlayClick(int position, SongViewHolder songViewHolder, View view) {
            selectedSong = displayedSongs.get(position);
            selectedSoundFile = selectedSong.SoundFile;
            File localFile = new File(MyApplication.getNamedDirectory(activity, "audio"), new File(selectedSong.SoundFile).getName());
            if (localFile.exists()) {
                if (currentSoundPath.equalsIgnoreCase(localFile.getAbsolutePath())) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.start();
                        }
                    } else {
                        playSound(localFile.getAbsolutePath());
                    }
                } else {
                    selectedSoundFile = selectedSong.SoundFile;
                    playSound(localFile.getAbsolutePath());
                }
                notifyDataSetChanged();
            } else {
                requestDownload(selectedSong, songViewHolder, position);
            }
        }

        /**
         * When the file is on disk, its path goes to MyApplication.moreAppsUrl and an interstitial
         * is shown with SongDownloadSuccessListener, which finishes the screen when the ad
         * completes; otherwise the song is downloaded first.
         */
        public final void onUseClick(int position, SongViewHolder songViewHolder, View view) {
            selectedSong = displayedSongs.get(position);
            selectedSoundFile = selectedSong.SoundFile;
            File localFile = new File(MyApplication.getNamedDirectory(activity, "audio"), new File(selectedSong.SoundFile).getName());
            try {
                if (localFile.exists()) {
                    MyApplication.moreAppsUrl = localFile.getAbsolutePath();
                    NativeAdManager.getInstance().showInterstitialAd(SongSelectSearchActivity.this, new SongDownloadSuccessListener(this));
                } else {
                    requestDownload(selectedSong, songViewHolder, position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Only one download may run at a time; while it runs, the row's download icon is replaced
         * by its progress spinner.
         */
        public void requestDownload(final AudioModel audioModel, final SongViewHolder listViewHolder, final int pos) {
            if (downloadState == 0) {
                downloadState = 1;
                listViewHolder.itemProgressBar.setVisibility(View.VISIBLE);
                listViewHolder.downloadIcon.setVisibility(View.GONE);
                startDownload(audioModel, listViewHolder, pos);
            } else {
                // A second request while downloadState is 1 only shows a wait message.
                Toasty.info(activity, getString(R.string.please_wait_until),
                        Toast.LENGTH_LONG, true).show();
            }
        }

        /**
         * Downloads SoundFile into the audio directory under the same file name that bindSong
         * checks. Both callbacks restore the row's icon and set downloadState back to 0.
         */
        public void startDownload(final AudioModel audio, final SongViewHolder holder, final int position) {
            // Create download record and start task
            downloadTaskId = ActionHelper.createRecord(
                    audio.SoundFile,
                    MyApplication.getNamedDirectory(activity, "audio"),
                    new File(audio.SoundFile).getName())
                    .setId(audio.Id)
                    .build()
                    .setProgressListener(new ProgressListener() {
                        @Override
                        public void onProgress(DownloadProgress progress) {
                        }
                    })
                    .setCallback(new DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            // Resetting the state first lets the next download request go through.
                            downloadState = 0;
                            File localFile = new File(MyApplication.getNamedDirectory(activity, "audio"), new File(audio.SoundFile).getName());
                            // The icon is chosen from what is actually on disk, so the row shows
                            // ic_download again if no file was written.
                            if (localFile.exists()) {
                                Glide.with(SongSelectSearchActivity.this).load(R.drawable.ic_use).apply(new RequestOptions().dontAnimate()).into(holder.downloadIcon);
                            } else {
                                Glide.with(SongSelectSearchActivity.this).load(R.drawable.ic_download).apply(new RequestOptions().dontAnimate()).into(holder.downloadIcon);
                            }
                            holder.itemProgressBar.setVisibility(View.GONE);
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure(DownloadException error) {
                            holder.itemProgressBar.setVisibility(View.GONE);
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                            Glide.with(activity).load(R.drawable.ic_download).apply(new RequestOptions().dontAnimate()).into(holder.downloadIcon);
                            Toasty.info(activity, getString(R.string.download_failed),
                                    Toast.LENGTH_LONG, true).show();
                            // Reset on failure as well; otherwise requestDownload would refuse
                            // every later download.
                            downloadState = 0;
                        }
                    });
        }

        /**
         * Gives SongDownloadSuccessListener the activity for its toast string, result and finish.
         */
        final SongSelectSearchActivity getOuterActivity() {
            return SongSelectSearchActivity.this;
        }

        /**
         * Looks up the row views once, when the holder is created, so bindSong can reuse them.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {
            public TextView songNameText, songDurationText;
            public ImageView downloadIcon, playIcon;
            public ProgressBar itemProgressBar;
            public LinearLayout itemLayout;

            public SongViewHolder(View itemView) {
                super(itemView);
                songNameText = (TextView) itemView.findViewById(R.id.song_name);
                songDurationText = (TextView) itemView.findViewById(R.id.song_duration);
                downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
                playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.song_item_linear);
                itemProgressBar = (ProgressBar) itemView.findViewById(R.id.theme_progress);
            }
        }
    }

    /**
     * Records the path first, then reuses or creates a looping player and starts the file. prepare
     * is synchronous, and any error from setDataSource or prepare is caught with currentSoundPath
     * already set to the new path.
     */
    public void playSound(String soundPath) {
        currentSoundPath = soundPath;
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(true);
            }
            // reset puts the player back in the idle state, which MediaPlayer requires before
            // setDataSource when it already held a song.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(soundPath);
            mediaPlayer.prepare();
            mediaPlayer.start();

            // When playback completes, the whole list is redrawn so the row icons show play again.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    adapter.notifyDataSetChanged();

                }
            });
        } catch (Exception e) {
            e.toString();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (cursor != null) {
            cursor.close();
        }
        // Only the latest task id is checked; if it is running, that task and then all tasks are
        // cancelled.
        if (ActionHelper.getTaskState(downloadTaskId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(downloadTaskId);
            ActionHelper.cancelAllTasks();
        }
        // Puts the download guard back to idle as the screen is destroyed.
        downloadState = 0;
    }

    @Override
    public void onPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            adapter.notifyDataSetChanged();
        }
        super.onPause();
    }
}
