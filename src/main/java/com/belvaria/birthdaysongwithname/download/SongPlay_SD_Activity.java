/*
 * Plays one song file whose path, name and title arrive as intent extras, looping, with a
 * play/pause toggle, sharing, deletion after a confirmation and a link to another app's store
 * listing. clickCount parity is the shared playback state: togglePlayback flips it, onResume
 * restarts only on even values, onBackPressed resets it. onCreate creates the player and simulates
 * a click so playback starts. onPause pauses the player and releases the wake lock. onResume takes
 * the wake lock again and resumes playback.
 */
package com.belvaria.birthdaysongwithname.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.huawei.hms.mlsdk.R;

import java.io.File;

import unnamed.NativeAdManager;

public class SongPlay_SD_Activity extends BaseMainActivity {
    public TextView titleText;
    public ImageView backButton;
    public ImageView deleteButton;
    public ImageView shareButton;
    public ImageView playPauseButton;
    public ImageView shareLyricsButton;
    public RelativeLayout bitMusicLayout;
    public PowerManager.WakeLock wakeLock;
    public String songName;
    public String songPath;
    public String songTitle;
    public PowerManager powerManager;
    public MediaPlayer mediaPlayer;
    // Even values mean the song is playing, odd values mean it is paused.
    public int clickCount = -1;
    public StringBuilder shareText;

