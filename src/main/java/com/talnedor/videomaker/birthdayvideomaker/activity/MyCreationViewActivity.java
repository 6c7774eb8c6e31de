/*
 * Plays one saved video whose path arrives in the "finalVideo" intent extra, and lets the user
 * share it to other apps or delete it. onCreate stores that path in VideoPath, keeps the activity
 * in myself and wires each button to a private handler. onResume starts playback through
 * setupVideoPlayer, so returning to the screen loads the video again. Every share handler turns
 * the same VideoPath into a content Uri under one FileProvider authority and grants read access to
 * the receiving app. Native ads load in onCreate when MyApplication.adUnitStatus is "No", and on
 * every onResume when it is "Yes".
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.io.File;
import java.util.Calendar;

import unnamed.NativeAdManager;
import es.dmoral.toasty.Toasty;

/**
 * Screen that previews a finished video; it has no state beyond the fields set in onCreate and
 * initViews.
 */
public class MyCreationViewActivity extends BaseMainActivity {
    /**
     * Absolute file path of the video, read from the "finalVideo" extra in onCreate; it stays null
     * when the intent carries no extras. Every share, play and delete path reads it.
     */
    public String VideoPath;
    /**
     * Set to this in onCreate; the WhatsApp handler and the delete dialog use it as their Context.
     */
    public Activity myself;
    public ImageView backButton, deleteButton;

    public ImageView whatsappButton, facebookButton, youtubeButton, instagramButton, moreButton;
    public VideoView videoView;
    public ProgressBar progressBar;
    /**
     * Overlay holding the play/pause icon, shown while playback is paused or finished and hidden
     * while playing.
     */
    public RelativeLayout playingStatusLayout;
    public ImageView playPauseButton;

