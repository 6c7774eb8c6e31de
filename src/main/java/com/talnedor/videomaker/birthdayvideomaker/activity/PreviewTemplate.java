/*
 * Previews a template video and, on request, downloads the template archive, unpacks it and moves
 * on to image selection. onCreate reads the intent extras (title, id, archive link), derives
 * zipName from the link and reports a view, while onResume builds a fresh player through loadVideo
 * each time the screen returns. The create button takes one of two paths: if the "ae" directory
 * already holds an entry named after videoTitle, it shows an interstitial and opens
 * SelectImageActivity; otherwise showDownloadDialog creates the dialog and progress bar, then
 * starts downloadTemplate. On success, downloadTemplate calls unzip, which closes the dialog,
 * deletes the archive and opens image selection. Because downloadTemplate, cancelDownload and
 * unzip all use the dialog fields, showDownloadDialog must run before any of them.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.belvaria.birthdaysongwithname.other.ServerSetting;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ActionHelper;
import unnamed.ApiManager;
import unnamed.DownloadCallback;
import unnamed.DownloadException;
import unnamed.DownloadProgress;
import unnamed.FileUtils;
import unnamed.NativeAdManager;
import unnamed.ProgressListener;
import unnamed.ShareTask;

/**
 * Views, the player, the download dialog and the template values from the intent are public fields
 * shared by the click handlers and the asynchronous player, download and network callbacks.
 */
public class PreviewTemplate extends BaseMainActivity {
    public Activity activity;
    public ImageView backButton, shareButton,shareWpButton, reportButton;
    public TextView videoTitleText,viewsText,createsText,reportText,userNameText;
    public ExoPlayer player;
    public String videoLink;
    public StyledPlayerView playerView;
    /**
     * Restored from the "play_time" key of the saved state in onCreate, and 0 otherwise.
     */
    public int playTime =0;
    public ProgressBar playerProgress;
    /**
     * zipName is the last path segment of zipLink cut at its first dot, and it names the
     * downloaded archive, so the download and unzip steps must both build the same zipName +
     * ".zip" file.
     */
    public String zipLink,zipName,videoTitle,templateId,userName;
    public CardView createVideoButton;
    /**
     * Null until showDownloadDialog runs, and replaced by a new Dialog on every call to it.
     */
    public Dialog downloadDialog;
    public ProgressBar downloadProgress;
    /**
     * Static, so it is shared by every instance of this screen and overwritten by each
     * downloadTemplate call; cancelDownload and the download failure callback cancel whichever id
     * was stored last.
     */
    public static int downloadId;
    /**
     * Set to true only after unzip has written every entry without an exception.
     */
    public boolean extracted = false;

    /**
     * Must run after setContentView in onCreate, because every findViewById here depends on that
     * layout; each call creates a new Typeface from the font paths held in MyApplication.
     */
    private void initViews(){
        backButton = findViewById(R.id.back);
        videoTitleText = findViewById(R.id.videoTitle);
        playerView = findViewById(R.id.playerView);
        createVideoButton = findViewById(R.id.createVideo);
        playerProgress = findViewById(R.id.progressBar_exoplayer);
        viewsText = findViewById(R.id.tv_views);
        createsText = findViewById(R.id.tv_creates);
        shareButton = findViewById(R.id.share);
        reportButton = findViewById(R.id.report);
        reportText = findViewById(R.id.txtReport);
        shareWpButton = findViewById(R.id.shareWp);
        userNameText = findViewById(R.id.userName);
        videoTitleText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        ((TextView)findViewById(R.id.txtCreateVideo)).setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        ((TextView)findViewById(R.id.txtWhatsApp)).setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        ((TextView)findViewById(R.id.txtShareApp)).setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        viewsText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        createsText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        userNameText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        reportText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
    }

    private void onBackClicked(View view){
        onBackPressed();
    }

    private void openInfo(View view){
        startActivity(new Intent(this,InfoActivity.class));
    }

