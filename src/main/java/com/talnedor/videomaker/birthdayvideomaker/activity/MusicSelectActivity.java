/*
 * Lets the user pick a song from the device's audio library, preview it and cut a range out of it
 * with FFmpeg, returning the cut file to the video editor. onCreate builds one reusable cut
 * dialog, loads every MediaStore audio entry newest first and lists them. A tap calls
 * previewAudio, which resets the range bar, prepares a fresh MediaPlayer and opens the dialog. The
 * range bar writes trimStart and trimEnd in milliseconds through TrimRangeListener, the play
 * button previews up to that end, and the select button runs trimAudioFile. When FFmpeg succeeds,
 * onTrimFinished stores the output path in VideoEditorActivity.audioPath and finishes with
 * RESULT_OK.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.dorbeLor.birthdaycards.model.ModelAudio;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.jaygoo.widget.RangeSeekBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.MusicAdapter;
import unnamed.NativeAdManager;
import es.dmoral.toasty.Toasty;

public class MusicSelectActivity extends BaseMainActivity {
    /**
     * ModelAudio items in the order loadAudioFiles returned them; adapter positions index straight
     * into this list.
     */
    public ArrayList audioList;
    public MusicAdapter adapter;
    public RecyclerView songList;
    public AppCompatImageView cancelButton;
    public TextView durationText;
    public TextView musicTitle;
    public RangeSeekBar rangeSeekBar;
    public ImageView playPauseButton;
    /**
     * At most one player lives at a time: previewAudio releases the previous one before creating
     * the next, and onDestroy releases the last.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Main-thread handler created in onCreate; the dialog's listeners use it only once a preview
     * has been opened.
     */
    public Handler handler;
    /**
     * Progress ticker rebuilt on each play. It is removed from the handler before the player is
     * paused or released, so it cannot touch a stale player.
     */
    public Runnable progressRunnable;
    public Dialog cutDialog;
    public ImageView backImage;
    public TextView title;
    public CardView selectButton;
    /**
     * Trim bounds in milliseconds. previewAudio sets them to the whole song, TrimRangeListener
     * updates them, and the ticker and onTrimClick read them.
     */
    public int trimStart = 0;
    public int trimEnd = 0;

    private void initViews() {
        this.backImage = (ImageView) findViewById(R.id.imgBack);
        this.title = (TextView) findViewById(R.id.txtTitle);
        this.songList = (RecyclerView) findViewById(R.id.rv_songList);
        this.title.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath), 0);
    }

    private void onBackClick(View view) {
        // 0 is RESULT_CANCELED, so the caller sees that no song was chosen.
        setResult(0);
        onBackPressed();
    }

    private void onCancelClick(View view) {
        // Dismisses and pauses so the preview does not keep playing behind the list.
        cutDialog.dismiss();
        pausePlayback();
    }

    public ArrayList loadAudioFiles() {
        ArrayList audioList = new ArrayList();
        // Queries every column of external audio, newest additions first through the date_added
        // DESC sort. A null cursor or an empty result gives an empty list.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, (String[]) null, (String) null, (String[]) null, "date_added DESC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String audioFile = cursor.getString(cursor.getColumnIndex("title"));
                String audioArist = cursor.getString(cursor.getColumnIndex("artist"));
                // Duration is kept as the raw millisecond string; previewAudio parses it later.
                String audioTime = cursor.getString(cursor.getColumnIndex("duration"));
                // _data holds the file path. It is wrapped with Uri.parse, and onTrimClick reads
                // it back with getPath for FFmpeg.
                String audioPath = cursor.getString(cursor.getColumnIndex("_data"));
                ModelAudio audios = new ModelAudio();
                audios.setaudioTitle(audioFile);
                audios.setaudioArtist(audioArist);
                audios.setaudioUri(Uri.parse(audioPath));
                audios.setaudioDuration(audioTime);
                audioList.add(audios);
            } while (cursor.moveToNext());
        }
        return audioList;
    }

    public final void onTrimClick(int position, View view) {
        cutDialog.dismiss();
        // Output goes to a hidden folder under the app cache, created on first use.
        String outFileFolder = getCacheDir() + "/.tempSound";
        File musicCutFile = new File(outFileFolder);
        if (!musicCutFile.exists()) {
            musicCutFile.mkdirs();
        }

        // FFmpeg gets a start and a length, not an end. For trimStart 15,000 and trimEnd 45,500
        // the length is 30,500 ms, passed as 00:00:30 because formatTimeFull drops the sub-second
        // part.
        int duration = trimEnd - trimStart;

        // Stops the preview before the file is read for cutting.
        pausePlayback();
        String audioPath = ((ModelAudio) audioList.get(position)).getaudioUri().getPath();
        int dot = audioPath.lastIndexOf('.');
        // Keeps the source extension only when the last dot comes after the last slash, so
        // "/music/song.m4a" keeps ".m4a" while "/a.b/song" falls back to ".mp3". The match matters
        // because -c copy writes the original streams without re-encoding.
        String extension = dot > audioPath.lastIndexOf('/') ? audioPath.substring(dot) : ".mp3";
        // The millisecond timestamp in the name keeps repeated cuts from overwriting each other.
        trimAudioFile(audioPath, formatTimeFull(trimStart), formatTimeFull(duration), outFileFolder + "/trimmedAudio" + System.currentTimeMillis() + extension);
    }

    public final void previewAudio(int i, View view) {
        int duration;
        try {
            // A bad duration stops here, before the old player or the dialog is touched.
            duration = Integer.parseInt(((ModelAudio) audioList.get(i)).getaudioDuration());
        } catch (NumberFormatException e) {
            Toasty.error(this, getString(R.string.something_problem), 1, true).show();
            return;
        }
        // Cancels the previous ticker and releases the previous player first, so only one player
        // exists at a time.
        if (mediaPlayer != null) {
            handler.removeCallbacks(progressRunnable);
            mediaPlayer.release();
            playPauseButton.setImageResource(R.drawable.edit_music_play_icon);
        }
        musicTitle.setText(((ModelAudio) audioList.get(i)).getaudioTitle());
        durationText.setText(((ModelAudio) audioList.get(i)).getaudioDuration());
        rangeSeekBar.setIndicatorTextDecimalFormat("0");
        // The bar spans 0 to the song length in ms with both thumbs at the ends, matching
        // trimStart = 0 and trimEnd = duration below.
        rangeSeekBar.setRange(0f, (float) duration);
        rangeSeekBar.setProgress(0f, (float) duration);
        trimStart = 0;
        // A null or non-integer stored duration was reported above with an error.
        trimEnd = duration;
        // A new listener is attached for each song; it writes the bounds straight into this
        // activity.
        rangeSeekBar.setOnRangeChangedListener(new TrimRangeListener(this));
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this, ((ModelAudio) audioList.get(i)).getaudioUri());
            // prepare is synchronous, so the file is ready before the dialog appears. On
            // IOException the half-built player is released and nulled, and the dialog is not
            // shown.
            mediaPlayer.prepare();
        } catch (IOException e2) {
            e2.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            Toasty.error(this, getString(R.string.something_problem), 1, true).show();
            return;
        }
        cutDialog.show();
        // Listeners are rebound for each preview, so the select button trims the song at the
        // current position i and not an earlier one.
        cancelButton.setOnClickListener(this::onCancelClick);
        selectButton.setOnClickListener(view1 -> onTrimClick(i, view1));
    }

    /**
     * returnCode 0 means FFmpeg succeeded. The path is handed over through a static field on
     * VideoEditorActivity, and -1 is RESULT_OK.
     */
    public final void onTrimFinished(String trimmedPath, long executionId, int returnCode) {

        if (returnCode == 0) {
            VideoEditorActivity.audioPath = trimmedPath;
            setResult(-1);
            finish();
        } else {
            Toasty.error
                    (this, getString(R.string.something_problem), 1, true).show();
        }
    }

    /**
     * Removes the ticker first, then pauses only a player that exists and is playing.
     */
    public final void pausePlayback() {
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public final void createCutDialog() {
        // Built once in onCreate and reused for every song; its views are looked up here and
        // shared through fields.
        cutDialog = new Dialog(this);
        cutDialog.setContentView(R.layout.video_dailog_audio_cut);
        cutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        cutDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // A transparent background and MATCH_PARENT (-1) size make the dialog cover the screen.
        cutDialog.getWindow().setLayout(-1, -1);
        rangeSeekBar = cutDialog.findViewById(R.id.rangeSeekBar);
        musicTitle = cutDialog.findViewById(R.id.music_title);
        durationText = cutDialog.findViewById(R.id.music_duration);
        durationText.setText("00:00");
        playPauseButton = cutDialog.findViewById(R.id.dl_playpause);
        cancelButton = cutDialog.findViewById(R.id.cancel);
        selectButton = cutDialog.findViewById(R.id.dl_select);
        musicTitle.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath), 0);
        durationText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath), 0);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    if (!mediaPlayer.isPlaying()) {
                        // The first play starts from the player's current position, which is 0
                        // after prepare. The ticker seeks back to trimStart only after passing
                        // trimEnd.
                        mediaPlayer.start();
                        playPauseButton.setImageResource(R.drawable.edit_music_pause_icon);
                        progressRunnable = new Runnable() {
                            @Override
                            public void run() {
                                durationText.setText(formatDuration(mediaPlayer.getCurrentPosition()));
                                // The check runs every 500 ms, so playback can go up to about half
                                // a second past trimEnd before it stops.
                                if (mediaPlayer.getCurrentPosition() > trimEnd) {
                                    mediaPlayer.pause();
                                    playPauseButton.setImageResource(R.drawable.edit_music_play_icon);
                                    handler.removeCallbacks(progressRunnable);
                                    mediaPlayer.seekTo(trimStart);
                                } else {
                                    handler.postDelayed(this, 500);
                                }
                            }
                        };
                        handler.postDelayed(progressRunnable, 500);
                    } else {
                        handler.removeCallbacks(progressRunnable);
                        mediaPlayer.pause();
                        playPauseButton.setImageResource(R.drawable.edit_music_play_icon);
                    }
                }
            }
        });
    }

    public void loadNativeAd() 
    {
        MyApplication.premiumMode = false;
        FrameLayout nativeAdContainer = (FrameLayout) findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(MusicSelectActivity.this, nativeAdContainer,"No");
    }

    /**
     * Turns milliseconds into mm:ss, or hh:mm:ss once there is at least an hour. 65,000 gives
     * "01:05" and 3,725,000 gives "01:02:05"; minutes are taken modulo 60 so the hour is not
     * counted twice.
     */
    public String formatDuration(long duration) {
        int seconds = (int) duration;
        int hours = seconds / (60 * 60 * 1000);
        int minutes = (seconds / (60 * 1000)) % 60;
        seconds = ((seconds) % (60 * 1000)) / 1000;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Always hh:mm:ss, the form passed to FFmpeg. 65,000 gives "00:01:05", and 1,999 gives
     * "00:00:01" because sub-second parts are dropped.
     */
    public String formatTimeFull(long duration) {
        int seconds = (int) duration;
        int hours = seconds / (60 * 60 * 1000);
        int minutes = (seconds / (60 * 1000)) % 60;
        seconds = ((seconds) % (60 * 1000)) / 1000;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Runs FFmpeg in the background, and the callback passes the output path on to onTrimFinished.
     * endTime carries the length from onTrimClick and is used as -t, while -ss before -i seeks the
     * input before reading.
     */
    public void trimAudioFile(String inputPath, String startTime, String endTime, String outputPath) {
        FFmpeg.executeAsync(new String[]{"-ss", "" + startTime, "-i", inputPath, "-t", "" + endTime, "-c", "copy", outputPath}, (executionId, returnCode) -> onTrimFinished(outputPath, executionId, returnCode));
        Config.enableStatisticsCallback(MusicSelectActivity::logStatistics);
    }

    public static void logStatistics(Statistics sts) {
        new StringBuilder().append("apply: ").append(sts);
    }


    @Override
    public void onBackPressed() {
        // Only pauses here; the player itself is released in onDestroy.
        super.onBackPressed();
        setResult(0);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the ticker before releasing so a pending run cannot call getCurrentPosition on a
        // released player.
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_music_select);
        initViews();
        backImage.setOnClickListener(this::onBackClick);
        loadNativeAd();
        createCutDialog();
        // The library query runs synchronously on the main thread before the list is shown.
        audioList = loadAudioFiles();
        // The handler must exist before any item is tapped, since playback and pausePlayback use
        // it.
        handler = new Handler(getMainLooper());
        songList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new MusicAdapter(this, audioList);
        songList.setAdapter(adapter);
        // A tap passes the adapter position to previewAudio, which indexes audioList with it.
        adapter.setOnItemClickListener((i, view) -> previewAudio(i, view));
    }
}
