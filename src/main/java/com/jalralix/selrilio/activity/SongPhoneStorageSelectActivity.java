/*
 * Lists every audio entry MediaStore reports, newest first, and opens a trim dialog when one is
 * tapped. A single MediaPlayer, replaced on each tap, previews the song, and a main-thread Handler
 * ticks every 500 ms to update the elapsed label and stop at trimEnd. trimStart and trimEnd start
 * as the whole song and are then rewritten by the range listener; the Select button converts them
 * to FFmpeg time strings and runs an asynchronous stream copy. A successful copy leads to an
 * interstitial-ad callback that returns RESULT_OK, and a failure shows an error toast.
 */
package com.jalralix.selrilio.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.jaygoo.widget.RangeSeekBar;
import com.dorbeLor.birthdaycards.model.ModelAudio;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import es.dmoral.toasty.Toasty;

import unnamed.AudioListAdapter;
import unnamed.FontConstants;
import unnamed.NativeAdManager;

/**
 * Lets the user pick a song from device storage, preview it in a trim dialog and cut the selected
 * range into the cache with FFmpeg. On success the output path is handed back through
 * MyApplication.moreAppsUrl.
 */
public class SongPhoneStorageSelectActivity extends BaseMainActivity {

    public RecyclerView songList;
    /**
     * Raw list holding ModelAudio items, cast back at each use; the adapter and the click handlers
     * share it by position.
     */
    public ArrayList audioList;

    public AudioListAdapter adapter;

    public ImageView backImage, playPauseButton;
    public TextView titleText, musicTitle, musicDuration;

    /**
     * Null until a song is tapped, and null again if preparing a song fails, so each use checks
     * for null first.
     */
    public MediaPlayer mediaPlayer;
    public Runnable progressRunnable;
    public Handler handler;
    /**
     * trimStart and trimEnd are in milliseconds; trimEnd is inclusive, and playback is only
     * stopped once the position goes past it.
     */
    public int trimStart = 0;
    public int trimEnd = 0;

