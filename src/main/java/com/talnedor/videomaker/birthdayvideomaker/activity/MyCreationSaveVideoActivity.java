/*
 * Plays one saved video in a loop and lets the user share or delete it. The file path arrives in
 * the launching intent's "videourl" extra and is held in videoPath, which the player, every share
 * action and the delete dialog all read. Playback starts in setupVideoPlayer, restarts on
 * completion, toggles on touch, pauses in onPause and resumes in onResume; the playingStatus
 * overlay shows while playback is paused by touch. Each share action wraps the file in a
 * FileProvider content URI and grants the receiver read access. Delete removes the file after
 * confirmation and leaves the screen.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.MyApps;

import java.io.File;

import unnamed.AlertDialogCompat;
import unnamed.AppUtils;
import unnamed.ToastHelper;

public class MyCreationSaveVideoActivity extends AppCompatActivity {

    public ImageView backButton;
    public ImageView deleteButton;
    public VideoView videoView;
    public ImageView moreButton;
    public ImageView youtubeButton;
    public ImageView facebookButton;
    public ImageView instagramButton;
    public ImageView whatsappButton, playPauseButton;
    /**
     * Overlay holding the play/pause icon. It becomes visible when a touch pauses playback and is
     * hidden on start, on resume, and 2000 ms after a touch restarts playback.
     */
    public RelativeLayout playingStatus;
    /**
     * Empty until onCreate reads the extra. If the intent has no extras it stays empty, and every
     * later player, share and delete call uses that empty path.
     */
    public String videoPath = "";
    public Activity activity;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_saved_view);

        // initViews must run first, because the listeners and setupVideoPlayer below dereference
        // the view fields it assigns.
        initViews();
        activity = this;
        Intent intent = getIntent();
        // getStringExtra yields null when extras exist but lack the "videourl" key, so videoPath
        // can become null here.
        if (intent.getExtras() != null)
            videoPath = intent.getStringExtra("videourl");

        backButton.setOnClickListener(view -> onBackClicked(view));
        deleteButton.setOnClickListener(view -> onDeleteClicked(view));

        setupVideoPlayer();

        loadBannerAd();
        whatsappButton.setOnClickListener(view -> shareToWhatsapp(view));
        facebookButton.setOnClickListener(view -> shareToFacebook(view));
        instagramButton.setOnClickListener(view -> shareToInstagram(view));
        (moreButton = (ImageView) findViewById(R.id.more)).setOnClickListener(view -> shareToOthers(view));
        // The more button is bound inline on the line above, because initViews does not look it
        // up.
        youtubeButton.setOnClickListener(view -> onYoutubeClicked(view));
    }

    /**
     * Builds a File from the current path and hands it to shareVideoToYoutube.
     */
    private void onYoutubeClicked(View view) {
        shareVideoToYoutube(new File(videoPath));
    }


    @SuppressLint("ClickableViewAccessibility")
    public final void setupVideoPlayer() {
        if (getIntent() != null) {
            try {
                // Parses the stored path as a URI and starts playback at once, which is why the
                // paused overlay is hidden first. Any exception thrown while setting up is only
                // printed.
                videoView.setVideoURI(Uri.parse(videoPath));
                playingStatus.setVisibility(View.GONE);
                videoView.requestFocus();
                videoView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Restarting in the completion listener makes the video loop until the screen pauses or
        // the user stops it by touch.
        videoView.setOnCompletionListener(mp -> replayVideo(mp));
        // Returning false reports the error as unhandled, leaving VideoView's own error handling
        // to run.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        videoView.setOnTouchListener((view, motionEvent) -> onVideoTouch(view, motionEvent));
    }

    /**
     * Each call toggles playback. When playing, it pauses, shows the overlay and switches to the
     * play icon. Otherwise it switches to the pause icon, starts playback and hides the overlay
     * 2000 ms later on the main looper. Returning false leaves the event unconsumed, so the view's
     * default touch handling still receives it.
     */
    private boolean onVideoTouch(View view, MotionEvent motionEvent) {
        if (videoView.isPlaying()) {
            videoView.pause();
            playingStatus.setVisibility(View.VISIBLE);
            playPauseButton.setImageResource(R.drawable.ic_play_new);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_pause_new);
            videoView.start();
            new Handler(Looper.getMainLooper()).postDelayed(() -> hideStatus(), 2000);
        }
        return false;
    }

    private void hideStatus() {
        playingStatus.setVisibility(View.GONE);
    }

    /**
     * Calling start after completion plays the media again from the beginning.
     */
    private void replayVideo(MediaPlayer mp) {
        videoView.start();
    }

    /**
     * Looks up every view this screen uses except the more button, which onCreate binds inline.
     */
    public final void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        deleteButton = (ImageView) findViewById(R.id.delete);
        videoView = (VideoView) findViewById(R.id.vv);
        playPauseButton = (ImageView) findViewById(R.id.play_pause);
        playingStatus = (RelativeLayout) findViewById(R.id.playing_status);
        whatsappButton = (ImageView) findViewById(R.id.whatsapp);
        facebookButton = (ImageView) findViewById(R.id.facebook);
        instagramButton = (ImageView) findViewById(R.id.insta);
        youtubeButton = (ImageView) findViewById(R.id.youtube);
    }

    public void loadBannerAd() {
        // The container is cleared before the application object loads a banner into it, so a
        // second call doesn't add a second banner.
        LinearLayout bannerContainer = (LinearLayout)findViewById(R.id.adBanner);
        bannerContainer.removeAllViews();
        ((MyApps) getApplication()).loadBannerAd(this,bannerContainer);
    }

    private void shareToWhatsapp(View view) {
        // Delegates to AppUtils with the current path; how the true flag is used is decided there.
        AppUtils.shareVideoFile(activity, videoPath, true);
    }

    private void shareToFacebook(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured roots; here that call sits outside the try, so such an exception is not
        // caught.
        Uri uriToImage = FileProvider.getUriForFile(getApplicationContext(), "com.cakephotoeditor.belvaria.birthdaysongwithname.provider", new File(videoPath));
        // Without this grant the receiving app cannot open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + getPackageName());
        shareIntent.setPackage("com.facebook.katana");
        try {
            startActivity(Intent.createChooser(shareIntent, "Share Video..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Please Install Facebook", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Follows the same steps as shareToFacebook, differing only in the target package and the
     * toast text.
     */
    private void shareToInstagram(View view) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        Uri uriToImage = FileProvider.getUriForFile(getApplicationContext(), "com.cakephotoeditor.belvaria.birthdaysongwithname.provider", new File(videoPath));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + getPackageName());
        shareIntent.setPackage("com.instagram.android");
        try {
            startActivity(Intent.createChooser(shareIntent, "Share Video..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Please Install Instagram", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shares without a package restriction, so the chooser lists every app that accepts a video.
     * Any exception, including getUriForFile rejecting the path, is only printed.
     */
    private void shareToOthers(View view) {
        try {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            Uri uriToImage = FileProvider.getUriForFile(getApplicationContext(), "com.cakephotoeditor.belvaria.birthdaysongwithname.provider", new File(videoPath));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + getPackageName());
            startActivity(Intent.createChooser(shareIntent, "Share Your Video!"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the video directly to the single package set below, with no chooser. Here the provider
     * authority is derived from the runtime package name plus ".provider" rather than the literal
     * the other share methods use. The extras carry a fixed title, a long promotional description
     * as SUBJECT, and a comma-joined keyword list as TEXT.
     */
    public void shareVideoToYoutube(File file) {
        Uri parse = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.setPackage("com.google.android.youtube");
        String str = "App URL : " + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n" +
                "\n" +
                "☞☞☞ Do You Want To Wish Birthday by Your Innovative Creations and Ideas?" + "\n" +
                "“Birthday Is Always a Special Day For Anyone In This World. When You Wish Birthday By Your Creative Birthday Ideas Makes Birthday So Special”" + "\n" +
                "Birthday Song With Name Is “11 In 1 App”. Birthday Song With Name Is One Door Step Solution For Birthday Related Wishes And Ideas." + "\n" +
                "\n" +
                "Birthday Song With Name App is a Bundle Of Birthday Song With Name, Birthday Stickers Maker, Collection Of Birthday Songs, Birthday Photo Frame Maker, Birthday Messages, Birthday Status, Birthday Poems, Birthday Age Calculator, Collection Of Birthday Wishes, Birthday Greetings Card Maker and Find Cake Shop." + "\n" +
                "\n" +
                "Birthday Song With Name Application Is Most Creative and More Enjoyable for People of Any Age. Create Happy Birthday Wishes and Send to Your Family, Friends, Girlfriend, Boyfriend Etc. Share Birthday Feelings and Wishes on WhatsApp, Facebook, Instagram, Twitter, Messages, Email And More." + "\n" +
                "\n" +
                "☆☆☆☆☆ Features and Instructions ☆☆☆☆☆" + "\n" +
                "\n" +
                "1.Birthday Song With Name" + "\n" +
                "☆Just Enter Any Name and It Creates Your Customized Birthday Name Song." + "\n" +
                "☆ You Can Download Your Birthday Name Song and Birthday Wish to Your Relatives and Friends." + "\n" +
                "\n" +
                "2. Birthday Stickers Maker" + "\n" +
                "☞ Enter Any Name and It Creates Your Customized Birthday Name Stickers." + "\n" +
                "☞ Tap “Add To Whatsapp”." + "\n" +
                "☞ Confirm Action, It Should Show A Success Message Of “Add” Birthday Stickers In Whatsapp." + "\n" +
                "☞ Open Whatsapp And Go To a Chat Screen" + "\n" +
                "☞ Tap On The Emoji Button" + "\n" +
                "☞ You Will See a New Birthday Stickers Icon At The Bottom" + "\n" +
                "☞ Tap On It, And You Can Now Use This Birthday Sticker Pack For Birthday Wishes." + "\n" +
                "\n" +
                "3. Collection Of Birthday Songs" + "\n" +
                "☆ It Is a Huge Collection Of Different Categories Birthday Songs Like Happy Birthday To You Songs and Classic Birthday Songs." + "\n" +
                "☆ It Is a Collection Of Fathers Birthday Songs, Mothers Birthday Songs, Kids Birthday Songs, Sister Birthday Songs, Friends Birthday Songs, Boyfriend Birthday Songs, Girlfriends Birthday Songs, Husband Birthday Songs, Wife Birthday Songs Etc. Download Birthday Song To Wish Your Family Members, Relatives And Friends." + "\n" +
                "\n" +
                "4. Birthday Photo Frame Maker" + "\n" +
                "☆ 75+ Awesome Birthday Photo Frames Images." + "\n" +
                "☆ 100+ Birthday Stickers." + "\n" +
                "☆ HD Quality Birthday Photo Frames." + "\n" +
                "☞ Select Photo From Your Phone Gallery Or Take Photo Using The Camera." + "\n" +
                "☞ Select Any One Design Of Your Favorite Birthday Frame Or Cake." + "\n" +
                "☞ Photos Can Be Adjusted To Frames By Zoom In, Zoom Out and Move With Your Fingers." + "\n" +
                "☞ Select Images Filter To Give Your Photos Effective and Different Look." + "\n" +
                "☞ Add Colorful Stylish Text Over Photo and Add Birthday Sticker Over Photos." + "\n" +
                "☞ You Can Save Birthday Photo Frame Folder In Your SD Card." + "\n" +
                "\n" +
                "5. Birthday Greetings Card Maker" + "\n" +

                "☆Birthday Greetings Card Maker lets you send unique and beautiful virtual birthday cards to friends and loved ones." + "\n" +
                "\n" +

                "6. Birthday Messages" + "\n" +
                "☞ Get Huge Collection of Birthday Messages like Father’s Birthday Messages, Friend’s Birthday Messages, Kid’s Birthday Messages, Son’s Birthday Messages, Cousin Birthday Messages, Belated Birthday Messages Etc. In The Form Of Birthday Text." + "\n" +
                "☞ Share Birthday Messages" + "\n" +
                "\n" +
                "7. Birthday Status" + "\n" +
                "☆ It Is Collection Of Small Text Messages To Share Birthday Wishes In Status" + "\n" +
                "\n" +

                "8. Birthday Poems" + "\n" +
                "☞ Poem Is Always Sweet and Meaningful Word .Wish Birthday By Poems Now." + "\n" +
                "\n" +
                "9. Birthday Age Calculator" + "\n" +
                "☆ Calculate Perfect Age in Years, Months and Days." + "\n" +
                "☆ Find Out How Many Month and Days To Go For Your Next Birthday." + "\n" +
                "☆ Share Age With Your Friends, Family Etc." + "\n" +
                "\n" +
                "10. Collection Of Birthday Wishes" + "\n" +
                "☞ It Is Collection Of Single Sentence Birthday Wish Message" + "\n" +
                "\n" +
                "11. Find Cake Shop Nearby" + "\n" +
                "☆You Can Find Nearby Cake Using This Features" + "\n" +
                "\n" +
                "#BirthdaySongWithName\u200b " + "\n" +
                "#SelriLioMaker\u200b " + "\n" +

                "#DorbeLorCardMaker";
        // These extras use raw action-string keys; "android.intent.extra.TEXT" and
        // "android.intent.extra.STREAM" below are the string values of Intent.EXTRA_TEXT and
        // Intent.EXTRA_STREAM.
        intent.putExtra("android.intent.extra.TITLE", "How To Make Birthday Video With Song Name | Birthday Song With Name | Happy Birthday Photo Editing");
        intent.putExtra("android.intent.extra.SUBJECT", str);
        intent.putExtra("android.intent.extra.TEXT", "APNE NAAM KA BIRTHDAY SONG KESE BANAYE," +
                "How to Create a Birthday Song With Name," +
                "happy birthday song hindi," +
                "Birthday Song With Name," +
                "happy birthday song with name generator," +
                "Personalized Happy Birthday Song," +
                "how to make birthday video in kinemaster," +
                "Happy birthday whatsapp status," +
                "happy birthday song with name in english," +
                "How To Make Birthday Song Of Your Name," +
                "tamil birthday songs," +
                "telugu birthday songs," +
                "hindi birthday songs," +
                "english birthday songs," +
                "gujarati birthday song," +
                "birthday song with name," +
                "birthday video maker," +
                "birthday status for whatsapp," +
                "happy birthday song download," +
                "happy birthday song remix," +
                "happy birthday to you ji," +
                "birthday status," +
                "particle.ly," +
                "lyrically," +
                "cake");
        // Flag value 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the receiver read the
        // stream URI.
        intent.addFlags(1);
        intent.putExtra("android.intent.extra.STREAM", parse);
        try {
            // With a package set and no chooser, startActivity throws ActivityNotFoundException
            // when nothing in that package handles the intent; the toast below covers that case.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.show(getApplicationContext(), "YouTube have not been installed.", 1, 3);
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        playingStatus.setVisibility(View.GONE);
        videoView.start();
    }

    private void onDeleteClicked(View view) {
        // A new dialog is built on every click.
        createDeleteDialog().show();
    }

    public final AlertDialogCompat createDeleteDialog() {
        AlertDialogCompat.AlertDialogBuilder builder = new AlertDialogCompat.AlertDialogBuilder(this).setTitle("Delete");
        builder.setMessage("Do you want to delete?");
        builder.setPositiveButton("Delete",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The file is deleted only if it still exists, and then the activity shows
                        // a toast and leaves through onBackPressed. If the file is already gone,
                        // the dialog simply closes and the screen stays open.
                        dialog.dismiss();
                        File file = new File(videoPath);
                        if (file.exists()) {
                            file.delete();
                            Toast.makeText(MyCreationSaveVideoActivity.this.getApplicationContext(), "Video Delete Successfully...", Toast.LENGTH_SHORT).show();
                            MyCreationSaveVideoActivity.this.onBackPressed();

                        }
                    }
                });
        builder.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog; the file and the screen are left as
                        // they are.
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    @Override
    public void onPause() {
        // Pausing here pairs with the start in onResume, so playback doesn't continue while the
        // screen is hidden.
        super.onPause();
        videoView.pause();
    }

    /**
     * Static accessor that returns the given instance's current path, which may be empty or null
     * as described at the field.
     */
    public static String getVideoPath(MyCreationSaveVideoActivity myCreationSaveVideoActivity) {
        return myCreationSaveVideoActivity.videoPath;
    }
}