    /**
     * Must run after setContentView in onCreate, because each lookup searches the layout that call
     * inflated.
     */
    private void initViews() {
        backButton = findViewById(R.id.imgBack);
        deleteButton = findViewById(R.id.imgDelete);
        whatsappButton = findViewById(R.id.whatsapp);
        facebookButton = findViewById(R.id.facebook);
        youtubeButton = findViewById(R.id.youtube);
        instagramButton = findViewById(R.id.insta);
        moreButton = findViewById(R.id.more);
        videoView = findViewById(R.id.videoView);
        playPauseButton = findViewById(R.id.play_pause);
        progressBar = findViewById(R.id.progressBar);
        playingStatusLayout = findViewById(R.id.playing_status);

        TextView textView = findViewById(R.id.txtTitle);
        // The title font is loaded from the app assets at the path kept in
        // MyApplication.boldFontPath.
        textView.setTypeface(Typeface.createFromAsset(this.getAssets(), MyApplication.boldFontPath));
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onDeleteClicked(View v) {
        showDeleteDialog();
    }

    private void onWhatsappClicked(View v) {
        // The authority string must match the provider declared for the app, or getUriForFile
        // throws before any intent is built.
        Uri videoUri = FileProvider.getUriForFile(myself, "com.cakephotoeditor.belvaria.birthdaysongwithname.provider", new File(VideoPath));
        Intent whatsappIntent = new Intent();
        whatsappIntent.setAction(Intent.ACTION_SEND);
        // Setting the package sends the intent straight to that app with no chooser, so when the
        // app is absent startActivity throws and the catch below shows a toast.
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, myself.getString(R.string.share_txt) + myself.getPackageName());
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        whatsappIntent.setType("video/*");
        // Without this flag the receiving app could not open the content Uri.
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            myself.startActivity(whatsappIntent);
        } catch (Exception e) {
            Toasty.info(this, getString(R.string.app_not_installed), Toast.LENGTH_LONG, true).show();
        }
    }

    private void onYoutubeClicked(View v) {
        shareOnYoutube();
    }

    private void onFacebookClicked(View v) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        // Built from the application context, unlike the WhatsApp handler, which uses myself; both
        // resolve against the same authority.
        Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), "com.cakephotoeditor.belvaria.birthdaysongwithname.provider", new File(VideoPath));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_image_via) + getPackageName());
        shareIntent.setPackage("com.facebook.katana");
        try {
            // The chooser wraps an intent that is already bound to one package. Only
            // ActivityNotFoundException is caught here, whereas the WhatsApp handler catches any
            // Exception.
            startActivity(Intent.createChooser(shareIntent, getResources().getString(com.huawei.hms.mlsdk.R.string.app_name)));
        } catch (ActivityNotFoundException ex) {
            Toasty.info(this, getString(R.string.app_not_installed), Toast.LENGTH_LONG, true).show();
        }
    }

    private void onInstagramClicked(View v) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), "com.cakephotoeditor.belvaria.birthdaysongwithname.provider", new File(VideoPath));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_txt) + getPackageName());
        shareIntent.setPackage("com.instagram.android");
        try {
            // Same flow as the Facebook handler, differing only in target package and share text.
            startActivity(Intent.createChooser(shareIntent, getResources().getString(com.huawei.hms.mlsdk.R.string.app_name)));
        } catch (ActivityNotFoundException ex) {
            Toasty.info(this, getString(R.string.app_not_installed), Toast.LENGTH_LONG, true).show();
        }
    }

    private void onMoreClicked(View v) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), "com.cakephotoeditor.belvaria.birthdaysongwithname.provider", new File(VideoPath));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_txt) + getPackageName());
            startActivity(Intent.createChooser(shareIntent, "Share Your Video!"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Confirms deletion first; only the positive button deletes, while the negative button has no
     * listener and just closes the dialog.
     */
    public void showDeleteDialog() {
        new android.app.AlertDialog.Builder(this.myself)
                .setTitle(getString(R.string.delete_creation))
                .setMessage(getString(R.string.delete_yes))
                .setPositiveButton(
                        android.R.string.yes, (DialogInterface.OnClickListener) (dialog, which) -> {
                            deleteVideo(dialog, which);
                        })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(R.drawable.if_caution).show();
    }

    /**
     * Called from every onResume. setVideoURI reopens the source each time, so playback restarts
     * from the beginning after the screen returns.
     */
    public final void setupVideoPlayer() {
        progressBar.setVisibility(View.GONE);
        // getIntent() is never null for an activity started by an intent, so this guard normally
        // passes.
        if (getIntent() != null) {
            try {
                videoView.setVideoURI(Uri.parse(VideoPath));
                // The overlay is hidden before start so the video plays with no play icon over it.
                playingStatusLayout.setVisibility(View.GONE);
                videoView.requestFocus();
                videoView.start();
            } catch (Exception ex) {
                // A failure to open or start the video is only printed; the screen stays without
                // playback.
                ex.printStackTrace();
            }
        }
        // These setters replace any earlier listener, so repeated onResume calls do not stack
        // handlers.
        videoView.setOnCompletionListener(mp -> onVideoCompleted(mp));
        videoView.setOnTouchListener((v, event) -> onVideoTouched(v, event));
    }

    // Removes the video through the media store and asks the scanner to refresh the file
    public final void deleteVideo(DialogInterface dialog, int which) {
        File videoToDelete = new File(VideoPath);
        // The absolute path is the single argument bound to the "=?" placeholder in the where
        // clause below.
        String[] argsToDelete = {videoToDelete.getAbsolutePath()};
        Uri uri = MediaStore.Files.getContentUri("external");
        // Removes the media store row whose data column equals the path; a count of zero rows is
        // not checked.
        getContentResolver().delete(uri, MediaStore.Images.Media.DATA + "=?", argsToDelete);
        // The file itself is removed when it is still present on disk.
        if (videoToDelete.exists()) {
            videoToDelete.delete();
        }
        // The scan request lets the media index drop its entry for the file that no longer exists.
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(videoToDelete));
        sendBroadcast(intent);
        // Leaves the screen after deleting, since there is no video left to show.
        onBackPressed();
    }

    /**
     * On completion the overlay returns with the play icon, so the next touch restarts playback
     * through onVideoTouched.
     */
    public final void onVideoCompleted(MediaPlayer mp) {
        playingStatusLayout.setVisibility(View.VISIBLE);
        playPauseButton.setImageResource(R.drawable.play);
    }

    /**
     * Run from a delayed post in onVideoTouched so the pause icon stays visible briefly after
     * playback resumes.
     */
    public final void hidePlayingStatus() {
        playingStatusLayout.setVisibility(View.GONE);
    }

    // A touch on the video toggles between pause and play
    public final boolean onVideoTouched(View v, MotionEvent event) {
        if (videoView.isPlaying()) {
            videoView.pause();
            playingStatusLayout.setVisibility(View.VISIBLE);
            playPauseButton.setImageResource(R.drawable.play);
        } else {
            playPauseButton.setImageResource(R.drawable.pause);
            videoView.start();
            // Hides the overlay 500 ms later on the main thread, leaving the pause icon on screen
            // for half a second.
            new Handler(Looper.getMainLooper()).postDelayed(() -> hidePlayingStatus(), 500);
        }
        // Returning false leaves the event unconsumed, so the VideoView's own touch handling still
        // runs.
        return false;
    }

    /**
     * Sends the video straight to the YouTube app with title, description and tag text filled in;
     * if that app is missing, a plain toast is shown.
     */
    public void shareOnYoutube() {
        Uri photoURI = FileProvider.getUriForFile(this.getApplicationContext(), "com.cakephotoeditor.belvaria.birthdaysongwithname.provider", new File(this.VideoPath));
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("video/*");
        shareIntent.setPackage("com.google.android.youtube");
        String text = getString(com.huawei.hms.mlsdk.R.string.app_name) + "\n" + getResources().getString(R.string.play_store_link) + getPackageName() + "\n\n" +
        "Birthday Video Maker is a classic imagination to convert photos into great looking lyrical.ly effect video using different language songs and lyrics.\n" +
        "\n" +
        "Birthday Video Maker is animated video status maker application to make birthday video song with photos and video with its funny and easy video template, you can instantly prepare birthday video in a spark video with awesome effects, fantastic filters and popular themes! All templates of birthday video are ready and you can make 30 sec video status in 1 minute.\n" +
        "\n" +

        "Birthday video maker and editor application is most exciting and more enjoyable for people of any age. There is a latest trend on social media to share birthday video with pictures and music. It's a field that is booming right now, people love to make animated birthday video and share that video on social media.\n" +
        "\n" +
        "Birthday video maker and editor is an app that provides animated video status maker for sharing on different social media.\n" +
        "\n" +
        "This is a birthday video status maker application you can easily create video using many beautiful Birthday Songs and attractive birthday themes effects. Birthday video maker and editor has something new concept you can make birthday lyrical video of your own beautiful photos.\n" +
        "\n" +
        "Birthday Video Maker has large video song templates library, you can easily select your favorite template video and create video.\n" +
        "\n" +
        "Birthday Video Maker create video with templates using your favorite song. Select different languages birthday songs like English, Hindi, Arabic, French, Spanish, German, Italian, Russian, Urdu. It also contains birthday songs of Indian languages like Marathi, Nepali, Gujarati, Bhojpuri, Punjabi, Tamil, Kannada, Malayalam and Telugu etc.\n" +
        "How to Use Birthday Video Maker:\n" +
        "❤ Select any video from birthday video templates library.\n" +
        "❤ Select your pictures from gallery or from your mobile.\n" +
        "❤ See Preview of your Video and create birthday video.\n" +
        "❤ Easily Save and Share your created video via social media.\n" +
        "❤You can share and delete your created video which are saved in my work by your choice.\n" +
        "❤ My Work Contains all the created videos at one place for future use.\n" +
        "\n" +
        "#BirthdayLyricalVideoMaker\n" +
        "#HappyBirthdayVideoStatus\n" +
        "#BirthdayVideoMaker";

        // The title joins the app name and a string resource, then appends the current calendar
        // year with no separator.
        shareIntent.putExtra("android.intent.extra.TITLE", getString(com.huawei.hms.mlsdk.R.string.app_name) + " | " + getString(R.string.happy_birthday_to_you) + Calendar.getInstance().get(Calendar.YEAR));
        // The long description goes in the subject extra, and the comma-separated tag list goes in
        // the text extra below.
        shareIntent.putExtra("android.intent.extra.SUBJECT", text);
        shareIntent.putExtra("android.intent.extra.TEXT", "birthday song with name,birthday video maker,birthday status for whatsapp,happy birthday song download,happy birthday song remix,happy birthday to you ji,birthday status,particle.ly,lyrically,cake");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra("android.intent.extra.STREAM", photoURI);
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "YouTube have not been installed.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The container is looked up by id on each call, so this must run after setContentView.
     */
    public void loadNativeAd() {
        // Clears the premium flag before asking the ad manager to fill the container.
        MyApplication.premiumMode = false;
        FrameLayout nativeAdContainer = (FrameLayout) this.findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, nativeAdContainer, "No");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView runs before initViews, whose lookups need the inflated layout; myself is
        // assigned before any click can reach a handler that uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_share);
        initViews();
        myself = this;

        Intent intent = getIntent();
        // Only an intent with extras sets VideoPath; otherwise the field keeps its default of
        // null.
        if (intent.getExtras() != null) {
            VideoPath = intent.getStringExtra("finalVideo");
        }

        // Asks the application object to check billing with this activity as context.
        MyApplication.getInstance().checkBilling(this);

        backButton.setOnClickListener(view -> onBackClicked(view));
        deleteButton.setOnClickListener(view -> onDeleteClicked(view));
        whatsappButton.setOnClickListener(view -> onWhatsappClicked(view));
        youtubeButton.setOnClickListener(view -> onYoutubeClicked(view));
        facebookButton.setOnClickListener(view -> onFacebookClicked(view));
        instagramButton.setOnClickListener(view -> onInstagramClicked(view));
        moreButton.setOnClickListener(view -> onMoreClicked(view));

        // Compares without regard to case. "Yes" is handled in onResume instead, so each value
        // loads the ad at one point in the lifecycle.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            loadNativeAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the "No" case in onCreate, this reloads the ad each time the screen resumes.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            loadNativeAd();
        }
        // Playback is set up here rather than in onCreate, so the video starts again whenever the
        // activity comes back to the foreground.
        setupVideoPlayer();
    }
}
