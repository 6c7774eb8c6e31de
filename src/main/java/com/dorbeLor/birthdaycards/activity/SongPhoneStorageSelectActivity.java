/*
 * Lists device audio from MediaStore, lets the user preview one song in a dialog and choose a
 * range, then cuts that range with FFmpeg into the cache directory and returns it. onCreate builds
 * the list and dialog; a tap runs onSongSelected, which prepares a new MediaPlayer and shows the
 * dialog; the select button leads through onSelectClick, trimAudio and onTrimFinished to
 * onMusicSelected. The player, the handler's progress runnable and the startPosition/endPosition
 * pair in milliseconds are shared by the buttons, RangeSeekListener and these methods.
 * onCutSrcDialog must run before any selection, since it assigns the dialog's views.
 */
package com.dorbeLor.birthdaycards.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.dorbeLor.birthdaycards.model.ModelAudio;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.jaygoo.widget.RangeSeekBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import es.dmoral.toasty.Toasty;
import unnamed.NativeAdManager;
import unnamed.MusicAdapter;

public class SongPhoneStorageSelectActivity extends BaseMainActivity {
    public AppCompatImageView cancelButton;

    public Dialog cutDialog;

    public LottieAnimationView animationView;

    /**
     * Holds ModelAudio entries newest first; positions from the adapter index into this list.
     */
    public ArrayList audioList;

    public ImageView backButton;

    /**
     * Null until a song is prepared, and again after a failed preparation or onDestroy, so the
     * button handlers check it before use.
     */
    public MediaPlayer mediaPlayer;

    public TextView musicDuration;

    public TextView musicTitle;

    public ImageView playPauseButton;

    /**
     * Polling task for the dialog's position label; it is removed from the handler on pause, when
     * a new song replaces an old player, and in onDestroy.
     */
    public Runnable progressRunnable;

    public RangeSeekBar rangeSeekBar;

    public CardView select;

    public RecyclerView songRecyclerView;

    public TextView txtTitle;

    public MusicAdapter adapter;