    /**
     * Dismisses the delete dialog without deleting.
     */
    public static void onNegativeClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    private void shareSong(View view) {
        this.shareText = new StringBuilder();
        // Title is uppercased here but left as is in the lyrics text.
        this.shareText.append("Happy Birthday, " + this.songTitle.toUpperCase() + "\n");
        this.shareText.append("Happy Happy Birthday\n\n");
        this.shareText.append("App: " + getResources().getString(R.string.app_name) + "\n");
        // The link string has the package name appended directly after it.
        this.shareText.append(getResources().getString(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.play_store_link) + getApplicationContext().getPackageName());
        try {
            // The authority is the package name plus ".provider"; getUriForFile throws if no
            // provider with it is declared or the file lies outside its paths.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(this.songPath));
            Intent intent = new Intent("android.intent.action.SEND");
            // Generic type with MIME_TYPES listing audio and image lets more receivers accept the
            // share.
            intent.setType("*/*");
            intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"audio/*", "image/*"});
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.putExtra("android.intent.extra.SUBJECT", "App: " + getResources().getString(R.string.app_name));
            intent.putExtra("android.intent.extra.TEXT", this.shareText.toString());
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share Sound File"));
        } catch (Exception exception) {
            // The retry builds the same share without the subject extra.
            exception.printStackTrace();
            try {
                Uri uri2 = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(this.songPath));
                Intent intent2 = new Intent("android.intent.action.SEND");
                intent2.setType("*/*");
                intent2.putExtra("android.intent.extra.MIME_TYPES", new String[]{"audio/*", "image/*"});
                intent2.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                intent2.putExtra("android.intent.extra.STREAM", uri2);
                intent2.putExtra("android.intent.extra.TEXT", this.shareText.toString());
                intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent2, "Share Sound File"));
            } catch (Exception exception2) {
                exception2.printStackTrace();
            }
        }
    }

    private void shareLyrics(View view) {
        // Lyrics text wraps the title in asterisks in each line; the button is hidden in onCreate,
        // so this runs only if it is made visible.
        this.shareText = new StringBuilder();
        this.shareText.append("Happy Birthday, *" + this.songTitle + "*\n");
        this.shareText.append("Happy Happy Birthday\n");
        this.shareText.append("Happy Birthday *" + this.songTitle + "*\n");
        this.shareText.append("Happy Birthday.\n");
        this.shareText.append("Happy B-day, *" + this.songTitle + "*\n");
        this.shareText.append("Happy Happy B-day\n");
        this.shareText.append("Happy B-day *" + this.songTitle + "*\n");
        this.shareText.append("Oh yeah.\n");
        this.shareText.append("Feliz cumplea\u00f1os, *" + this.songTitle + "*\n");
        this.shareText.append("My dog says woof woof to you *" + this.songTitle + "*\n");
        this.shareText.append("My dog says arooooou!\n");
        this.shareText.append("*" + this.songTitle + "*, Birthday, Birthday *" + this.songTitle + "*\n");
        this.shareText.append("Happy B-Day, Happy B-Day, *" + this.songTitle + "*\n");
        this.shareText.append("Feliz cumplea\u00f1os, *" + this.songTitle + "*\n\n\n");
        this.shareText.append(getResources().getString(R.string.app_name));
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
            intent.putExtra("android.intent.extra.TEXT", this.shareText.toString());
            startActivity(Intent.createChooser(intent, "Share Sound File"));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void togglePlayback(View view) {
        try {
            // Counter increments before the parity test, so the first call (from onCreate) plays.
            this.clickCount++;
            if (this.clickCount % 2 == 0) {
                this.mediaPlayer.start();
                this.playPauseButton.setImageResource(com.cakephotoeditor.belvaria.birthdaysongwithname.R.drawable.pause);
            } else {
                this.mediaPlayer.pause();
                this.playPauseButton.setImageResource(com.cakephotoeditor.belvaria.birthdaysongwithname.R.drawable.play);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void closeActivity(View view) {
        finish();
    }

    private void confirmDelete(View view) {
        showDeleteDialog(this.songPath);
    }

    private void openBitMusicApp(View view) {
        Uri marketUri = Uri.parse("market://details?id=com.photovideomaker.birthdaysongwithname.birthdaybitmusic");
        Intent intent = new Intent("android.intent.action.VIEW", marketUri);
        // Opens in a new task; if no app handles the market URI, the web URL below is tried.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(intent);
        } catch (Exception e) {
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.photovideomaker.birthdaysongwithname.birthdaybitmusic")));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Positive button deletes the file and leaves the screen; negative only dismisses.
     */
    public void showDeleteDialog(String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SongPlay_SD_Activity.this);
        builder.setMessage(getString(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.delete_yes));
        builder.setPositiveButton(getString(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.yes), (dialog, which) -> {
            deleteFile(path, dialog, which);
        });
        builder.setNegativeButton(getString(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.no), (dialog, which) -> {
            onNegativeClick(dialog, which);
        });
        builder.show();
    }

    public final void deleteFile(String filePath, DialogInterface dialog, int which) {
        File file = new File(filePath);
        if (file.exists()) {
            // The delete result is ignored; the screen closes either way.
            file.delete();
        }
        // Goes through onBackPressed so playback stops before the activity finishes.
        onBackPressed();
    }

    public void loadNativeAd() {
        MyApplication.premiumMode = false;
        NativeAdManager.getInstance().showNativeAdIfEnabled(SongPlay_SD_Activity.this, findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.native_ad_google), "Yes");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Only a playing player is stopped and has its counter reset; a paused one is left as
            // is.
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
                this.clickCount = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(com.cakephotoeditor.belvaria.birthdaysongwithname.R.layout.activity_main);
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // FULL_WAKE_LOCK keeps the screen and CPU on.
        this.powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only created here; onResume acquires it and onPause releases it.
        this.wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "MyApp::MyWakelockTag");
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            loadNativeAd();
        }
        this.titleText = (TextView) findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.tvTitle);
        this.titleText.setTypeface(MyApplication.regularFont);
        this.playPauseButton = (ImageView) findViewById(com.yalantis.ucrop.R.id.start);
        this.shareButton = (ImageView) findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.share);
        this.shareLyricsButton = (ImageView) findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.shareLyrics);
        this.shareLyricsButton.setVisibility(View.GONE);
        this.bitMusicLayout = (RelativeLayout) findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.llBitMusic);
        this.songName = getIntent().getStringExtra("SongName");
        this.songPath = getIntent().getStringExtra("SongPath");
        this.songTitle = getIntent().getStringExtra("SongTitle");
        this.titleText.setText(this.songTitle);
        this.backButton = (ImageView) findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.img_Back);
        this.deleteButton = (ImageView) findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.img_Delete);
        this.deleteButton.setVisibility(View.VISIBLE);
        try {
            // MediaPlayer.create returns null on failure, making setLooping throw; the catch
            // leaves mediaPlayer null, and later calls are also inside try blocks.
            this.mediaPlayer = MediaPlayer.create(this, Uri.parse(this.songPath));
            // Looping keeps the song repeating until paused or stopped.
            this.mediaPlayer.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.shareButton.setOnClickListener(view -> shareSong(view));
        this.shareLyricsButton.setOnClickListener(view -> shareLyrics(view));
        this.playPauseButton.setOnClickListener(view -> togglePlayback(view));
        this.backButton.setOnClickListener(view -> closeActivity(view));
        this.deleteButton.setOnClickListener(view -> confirmDelete(view));
        this.bitMusicLayout.setOnClickListener(view -> openBitMusicApp(view));
        // Drives the toggle so playback starts at once; onResume then sees count 0 and calls start
        // again.
        this.playPauseButton.performClick();
        MyApplication.getInstance().checkBilling(this);
    }

    @Override
    public void onDestroy() {
        // onResume acquires the lock only when not already held, so there is at most one hold,
        // and onPause may already have released it.
        if (this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing on pause lets the screen turn off while the activity is not visible.
        if (this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
        try {
            // Pauses without touching clickCount, so onResume can tell whether the user's last
            // choice was play.
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            loadNativeAd();
        }
        try {
            // Wake locks are reference counted by default, so acquiring only when not held keeps a
            // single release sufficient.
            if (!this.wakeLock.isHeld()) {
                this.wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An odd count means the user paused, so playback stays paused after returning.
            if (this.clickCount % 2 == 0) {
                this.mediaPlayer.start();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
