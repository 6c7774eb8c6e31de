/*
 * Shows a just-saved photo or video, taken from the launching Intent's data Uri, with buttons to
 * share it, delete it or leave. onCreate binds views from frame_activity_save, routes each button
 * to a method that uses filePath, and requests an in-app review whose failure leads to a rate
 * dialog and then the store. onResume chooses video or image display from the ".mp4" test on
 * filePath, while onPause and onDestroy release JZVideoPlayer, so playVideo must set the player up
 * again on each resume. MyApplication.adUnitStatus decides whether the native ad loads in onCreate
 * or in onResume.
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
 * Fields are filled in onCreate; the share and delete handlers read filePath when clicked.
 */
public class SaveActivity extends BaseMainActivity {

    public TextView txtTitle;
    public ImageView imgSharePhoto, imgWhatsApp, imgFacebook, imgInstagram, imgShare, imgBack, imgDelete;
    public String filePath;
    public JZVideoPlayerStandard videoPlayer;
    public RelativeLayout llVideoView, playingStatus;
    public VideoView videoView;
    public ImageView play_pause;
    public ProgressBar progressBar;
    /**
     * Play Core review manager, used by loadAds to request the flow and by onResultReady to launch
     * it.
     */
    public ReviewManager mAdLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_save);

        // Must be created before loadAds at the end of onCreate.
        mAdLoader = ReviewManagerFactory.create(this);

        Intent intent = getIntent();
        // A launching Intent without data makes getData() null and throws a NullPointerException
        // here.
        filePath = new File(intent.getData().getPath()).getAbsolutePath();

        // A missing id in frame_activity_save leaves a null field, and the setOnClickListener
        // calls below would throw for the buttons.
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
        // Throws if FontConstants.TITLE_FONT does not name an asset.
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
        txtTitle.setTypeface(tf);

        // Handlers are method references that read filePath at click time.
        imgWhatsApp.setOnClickListener(this::onWhatsAppClick);
        imgFacebook.setOnClickListener(this::onFacebookClick);
        imgInstagram.setOnClickListener(this::onInstagramClick);
        imgShare.setOnClickListener(this::onMoreShareClick);
        imgBack.setOnClickListener(this::onBackClick);
        imgDelete.setOnClickListener(this::onDeleteClick);
        // The review request completes later, in onResultReady.
        loadAds();
        // An adUnitStatus of "No" (case ignored) loads the ad here once; "Yes" defers it to every
        // onResume; any other value loads it nowhere.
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
     * Sends the press through onBackPressed so the player can consume it first.
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onDeleteClick(View view) {
        showDeleteConfirm(filePath);
    }

    @Override
    public void onBackPressed() {

        // Back goes to the superclass only when
        // JZVideoPlayer.backPress() returns false.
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
        // Lets the display sleep again once the screen is paused.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // After this release the player holds no video, which is why onResume calls playVideo
        // rather than continuing playback.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, including the first one right after onCreate.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes"))
            showNativeAd();

        // A ".mp4" anywhere in the path selects video. The test is case-sensitive: /out/v.mp4
        // plays, /out/v.MP4 is treated as an image.
        if (filePath.contains(".mp4")) {
            txtTitle.setText(getString(R.string.share_video));
            imgSharePhoto.setVisibility(View.GONE);
            llVideoView.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.VISIBLE);
            playVideo();
        } else {
            // Errors from decoding are logged, and the image view stays visible without the new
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

    // For Video
    private void playVideo() {
        // Nothing in this class shows the progress bar again after this.
        progressBar.setVisibility(View.GONE);
        // Binds filePath to the player; startVideo below plays whatever was last set up.
        videoPlayer.setUp(filePath, 0, "");

        // Load the thumbnail into the player
        Glide.with(this.getApplicationContext()).load(filePath).apply(new RequestOptions().centerCrop()).into(videoPlayer.thumbImageView);
        // Hides the battery level and time row on each setup.
        videoPlayer.batteryLevel.setVisibility(View.GONE);
        videoPlayer.batteryTimeLayout.setVisibility(View.GONE);
        // Starts playback immediately on each resume instead of waiting for a tap.
        videoPlayer.startVideo();
    }

    /**
     * Only the positive button deletes; the negative button cancels the dialog.
     */
    public void showDeleteConfirm(final String deleteFilePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SaveActivity.this);

        builder.setMessage(getString(R.string.delete_yes));
        builder.setPositiveButton(getString(R.string.yes), (dialog, id) -> deleteFile(deleteFilePath, dialog, id));
        builder.setNegativeButton(getString(R.string.no), (dialog1, id) -> dismissDialog(dialog1, id));
        builder.show();
    }

    /**
     * Deletes the file only if it exists, then calls onBackPressed, which leaves the screen unless
     * JZVideoPlayer.backPress() consumes the press.
     */
    private void deleteFile(String deleteFilePath, DialogInterface dialog, int id) {
        File file = new File(deleteFilePath);

        if (file.exists()) {
            file.delete();
        }
        onBackPressed();
    }

    /**
     * No cancel listener is set, so cancelling only closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Receives the launchReviewFlow result, which is not used.
     */
    private static void ignoreResult(Task result) {
    }

    /**
     * A successful request supplies the ReviewInfo for launchReviewFlow. A failed one shows the
     * rate dialog instead, skipped while the activity is finishing.
     */
    private void onResultReady(Task result) {
        if (result.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) result.getResult();
            mAdLoader.launchReviewFlow(this, reviewInfo).addOnCompleteListener(SaveActivity::ignoreResult);
        } else if (!isFinishing()) {
            showRateDialog();
        }
    }

    /**
     * The neutral button, the negative button and dismissal only close the rate dialog.
     */
    private static void onRateNeutralClick(DialogInterface v, int i) {
    }

    private static void onRateDismiss(DialogInterface v) {
    }

    /**
     * The positive button alone opens the store.
     */
    private void onRatePositiveClick(DialogInterface v, int i) {
        openStore();
    }

    private static void onRateNegativeClick(DialogInterface v, int i) {
    }

    private void showRateDialog() {
        new AlertDialog.Builder(SaveActivity.this)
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
     * Sends the file to one fixed package through a chooser. The caption is <android_application>
     * : <app_name>, a blank line, then <download_link> : <play_store_link><package>.
     */
    public void shareToFacebook(String imagePath, Context context) {
        Uri uri;
        Intent whatsappIntent = new Intent();
        File mediaFile = new File(imagePath);
        whatsappIntent.setAction(Intent.ACTION_SEND);
        // Uses the authority <package>.provider; getUriForFile throws IllegalArgumentException if
        // no matching provider covers the path, and this call is outside the try.
        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", mediaFile);
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The wildcard type lets one intent carry either a photo or a video.
        whatsappIntent.setType("*/*");
        whatsappIntent.setPackage("com.facebook.katana");
        try {
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.android_application) + " : "
                    + context.getResources().getString(R.string.app_name) + "\n\n"
                    + context.getResources().getString(R.string.download_link) + " : "
                    + context.getResources().getString(R.string.play_store_link) + context.getPackageName());
            // NEW_TASK allows starting from any Context; the read and write grants let the
            // receiver open the content Uri.
            whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            whatsappIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            context.startActivity(Intent.createChooser(whatsappIntent, context.getResources().getString(R.string.app_name)));
        } catch (ActivityNotFoundException ex) {
            // Only ActivityNotFoundException reaches this toast.
            Toasty.info(this, context.getString(R.string.fb_not_installed), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same intent as shareToFacebook but launched without a chooser, so an absent target package
     * throws ActivityNotFoundException and shows the toast.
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
            Toasty.info(this, context.getString(R.string.insta_not_installed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets no package and adds a subject of <android_application> : <app_name>; any Exception,
     * including one from getUriForFile, is only logged.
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
            // Asterisks surround the app name; app_name "Demo" yields "<android_application> :
            // *Demo*", then a blank line and the download line.
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.android_application) + " : " + "*"
                    + context.getResources().getString(R.string.app_name) + "*\n\n"
                    + context.getResources().getString(R.string.download_link) + " : "
                    + context.getResources().getString(R.string.play_store_link) + context.getPackageName());
            whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            whatsappIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Started directly with the package set, so a missing app ends in the catch below.
            context.startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            Toasty.info(this, context.getString(R.string.whatsapp_not_installed), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Clears the shared MyApplication.premiumMode flag, then NativeAdManager fills
     * native_ad_google.
     */
    public void showNativeAd() {
        MyApplication.premiumMode = false;
        FrameLayout nativeAdContainer = findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, nativeAdContainer, "No");
    }

    /**
     * The request is asynchronous and its Task goes to onResultReady; mAdLoader has to be created
     * before this call.
     */
    public void loadAds() {
        mAdLoader.requestReviewFlow().addOnCompleteListener(this::onResultReady);
    }
}
