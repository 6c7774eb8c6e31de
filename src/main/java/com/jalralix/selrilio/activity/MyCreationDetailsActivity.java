/*
 * Shows one saved photo or video, named by the launching Intent's data Uri, and lets the user
 * share it, delete it or rate the app. onCreate binds the views, wires the buttons to the share
 * and delete methods, and starts a Play Core in-app review request; if that request fails,
 * onResultReady shows a rate dialog that opens the store instead. onResume picks video or image
 * display by whether filePath contains ".mp4". onPause and onDestroy release the JZVideoPlayer, so
 * each resume sets playback up again. The shared MyApplication.adUnitStatus value decides whether
 * the native ad is filled in onCreate or in onResume.
 */
package com.jalralix.selrilio.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.File;

import es.dmoral.toasty.Toasty;

import unnamed.BitmapLoader;
import unnamed.FontConstants;
import unnamed.NativeAdManager;

/**
 * Fields are assigned in onCreate; filePath is read by the four share handlers and by the delete
 * handler when they run.
 */
public class MyCreationDetailsActivity extends BaseMainActivity {

    public TextView txtTitle;
    public ImageView imgSharePhoto, imgWhatsApp, imgFacebook, imgInstagram, imgShare, imgBack, imgDelete;
    public String filePath;
    public JZVideoPlayerStandard videoPlayer;
    public RelativeLayout llVideoView, playingStatus;
    public VideoView videoView;
    public ImageView play_pause;
    public ProgressBar progressBar;
    /**
     * Play Core review manager; it must be created before loadAds dereferences it, and
     * onResultReady uses it again to launch the flow.
     */
    public ReviewManager mAdLoader;

    /**
     * Called from onResume, so the player is set up again each time the activity returns to the
     * foreground, after onPause has run JZVideoPlayer.releaseAllVideos().
     */
    private void playVideo() {
        // The progress bar is only ever hidden in this class, and this is where that happens.
        progressBar.setVisibility(View.GONE);
        // setUp binds filePath to the player and has to come before startVideo, which plays what
        // was last set up.
        videoPlayer.setUp(filePath, 0, "");

        // Load the thumbnail into the player
        Glide.with(this.getApplicationContext()).load(filePath).apply(new RequestOptions().centerCrop()).into(videoPlayer.thumbImageView);
        // Hides the player's battery level and time row after setUp, on each resume.
        videoPlayer.batteryLevel.setVisibility(View.GONE);
        videoPlayer.batteryTimeLayout.setVisibility(View.GONE);
        // Playback starts at once instead of waiting for a tap on the thumbnail.
        videoPlayer.startVideo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_my_creation_details);

        // Created before loadAds runs at the end of onCreate.
        mAdLoader = ReviewManagerFactory.create(this);
        Intent intent = getIntent();
        // The launching Intent must carry a data Uri; if getData() returns null, a
        // NullPointerException is thrown here. The Uri's path becomes a plain file path used by
        // every later step.
        filePath = new File(intent.getData().getPath()).getAbsolutePath();
        // Each id must exist in frame_activity_my_creation_details; for the buttons wired below, a
        // missing id leaves a null field and setOnClickListener throws.
        txtTitle = findViewById(R.id.txtTitle);
        imgSharePhoto = findViewById(R.id.imgSharePhoto);
        imgWhatsApp = findViewById(R.id.imgWhatsApp);
        imgFacebook = findViewById(R.id.imgFacebook);
        imgInstagram = findViewById(R.id.imgInstagram);
        imgShare = findViewById(R.id.imgShare);
        imgBack = findViewById(R.id.imgBack);
        imgDelete = findViewById(R.id.imgDelete);
        videoPlayer = findViewById(R.id.videoPlayer);
        llVideoView = findViewById(R.id.llVideoView);
        videoView = findViewById(R.id.videoView);
        play_pause = findViewById(R.id.play_pause);
        progressBar = findViewById(R.id.progressBar);
        playingStatus = findViewById(R.id.playing_status);

        String fontPath = FontConstants.TITLE_FONT;
        // Typeface.createFromAsset throws if FontConstants.TITLE_FONT names no asset.
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
        txtTitle.setTypeface(tf);

