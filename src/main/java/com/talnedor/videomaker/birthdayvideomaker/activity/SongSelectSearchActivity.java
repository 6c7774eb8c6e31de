/*
 * Shows a searchable list of theme songs read from the local database. The user can preview a
 * downloaded song in a looping MediaPlayer, download a missing song into the "ae" folder, or pick
 * a song and return it to the caller. onCreate sets up fonts and the download helper, then
 * loadThemes fills the list and connects the search box to the adapter's filter. SongAdapter binds
 * rows from its filtered list and sends taps to playback, download or selection. The activity and
 * the adapter share mediaPlayer, playingPath, downloadState and downloadId. Picking a song stores
 * its local path in VideoEditorActivity.audioPath and finishes with result code 102 and MESSAGE
 * "YES"; leaving without a choice finishes with code 102 and "NO".
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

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
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talnedor.videomaker.birthdayvideomaker.model.ThemeModel;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ActionHelper;
import unnamed.AppConfig;
import unnamed.ApiManager;
import unnamed.DatabaseHelper;
import unnamed.DownloadCallback;
import unnamed.DownloadException;
import unnamed.DownloadProgress;
import unnamed.FileUtils;
import unnamed.NativeAdManager;
import unnamed.ProgressListener;
import unnamed.TaskConfig;
import unnamed.TaskState;

public class SongSelectSearchActivity extends BaseMainActivity {
    public int defaultStyle = 1;
    public int selectedPosition = 0;
    public Typeface regularFont;
    public boolean loaded = false;
    public MediaPlayer mediaPlayer;
    public EditText searchBox;
    public SongAdapter adapter;
    public RecyclerView songList;
    public ProgressBar progressBar;
    public Context context;
    public ImageView backButton;
    public Cursor cursor;
    public DatabaseHelper database;
    public Typeface boldFont;
    /**
     * Holds the theme's SoundFile value as stored in the database, not the local file path; every
     * tap handler in the adapter overwrites it.
     */
    public String selectedSoundPath = "";
    /**
     * Absolute local path last passed to playPreview. bindSong and the tap handlers compare it,
     * ignoring case, with a row's local path to decide whether that row is the one playing.
     */
    public String playingPath = "";
    /**
     * Raw list of ThemeModel. The adapter receives this same instance as both its full list and
     * its first filtered list.
     */
    public ArrayList themes = new ArrayList<>();
    /**
     * 0 while idle and 1 while a song download runs; requestDownload checks it so only one
     * download runs at a time.
     */
    public int downloadState = 0;
    /**
     * Id returned by ActionHelper for the latest download; onDestroy uses it to cancel that
     * download if it is still running.
     */
    public int downloadId;

    private void closeWithNo(View view) {
        Intent output = new Intent();
        output.putExtra("MESSAGE", "NO");
        // Code 102 is used for both outcomes here and in the download handler, so the caller tells
        // them apart by the MESSAGE extra ("NO" or "YES").
        setResult(102, output);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Needs context and boldFont to be set first, as onCreate does. It appends to themes without
     * clearing it, so a second call would list every theme twice.
     */
    public void loadThemes() {
        database = new DatabaseHelper(context);
        progressBar = findViewById(R.id.progressBar);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        songList = findViewById(R.id.recycler_songs_popular);
        searchBox = findViewById(R.id.edtSearchSong);
        searchBox.setTypeface(boldFont, Typeface.BOLD);
        // The cursor is kept in a field so onDestroy can close it; the list does not read from it
        // after this loop.
        cursor = database.getThemes();
        // moveToFirst returns false on an empty result, which leaves themes empty, so the adapter
        // shows no rows.
        if (cursor.moveToFirst()) {
            do {
                // Each apostrophe in the theme name is doubled before it is stored, so "Mom's" is
                // kept as "Mom''s"; the last constructor argument is always 1.
                themes.add(new ThemeModel(cursor.getInt(cursor.getColumnIndex("id")), cursor.getInt(cursor.getColumnIndex("catId")), cursor.getString(cursor.getColumnIndex("themeName")).replaceAll("'", "''"), cursor.getString(cursor.getColumnIndex("thumbnailBig")), cursor.getString(cursor.getColumnIndex("videoFile")), cursor.getString(cursor.getColumnIndex("zipFile")), cursor.getString(cursor.getColumnIndex("soundFile")), cursor.getString(cursor.getColumnIndex("soundSize")), cursor.getString(cursor.getColumnIndex("changeMusic")), cursor.getString(cursor.getColumnIndex("userName")), cursor.getString(cursor.getColumnIndex("videoSize")), cursor.getInt(cursor.getColumnIndex("totalImage")), cursor.getInt(cursor.getColumnIndex("created")), cursor.getInt(cursor.getColumnIndex("views")), cursor.getInt(cursor.getColumnIndex("lock")), 1));
            } while (cursor.moveToNext());
        }
        adapter = new SongAdapter(this, themes);
        songList.setLayoutManager(new LinearLayoutManager(context));
        songList.setAdapter(adapter);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Filters on every keystroke. Android's Filter runs performFiltering on a worker
                // thread and publishResults on the UI thread.
                adapter.getFilter().filter(charSequence);
            }
        });
    }

    public void playPreview(String soundPath) {
        // Set before the try, so it names the requested file even if preparing that file fails.
        playingPath = soundPath;
        try {
            // The item click handler releases the player and sets it to null before calling here,
            // so the player is rebuilt with looping turned on.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(true);
            }
            // reset returns the player to its idle state, so a new data source can be set even
            // while another song is playing.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(soundPath);
            // prepare blocks until the file is ready; any failure in these steps is caught below
            // and playback does not start.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Redraws all rows so the play and pause icons follow the player's state.
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    public void showNativeAd() {
        // Clears the shared premium flag before asking NativeAdManager to fill the ad frame.
        MyApplication.premiumMode = false;
        FrameLayout adLayout = findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, adLayout, "No");
    }

    public void reportDownload(String id) {
        // Sends the package name and the theme id of a finished download. A failed call is
        // ignored.
        ApiManager.getInstance().getApi()
                .updateSongDownload(getPackageName(), id)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // A body that is not a JSON object with "status" and "message" throws
                            // here; the exception is printed and nothing else changes.
                            JSONObject reply = new JSONObject(((JsonObject) response.body()).toString());
                            reply.getString("status");
                            reply.getString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Same result as the back arrow in closeWithNo: code 102 with MESSAGE "NO".
        Intent output = new Intent();
        output.putExtra("MESSAGE", "NO");
        setResult(102, output);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.video_activity_song_select_all);
        // The download helper is set up before any row can be tapped, because requestDownload
        // depends on it.
        TaskConfig downloadConfig = TaskConfig.builder().setEnabled(true).build();
        ActionHelper.initialize(getApplicationContext(), downloadConfig);
        // Assigned before loadThemes, which uses context for the database helper and the layout
        // manager.
        context = this;
        backButton = findViewById(R.id.song_select_back);
        // Both fonts must be loaded before loadThemes, which styles the search box, and before
        // rows are bound.
        boldFont = Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath);
        regularFont = Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath);
        loadThemes();
        backButton.setOnClickListener(view -> closeWithNo(view));
        showNativeAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player. The list no longer needs the cursor, because each row was copied into
        // a ThemeModel.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        if (cursor != null) {
            cursor.close();
        }

        // Cancels only when the latest download is still running; it then cancels every other task
        // as well.
        if (ActionHelper.getTaskState(downloadId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(downloadId);
            ActionHelper.cancelAllTasks();
        }
        downloadState = 0;
    }

    @Override
    public void onPause() {
        // Stops the preview while the screen is hidden, and redraws the rows so the playing row's
        // pause icon turns back to play.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            adapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    /**
     * filteredList starts as the same list as allThemes. publishResults replaces only
     * filteredList, so allThemes keeps every theme for later searches.
     */
    public class SongAdapter extends RecyclerView.Adapter implements Filterable {
        /**
         * Set to false on the first scroll state change.
         */
        public boolean initialLoad = true;
        public ArrayList filteredList;
        public ArrayList allThemes;
        /**
         * Overwritten by every bind and every tap, so it holds the most recently bound or tapped
         * row. Tap handlers reload it from filteredList by position before using it.
         */
        public ThemeModel selectedTheme;
        public Activity activity;

        public SongAdapter(Activity activity, ArrayList allThemes) {
            this.activity = activity;
            this.filteredList = allThemes;
            this.allThemes = allThemes;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence keyword) {
                    String filterString = keyword.toString();
                    // An empty query restores the full list. Otherwise each name is passed through
                    // formatTitle, and the substring test compares it and the query in lower case.
                    ArrayList matches = filterString.isEmpty() ? allThemes : findMatches(filterString);

                    FilterResults results = new FilterResults();
                    results.values = matches;
                    return results;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    // Holds either allThemes itself, for an empty query, or a new list of matches;
                    // an empty match list shows no rows.
                    filteredList = (ArrayList) results.values;
                    notifyDataSetChanged();
                }
            };
        }

        /**
         * Both the query and the formatted name are lowercased, so the test ignores case. For
         * example, if formatTitle yields "John", the query "JO" becomes "jo" and matches. Matches
         * keep their order in allThemes.
         */
        private ArrayList findMatches(String text) {
            ArrayList output = new ArrayList<>();
            for (ThemeModel theme : (ArrayList<ThemeModel>) allThemes) {
                if (MyApplication.getInstance().formatTitle(theme.getThemeName().toLowerCase()).toLowerCase().contains(text.toLowerCase())) {
                    output.add(theme);
                }
            }
            return output;
        }

        @Override
        public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.video_item_song, parent, false);
            return new SongViewHolder(view);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Registers a scroll listener each time the adapter is attached, and its only effect
            // is to clear initialLoad.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    initialLoad = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every row uses SongViewHolder, so the cast matches what onCreateViewHolder returns.
            bindSong((SongViewHolder) holder, position);

        }

        /**
         * A song's local file is the "ae" folder plus the file-name part of SoundFile. For
         * example, "songs/a.mp3" maps to the "ae" folder path followed by "/a.mp3".
         */
        public void bindSong(SongViewHolder holder, int position) {
            selectedTheme = (ThemeModel) filteredList.get(position);
            holder.songName.setTypeface(regularFont, Typeface.NORMAL);
            holder.songDuration.setTypeface(boldFont, Typeface.BOLD);
            holder.songName.setText(MyApplication.getInstance().formatTitle(selectedTheme.getThemeName()));
            holder.songDuration.setText(selectedTheme.getSoundSize());
            File audioFile = new File(FileUtils.getFolderPath(this.activity, "ae"), new File(selectedTheme.SoundFile).getName());
            // Shows the pause icon only when this row is the one playing, its file exists and the
            // player is playing; every other case shows play.
            if (playingPath.equalsIgnoreCase(audioFile.getAbsolutePath())) {
                if (audioFile.exists()) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            Glide.with(SongAdapter.this.activity).load(R.drawable.ic_pause).apply(new RequestOptions()).into(holder.playIcon);
                        } else {
                            Glide.with(SongAdapter.this.activity).load(R.drawable.ic_select_all_play).apply(new RequestOptions()).into(holder.playIcon);

                        }
                    }
                } else {
                    Glide.with(SongAdapter.this.activity).load(R.drawable.ic_select_all_play).apply(new RequestOptions()).into(holder.playIcon);
                }
            } else {
                Glide.with(SongAdapter.this.activity).load(R.drawable.ic_select_all_play).apply(new RequestOptions()).into(holder.playIcon);

            }

            // "Use" icon once the song is on disk, "download" icon otherwise.
            if (audioFile.exists()) {
                Glide.with(SongAdapter.this.activity).load(R.drawable.ic_use).apply(new RequestOptions()).into(holder.downloadIcon);
            } else {
                Glide.with(SongAdapter.this.activity).load(R.drawable.ic_download).apply(new RequestOptions()).into(holder.downloadIcon);
            }

            // position is captured at bind time, and each handler looks its theme up in the
            // current filteredList by that position.
            holder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTheme = (ThemeModel) filteredList.get(position);
                    selectedSoundPath = selectedTheme.SoundFile;
                    File audioFile = new File(FileUtils.getFolderPath(SongAdapter.this.activity, "ae"), new File(selectedTheme.SoundFile).getName());
                    if (audioFile.exists()) {
                        // Tapping the song that is already loaded toggles between pause and
                        // resume. Tapping a different song goes to playPreview, which resets the
                        // existing player.
                        if (playingPath.equalsIgnoreCase(audioFile.getAbsolutePath())) {
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();

                                } else {
                                    mediaPlayer.start();
                                }
                            } else {
                                playPreview(audioFile.getAbsolutePath());
                            }
                        } else {
                            selectedSoundPath = selectedTheme.SoundFile;
                            playPreview(audioFile.getAbsolutePath());
                        }
                        // Redraws every row so the row that was playing before loses its pause
                        // icon.
                        notifyDataSetChanged();
                    } else {
                        // A song that is not on disk is downloaded instead of played; it can be
                        // played after a later tap.
                        requestDownload(selectedTheme, holder, position);
                    }
                }
            });

            holder.songName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTheme = (ThemeModel) filteredList.get(position);
                    selectedSoundPath = selectedTheme.SoundFile;
                    File audioFile = new File(FileUtils.getFolderPath(SongAdapter.this.activity, "ae"), new File(selectedTheme.SoundFile).getName());
                    if (audioFile.exists()) {
                        if (playingPath.equalsIgnoreCase(audioFile.getAbsolutePath())) {
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                } else {
                                    mediaPlayer.start();
                                }
                            } else {
                                playPreview(audioFile.getAbsolutePath());
                            }
                        } else {
                            // Unlike the play icon, a tap on the row releases and discards the
                            // current player before playPreview creates a new one.
                            selectedSoundPath = selectedTheme.SoundFile;
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            playPreview(audioFile.getAbsolutePath());
                        }

                        notifyDataSetChanged();
                    } else {
                        requestDownload(selectedTheme, holder, position);
                    }
                }
            });

            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTheme = (ThemeModel) filteredList.get(position);
                    selectedSoundPath = selectedTheme.SoundFile;
                    File audioFile = new File(FileUtils.getFolderPath(SongAdapter.this.activity, "ae"), new File(selectedTheme.SoundFile).getName());
                    try {
                        if (audioFile.exists()) {
                            // The path is stored before the interstitial ad is shown. The screen
                            // finishes with "YES" only when the ad callback's onComplete runs.
                            VideoEditorActivity.audioPath = audioFile.getAbsolutePath();
                            NativeAdManager.getInstance().showInterstitialAd(SongSelectSearchActivity.this, new NativeAdManager.AdCallback() {
                                @Override
                                public void onComplete() {
                                    Intent output = new Intent();
                                    output.putExtra("MESSAGE", "YES");
                                    setResult(102, output);
                                    finish();
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }
                            });
                        } else {
                            // Choosing a song that is not yet on disk starts its download instead
                            // of finishing.
                            requestDownload(selectedTheme, holder, position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        public void requestDownload(ThemeModel theme, SongViewHolder holder, int pos) {
            // A tap during a running download only shows a "please wait" toast. Otherwise the
            // row's spinner replaces its download icon until the callback below restores it.
            if (downloadState == 0) {
                downloadState = 1;
                holder.itemProgress.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                startDownload(theme, holder, pos);
            } else {
                Toasty.error(this.activity, getString(R.string.please_wait_until), Toast.LENGTH_LONG, true).show();
            }
        }

        public void startDownload(ThemeModel theme, SongViewHolder holder, int pos) {
            // download URL: base address, decoded path segment, then the theme's sound file
            downloadId = ActionHelper.createRecord(MyApplication.languageCode + new String(Base64.decode(AppConfig.encodedPath, Base64.DEFAULT), StandardCharsets.UTF_8) + theme.SoundFile, FileUtils.getFolderPath(this.activity, "ae"), new File(theme.SoundFile).getName()).build().setProgressListener(new ProgressListener() {
                @Override
                public void onProgress(DownloadProgress progress) {
                }
            }).setCallback(new DownloadCallback() {
                @Override
                public void onSuccess() {
                    // Cleared before the UI update so another download can start. The icon is
                    // chosen by checking the file on disk rather than trusting the callback.
                    downloadState = 0;
                    File audioFile = new File(FileUtils.getFolderPath(SongAdapter.this.activity, "ae"), new File(theme.SoundFile).getName());
                    if (audioFile.exists()) {
                        Glide.with(SongSelectSearchActivity.this).load(R.drawable.ic_use).apply(new RequestOptions()).into(holder.downloadIcon);
                    } else {
                        Glide.with(SongSelectSearchActivity.this).load(R.drawable.ic_download).apply(new RequestOptions()).into(holder.downloadIcon);
                    }
                    holder.itemProgress.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    // Tells the server the theme's id after a successful download.
                    reportDownload(String.valueOf(theme.Id));
                }

                @Override
                public void onFailure(DownloadException t) {
                    // Hides the spinner, brings back the download icon, shows an error toast and
                    // clears the busy state so the user can retry.
                    holder.itemProgress.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    Glide.with(SongAdapter.this.activity).load(R.drawable.ic_download).apply(new RequestOptions()).into(holder.downloadIcon);
                    Toasty.error(SongAdapter.this.activity, getString(R.string.download_failed), Toast.LENGTH_LONG, true).show();
                    downloadState = 0;
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts only the rows that match the current search.
            return filteredList.size();
        }

        /**
         * Looks up each row's views once when the row is inflated, so binding does not search the
         * layout again.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {
            public ImageView downloadIcon;
            public ImageView playIcon;
            public LinearLayout itemLayout;
            public TextView songName;
            public TextView songDuration;
            public ProgressBar itemProgress;

            public SongViewHolder(View view) {
                super(view);
                songName = view.findViewById(R.id.song_name);
                songDuration = view.findViewById(R.id.song_duration);
                downloadIcon = view.findViewById(R.id.download_icon);
                playIcon = view.findViewById(R.id.play_icon);
                itemLayout = view.findViewById(R.id.song_item_linear);
                itemProgress = view.findViewById(R.id.theme_progress);
            }
        }
    }
}