    /**
     * Main-thread handler created in onCreate; the progress runnable reposts itself on it every
     * 500 ms.
     */
    public Handler handler = null;
    /**
     * Selected range in milliseconds, written by onSongSelected and RangeSeekListener and read by
     * the progress runnable and onSelectClick.
     */
    public int startPosition = 0;
    public int endPosition = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pm_activity_music_select);
        // Runs first because it also assigns songRecyclerView, which the layout manager and
        // adapter below need.
        initializeBanner();
        this.backButton = (ImageView) findViewById(R.id.imgBack);
        this.txtTitle = (TextView) findViewById(R.id.txtTitle);
        this.animationView = (LottieAnimationView) findViewById(R.id.lottieAnimationView);
        this.txtTitle.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SongPhoneStorageSelectActivity.this.onBackClick(view);
            }
        });
        this.animationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SongPhoneStorageSelectActivity.this.openSubscription(view);
            }
        });
        // Builds the trimming dialog once and stores its views in fields that onSongSelected fills
        // for each chosen song.
        onCutSrcDialog();
        this.audioList = loadSongsFromStorage();
        this.handler = new Handler(getMainLooper());
        this.songRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        MusicAdapter songListAdapter = new MusicAdapter(this, this.audioList);
        this.adapter = songListAdapter;
        this.songRecyclerView.setAdapter(songListAdapter);
        // Item taps carry the adapter position, which onSongSelected uses as an index into
        // audioList.
        this.adapter.setOnItemClickListener((position, view) -> SongPhoneStorageSelectActivity.this.onSongSelected(position, view));
    }

    private void initializeBanner() {
        this.songRecyclerView = (RecyclerView) findViewById(R.id.rv_songList);
        NativeAdManager.getInstance().showBannerIfEnabled(this, (LinearLayout) findViewById(R.id.creation_banner));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void openSubscription(View view) {
        startActivity(new Intent(getApplicationContext(), SubscriptionActivity.class));
    }

    private void onCancelClick(View view) {
        this.cutDialog.dismiss();
        pausePlayer();
    }

    /**
     * Trims the chosen song to the selected range. The extension test accepts only a dot after the
     * last slash: /music/song.m4a keeps .m4a, while /my.dir/song falls back to .mp3. The timestamp
     * keeps each output name distinct.
     */
    private void onSelectClick(final int position, final View view) {
        this.cutDialog.dismiss();
        String tempDir = getCacheDir() + "/.tempSound";
        String audioPath = ((ModelAudio) this.audioList.get(position)).getaudioUri().getPath();
        int dot = audioPath.lastIndexOf('.');
        String extension = dot > audioPath.lastIndexOf('/') ? audioPath.substring(dot) : ".mp3";
        String outputPath = tempDir + "/trimmedAudio" + System.currentTimeMillis() + extension;
        File file = new File(tempDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Example: start 15000 and end 45000 give a start of 00:00:15 and a length of 00:00:30;
        // the formatter drops fractions of a second.
        int trimLength = this.endPosition - this.startPosition;
        // Stops the preview and its polling before FFmpeg reads the file.
        pausePlayer();
        trimAudio(audioPath, formatTimeWithHours(this.startPosition), formatTimeWithHours(trimLength), outputPath);
    }

    /**
     * Removes the progress runnable even when there is no player, then pauses only a player that
     * is playing.
     */
    private void pausePlayer() {
        this.handler.removeCallbacks(this.progressRunnable);
        MediaPlayer player = this.mediaPlayer;
        if (player == null || !player.isPlaying()) {
            return;
        }
        this.mediaPlayer.pause();
    }

    private void onCutSrcDialog() {
        Dialog dialog = new Dialog(this);
        this.cutDialog = dialog;
        dialog.setContentView(R.layout.pm_dailog_audio_cut);
        // A transparent background and a MATCH_PARENT (-1) layout let the dialog's own layout fill
        // the screen.
        this.cutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Window window = this.cutDialog.getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setLayout(-1, -1);
        this.rangeSeekBar = (RangeSeekBar) this.cutDialog.findViewById(R.id.rangeSeekBar);
        this.musicTitle = (TextView) this.cutDialog.findViewById(R.id.music_title);
        this.musicDuration = (TextView) this.cutDialog.findViewById(R.id.music_duration);
        this.musicDuration.setText("00:00");
        this.playPauseButton = (ImageView) this.cutDialog.findViewById(R.id.dlPlayPause);
        this.cancelButton = (AppCompatImageView) this.cutDialog.findViewById(R.id.cancel);
        this.select = (CardView) this.cutDialog.findViewById(R.id.dl_select);
        this.musicTitle.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath), Typeface.NORMAL);
        this.musicDuration.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath), Typeface.NORMAL);
        // Toggles preview playback. Playback resumes from the player's current position, which the
        // range bar's listener moves to the chosen start.
        this.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaPlayer player = SongPhoneStorageSelectActivity.this.mediaPlayer;
                if (player == null) {
                    return;
                }
                if (!player.isPlaying()) {
                    SongPhoneStorageSelectActivity.this.mediaPlayer.start();
                    SongPhoneStorageSelectActivity.this.playPauseButton.setImageResource(R.drawable.ic_music_pause);
                    // Updates the position label and stops playback at the end of the selected range
                    SongPhoneStorageSelectActivity.this.progressRunnable = new Runnable() {
                        @Override
                        public void run() {
                            SongPhoneStorageSelectActivity activity = SongPhoneStorageSelectActivity.this;
                            activity.musicDuration.setText(activity.formatTime(activity.mediaPlayer.getCurrentPosition()));
                            // Once playback passes the range end, it pauses, resets the icon and
                            // rewinds to startPosition, so the next press replays the range from
                            // its start; otherwise it checks again in 500 ms.
                            if (SongPhoneStorageSelectActivity.this.mediaPlayer.getCurrentPosition() > SongPhoneStorageSelectActivity.this.endPosition) {
                                SongPhoneStorageSelectActivity.this.mediaPlayer.pause();
                                SongPhoneStorageSelectActivity.this.playPauseButton.setImageResource(R.drawable.ic_music_play);
                                SongPhoneStorageSelectActivity.this.handler.removeCallbacks(SongPhoneStorageSelectActivity.this.progressRunnable);
                                SongPhoneStorageSelectActivity.this.mediaPlayer.seekTo(SongPhoneStorageSelectActivity.this.startPosition);
                                return;
                            }
                            SongPhoneStorageSelectActivity.this.handler.postDelayed(this, 500L);
                        }
                    };
                    // The first check is also delayed, so the label first updates half a second
                    // after playback starts.
                    SongPhoneStorageSelectActivity.this.handler.postDelayed(SongPhoneStorageSelectActivity.this.progressRunnable, 500L);
                    return;
                }
                // The pending check is cancelled before pausing, so no check runs while paused.
                SongPhoneStorageSelectActivity.this.handler.removeCallbacks(SongPhoneStorageSelectActivity.this.progressRunnable);
                SongPhoneStorageSelectActivity.this.mediaPlayer.pause();
                SongPhoneStorageSelectActivity.this.playPauseButton.setImageResource(R.drawable.ic_music_play);
            }
        });
    }

    /**
     * Queries all external audio rows newest first by date_added and copies title, artist,
     * duration and the _data file path into ModelAudio objects. The path is wrapped with
     * Uri.parse, so getPath later yields the file path for FFmpeg. With no cursor or no rows the
     * list is empty.
     */
    public ArrayList loadSongsFromStorage() {
        ArrayList list = new ArrayList();
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added DESC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                String duration = cursor.getString(cursor.getColumnIndex("duration"));
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                ModelAudio modelAudio = new ModelAudio();
                modelAudio.setaudioTitle(title);
                modelAudio.setaudioArtist(artist);
                modelAudio.setaudioUri(Uri.parse(path));
                modelAudio.setaudioDuration(duration);
                list.add(modelAudio);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Opens the trimming dialog for one song. The duration is parsed first, so a malformed value
     * shows an error before any player state changes. Then the old player and its polling are
     * dropped, the range bar is reset to the whole song, and a new player is prepared
     * synchronously.
     */
    public final void onSongSelected(final int position, final View view) {
        int duration;
        try {
            duration = Integer.parseInt(((ModelAudio) this.audioList.get(position)).getaudioDuration());
        } catch (NumberFormatException e) {
            Toasty.error(this, getString(R.string.something_wrong), Toast.LENGTH_LONG, true).show();
            return;
        }
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            this.handler.removeCallbacks(this.progressRunnable);
            player.release();
            this.playPauseButton.setImageResource(R.drawable.ic_music_play);
        }
        this.musicTitle.setText(((ModelAudio) this.audioList.get(position)).getaudioTitle());
        // Shows the raw millisecond string, for example 183000, until the first progress update
        // replaces it with formatted time.
        this.musicDuration.setText(((ModelAudio) this.audioList.get(position)).getaudioDuration());
        this.rangeSeekBar.setIndicatorTextDecimalFormat("0");
        // Durations are MediaStore millisecond strings, parsed above; a bad one shows an error.
        this.rangeSeekBar.setRange(0.0f, (float) duration);
        this.rangeSeekBar.setProgress(0.0f, (float) duration);
        // Example: a 183000 ms song starts with the range 0 to 183000 selected, so trimming
        // without moving the handles keeps the full length.
        this.startPosition = 0;
        this.endPosition = duration;
        this.rangeSeekBar.setOnRangeChangedListener(new RangeSeekListener(this));
        MediaPlayer newPlayer = new MediaPlayer();
        this.mediaPlayer = newPlayer;
        try {
            newPlayer.setDataSource(this, ((ModelAudio) this.audioList.get(position)).getaudioUri());
            this.mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // After a failed prepare the player is released and nulled and the dialog stays
            // closed, so the play button's null check holds.
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            Toasty.error(this, getString(R.string.something_wrong), Toast.LENGTH_LONG, true).show();
            return;
        }
        this.cutDialog.show();
        // The listeners are rebound on each selection, so select captures this song's position.
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                SongPhoneStorageSelectActivity.this.onCancelClick(clickedView);
            }
        });
        this.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                SongPhoneStorageSelectActivity.this.onSelectClick(position, clickedView);
            }
        });
    }

    /**
     * A returnCode of 0 is FFmpeg success, and the result is passed on from the interstitial's
     * callback. Any other code shows an error and keeps the activity open.
     */
    public final void onTrimFinished(final String path, long executionId, int returnCode) {
        if (returnCode == 0) {
            NativeAdManager.getInstance().showInterstitialAd(this, () -> SongPhoneStorageSelectActivity.this.onMusicSelected(path));
        } else {
            Toasty.error(this, getString(R.string.something_wrong), Toast.LENGTH_LONG, true).show();
        }
    }

    public final void onMusicSelected(String path) {
        Toasty.success(getApplicationContext(), getString(R.string.select_music_successfully), Toast.LENGTH_LONG, true).show();
        MyApplication.moreAppsUrl = path;
        MyApplication.debugMode = true;
        // The trimmed path is passed through the MyApplication static field, not through the
        // result Intent.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Converts milliseconds to mm:ss, or to hh:mm:ss from one hour up: 125000 gives 02:05 and
     * 3725000 gives 01:02:05. The int cast limits input to about 24 days.
     */
    public String formatTime(long millis) {
        int total = (int) millis;
        int hours = total / 3600000;
        int minutes = (total / 60000) % 60;
        int seconds = (total % 60000) / 1000;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds));
        }
        return String.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds));
    }

    /**
     * Same arithmetic, always with hours, for FFmpeg's -ss and -t values: 15700 gives 00:00:15.
     */
    public String formatTimeWithHours(long millis) {
        int total = (int) millis;
        int hours = total / 3600000;
        int minutes = (total / 60000) % 60;
        int seconds = (total % 60000) / 1000;
        return String.format("%02d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds));
    }

    // Cuts the clip from startTime for the given duration without re-encoding
    public void trimAudio(String inputPath, String startTime, String duration, final String outputPath) {
        // Putting -ss before -i makes FFmpeg seek in the input before reading. The call returns at
        // once, and onTrimFinished later receives the output path from the callback.
        FFmpeg.executeAsync(new String[]{"-ss", "" + startTime, "-i", inputPath, "-t", "" + duration, "-c", "copy", outputPath}, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                SongPhoneStorageSelectActivity.this.onTrimFinished(outputPath, executionId, returnCode);
            }
        });
        // Registered after the job starts, this callback passes each progress report to
        // logStatistics.
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                SongPhoneStorageSelectActivity.logStatistics(statistics);
            }
        });
    }

    public static void logStatistics(Statistics statistics) {
        new StringBuilder().append("apply: ").append(statistics);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home button acts like back and reports RESULT_CANCELED.
        if (menuItem.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // Pauses a preview that is still playing when the user leaves.
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        MediaPlayer player = this.mediaPlayer;
        if (player == null || !player.isPlaying()) {
            return;
        }
        this.mediaPlayer.pause();
    }

    @Override
    public void onDestroy() {
        // Drops any pending progress check and releases the player so that neither outlives the
        // activity.
        super.onDestroy();
        if (this.handler != null) {
            this.handler.removeCallbacks(this.progressRunnable);
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }
}