        // Each listener forwards to a method that reads filePath at click time.
        imgWhatsApp.setOnClickListener(this::onWhatsAppClick);
        imgFacebook.setOnClickListener(this::onFacebookClick);
        imgInstagram.setOnClickListener(this::onInstagramClick);
        imgShare.setOnClickListener(this::onMoreShareClick);
        imgBack.setOnClickListener(this::onBackClick);
        imgDelete.setOnClickListener(this::onDeleteClick);
        // The review request is asynchronous; its result arrives later in onResultReady.
        loadAds();
        // adUnitStatus "No" (any case) shows the ad once here, "Yes" shows it in onResume on every
        // return, and any other value shows it in neither place.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No"))
            showNativeAd();

    }

    private void onWhatsAppClick(View view) {
        shareToWhatsApp(filePath, this);
    }

    private void onFacebookClick(View view) {
        shareToFacebook(filePath, this);
    }

    private void onInstagramClick(View view) {
        shareToInstagram(filePath, this);
    }

    private void onMoreShareClick(View view) {
        shareToOthers(filePath, this);
    }

    /**
     * Goes through onBackPressed so the video player gets the first chance to handle the press.
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onDeleteClick(View view) {
        showDeleteConfirm(filePath);
    }

    @Override
    public void onBackPressed() {

        // The superclass handles back only when JZVideoPlayer.backPress() returns
        // false.
        if (JZVideoPlayer.backPress()) {

            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        JZVideoPlayer.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears keep-screen-on so the display can sleep while the screen is in the background.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Because the player is released here, onResume calls playVideo again rather than
        // continuing playback.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, including the first one after onCreate.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes"))
            showNativeAd();

        // Any path containing ".mp4" takes the video branch. For example, /x/a.mp4 plays, while
        // /x/a.MP4 or /x/a.jpg fall to the image branch, because contains is case-sensitive.
        if (filePath.contains(".mp4")) {
            txtTitle.setText(getString(R.string.share_video));
            imgSharePhoto.setVisibility(View.GONE);
            llVideoView.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.VISIBLE);
            playVideo();
        } else {
            // A decoding failure is caught and logged, and the image view is shown without a new
            // bitmap.
            try {
                txtTitle.setText(getString(R.string.share_image));
                imgSharePhoto.setVisibility(View.VISIBLE);
                llVideoView.setVisibility(View.GONE);
                imgSharePhoto.setImageBitmap(BitmapLoader.decodeFile(getApplicationContext(), filePath));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The file is deleted only from the positive button; the negative button just cancels the
     * dialog.
     */
    public void showDeleteConfirm(final String deleteFilePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyCreationDetailsActivity.this);

        builder.setMessage(getString(R.string.delete_yes));
        builder.setPositiveButton(getString(R.string.yes), (dialog, id) -> {
            deleteFile(deleteFilePath, dialog, id);
        });
        builder.setNegativeButton(getString(R.string.no), (dialog1, id) -> dismissDialog(dialog1, id));
        builder.show();
    }

    /**
     * A file that is already gone is skipped. onBackPressed then closes the screen, unless
     * JZVideoPlayer.backPress() consumes the press.
     */
    public final void deleteFile(String deleteFilePath, DialogInterface dialog, int id) {
        File file = new File(deleteFilePath);

        if (file.exists()) {
            file.delete();
        }
        onBackPressed();
    }

    /**
     * cancel() closes the dialog; showDeleteConfirm sets no cancel listener, so nothing else runs.
     */
    public static void dismissDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Completion listener for launchReviewFlow; the outcome is not used.
     */
    public static void ignoreResult(Task result) {
    }

    /**
     * On success, the ReviewInfo from requestReviewFlow launches the review flow. On failure the
     * custom rate dialog is shown, unless the activity is finishing and its window is going away.
     */
    private void onResultReady(Task result) {
        if (result.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) result.getResult();
            mAdLoader.launchReviewFlow(this, reviewInfo).addOnCompleteListener(MyCreationDetailsActivity::ignoreResult);
        } else if (!isFinishing()) {
            showRateDialog();
        }
    }

    /**
     * The neutral button, the negative button and dismissal all only close the rate dialog.
     */
    private static void onRateNeutralClick(DialogInterface v, int i) {
    }

    public static void onRateDismiss(DialogInterface v) {
    }

    /**
     * Only the positive button leaves the app, through openStore.
     */
    public final void onRatePositiveClick(DialogInterface v, int i) {
        openStore();
    }

    private static void onRateNegativeClick(DialogInterface v, int i) {
    }

    private void showRateDialog() {
        new AlertDialog.Builder(MyCreationDetailsActivity.this)
                .setTitle(R.string.rate_app_title)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_btn_pos, (v, i) -> onRatePositiveClick(v, i))
                .setNegativeButton(R.string.rate_btn_neg, (v, i) -> onRateNegativeClick(v, i))
                .setNeutralButton(R.string.rate_btn_nut, (v, i) -> onRateNeutralClick(v, i))
                .setOnDismissListener(v -> onRateDismiss(v))
                .show();
    }

    public void openStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(this.getResources().getString(R.string.play_store_link) + getPackageName())));
        }
    }

    /**
     * Builds an ACTION_SEND intent limited to one target package and opens it through a chooser.
     * The caption reads <android_application> : <app_name>, a blank line, then <download_link> :
     * <play_store_link><package>.
     */
    public void shareToFacebook(String imagePath, Context context) {
        Uri uri;
        Intent whatsappIntent = new Intent();
        File mediaFile = new File(imagePath);
        whatsappIntent.setAction(Intent.ACTION_SEND);
        // The authority is the package name plus ".provider". getUriForFile throws
        // IllegalArgumentException when no provider with that authority covers the file, and this
        // call sits outside the try.
        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", mediaFile);
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
        whatsappIntent.setType("*/*");
        whatsappIntent.setPackage("com.facebook.katana");
        try {
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.android_application) + " : "
                    + context.getResources().getString(R.string.app_name) + "\n\n"
                    + context.getResources().getString(R.string.download_link) + " : "
                    + context.getResources().getString(R.string.play_store_link) + context.getPackageName());
            // NEW_TASK lets startActivity work from any Context; the grant flags give the
            // receiving app access to the content Uri.
            whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            whatsappIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            context.startActivity(Intent.createChooser(whatsappIntent, context.getResources().getString(R.string.app_name)));
        } catch (ActivityNotFoundException ex) {
            // Only ActivityNotFoundException is caught, and it is reported with the not-installed
            // toast.
            Toasty.info(getApplicationContext(), getString(R.string.fb_not_installed), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds the same intent as shareToFacebook but starts it directly, with no chooser, so a
     * missing target package throws ActivityNotFoundException and shows the toast.
     */
    public void shareToInstagram(String imagePath, Context context) {
        Uri uri;
        Intent whatsappIntent = new Intent();
        File mediaFile = new File(imagePath);
        whatsappIntent.setAction(Intent.ACTION_SEND);
        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", mediaFile);
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
        whatsappIntent.setType("*/*");
        whatsappIntent.setPackage("com.instagram.android");
        try {
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.android_application) + " : "
                    + context.getResources().getString(R.string.app_name) + "\n\n"
                    + context.getResources().getString(R.string.download_link) + " : "
                    + context.getResources().getString(R.string.play_store_link) + context.getPackageName());
            whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            whatsappIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            context.startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            Toasty.info(getApplicationContext(), getString(R.string.insta_not_installed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets no target package, adds EXTRA_SUBJECT, and catches any Exception, including one from
     * getUriForFile, only to log it.
     */
    public void shareToOthers(String imgPath, Context context) {
        try {
            File shareImage = new File(imgPath);
            Uri contentUri = null;
            contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", shareImage);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("*/*");
            i.putExtra(Intent.EXTRA_STREAM, contentUri);
            i.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.android_application) + " : "
                    + context.getResources().getString(R.string.app_name));
            i.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.android_application) + " : "
                    + context.getResources().getString(R.string.app_name) + "\n\n"
                    + context.getResources().getString(R.string.download_link) + " : "
                    + context.getResources().getString(R.string.play_store_link) + context.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            context.startActivity(Intent.createChooser(i, context.getResources().getString(R.string.app_name)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void shareToWhatsApp(String imagePath, Context context) {

        Uri uri;
        Intent whatsappIntent = new Intent();
        File mediaFile = new File(imagePath);
        whatsappIntent.setAction(Intent.ACTION_SEND);
        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", mediaFile);
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
        whatsappIntent.setType("*/*");
        whatsappIntent.setPackage("com.whatsapp");
        try {
            // The app name is wrapped in asterisks; app_name "Demo" gives "<android_application> :
            // *Demo*", then a blank line and the download line.
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.android_application) + " : " + "*"
                    + context.getResources().getString(R.string.app_name) + "*\n\n"
                    + context.getResources().getString(R.string.download_link) + " : "
                    + context.getResources().getString(R.string.play_store_link) + context.getPackageName());
            whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            whatsappIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            Toasty.info(getApplicationContext(), getString(R.string.whatsapp_not_installed), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sets the shared MyApplication.premiumMode to false before NativeAdManager fills the
     * native_ad_google container.
     */
    public void showNativeAd() {
        MyApplication.premiumMode = false;
        FrameLayout nativeAdContainer = findViewById(R.id.native_ad_google);

        NativeAdManager.getInstance().showNativeAdIfEnabled(this, nativeAdContainer, "No");
    }

    /**
     * Asks for the Play Core review flow asynchronously; the Task is passed to onResultReady.
     */
    public void loadAds() {
        mAdLoader.requestReviewFlow().addOnCompleteListener(this::onResultReady);
    }
}
