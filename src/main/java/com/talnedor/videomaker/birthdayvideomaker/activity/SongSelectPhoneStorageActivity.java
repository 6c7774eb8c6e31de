/*
 * Lists the device's MP3 songs from the media store, lets the user preview one with a MediaPlayer,
 * and cuts a window of at most 30 seconds out of it with FFmpeg. The window is picked on a range
 * slider. onCreate finds the views and calls setupRangeSlider, which calls loadSongs, which calls
 * setupSongList; views and fonts must be set before that chain runs. Three parallel lists, indexed
 * by row position, hold each song's name, file path and duration, and song_path marks the song the
 * slider and player refer to. A successful cut stores the new file path in
 * VideoEditorActivity.audioPath and finishes with RESULT_OK; going back finishes with code 101
 * instead.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.talnedor.videomaker.birthdayvideomaker.seekbar.RangeSeekBar;
import com.bumptech.glide.Glide;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.DatabaseHelper;
import unnamed.FileUtils;
import unnamed.NativeAdManager;
import unnamed.OnRangeChangedListener;
import unnamed.ToastHelper2;

public class SongSelectPhoneStorageActivity extends BaseMainActivity {

    /**
     * True while a 30-second preview countdown is meant to be running; onPause leaves it set so
     * onResume can restart the countdown, while onFinish and onDestroy clear it.
     */
    public boolean timer_on = false;
    public DatabaseHelper dbHelper;
    public Context context;
    public CountDownTimer countDownTimer;
    /**
     * Length of the current song in whole seconds; above 30 the slider holds a fixed 30-second
     * window, otherwise it spans the whole song.
     */
    public int duration;
    public ImageView imgBack;
    public boolean isLeftPressed = false;
    public RelativeLayout llSeekView;
    public MediaPlayer mPlayer;
    /**
     * These three lists are filled together in loadSongs, so the same index gives one song's path,
     * display name and duration in milliseconds as a string.
     */
    public ArrayList<String> mySongsFolderList = new ArrayList<>();
    public ArrayList<String> mySongsNameList = new ArrayList<>();
    public ArrayList<String> mySongsDurationList = new ArrayList<>();
    /**
     * Path handed to playSong from the row clicks; song_path is the song the slider and play icons
     * refer to, and both start as the first listed song.
     */
    public String path = "";
    public RangeSeekBar rangeSeekBar;
    public RecyclerView recSongList;
    public SongAdapter songAdapter;
    public String song_path = "";
    /**
     * Media store columns read for each audio row; only _data, _display_name and duration are used
     * later.
     */
    public String[] songsInCardProjection = {"_id", "artist", "title", "_data", "_display_name", "duration", "mime_type"};
    /**
     * Keeps rows flagged as music with the audio/mpeg type that last longer than 5000 ms.
     */
    public String songsInCardSelectionClause = "is_music != 0 AND mime_type LIKE 'audio/mpeg' AND duration > 5000";
    public TextView textNoSongs, txtTitle;
    public TextView tvTimer;
    /**
     * Written by the countdown's onTick as 30000 minus the remaining milliseconds, and passed back
     * to startCountDown by onResume.
     */
    public int songSeek = 0;
    public Typeface fontBold;
    public Typeface fontRegular;
    public RelativeLayout progressBar;

    /**
     * Formats seconds as "MM : SS" from the minutes within the hour and the leftover seconds; for
     * 125 it gives 125 % 3600 = 125, 125 / 60 = 2 and 125 % 60 = 5, so "02 : 05".
     */
    public final String getDurationString(int seconds) {
        int hours = seconds % 3600;
        int minutes1 = hours / 60;
        int seconds2 = seconds % 60;
        return (padTwoDigits(minutes1) + " : " + padTwoDigits(seconds2)).toString();
    }

    /**
     * Pads to two digits: 0 gives "00", 7 gives "07", 42 stays "42".
     */
    public final String padTwoDigits(int n) {
        return n == 0 ? "00" : n / 10 == 0 ? ("0" + n) : String.valueOf(n);
    }

    
    /**
     * Fills the three song lists from the media store, then shows either the cutter panel or the
     * no-songs text, and builds the list.
     */
    public void loadSongs() {
        View view;

        Cursor query = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this.songsInCardProjection, this.songsInCardSelectionClause, null, null);
        try {
            if (query.moveToFirst()) {
                do {
                    // The query already filters by MIME type; this check also needs a non-null
                    // file path ending in ".mp3" before the row is added to all three lists.
                    if (query.getString(query.getColumnIndex(MediaStore.Audio.Media.DATA)) != null && query.getString(query.getColumnIndex(MediaStore.Audio.Media.DATA)).endsWith(".mp3")) {
                        this.mySongsNameList.add(query.getString(query.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
                        this.mySongsFolderList.add(query.getString(query.getColumnIndex(MediaStore.Audio.Media.DATA)));
                        this.mySongsDurationList.add(query.getString(query.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                    }
                } while (query.moveToNext());
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            if (query != null) {
                query.close();
            }
        }
        if (this.mySongsFolderList.size() > 0) {
            // Visibility 8 is View.GONE; the chosen view is made visible after the branch.
            this.textNoSongs.setVisibility(8);
            // The first song becomes the default for both path and song_path, so tapping its play
            // icon before any other works through playSong(path, 0).
            this.path = this.mySongsFolderList.get(0);
            this.song_path = this.mySongsFolderList.get(0);
            view = this.llSeekView;
        } else {
            this.llSeekView.setVisibility(8);
            view = this.textNoSongs;
        }
        view.setVisibility(View.VISIBLE);
        setupSongList();
    }

    
    /**
     * Installs the slider listener, then creates the database helper, finds the no-songs text and
     * loads the songs; textNoSongs must be found before loadSongs sets its visibility.
     */
    public void setupRangeSlider() {
        this.rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
                // Records which thumb is being dragged so onRangeChanged knows which end to move
                // along with it.
                SongSelectPhoneStorageActivity.this.isLeftPressed = isLeft;
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
                // When a drag ends on a song longer than 30 seconds, playback jumps to the left
                // thumb, the adapter refreshes the play icons if playback had to be started, and
                // the 30-second preview countdown starts again.
                if (SongSelectPhoneStorageActivity.this.duration > 30 && SongSelectPhoneStorageActivity.this.mPlayer != null) {
                    SongSelectPhoneStorageActivity.this.mPlayer.seekTo((int) SongSelectPhoneStorageActivity.this.rangeSeekBar.leftThumb.getValue() * 1000);
                    if (!SongSelectPhoneStorageActivity.this.mPlayer.isPlaying()) {
                        SongSelectPhoneStorageActivity.this.mPlayer.start();
                        SongSelectPhoneStorageActivity.this.songAdapter.notifyDataSetChanged();
                    }
                    SongSelectPhoneStorageActivity.this.songSeek = 30000;
                    SongSelectPhoneStorageActivity.this.startCountDown(30000);
                }
                // The timer text shows the final thumb positions after every drag, whatever the
                // song length.
                TextView textView = SongSelectPhoneStorageActivity.this.tvTimer;
                StringBuilder sb = new StringBuilder();
                sb.append(SongSelectPhoneStorageActivity.this.getDurationString((int) SongSelectPhoneStorageActivity.this.rangeSeekBar.leftThumb.getValue()));
                sb.append(" - ");
                sb.append(SongSelectPhoneStorageActivity.this.getDurationString((int) SongSelectPhoneStorageActivity.this.rangeSeekBar.rightThumb.getValue()));
                textView.setText(sb.toString());
            }

            @Override
            @SuppressLint({"SetTextI18n"})
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isFromUser) {
                // For songs of 30 seconds or less, any user drag snaps the range back to the whole
                // song, so the thumbs can't be moved.
                if (SongSelectPhoneStorageActivity.this.duration <= 30) {
                    if (isFromUser) {
                        SongSelectPhoneStorageActivity.this.rangeSeekBar.setRange(0.0f, (float) SongSelectPhoneStorageActivity.this.duration);
                    }
                } else if (isFromUser) {
                    // Keep the selected window at 30 seconds, moving the other thumb along
                    if (SongSelectPhoneStorageActivity.this.isLeftPressed) {
                        // Dragging the left thumb pulls the right one to left + 30; with duration
                        // 100 and left at 80, newRight is 110, so the window is clamped to 70..100
                        // instead.
                        float newRight = 30.0f + leftValue;
                        if (newRight <= ((float) SongSelectPhoneStorageActivity.this.duration)) {
                            SongSelectPhoneStorageActivity.this.rangeSeekBar.setRange(leftValue, newRight);
                            SongSelectPhoneStorageActivity.this.tvTimer.setText(SongSelectPhoneStorageActivity.this.getDurationString((int) leftValue) + " - " + SongSelectPhoneStorageActivity.this.getDurationString((int) rightValue));
                            return;
                        } else if (newRight > ((float) SongSelectPhoneStorageActivity.this.duration)) {
                            SongSelectPhoneStorageActivity.this.rangeSeekBar.setRange(((float) SongSelectPhoneStorageActivity.this.duration) - 30.0f, ((float) SongSelectPhoneStorageActivity.this.duration));
                            return;
                        }
                    } else {
                        // Dragging the right thumb pulls the left one to right - 30; with right at
                        // 20, newLeft is -10, so the window is clamped to 0..30 instead.
                        float newLeft = rightValue - 30.0f;
                        if (newLeft >= 0.0f) {
                            SongSelectPhoneStorageActivity.this.rangeSeekBar.setRange(newLeft, rightValue);
                            SongSelectPhoneStorageActivity.this.tvTimer.setText(SongSelectPhoneStorageActivity.this.getDurationString((int) leftValue) + " - " + SongSelectPhoneStorageActivity.this.getDurationString((int) rightValue));
                            return;
                        } else if (newLeft < 30.0f) {
                            SongSelectPhoneStorageActivity.this.rangeSeekBar.setRange(0.0f, 30.0f);
                            return;
                        }
                    }
                }
            }
        });
        // Created here but not read anywhere else in this class.
        this.dbHelper = new DatabaseHelper(this.context);
        this.textNoSongs = (TextView) findViewById(R.id.mp3_no_text);
        loadSongs();
    }

    /**
     * Turns milliseconds into "M:SS" for the list rows; 185000 ms is 185 s, which gives 3 and 5,
     * so "3:05".
     */
    public final String secondsToString(long pTime) {
        long duration = pTime / 1000;
        long hours = duration / 60;
        String seconds = Long.toString(duration % 60);
        if (seconds.length() < 2) {
            seconds = "0" + seconds;
        } else {
            seconds = seconds.substring(0, 2);
        }
        return hours + ":" + seconds;
    }

    
    /**
     * Cancels any earlier countdown first, so only one timer can pause the player; when the time
     * runs out, onFinish pauses playback and refreshes the icons.
     */
    public void startCountDown(int millis) {
        CountDownTimer timer = this.countDownTimer;
        if (timer != null) {
            timer.cancel();
        }
        timer_on = true;
        this.countDownTimer = new CountDownTimer((long) millis, 1000) {
            @Override
            public void onFinish() {
                SongSelectPhoneStorageActivity.this.timer_on = false;
                if (SongSelectPhoneStorageActivity.this.mPlayer != null && SongSelectPhoneStorageActivity.this.mPlayer.isPlaying()) {
                    SongSelectPhoneStorageActivity.this.mPlayer.pause();
                    SongSelectPhoneStorageActivity.this.songAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Assumes a 30000 ms total; 18000 ms remaining gives songSeek 12000.
                SongSelectPhoneStorageActivity.this.songSeek = 30000 - ((int) millisUntilFinished);
            }
        };
        this.countDownTimer.start();
    }

    

    /**
     * Makes songPath the current song, resets the slider to that song's length, and plays it from
     * the start of the selected range.
     */
    public void playSong(String songPath, int song_position) {
        this.song_path = songPath;
        // The duration is looked up by list position, so song_position must be the row of
        // songPath; 45000 ms becomes 45 seconds.
        int durationInSec = (int) TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(mySongsDurationList.get(song_position)));
        setRangeDuration(durationInSec);
        try {
            if (this.mPlayer == null) {
                // One player is created and then reused for every song; looping keeps it playing
                // until the countdown or the user pauses it.
                this.mPlayer = new MediaPlayer();
                this.mPlayer.setLooping(true);
            }
            // reset returns the reused player to its idle state, which setDataSource requires
            // before a new file can be loaded.
            this.mPlayer.reset();
            this.mPlayer.setDataSource(songPath);
            // prepare blocks until the file is ready, so start can follow right after.
            this.mPlayer.prepare();

            if ((int) rangeSeekBar.leftThumb.getValue() > 0) {
                mPlayer.seekTo((int) rangeSeekBar.leftThumb.getValue() * 1000);
            }

            this.mPlayer.start();
            // Only songs longer than 30 seconds get the countdown; shorter ones play on in a loop
            // until the user pauses them.
            if (this.duration > 30) {
                startCountDown(30000);
            }
            this.mPlayer.setOnCompletionListener(this::onSongCompletion);
        } catch (Exception e) {
            // Any failure while loading or starting the file shows a generic error toast and
            // leaves the player unstarted.
            ToastHelper2.makeText(SongSelectPhoneStorageActivity.this, getString(R.string.something_problem), 1, true).show();
        }
    }

    /**
     * Refreshes the rows so the current song's icon goes back from pause to play.
     */
    public final void onSongCompletion(MediaPlayer mp) {
        songAdapter.notifyDataSetChanged();
    }


    
    /**
     * Attaches a new adapter and, when songs exist, makes the first one current and sizes the
     * slider to it; song_path is set here a second time, matching loadSongs.
     */
    public void setupSongList() {
        SongAdapter adapter = new SongAdapter();
        this.songAdapter = adapter;
        this.recSongList.setLayoutManager(new LinearLayoutManager(this.context));
        this.recSongList.setAdapter(this.songAdapter);
        if (this.mySongsFolderList.size() > 0) {
            this.song_path = this.mySongsFolderList.get(0);
            setRangeDuration((int) TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(this.mySongsDurationList.get(0))));
        }
    }

    /**
     * Sets the slider limits to 0..seconds, then selects 0..30 for longer songs or the whole song
     * otherwise, and writes the matching "start - end" text.
     */
    public void setRangeDuration(int seconds) {
        this.duration = seconds;
        this.rangeSeekBar.setRangeLimits(0.0f, (float) seconds);
        if (this.duration > 30) {
            this.rangeSeekBar.setRange(0.0f, 30.0f);
            // The end label is fixed at 30, so a 90-second song shows "00 : 00 - 00 : 30".
            this.tvTimer.setText(getDurationString(((int) this.rangeSeekBar.getMinProgress())) + " - " + getDurationString(30));
            return;
        }
        this.rangeSeekBar.setRange(0.0f, (float) seconds);
        TextView textView = this.tvTimer;
        StringBuilder sb = new StringBuilder();
        sb.append(getDurationString((int) this.rangeSeekBar.getMinProgress()));
        sb.append(" - ");
        sb.append(getDurationString(this.duration));
        textView.setText(sb.toString());
    }

    /**
     * Formats milliseconds as "HH:MM:SS" for FFmpeg's -ss option; 75500 ms gives 0 hours, 75500 /
     * 60000 = 1 minute and 75 % 60 = 15 seconds, so "00:01:15".
     */
    public String calculateDuration(long millis) {
        int ms = (int) millis;
        int minutes = (ms / 60000) % 60000;
        return String.format("%02d:%02d:%02d", Integer.valueOf(ms / 3600000), Integer.valueOf(minutes), Integer.valueOf(((ms % 3600000) / 1000) % 60));
    }

    // Cuts the selected range out of the song with FFmpeg, copying the stream without re-encoding
    public void trimSong(int position) {
        // Each output file is named from the current time in milliseconds inside the "ae" folder,
        // so repeated cuts get separate files.
        String outputPath = FileUtils.getFolderPath(this, "ae") + "/" + String.valueOf(System.currentTimeMillis()) + ".mp3";
        final String resultPath = outputPath;
        File file = new File(outputPath);
        // The length is the thumb distance cut down to whole seconds; left 12.0 and right 42.0
        // give 30.
        int value = (int) (this.rangeSeekBar.rightThumb.getValue() - this.rangeSeekBar.leftThumb.getValue());
        String[] command = new String[9];
        // The arguments read as -ss <start> -i <input> -t <length> -c copy <output>; putting -ss
        // before -i makes FFmpeg seek in the input, and copy writes the MP3 data without
        // re-encoding.
        command[0] = "-ss";
        command[1] = "" + calculateDuration((long) (this.rangeSeekBar.leftThumb.getValue() * 1000));
        command[2] = "-i";
        command[3] = this.mySongsFolderList.get(position);
        command[4] = "-t";
        command[5] = "" + value;
        command[6] = "-c";
        command[7] = "copy";
        command[8] = file.getAbsolutePath();
        // The cut runs in the background; onTrimComplete gets the output path saved before the
        // call, along with FFmpeg's return code.
        FFmpeg.executeAsync(command, (executionId, returnCode) -> {
            onTrimComplete(resultPath, executionId, returnCode);
        });
        // The statistics callback only builds a string from each report and hands nothing on.
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                StringBuilder sb = new StringBuilder();
                sb.append("apply: ");
                sb.append(statistics);
            }
        });
    }

    public final void onTrimComplete(String resultPath, long executionId, int returnCode) {
        // Only a zero return code hands the trimmed file path back through the static audioPath
        // field; any other code hides the overlay and shows an error.
        if (returnCode == 0) {
            this.progressBar.setVisibility(View.GONE);
            VideoEditorActivity.audioPath = resultPath;
            setResult(RESULT_OK);//-1 result
            finish();
        } else {
            this.progressBar.setVisibility(View.GONE);
            ToastHelper2.makeText(SongSelectPhoneStorageActivity.this, getString(R.string.something_problem), 1, true).show();
        }
    }


    /**
     * The system back key returns the same result as the back icon: code 101 with MESSAGE set to
     * "NO", so the caller can tell no song was chosen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "NO");
        setResult(101, intent);
        finish();
        // The fade transition is applied after finish so it covers leaving this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.video_activity_song_select_phone_storage);
        this.context = this;
        this.progressBar = findViewById(R.id.rlProgressBar);
        this.imgBack = (ImageView) findViewById(R.id.song_select_back);
        this.txtTitle = (TextView) findViewById(R.id.txtTitle);
        this.recSongList = (RecyclerView) findViewById(R.id.song_recycler);
        this.llSeekView = (RelativeLayout) findViewById(R.id.cutter_rl);
        this.rangeSeekBar = (RangeSeekBar) findViewById(R.id.sb_range_2);
        this.tvTimer = (TextView) findViewById(R.id.time_text);
        // Both fonts must be loaded before the list is built, because each new row holder applies
        // them.
        fontBold = Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath);
        txtTitle.setTypeface(fontBold, Typeface.BOLD);
        fontRegular = Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath);
        // The banner container is handed to the ad manager, which decides whether to show a
        // banner.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.creation_banner);
        NativeAdManager.getInstance().showBannerIfEnabled(this, adLayout);
        // The title click listener does nothing.
        this.txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "NO");
                SongSelectPhoneStorageActivity.this.setResult(101, intent);
                SongSelectPhoneStorageActivity.this.finish();
                SongSelectPhoneStorageActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        // Runs last because loading the songs and building the list use the views found above.
        setupRangeSlider();
    }

    
    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaPlayer mediaPlayer = this.mPlayer;
        if (mediaPlayer != null) {
            // The player is released but the field keeps its reference, so it must not be used
            // after this.
            mediaPlayer.release();
        }
        timer_on = false;
        CountDownTimer timer = this.countDownTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    
    /**
     * Pauses playback and cancels the countdown while hidden; timer_on stays true so onResume can
     * start the countdown again.
     */
    @Override
    public void onPause() {
        MediaPlayer mediaPlayer = this.mPlayer;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            this.mPlayer.pause();
            this.songAdapter.notifyDataSetChanged();
        }
        CountDownTimer timer = this.countDownTimer;
        if (timer != null) {
            timer.cancel();
        }
        super.onPause();
    }

    
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the countdown with songSeek as its length only if a countdown was running when
        // the activity paused.
        if (timer_on) {
            startCountDown(this.songSeek);
        }
    }

    /**
     * Builds one row per entry in the song lists; each row reads and changes the activity's shared
     * player and current-song state.
     */
    public class SongAdapter extends RecyclerView.Adapter {
        public boolean mClickable;
        public long mLastClickTime;

        @Override
        public int getItemCount() {
            // The row count follows the path list, which loadSongs keeps the same length as the
            // name and duration lists.
            return SongSelectPhoneStorageActivity.this.mySongsFolderList.size();
        }

        public SongAdapter() {
            // mLastClickTime and mClickable get starting values here; a scroll state change later
            // sets mClickable to false.
            this.mLastClickTime = 500L;
            this.mClickable = true;
        }

        @Override
        public SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            final SongViewHolder songViewHolder = new SongViewHolder(LayoutInflater.from(SongSelectPhoneStorageActivity.this.context).inflate(R.layout.video_item_song, viewGroup, false));
            return songViewHolder;
        }

        
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SongViewHolder songViewHolder = (SongViewHolder) holder;
            songViewHolder.bindSongItem(position);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView){
            // Any scroll state change sets mClickable to false.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView , int newState) {
                    SongAdapter.this.mClickable = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public ImageView downloadIcon;
            public TextView duration;
            public TextView songName;
            public ImageView playIcon;
            public LinearLayout song_item;

            public SongViewHolder(View view) {
                super(view);
                this.songName = view.findViewById(R.id.song_name);
                this.duration = view.findViewById(R.id.song_duration);
                this.downloadIcon = view.findViewById(R.id.download_icon);
                this.song_item = view.findViewById(R.id.song_item_linear);
                this.playIcon = view.findViewById(R.id.play_icon);

                // Fonts come from the activity, so they must already be loaded when the first row
                // is created.
                this.songName.setTypeface(fontRegular, Typeface.NORMAL);
                this.duration.setTypeface(fontBold, Typeface.BOLD);
            }

            @SuppressLint("SetTextI18n")
            private void bindSongItem(final int index) {
                this.songName.setText(mySongsNameList.get(index).toString());
                this.duration.setText(secondsToString(Long.parseLong(mySongsDurationList.get(index))));

                ImageView playerOption = playIcon;

                // Only the current song's row can show the pause icon, and only while the player
                // is actually playing; every other case shows play.
                if (song_path.equalsIgnoreCase(mySongsFolderList.get(index))) {
                    if (mPlayer == null) {
                        Glide.with(context).load(R.drawable.play_black)
                                .into(playerOption);
                    } else if (mPlayer.isPlaying()) {
                        Glide.with(context).load(R.drawable.pause_black)
                                .into(playerOption);
                    } else {
                        Glide.with(context).load(R.drawable.play_black)
                                .into(playerOption);
                    }
                } else {
                    Glide.with(context).load(R.drawable.play_black)
                            .into(playerOption);
                }
                downloadIcon.setImageResource(R.drawable.ic_use);
                playerOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On the current song, this toggles pause and play, or starts it through
                        // playSong if no player exists yet; on another song, it makes that song
                        // current and starts it.
                        if (SongSelectPhoneStorageActivity.this.song_path.equalsIgnoreCase(SongSelectPhoneStorageActivity.this.mySongsFolderList.get(index))) {
                            if (SongSelectPhoneStorageActivity.this.mPlayer != null) {
                                if (SongSelectPhoneStorageActivity.this.mPlayer.isPlaying()) {
                                    SongSelectPhoneStorageActivity.this.mPlayer.pause();
                                } else {
                                    SongSelectPhoneStorageActivity.this.mPlayer.start();
                                }
                            } else {
                                SongSelectPhoneStorageActivity.this.playSong(SongSelectPhoneStorageActivity.this.path, index);
                            }
                        } else {
                            SongSelectPhoneStorageActivity.this.path = SongSelectPhoneStorageActivity.this.mySongsFolderList.get(index);
                            SongSelectPhoneStorageActivity.this.playSong(SongSelectPhoneStorageActivity.this.path, index);
                        }
                        // The whole list is refreshed because the icon can change both in the row
                        // that was active before and in this one.
                        SongAdapter.this.notifyDataSetChanged();
                    }
                });
                songName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // A row tap behaves like the play icon, except path is set to this row's song
                // first.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SongSelectPhoneStorageActivity.this.path = SongSelectPhoneStorageActivity.this.mySongsFolderList.get(index);

                        if (SongSelectPhoneStorageActivity.this.song_path.equalsIgnoreCase(SongSelectPhoneStorageActivity.this.mySongsFolderList.get(index))) {
                            if (SongSelectPhoneStorageActivity.this.mPlayer != null) {
                                if (SongSelectPhoneStorageActivity.this.mPlayer.isPlaying()) {
                                    SongSelectPhoneStorageActivity.this.mPlayer.pause();
                                } else {
                                    SongSelectPhoneStorageActivity.this.mPlayer.start();
                                }
                            } else {
                                SongSelectPhoneStorageActivity.this.playSong(SongSelectPhoneStorageActivity.this.path, index);
                            }
                        } else {
                            SongSelectPhoneStorageActivity.this.path = SongSelectPhoneStorageActivity.this.mySongsFolderList.get(index);
                            SongSelectPhoneStorageActivity.this.playSong(SongSelectPhoneStorageActivity.this.path, index);
                        }
                        SongAdapter.this.notifyDataSetChanged();
                    }
                });
                downloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shows the progress overlay, which onTrimComplete hides when FFmpeg
                        // finishes.
                        progressBar.setVisibility(View.VISIBLE);
                        // If the row is not the current song, the slider is reset to its length
                        // first, so a 45-second song that was never previewed is cut from 0 to 30
                        // s; song_path itself is not changed.
                        if (!song_path.equalsIgnoreCase(mySongsFolderList.get(index))) {
                            setRangeDuration((int) TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(mySongsDurationList.get(index))));
                        }
                        trimSong(index);
                    }
                });
            }
        }
    }
}