    /**
     * Forwards videoSize, template and numbers_of_images unchanged from the incoming intent and
     * points filepath at the "ae" directory where the template was unpacked.
     */
    private void openSelectImage(){
        Intent selectImageIntent = new Intent(PreviewTemplate.this, SelectImageActivity.class);
        selectImageIntent.putExtra("filepath", FileUtils.getDirectoryPath(activity,"ae"));
        selectImageIntent.putExtra("videoTitle",videoTitle);
        selectImageIntent.putExtra("videoSize", getIntent().getStringExtra("videoSize"));
        selectImageIntent.putExtra("template", getIntent().getStringExtra("template"));
        selectImageIntent.putExtra("numbers_of_images", getIntent().getStringExtra("numbers_of_images"));
        startActivity(selectImageIntent);
    }

    /**
     * parseInt throws on a null or non-numeric templateId; the catch lets the rest of the click go
     * ahead without reporting the download.
     */
    private void onCreateVideoClicked(View view){
        try{
            updateDownloadCount(Integer.parseInt(templateId));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Resets the shared image index so the next screen starts at its first slot, whichever
        // path is taken below.
        SelectImageActivity.currentIndex = 0;
        // An existing entry named after videoTitle is treated as an already unpacked template, so
        // nothing is downloaded again.
        if (new File(FileUtils.getDirectoryPath(activity,"ae"), videoTitle).exists()) {
            NativeAdManager.getInstance().showInterstitialAd(PreviewTemplate.this, PreviewTemplate.this::openSelectImage);
        }
        else {
            showDownloadDialog();
        }

        // The watermark is copied from assets only the first time; once the file exists, later
        // clicks skip the copy.
        File file = new File(FileUtils.getDirectoryPath(activity, ".watermark"), "watermark.png");
        if (!file.exists()){
            copyWatermark(getApplicationContext(), file.getAbsolutePath());
        }
        // These steps run right after the ad or the download dialog has been started, because the
        // download continues in the background; the player is only stopped, and onResume later
        // builds a new one.
        if (player != null) {
            player.stop();
        }
    }

    private void onShareClicked(View view){
        NativeAdManager.getInstance().showInterstitialAd(PreviewTemplate.this, PreviewTemplate.this::shareVideo);
    }

    private void onShareWpClicked(View view){
        NativeAdManager.getInstance().showInterstitialAd(PreviewTemplate.this, PreviewTemplate.this::shareVideoWhatsApp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_preview_template);
        activity = this;
        initViews();
        if (savedInstanceState != null) {
            playTime = savedInstanceState.getInt("play_time");
        }

        Intent intent = getIntent();
        // With no extras at all, the title, id, user name and link fields stay null.
        if (intent.getExtras() != null) {
            videoTitle = intent.getStringExtra("videoTitle");
            templateId = intent.getStringExtra("id");
            userName = intent.getStringExtra("userName");
            videoTitleText.setText(MyApplication.getInstance().formatTitle(videoTitle));
            zipLink = getIntent().getStringExtra("zip_link");
            // lastIndexOf returns -1 when there is no slash, so +1 keeps the whole string; for
            // example "files/cake.zip" gives path "cake.zip", and splitting on dots gives zipName
            // "cake" ("cake.v2.zip" would also give "cake").
            String path = zipLink.substring(zipLink.lastIndexOf('/') + 1);
            String[] trim = path.split("\\.");
            zipName = trim[0];
            try{
                userNameText.setText("By "+userName);
                // Concatenating with "" means a missing extra is shown as the text null instead of
                // throwing.
                viewsText.setText(""+getIntent().getStringExtra("views"));
                createsText.setText(""+getIntent().getStringExtra("creates"));
                // Inside the try, so an id that cannot be parsed only skips the view report.
                updateViewCount(Integer.parseInt(templateId));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        backButton.setOnClickListener(PreviewTemplate.this::onBackClicked);
        reportButton.setOnClickListener(PreviewTemplate.this::openInfo);
        createVideoButton.setOnClickListener(PreviewTemplate.this::onCreateVideoClicked);
        shareButton.setOnClickListener(PreviewTemplate.this::onShareClicked);
        shareWpButton.setOnClickListener(PreviewTemplate.this::onShareWpClicked);
        // Ads are loaded here when adUnitStatus is "No" and in onResume when it is "Yes" (both
        // case-insensitive); any other value loads no native ad at either point.
        if(MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            loadNativeAd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so returning to the screen releases the old player and plays the
        // preview again from the start.
        loadVideo();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
        if(MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            loadNativeAd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(player != null){
            player.release();
        }
    }

    /**
     * Copies the asset "watermark.png" to outputPath in 1 KB chunks; every exception is caught and
     * its message discarded, so the caller gets no sign of a failed copy.
     */
    public final void copyWatermark(Context context, String outputPath) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream in = assetManager.open("watermark.png");
            OutputStream out = new FileOutputStream(outputPath);

            // Transfer bytes from in to out
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Fire-and-forget: enqueue sends the request asynchronously, and the callback parses the body
     * and reads status and message without using them. A null body throws inside the try and is
     * only printed, and onFailure does nothing.
     */
    public void updateDownloadCount(int themeId) {
        ApiManager.getInstance().getApiService().updateDownload(getPackageName(), String.valueOf(themeId)).enqueue(new Callback<JsonObject>() {
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    String responseJson = response.body().toString();
                    JSONObject rootObject = new JSONObject(responseJson.toString());
                    rootObject.getString("status");
                    rootObject.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * Same pattern as updateDownloadCount but for the view counter; it is called once from
     * onCreate.
     */
    public void updateViewCount(int themeId) {
        ApiManager.getInstance().getApiService().updateViews(getPackageName(), String.valueOf(themeId)).enqueue(new Callback<JsonObject>() {
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    String responseJson = response.body().toString();
                    JSONObject rootObject = new JSONObject(responseJson.toString());
                    rootObject.getString("status");
                    rootObject.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * Requires showDownloadDialog to have set downloadDialog and downloadProgress first; the
     * isFinishing check keeps the dialog from being shown on a screen that is closing.
     */
    public void downloadTemplate(String path) {
        if (!isFinishing()){
            downloadDialog.show();
        }
        // The id returned by the builder chain is stored so that cancelDownload and onFailure can
        // cancel this exact task.
        downloadId = ActionHelper
                .createRecord(zipLink, path, zipName + ".zip")
                .build()
                .setProgressListener(new ProgressListener() {
                    public void onProgress(DownloadProgress downloadProgress) {
                        // The product is computed as a long before dividing, so large sizes do not
                        // overflow int; for example 512000 of 2048000 bytes gives 51200000 /
                        // 2048000 = 25.
                        int progress = (int) (downloadProgress.currentBytes * 100L / downloadProgress.totalBytes);
                        // 100 is never set here, so the bar tops out at 99 until unzip dismisses
                        // the dialog.
                        if (progress != 100) {
                            PreviewTemplate.this.downloadProgress.setProgress(progress);
                        }
                    }
                })
                .setCallback(new DownloadCallback() {
                    public void onSuccess() {
                        try {
                            // Reads the archive from the same "ae" directory and zipName + ".zip"
                            // name given to createRecord and unpacks it into that directory; only
                            // an IOException thrown by unzip itself reaches this catch.
                            PreviewTemplate.this.unzip(new File(FileUtils.getDirectoryPath(PreviewTemplate.this.activity,"ae"), PreviewTemplate.this.zipName + ".zip"), new File(FileUtils.getDirectoryPath(PreviewTemplate.this.activity,"ae")));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // On failure, shows a toast, cancels the task, closes the dialog and leaves
                    // the screen through onBackPressed, which also releases the player.
                    public void onFailure(DownloadException downloadException) {
                        Toasty.info(activity, getString(R.string.download_template), Toast.LENGTH_LONG, true).show();
                        ActionHelper.cancelTask(downloadId);
                        downloadDialog.dismiss();
                        onBackPressed();
                    }
                });
    }

    /**
     * Reads video_link again on each call and releases any previous player first, so only one
     * player is bound to playerView at a time.
     */
    public void loadVideo(){
        videoLink = getIntent().getStringExtra("video_link");
        if (player != null) {
            player.release();
        }
        player = new ExoPlayer.Builder(activity).build();
        playerView.setPlayer(player);
        try {
            // The link is passed through ServerSetting.route before it becomes a media item; any
            // exception while setting up shows a generic toast, and the listener below is still
            // attached.
            MediaItem mediaItem = MediaItem.fromUri(ServerSetting.route(videoLink));
            player.setMediaItem(mediaItem);
            player.setPlayWhenReady(true);
            player.setRepeatMode(Player.REPEAT_MODE_OFF);
            player.prepare();
            player.play();
        }catch (Exception e){
            e.printStackTrace();
            Toasty.info(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG, true).show();
        }
        // Every override delegates to the default. Only onPlayerStateChanged adds behavior.
        player.addListener(new Player.Listener() {
            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Player.Listener.super.onRepeatModeChanged(repeatMode);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int reason) {
                Player.Listener.super.onPlaybackSuppressionReasonChanged(reason);
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                Player.Listener.super.onVideoSizeChanged(videoSize);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.Listener.super.onIsPlayingChanged(isPlaying);
            }

            @Override
            public void onPlaybackStateChanged(int timeline) {
                Player.Listener.super.onPlaybackStateChanged(timeline);
            }

            @Override
            public void onIsLoadingChanged(boolean playWhenReady) {
                Player.Listener.super.onIsLoadingChanged(playWhenReady);
            }

            @Override
            public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
            }

            @Override
            public void onTrackSelectionParametersChanged(TrackSelectionParameters videoSize) {
                Player.Listener.super.onTrackSelectionParametersChanged(videoSize);
            }

            @Override
            public void onEvents(Player player, Player.Events events) {
                Player.Listener.super.onEvents(player, events);
            }

            @Override
            public void onPlaylistMetadataChanged(MediaMetadata playlistMetadata) {
                Player.Listener.super.onPlaylistMetadataChanged(playlistMetadata);
            }

            @Override
            public void onDeviceVolumeChanged(int timeline, boolean isAdvancing) {
                Player.Listener.super.onDeviceVolumeChanged(timeline, isAdvancing);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                // Show the spinner only while buffering
                playerProgress.setVisibility((playbackState == Player.STATE_BUFFERING) ? View.VISIBLE:View.INVISIBLE);
            }

            @Override
            public void onTracksChanged(Tracks timeline) {
                Player.Listener.super.onTracksChanged(timeline);
            }

            @Override
            public void onTimelineChanged(Timeline tracks, int exoPlayerTracks) {
                Player.Listener.super.onTimelineChanged(tracks, exoPlayerTracks);
            }

            @Override
            public void onRenderedFirstFrame() {
                Player.Listener.super.onRenderedFirstFrame();
            }

            @Override
            public void onAvailableCommandsChanged(Player.Commands availableCommands) {
                Player.Listener.super.onAvailableCommandsChanged(availableCommands);
            }

            @Override
            public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
                Player.Listener.super.onDeviceInfoChanged(deviceInfo);
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int timeline) {
                Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, timeline);
            }

            @Override
            public void onMediaItemTransition(MediaItem timeline, int reason) {
                Player.Listener.super.onMediaItemTransition(timeline, reason);
            }

            @Override
            public void onSurfaceSizeChanged(int reason, int timeline) {
                Player.Listener.super.onSurfaceSizeChanged(reason, timeline);
            }

            @Override
            public void onSkipSilenceEnabledChanged(boolean playbackState) {
                Player.Listener.super.onSkipSilenceEnabledChanged(playbackState);
            }

            @Override
            public void onLoadingChanged(boolean shuffleModeEnabled) {
                Player.Listener.super.onLoadingChanged(shuffleModeEnabled);
            }

            @Override
            public void onCues(CueGroup timeline) {
                Player.Listener.super.onCues(timeline);
            }

            @Override
            public void onMetadata(Metadata exoPlayerTracks) {
                Player.Listener.super.onMetadata(exoPlayerTracks);
            }

            @Override
            public void onAudioSessionIdChanged(int timeline) {
                Player.Listener.super.onAudioSessionIdChanged(timeline);
            }

            @Override
            public void onCues(List cues) {
                Player.Listener.super.onCues(cues);
            }
        });
    }

    /**
     * Both share actions pass videoLink to ShareTask and differ only in the last argument, 1 here
     * and 2 in shareVideoWhatsApp; each runs after the interstitial from its click handler.
     */
    public final void shareVideo() {
        new ShareTask(activity, videoLink, 1, 1);
    }

    public final void shareVideoWhatsApp() {
        new ShareTask(activity, videoLink, 1, 2);
    }

    /**
     * Closes the dialog unless the screen is finishing, then cancels the stored download; any
     * exception, such as a null dialog, is printed and ignored.
     */
    public final void cancelDownload(View view) {
        try {
            if (!isFinishing()){
                downloadDialog.dismiss();
            }
            ActionHelper.cancelTask(downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same intent as openSelectImage and is reached only after a fresh download has
     * been unpacked.
     */
    public final void openSelectImageAfterDownload(){
        Intent selectImageIntent = new Intent(PreviewTemplate.this, SelectImageActivity.class);
        selectImageIntent.putExtra("filepath", FileUtils.getDirectoryPath(activity,"ae"));
        selectImageIntent.putExtra("videoTitle",videoTitle);
        selectImageIntent.putExtra("videoSize", getIntent().getStringExtra("videoSize"));
        selectImageIntent.putExtra("template", getIntent().getStringExtra("template"));
        selectImageIntent.putExtra("numbers_of_images", getIntent().getStringExtra("numbers_of_images"));
        startActivity(selectImageIntent);
    }

    /**
     * Builds a new full-screen dialog with a transparent background that neither the back key nor
     * an outside touch can close, so only the cancel card or the end of the download closes it. It
     * then starts the download into "ae".
     */
    public void showDownloadDialog() {
        downloadDialog = new Dialog(this);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(R.layout.video_dialog_download);
        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);
        downloadProgress = downloadDialog.findViewById(R.id.progress_download_video);
        final Window window = downloadDialog.getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Starts the bar at 0 for this download, because the dialog and its progress view are
        // newly created.
        downloadProgress.setProgress(0);
        CardView card = (CardView) downloadDialog.findViewById(R.id.ll_cancel_download);
        FrameLayout layout = downloadDialog.findViewById(R.id.llNativeAds);
        FrameLayout frameAdContainer = downloadDialog.findViewById(R.id.frame_ad_container);

        // The cancel card is wired before the download starts, so the user can stop it from the
        // first progress update onward.
        card.setOnClickListener(PreviewTemplate.this::cancelDownload);
        downloadTemplate(FileUtils.getDirectoryPath(activity, "ae"));
    }

    /**
     * Clears the global premium flag before asking NativeAdManager to fill the native_ad_google
     * container with the "No" option.
     */
    public void loadNativeAd(){
        MyApplication.premiumMode = false;
        FrameLayout nativeAdContainer = findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, nativeAdContainer, "No");
    }

    /**
     * Reads the archive entry by entry and writes each file under directory. Exceptions thrown
     * inside the try, including the FileNotFoundException below, are caught by the outer catch and
     * only printed. Only a failure to open the archive or to close the stream leaves this method
     * as an IOException.
     */
    public void unzip(File file, File directory) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(file)));
        try {
            // The separator is appended so the prefix check matches whole directory names: with
            // target "/x/ae/", an entry that resolves to "/x/ae2/a.png" does not match.
            String canonicalDirectory = directory.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                File entryFile = new File(directory, nextEntry.getName());
                // Skip entries whose path would resolve outside the target directory
                if (!entryFile.getCanonicalPath().startsWith(canonicalDirectory)) {
                    continue;
                }
                // A directory entry is its own parent to create, and a file entry needs its parent
                // folder; mkdirs returns false when it cannot create the folder.
                File parentFile = nextEntry.isDirectory() ? entryFile : entryFile.getParentFile();
                if (!parentFile.isDirectory() && !parentFile.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + parentFile.getAbsolutePath());
                } else if (!nextEntry.isDirectory()) {
                    // Each file is written in 8 KB chunks until read returns -1, which marks the
                    // end of the current entry rather than of the whole archive.
                    FileOutputStream fileOutputStream = new FileOutputStream(entryFile);
                    try {
                        while (true) {
                            int read = zipInputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                    } catch (Exception e) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("");
                        sb.append(e);
                        // A partly written file is deleted before the exception is rethrown to the
                        // outer catch, which stops extraction and leaves the dialog open and the
                        // archive in place.
                        entryFile.delete();
                        throw e;
                    } finally {
                        fileOutputStream.close();
                    }
                }
            }
            // Reached only after every entry was processed: closes the dialog, deletes the archive
            // so only unpacked files remain, sets extracted and opens image selection after the
            // interstitial.
            if (downloadDialog.isShowing()){
                downloadDialog.dismiss();
            }
            file.delete();
            extracted = true;
            NativeAdManager.getInstance().showInterstitialAd(PreviewTemplate.this, PreviewTemplate.this::openSelectImageAfterDownload);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closes the archive stream on every path, including after a caught exception.
            zipInputStream.close();
        }
    }
}