    public RangeSeekBar rangeSeekBar;
    public Dialog cutDialog;
    public AppCompatImageView cancelButton;
    public CardView selectCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_music_select);

        initViews();

        backImage.setOnClickListener(this::onBackClicked);

        setupCutDialog();

        audioList = queryDeviceAudio();

        // The handler is bound to the main looper, so the progress runnable can touch views
        // directly.
        handler = new Handler(getMainLooper());
        songList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new AudioListAdapter(this, audioList);
        songList.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onItemClicked);

    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.imgBack);
        titleText = (TextView) findViewById(R.id.txtTitle);
        songList = (RecyclerView) findViewById(R.id.rv_songList);

        titleText.setTypeface(Typeface.createFromAsset(getAssets(), FontConstants.APP_FONT), Typeface.NORMAL);

        LinearLayout bannerContainer = findViewById(R.id.creation_banner);
        NativeAdManager.getInstance().showBannerIfEnabled(this, bannerContainer);
    }

    private void onBackClicked(final View view) {
        setResult(RESULT_CANCELED);
        onBackPressed();
    }

    private void setupCutDialog() {
        cutDialog = new Dialog(this);
        cutDialog.setContentView(R.layout.frame_dailog_audio_cut);
        // A transparent window background plus the MATCH_PARENT layout lets the dialog layout draw
        // its own full-screen frame.
        cutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = cutDialog.getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        rangeSeekBar = (RangeSeekBar) cutDialog.findViewById(R.id.rangeSeekBar);
        musicTitle = (TextView) cutDialog.findViewById(R.id.music_title);
        musicDuration = (TextView) cutDialog.findViewById(R.id.music_duration);
        musicDuration.setText("00:00");
        playPauseButton = cutDialog.findViewById(R.id.dl_playpause);
        cancelButton = (AppCompatImageView) cutDialog.findViewById(R.id.cancel);
        selectCard = (CardView) cutDialog.findViewById(R.id.dl_select);

        musicTitle.setTypeface(Typeface.createFromAsset(this.getAssets(), FontConstants.APP_FONT), Typeface.NORMAL);
        musicDuration.setTypeface(Typeface.createFromAsset(this.getAssets(), FontConstants.APP_FONT), Typeface.NORMAL);

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a song has been tapped and prepared.
                if (mediaPlayer != null) {
                    if (!mediaPlayer.isPlaying()) {
                        // Start or resume playback
                        mediaPlayer.start();
                        playPauseButton.setImageResource(R.drawable.edit_music_pause_icon);

                        // Update the elapsed time display
                        progressRunnable = new Runnable() {
                            @Override
                            public void run() {
                                musicDuration.setText(formatTime(mediaPlayer.getCurrentPosition()));

                                // Pause playback at the specified end time
                                if (mediaPlayer.getCurrentPosition() > trimEnd) {
                                    mediaPlayer.pause();
                                    playPauseButton.setImageResource(R.drawable.edit_music_play_icon);
                                    // Stop updating the elapsed time
                                    handler.removeCallbacks(progressRunnable);
                                    // Seeking back means the next press of play previews from the
                                    // start of the range.
                                    mediaPlayer.seekTo(trimStart);
                                } else {
                                    // Continue updating the elapsed time
                                    handler.postDelayed(this, 500);
                                }
                            }
                        };
                        handler.postDelayed(progressRunnable, 500);
                    } else {
                        // Pause playback
                        handler.removeCallbacks(progressRunnable);
                        mediaPlayer.pause();
                        playPauseButton.setImageResource(R.drawable.edit_music_play_icon);
                    }
                }
            }
        });

    }

    public ArrayList queryDeviceAudio() {
        ArrayList<ModelAudio> audio_model_list = new ArrayList<ModelAudio>();

        ContentResolver contentResolver = getContentResolver();
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String sortOrder = MediaStore.Audio.Media.DATE_ADDED + " DESC";
        // A null projection returns all columns, and no selection means every audio row, sorted by
        // DATE_ADDED newest first.
        Cursor songCursor = contentResolver.query(songUri, null, null,
                null, sortOrder);

        // With a null cursor or no rows the loop is skipped and an empty list is returned.
        if (songCursor != null && songCursor.moveToFirst()) {
            int songTitle = songCursor
                    .getColumnIndex(MediaStore.Audio.Media.TITLE);
            int songArtist = songCursor
                    .getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int songDuration = songCursor
                    .getColumnIndex(MediaStore.Audio.Media.DURATION);
            int songpath = songCursor
                    .getColumnIndex(MediaStore.Audio.Media.DATA);

            do {
                String currentTitle = songCursor.getString(songTitle);
                String currentArtist = songCursor.getString(songArtist);
                // DURATION is in milliseconds and is kept as a string. onItemClicked parses it, and
                // shows an error for a null or non-numeric value.
                String currentDuration = songCursor.getString(songDuration);
                String currentPath = songCursor.getString(songpath);

                ModelAudio audioModel = new ModelAudio();
                audioModel.setaudioTitle(currentTitle);
                audioModel.setaudioArtist(currentArtist);
                // The DATA column is a file path, so the parsed Uri has no scheme; onTrimClicked
                // later reads it back with getPath.
                audioModel.setaudioUri(Uri.parse(currentPath));
                audioModel.setaudioDuration(currentDuration);

                audio_model_list.add(audioModel);
            } while (songCursor.moveToNext());
        }
        return audio_model_list;
    }

    private void onItemClicked(final int position, final View view) {
        // Open the trim dialog for the selected song.
        int duration;
        try {
            // Parsing comes first, so a bad duration returns before the current player is touched.
            duration = Integer.parseInt(((ModelAudio) audioList.get(position)).getaudioDuration());
        } catch (NumberFormatException e) {
            Toasty.error(this, getString(R.string.something_problem), Toast.LENGTH_LONG, true).show();
            return;
        }
        // Any earlier player is released and its tick cancelled, so only one preview plays at a
        // time.
        if(mediaPlayer != null) {
            handler.removeCallbacks(progressRunnable);
            mediaPlayer.release();
            mediaPlayer = null;
            playPauseButton.setImageResource(R.drawable.edit_music_play_icon);
        }
        musicTitle.setText(((ModelAudio) audioList.get(position)).getaudioTitle());
        // Shows the raw millisecond string, for example 215000, until playback replaces it with
        // formatted time.
        musicDuration.setText(((ModelAudio) audioList.get(position)).getaudioDuration());

        rangeSeekBar.setIndicatorTextDecimalFormat("0");
        // Range and progress both span the whole song, matching the trimStart and trimEnd reset
        // below.
        rangeSeekBar.setRange(0,(float) duration);
        rangeSeekBar.setProgress(0,(float) duration);

        trimStart = 0;
        trimEnd = duration;

        // Listener for when the user changes the range values
        rangeSeekBar.setOnRangeChangedListener(new SongPhoneStorageSelectActivity$RangeChangeListener(this));

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this, ((ModelAudio) audioList.get(position)).getaudioUri());
            // prepare is synchronous, so the dialog opens only once the player is ready.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            Toasty.error(this, getString(R.string.something_problem), Toast.LENGTH_LONG, true).show();
            return;
        }

        cutDialog.show();

        // Listeners are re-registered on every open so the Select click captures the current
        // position.
        cancelButton.setOnClickListener(v -> onCancelClicked(v));
        selectCard.setOnClickListener(v -> onTrimClicked(position, v));
    }

    private void onCancelClicked(final View view) {
        cutDialog.dismiss();
        pausePlayback();
    }

    private void onTrimClicked(final int position, final View view) {
        // Cut the selected range into a temporary file.
        cutDialog.dismiss();

        // Output goes into a hidden folder in the app's cache directory, created on first use.
        final String cachePath = getCacheDir() + "/.tempSound";
        File destFile = new File(cachePath);
        if (!destFile.exists()) {
            destFile.mkdirs();
        }

        // FFmpeg receives a duration, not an end time, and the HMS format drops milliseconds: for
        // trimStart 15000 and trimEnd 75500 the duration is 60500, giving 00:01:00, and start
        // becomes 00:00:15.
        String end = formatTimeHms(trimEnd - trimStart);
        String start = formatTimeHms(trimStart);
        pausePlayback();

        String audioPath = ((ModelAudio) audioList.get(position)).getaudioUri().getPath();
        int dot = audioPath.lastIndexOf('.');
        // The extension is only kept when its dot is after the last slash: /music/song.m4a gives
        // .m4a, while /music.dir/song falls back to .mp3.
        String extension = dot > audioPath.lastIndexOf('/') ? audioPath.substring(dot) : ".mp3";
        // The timestamp in the name gives each cut its own output file.
        trimAudio(audioPath, start, end, cachePath + "/trimmedAudio" + System.currentTimeMillis() + extension);
    }

    /**
     * Stops the tick and pauses; the player itself is kept so the dialog can be reopened, and it
     * is released on the next tap or in onDestroy.
     */
    private void pausePlayback() {
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is checked for null in case creation did not get that far.
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }
    }

    /**
     * Picks its format by length: 3725000 ms gives 1 h, 2 min, 5 s and so "01:02:05", while 65000
     * ms gives "01:05"; milliseconds are dropped.
     */
    public String formatTime(long timeInMilliseconds) {
        int milliseconds = (int) timeInMilliseconds;
        int hours = milliseconds / (1000 * 60 * 60);
        int minutes = (milliseconds / (1000 * 60)) % 60;
        int seconds = (milliseconds % (1000 * 60)) / 1000;

        if (hours > 0) {
            // If duration is an hour or more, format to HH:MM:SS
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            // If duration is less than an hour, format to MM:SS
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Always gives hours, minutes and seconds, which FFmpeg accepts for -ss and -t; 90000 ms gives
     * "00:01:30".
     */
    public String formatTimeHms(long timeInMilliseconds) {
        int milliseconds = (int) timeInMilliseconds;
        int hours = milliseconds / (1000 * 60 * 60);
        int minutes = (milliseconds / (1000 * 60)) % 60;
        int seconds = (milliseconds % (1000 * 60)) / 1000;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);

    }

    public void trimAudio(String inputFile, String startTimeMilliseconds, String endTimeMilliseconds, String outputFile) {
        // With -ss before -i, FFmpeg seeks the input before reading; -t limits the output length,
        // and -c copy copies the streams without re-encoding.
        String[] complexCommand = {"-ss", ""+startTimeMilliseconds, "-i", inputFile, "-t", ""+endTimeMilliseconds , "-c", "copy", outputFile};
        // executeAsync returns at once and runs the command in the background; the lambda receives
        // the return code when it ends.
        FFmpeg.executeAsync(complexCommand, (executionId, returnCode) -> {
            onTrimFinished(outputFile, executionId, returnCode);
        });

        // The statistics callback is registered after the command has been launched.
        Config.enableStatisticsCallback(SongPhoneStorageSelectActivity::logStatistics);
    }

    private void onTrimFinished(final String outputFilePath, final long executionId, final int returnCode) {
        // Only a success code moves on to the ad and result; any other code, including
        // cancellation, shows the error toast.
        if (returnCode == Config.RETURN_CODE_SUCCESS) {
            NativeAdManager.getInstance().showInterstitialAd(this, new SongPhoneStorageSelectActivity$SaveCompleteCallback(this, outputFilePath));
        } else {
            Toasty.error(this, getString(R.string.something_problem), Toast.LENGTH_LONG, true).show();
        }
    }

    private static void logStatistics(final Statistics newStatistics) {
        new StringBuilder().append("apply: ").append(newStatistics);
    }

}
