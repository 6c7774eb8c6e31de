/*
 * Shows a just-made video, lets the user replay, delete or share it, and displays a native ad.
 * onCreate binds the views, reads the video path from the launching intent and wires each button
 * to a handler. onResume (re)starts playback through playVideo, whose touch listener toggles pause
 * and play and swaps the overlay icon. The delete and share handlers all read the shared videoPath
 * field. The share handlers expose the file through a FileProvider URI with a read grant, so the
 * receiving app can open it without direct file access.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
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

public class SaveVideoActivity extends BaseMainActivity {
    /**
     * Bound by initViews from the video_activity_share layout, so none of these are usable before
     * onCreate has called setContentView and initViews.
     */
    public ImageView backButton,deleteButton,whatsappButton,facebookButton,youtubeButton,instaButton,moreButton,playPauseButton;
    public VideoView videoView;
    /**
     * Taken from the "finalVideo" extra in onCreate; it stays null when the intent carries no
     * extras, and every playback, delete and share path parses or wraps it.
     */
    public String videoPath;
    /**
     * Set to this activity in onCreate after initViews; used as the context for the delete dialog
     * and the first share handler.
     */
    public Activity mActivity;
    public ProgressBar progressBar;
    public RelativeLayout playingStatusLayout;

    /**
     * Runs on every onResume, so the spinner is hidden and the source is set again each time the
     * screen returns to the front.
     */
    private void playVideo() {
        progressBar.setVisibility(View.GONE);
        if (getIntent() != null) {
            try {
                // Setting the URI again resets the VideoView's position, so each resume plays from
                // the start; any parse or setup exception is printed and playback is skipped.
                videoView.setVideoURI(Uri.parse(videoPath));
                playingStatusLayout.setVisibility(View.GONE);
                videoView.requestFocus();
                videoView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Listeners are re-registered on each call, replacing the previous ones rather than
        // stacking them.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                onVideoCompleted(player);
            }
        });
        // Any touch on the video is routed to togglePlayback, which decides pause or resume from
        // the current playing state.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return togglePlayback(v, event);
            }
        });
    }

    /**
     * Must follow setContentView, because findViewById returns null until the layout is inflated.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.imgBack);
        deleteButton = (ImageView) findViewById(R.id.imgDelete);
        whatsappButton = (ImageView) findViewById(R.id.whatsapp);
        facebookButton = (ImageView) findViewById(R.id.facebook);
        youtubeButton = (ImageView) findViewById(R.id.youtube);
        instaButton = (ImageView) findViewById(R.id.insta);
        moreButton = (ImageView) findViewById(R.id.more);
        videoView = (VideoView) findViewById(R.id.videoView);
        playPauseButton = (ImageView) findViewById(R.id.play_pause);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        playingStatusLayout = (RelativeLayout) findViewById(R.id.playing_status);

        TextView txtTitle = findViewById(R.id.txtTitle);
        // createFromAsset throws if the font path named in MyApplication is not present in the
        // assets.
        txtTitle.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));

    }

    /**
     * deleteVideoFile removes the saved video from the media store and goes back
     *
     * @param dialog the confirmation dialog
     * @param which  the clicked button
     */
    private void deleteVideoFile(DialogInterface dialog, int which) {
        // Removes both the media store entry and the file itself, then leaves the screen; the
        // dialog and button arguments come from the dialog callback and are not read here.
        File file = new File(videoPath);
        String absoluteFile = file.getAbsolutePath();
        ContentResolver contentResolver = getContentResolver();
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // Deletes rows of the external files table whose _data column equals this absolute path,
        // so galleries that query the media store stop listing the video.
        contentResolver.delete(contentUri, "_data=?", new String[]{absoluteFile});
        // The file itself is removed when it is still present on disk.
        if (file.exists()) {
            file.delete();
        }
        // The media scanner broadcast for the now-missing file lets scanners refresh their view of
        // that path.
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
        // Returns to the previous screen, since there is nothing left to show or share here.
        onBackPressed();
    }

    //====================== manage video ===========================
    private void onVideoCompleted(MediaPlayer player) {
        // Playback ran to the end, so the overlay comes back showing the play icon, ready for a
        // tap to restart.
        playingStatusLayout.setVisibility(View.VISIBLE);
        playPauseButton.setImageResource(R.drawable.ic_play_btn);
    }

    private void hidePlayingStatus() {
        playingStatusLayout.setVisibility(View.GONE);
    }

    /**
     * The event's action is not inspected, so each event the listener receives flips the state.
     * For example, on a paused video the pause icon is set, playback starts and, half a second
     * later, the overlay is hidden.
     */
    private boolean togglePlayback(View v, MotionEvent event) {
        if (videoView.isPlaying()) {
            videoView.pause();
            playingStatusLayout.setVisibility(View.VISIBLE);
            playPauseButton.setImageResource(R.drawable.ic_play_btn);
            // Returning false leaves the event unconsumed, so the VideoView's own touch handling
            // still runs.
            return false;
        }
        playPauseButton.setImageResource(R.drawable.ic_pause_btn);
        videoView.start();
        // The 500 ms delay keeps the pause icon on screen briefly after resuming before the
        // overlay disappears on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                hidePlayingStatus();
            }
        }, 500L);
        return false;
    }

    private void handleBackClick(View v) {
        onBackPressed();
    }

    private void handleDeleteClick(View v) {
        showDeleteDialog();
    }

    //==================== sharing video to applications ====================
    // shareToWhatsapp sharing to whatsapp
    private void shareToWhatsapp(View v) {
        // The authority must match a provider declared for the app, and the file must lie under
        // its configured paths, or getUriForFile throws; this call sits outside the try below.
        Uri uriFile = FileProvider.getUriForFile(mActivity, "com.cakephotoeditor.belvaria.birthdaysongwithname.provider", new File(videoPath));
        Intent whatsappIntent = new Intent();
        whatsappIntent.setAction(Intent.ACTION_SEND);
        // Limiting the intent to one package makes startActivity throw when that app is absent;
        // the catch turns that into an info toast.
        whatsappIntent.setPackage("com.whatsapp");
        // The shared text is the share_txt resource followed directly by the app's package name,
        // with no separator added.
        whatsappIntent.putExtra(Intent.EXTRA_TEXT,mActivity.getString(R.string.share_txt) + mActivity.getPackageName());
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uriFile);
        whatsappIntent.setType("video/*");
        // Without this read grant the receiving app could not open the content URI.
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mActivity.startActivity(whatsappIntent);
        } catch (Exception ex) {
            Toasty.info(SaveVideoActivity.this, getString(R.string.app_not_installed), Toast.LENGTH_LONG, true).show();
        }
    }

    // handleYoutubeClick handles the youtube click
    private void handleYoutubeClick(View v) {
        shareToYoutube();
    }

    // shareToFacebook sharing to Facebook
    private void shareToFacebook(View v) {
        // Built like the WhatsApp share, but startActivity is wrapped in a chooser, and only
        // ActivityNotFoundException is caught.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), "com.cakephotoeditor.belvaria.birthdaysongwithname.provider", new File(videoPath));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_image_via) + getPackageName());
        // The chooser lists only activities of this package that accept a video send.
        shareIntent.setPackage("com.facebook.katana");
        try {
            startActivity(Intent.createChooser(shareIntent, getResources().getString(com.huawei.hms.mlsdk.R.string.app_name)));
        } catch (ActivityNotFoundException ex) {
            Toasty.info(SaveVideoActivity.this, getString(R.string.app_not_installed), Toast.LENGTH_LONG, true).show();
        }
    }

    // shareToInstagram sharing to Instagram
    private void shareToInstagram(View v) {
        // Same flow as the Facebook share but with share_txt as the text and a different target
        // package.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), "com.cakephotoeditor.belvaria.birthdaysongwithname.provider", new File(videoPath));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_txt) + getPackageName());
        shareIntent.setPackage("com.instagram.android");
        try {
            startActivity(Intent.createChooser(shareIntent, getResources().getString(com.huawei.hms.mlsdk.R.string.app_name)));
        } catch (ActivityNotFoundException ex) {
            Toasty.info(SaveVideoActivity.this, getString(R.string.app_not_installed), Toast.LENGTH_LONG, true).show();
        }
    }

    // shareToOthers sharing to Others
    private void shareToOthers(View v) {
        // No package is set here, so the chooser offers every app that accepts a video send; all
        // failures, including URI creation, are only printed.
        try {
            Intent whatsappIntent = new Intent();
            whatsappIntent.setAction(Intent.ACTION_SEND);
            whatsappIntent.setType("video/*");
            Uri uriFile = FileProvider.getUriForFile(getApplicationContext(), "com.cakephotoeditor.belvaria.birthdaysongwithname.provider", new File(videoPath));
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, uriFile);
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_txt) + getPackageName());
            startActivity(Intent.createChooser(whatsappIntent, getResources().getString(com.huawei.hms.mlsdk.R.string.app_name)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //=============== Delete video ===============
    public void showDeleteDialog() {
        // The file is deleted only from the positive button; the negative button passes a null
        // listener, so it just dismisses the dialog.
        new AlertDialog.Builder(mActivity).setTitle(getString(R.string.delete_creation)).setMessage(getString(R.string.delete_yes)).setPositiveButton(android.R.string.yes, (dialog, which) -> deleteVideoFile(dialog, which)).setNegativeButton(android.R.string.no, null).setIcon(R.drawable.if_caution).show();
    }


    //=================== sharing to youtube app =====================================
    public void shareToYoutube() {
        // Unlike the other shares, this intent is started directly rather than through a chooser
        // and carries title, subject and tag-style text extras alongside the stream.
        Uri uriFile = FileProvider.getUriForFile(getApplicationContext(), "com.cakephotoeditor.belvaria.birthdaysongwithname.provider", new File(videoPath));
        Intent shareVideo = new Intent("android.intent.action.SEND");
        shareVideo.setType("video/*");
        shareVideo.setPackage("com.google.android.youtube");
        // The subject starts with the app name, then the play_store_link resource joined directly
        // to the package name, followed by a fixed description block.
        String shareMessage = getString(com.huawei.hms.mlsdk.R.string.app_name) + "\n" + getResources().getString(R.string.play_store_link) + getPackageName() + "\n" +
                "\n" +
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
                "\u2764 Select any video from birthday video templates library.\n" +
                "\u2764 Select your pictures from gallery or from your mobile.\n" +
                "\u2764 See Preview of your Video and create birthday video.\n" +
                "\u2764 Easily Save and Share your created video via social media.\n" +
                "\u2764You can share and delete your created video which are saved in my work by your choice.\n" +
                "\u2764 My Work Contains all the created videos at one place for future use.\n" +
                "\n" +
                "#BirthdayLyricalVideoMaker\n" +
                "#HappyBirthdayVideoStatus\n" +
                "#BirthdayVideoMaker";
        // The current year is appended directly after the greeting text with no separator.
        shareVideo.putExtra("android.intent.extra.TITLE", getString(com.huawei.hms.mlsdk.R.string.app_name) + " | " + getString(R.string.happy_birthday_to_you) + Calendar.getInstance().get(Calendar.YEAR));
        // The long description goes into the subject extra, while the title extra carries the app
        // name, the greeting and the four-digit current year.
        shareVideo.putExtra("android.intent.extra.SUBJECT", shareMessage);
        // The text extra holds a fixed comma-separated list of phrases.
        shareVideo.putExtra("android.intent.extra.TEXT", "birthday song with name,birthday video maker,birthday status for whatsapp,happy birthday song download,happy birthday song remix,happy birthday to you ji,birthday status,particle.ly,lyrically,cake");
        shareVideo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The stream extra is the FileProvider URI, made readable by the flag added just above.
        shareVideo.putExtra("android.intent.extra.STREAM", uriFile);
        try {
            // With the package set, a missing app throws ActivityNotFoundException, reported here
            // with a plain toast instead of a Toasty one.
            startActivity(shareVideo);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "YouTube have not been installed.", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * loadNativeAd for showing the native ad
     */
    public void loadNativeAd() {
        // premiumMode is set to false in MyApplication before the ad is requested.
        MyApplication.premiumMode = false;
        FrameLayout frameLayout = findViewById(R.id.native_ad_google);
        // The ad is placed into the native_ad_google frame; showing or skipping it is left to
        // NativeAdManager.
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, frameLayout, "No");

    }
    /***********************main & inherited methods***********************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initViews binds views, and the listeners
        // below assume those views are bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_share);
        initViews();
        mActivity = SaveVideoActivity.this;
        //======================== get details of intent ========================
        Intent intent = getIntent();
        // Checking getExtras first avoids reading the path when no extras were sent; videoPath
        // then stays null.
        if (intent.getExtras() != null) {
            videoPath = intent.getStringExtra("finalVideo");
        }

        MyApplication.getInstance().checkBilling(this);
        /***********************show native ad*********************/
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")){
            loadNativeAd();
        }

        // Method references bind each button to its handler; the View argument they receive is not
        // used by any of them.
        backButton.setOnClickListener(this::handleBackClick);
        deleteButton.setOnClickListener(this::handleDeleteClick);
        whatsappButton.setOnClickListener(this::shareToWhatsapp);
        youtubeButton.setOnClickListener(this::handleYoutubeClick);
        facebookButton.setOnClickListener(this::shareToFacebook);
        instaButton.setOnClickListener(this::shareToInstagram);
        moreButton.setOnClickListener(this::shareToOthers);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Compared ignoring case, so "yes" or "YES" also reloads the ad each time the screen
        // resumes.
        if(MyApplication.adUnitStatus.equalsIgnoreCase("Yes")){
            loadNativeAd();
        }
        // Playback starts here rather than in onCreate, so it also restarts after the activity
        // returns from a share target or another app.
        playVideo();
    }

}
