/*
 * Shows one saved creation, a video or an image, whose file path comes from the data URI of the
 * launching intent, and lets the user share or delete it. onCreate lays out and wires the views,
 * starts an in-app review request and may load a native ad. onResume chooses by path between
 * starting the video player and decoding the image, and onPause and onDestroy release the player
 * again. Each share method turns the shared filePath into a content URI through FileProvider with
 * the authority package name + ".provider" and sends an ACTION_SEND intent. If the review request
 * fails, a rating dialog can open the app's store listing.
 */
package com.dorbeLor.birthdaycards.activity;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import cn.jzvd.JZVideoPlayerStandard;

import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.huawei.hms.mlsdk.R;

import java.io.File;
import java.util.Calendar;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import unnamed.ImageLoader;
import unnamed.NativeAdManager;

public class MyCreationDetailsActivity extends BaseMainActivity {

    public ImageView backImage;
    public ImageView deleteImage;
    public TextView titleText;
    public ImageView sharePhotoImage;
    public ImageView whatsAppImage;
    public ImageView facebookImage;
    public ImageView instagramImage;
    public ImageView shareImage;
    public LinearLayout youtubeLayout;
    /**
     * Absolute path of the shown file, set once in onCreate and read by the type check in
     * onResume, the player setup, every share handler and the delete dialog.
     */
    public String filePath;
    public RelativeLayout videoViewContainer;
    public JZVideoPlayerStandard videoPlayer;
    public VideoView videoView;
    public ImageView playPauseButton;
    public ProgressBar progressBar;
    public RelativeLayout playingStatusLayout;

    /**
     * Created in onCreate before requestConsentInfo runs, because that method calls
     * requestReviewFlow on it straight away and the later launchReviewFlow reuses it.
     */
    public ReviewManager consentManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before bindView, since every findViewById there looks up ids in this layout
        // and returns null without it.
        setContentView(com.cakephotoeditor.belvaria.birthdaysongwithname.R.layout.pm_activity_my_creation_details);

        consentManager = ReviewManagerFactory.create(this);

        Intent intent = getIntent();
        filePath = new File(intent.getData().getPath()).getAbsolutePath();

        // bindView must run before bindEvents, because bindEvents sets listeners on the fields
        // that bindView fills.
        bindView();
        bindEvents();

        // The review request starts on every creation of this screen, and its result comes back
        // asynchronously through handleConsentUpdate.
        requestConsentInfo();

        // The comparison ignores case. With "No" the ad loads once here, with "Yes" onResume loads
        // it on every resume instead, and any other value loads none.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            loadNativeAd();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseAllVideos is static, so it stops every player of that library, not only this
        // screen's videoPlayer.
        cn.jzvd.JZVideoPlayer.releaseAllVideos();
    }



    private void bindView() {
        sharePhotoImage = findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.imgSharePhoto);
        whatsAppImage = findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.imgWhatsApp);
        facebookImage = findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.imgFacebook);
        instagramImage = findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.imgInstagram);
        shareImage = findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.imgShare);
        youtubeLayout = findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.llYouTube);
        videoPlayer = findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.videoPlayer);
        videoViewContainer = findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.llVideoView);
        videoView = findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.videoView);
        playPauseButton = findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.play_pause);
        progressBar = findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.progressBar);
        playingStatusLayout = findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.playing_status);

        backImage = findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.imgBack);
        titleText = findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.txtTitle);
        deleteImage = findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.imgDelete);
        // The bold font is read from the asset path held in MyApplication and applied only to the
        // title.
        titleText.setTypeface(Typeface.createFromAsset(getAssets(),
                MyApplication.boldFontPath));
    }


    private void bindEvents() {
        // Each button gets a method reference to a private handler. All handlers except back work
        // on the filePath field.
        backImage.setOnClickListener(this::onBackClicked);
        deleteImage.setOnClickListener(this::onDeleteClicked);
        whatsAppImage.setOnClickListener(this::onWhatsAppClicked);
        facebookImage.setOnClickListener(this::onFacebookClicked);
        instagramImage.setOnClickListener(this::onInstagramClicked);
        shareImage.setOnClickListener(this::onShareClicked);
        youtubeLayout.setOnClickListener(this::onYouTubeClicked);

    }


    @Override
    public void onPause() {
        super.onPause();
        // The keep-screen-on window flag is cleared when the screen leaves the foreground, so the
        // display may sleep again once playback stops here.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Playback is released on every pause. Because onResume builds and starts the player
        // again, returning to the screen replays the video from the start.
        cn.jzvd.JZVideoPlayer.releaseAllVideos();
    }


    /**
     * Gives the video player the first claim on a back press before the activity handles it.
     */
    @Override
    public void onBackPressed() {
        // When this returns true, the super call below is skipped.
        if (cn.jzvd.JZVideoPlayer.backPress()) {
            return;
        }
        // Reached only when the player did not take the back press, and by default it finishes the
        // activity.
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the "Yes" setting reloads the ad here, so the ad view is refreshed each time the
        // screen becomes visible.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            loadNativeAd();
        }
        // The type is chosen by a substring test, so any path containing ".mp4" anywhere, such as
        // "/a/b.mp4", takes the video branch. Every other path is treated as an image.
        if (filePath.contains(".mp4")) {
            titleText.setText(getString(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.share_video));
            sharePhotoImage.setVisibility(View.GONE);
            // The video branch also shows the YouTube entry, whose share intent asks only for
            // video types.
            youtubeLayout.setVisibility(View.VISIBLE);
            videoViewContainer.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.VISIBLE);
            setupVideoPlayer();
        } else {
            // Title and visibility are set before the bitmap load, so if ImageLoader throws, the
            // screen still shows the image layout with no picture and the error only goes to the
            // log.
            try {
                titleText.setText(getString(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.share_image));
                sharePhotoImage.setVisibility(View.VISIBLE);
                videoViewContainer.setVisibility(View.GONE);
                sharePhotoImage.setImageBitmap(ImageLoader.load(getApplicationContext(), filePath));
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    private void setupVideoPlayer() {
        // The progress bar is hidden up front and is not shown again in this method.
        progressBar.setVisibility(View.GONE);
        // Points the player at the local file path. Glide then loads the same path,
        // center-cropped, into the player's own thumbnail view.
        videoPlayer.setUp(filePath, 0, "");
        com.bumptech.glide.Glide.with(getApplicationContext()).load(filePath).apply(new
                RequestOptions().centerCrop()).into(videoPlayer.thumbImageView);
        // The battery indicator and the layout that holds it are hidden on this player.
        videoPlayer.batteryLevel.setVisibility(View.GONE);
        videoPlayer.batteryTimeLayout.setVisibility(View.GONE);
        // Starts playback at once, so the video plays automatically on each resume.
        videoPlayer.startVideo();
    }

    private void onInstagramClicked(View view) {
        shareToInstagram(filePath, this);
    }


    private void onShareClicked(View view) {
        shareToAnyApp(filePath, this);
    }

    private void onFacebookClicked(View view) {
        shareToFacebook(filePath, this);
    }

    private void onWhatsAppClicked(View view) {
        shareToWhatsApp(filePath, this);
    }

    private void onYouTubeClicked(View view) {
        shareToYouTube(filePath, this);
    }


    /**
     * Passes the field on as a parameter, and the dialog's delete callback captures that value.
     */
    private void onDeleteClicked(View view) {
        showDeleteConfirmation(filePath);

    }

    private void onBackClicked(View view) {
        finish();
    }


    /**
     * Deletion waits for the positive button. The negative button only cancels the dialog, and the
     * file stays.
     */
    public void showDeleteConfirmation(String filePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.delete_yes));
        builder.setPositiveButton(getString(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.yes), (dialog, which) ->
                deleteFile(filePath, dialog, which));
        builder.setNegativeButton(getString(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.no), (dialog, which) -> cancelDialog(dialog, which));
        builder.show();
    }

    /**
     * Static because it uses only the dialog it is given. cancel closes the dialog and leaves the
     * file as it was.
     */
    public static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * The file is deleted only if it exists, and the boolean result of delete is ignored. Either
     * way the method goes through onBackPressed, so the player may take that back press before the
     * activity would finish.
     */
    public final void deleteFile(String filePath, DialogInterface dialog, int which) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        onBackPressed();
    }


    /**
     * Static, unlike the other share methods, because it builds its text from the given context
     * and not from this activity. The target is fixed with setPackage, so only that one app can
     * receive the intent.
     */
    public static void shareToWhatsApp(String shareFilePath, final Context startingContext) {
        Intent intent = new Intent();
        Uri shareFileUri;
        File shareFile = new File(shareFilePath);

        intent.setAction(Intent.ACTION_SEND);

        // The file must lie under a path that the provider with authority "<package>.provider"
        // exposes, because getUriForFile builds the content URI from that authority.
        shareFileUri = FileProvider.getUriForFile(startingContext, startingContext.getPackageName()
                + ".provider", shareFile);


        intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
        // The wildcard MIME type lets one method send both video and image files.
        intent.setType("*/*");
        intent.setPackage("com.whatsapp");
        try {
            // The share text puts the app name between asterisks, then the store link built from
            // this app's package name.
            intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "Android App : *"
                            + startingContext.getResources().getString(
                            R.string.app_name)
                            + "*\n\nApp URL : https://play.google.com/store/apps/details?id="
                            + startingContext.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the receiving app open the content URI. Without it, the provider
            // would refuse access to the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Started straight away, with no chooser. If the package is not installed,
            // ActivityNotFoundException is thrown here and becomes a long toast.
            startingContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(startingContext, "Please install WhatsApp", Toast.LENGTH_LONG)
                    .show();
        }
    }


    /**
     * Instance method because it reads the android_application string through this activity. Apart
     * from that text, it builds the same content URI and flags as the WhatsApp share.
     */
    public void shareToFacebook(String shareFilePath, final Context startingContext) {

        Intent intent = new Intent();
        File shareFile = new File(shareFilePath);
        Uri shareFileUri;
        intent.setAction(Intent.ACTION_SEND);

        shareFileUri = FileProvider.getUriForFile(startingContext, startingContext.getPackageName()
                + ".provider", shareFile);


        intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
        intent.setType("*/*");
        intent.setPackage("com.facebook.katana");
        try {
            intent.putExtra(
                    Intent.EXTRA_TEXT,
                    getString(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.android_application) + " : "
                            + startingContext.getResources().getString(
                            R.string.app_name)
                            + "\n\nApp URL : https://play.google.com/store/apps/details?id="
                            + startingContext.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Unlike the Instagram and WhatsApp shares, the package-bound intent is wrapped in a
            // chooser titled "Choose action:", and the new-task and grant flags stay on the inner
            // intent.
            startingContext.startActivity(Intent.createChooser(intent, "Choose action:"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(startingContext, "Please install Facebook", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Same setup as the Facebook share, but the intent is started directly with no chooser, so a
     * missing package raises ActivityNotFoundException and shows the toast.
     */
    public void shareToInstagram(String shareFilePath, final Context startingContext) {

        Intent intent = new Intent();
        File shareFile = new File(shareFilePath);
        Uri shareFileUri;
        intent.setAction(Intent.ACTION_SEND);

        shareFileUri = FileProvider.getUriForFile(startingContext, startingContext.getPackageName()
                + ".provider", shareFile);


        intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
        intent.setType("*/*");
        // setPackage limits delivery to this single package, so no other app is offered.
        intent.setPackage("com.instagram.android");
        try {
            intent.putExtra(
                    Intent.EXTRA_TEXT,
                    getString(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.android_application) + " : "
                            + startingContext.getResources().getString(
                            R.string.app_name)
                            + "\n\nApp URL : https://play.google.com/store/apps/details?id="
                            + startingContext.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startingContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(startingContext, "Please install Instagram", Toast.LENGTH_LONG)
                    .show();
        }
    }


    /**
     * Sets no package, so the system chooser titled "Share" lists every app that accepts
     * ACTION_SEND with the wildcard type.
     */
    public void shareToAnyApp(String shareFilePath, final Context startingContext) {

        try {
            File shareFile = new File(shareFilePath);
            Uri uri = FileProvider.getUriForFile(startingContext,
                    startingContext.getPackageName() + ".provider", shareFile
            );

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The extra text and the grant flags are put on the inner ACTION_SEND intent; the
            // chooser gets the new-task flag.
            intent.putExtra(
                    Intent.EXTRA_TEXT,
                    getString(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.android_application) + " : "
                            + startingContext.getResources().getString(
                            R.string.app_name)
                            + "\n\nApp URL : https://play.google.com/store/apps/details?id="
                            + startingContext.getPackageName());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Grant and new-task flags are added to the chooser intent itself as well.
            Intent shareIntent = Intent.createChooser(intent, "Share");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startingContext.startActivity(shareIntent);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }


    /**
     * Uses this activity's application context and package name rather than startingContext, and
     * asks only for video types, which matches the entry being shown only in the video branch.
     */
    public void shareToYouTube(String shareFilePath, final Context startingContext) {

        File shareFile = new File(shareFilePath);
        Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                getPackageName() + ".provider", shareFile
        );
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.setPackage("com.google.android.youtube");
        String shareBody = "" +
                getString(R.string.app_name) +
                "\n" + "https://play.google.com/store/apps/details?id=" +
                getPackageName() + "\n\nMake free birthday cards is a great way to create your own design birthday greetings card and invitation card. You should never think about birthday cards until the time comes. A birthday card idea should always be on your mind when the occasion arises. Send birthday greetings with song to your daughter, sister, teacher, or anyone you want." +
                "\n\nBirthday card with song lets you make stunning greeting cards and invitations. We include a variety of funny effects for free. You can send free and beautiful birthday cards to friends and loved ones by using the birthday card maker app." +
                "\n\nBirthday cards with song are increasingly popular because they can be sent instantly, unlike physical invitations and greeting cards that take time and effort to send. Many people send bday cards to their friends and family on their birthday. Instead of physically sending an invitation or greeting, an ecard can be sent instantly." +
                "\n\nBirthday card maker are online templates that you can customize with personal information and pictures about the recipient and the occasion. Most of these birthday wish templates let you add music and change fonts or sizes, as desired. There is a virtual document that you can use to send a birthday greeting." +
                "\n\nNEW CUSTOMIZED GREETINGS CARD TEMPLATES AND INVITATION CARDS DESIGNS COMING UP DAILY" +
                "\nBirthday card maker with song can help you to make birthday photo cards at home and send birthday greetings to a family member or friend. Use a photograph taken on the birthday to create a beautiful virtual ecard." +
                "\n\nIf you want a high-quality first impression for your customized birthday card and invitation cards, use free greeting card templates. You can also create your own cool birthday card for your kid's special day if you're feeling creative." +
                "\n\nThese Free Birthday card are unique and can be customized to express your love and friendship. It's a challenging task to design and send birthday cards, especially for those looking for creative birthday cards ideas." +
                "\n\nFOR ALL YOUR RELATIONSHIPS" +
                "\nYou can create birthday cards with pictures for any occasion with Wishes Card Maker, including those for father, child, son, daughter, husband, wife, love, teacher, and more." +
                "\n\nMusic birthday card with song is a wonderful way to send birthday greetings to your daughter as she is a treasured member of the family. Our birthday card with song features a variety of templates that you can use for friends, family, and even yourself." +
                "\n\nIt is important to let the recipient know that you are thinking of them when you send a love birthday card to boyfriend or girlfriend. A romantic card is an excellent way to convey your feelings." +
                "\n\n25+ LANGUAGES" +
                "\n" +
                "We offer birthday invitation cards in a wide variety of languages such as English, Hindi, Russian, Spanish, German, Portuguese, Malay, Italian, French, and Japanese. We also have birthday greeting cards of Indian languages such as Marathi, Bengali, Gujarati, Punjabi, Malayalam, Telugu, Tamil and Kannada etc." +
                "\n\n#BirthdayCards" +
                "\n#BirthdayGreetingCard" +
                "\n#BirthdayAnimatedCard";
        // The title joins the app name directly to the current four-digit year with no separator,
        // then adds the fixed suffix.
        intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name) + Calendar.getInstance().get(Calendar.YEAR) + " | Birthday Animated Card");
        // The long description is put in EXTRA_SUBJECT, and the keyword list goes in EXTRA_TEXT.
        intent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
        intent.putExtra(Intent.EXTRA_TEXT, "birthday animated card, birthday card maker, birthday greeting card, birthday card for best friend, " +
                "birthday card ideas, beautiful birthday card, birthday wishes, birthday status, happy birthday song");
        // Only read access is granted here, and no new-task flag is added, since this activity
        // starts the intent itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            // If the package is not installed, the failure becomes a long toast. The URI lookup
            // above runs outside this try block.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "YouTube have not been installed.", Toast.LENGTH_LONG).show();
        }
    }


    public void loadNativeAd() {
        // Clears the shared static premium flag in MyApplication before the ad is requested, so
        // the app-wide state changes each time an ad loads from this screen.
        MyApplication.premiumMode = false;
        FrameLayout fragmentBanner = findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.native_ad_google);
        // The NativeAdManager singleton decides whether an ad is shown inside the native_ad_google
        // frame, and "No" is passed through as it stands.
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, fragmentBanner, "No");
    }


    /**
     * Asynchronous: requestReviewFlow returns a Task, and its completion listener hands the
     * finished task, whether it succeeded or failed, to handleConsentUpdate.
     */
    public void requestConsentInfo() {
        consentManager.requestReviewFlow()
                .addOnCompleteListener((Task<ReviewInfo> consentInfoResult) -> {
                    handleConsentUpdate(consentInfoResult);
                });
    }


    /**
     * On success, the obtained ReviewInfo is used at once to launch the review flow over this
     * activity. On failure, the fallback rating dialog appears only while the activity is not
     * finishing, because the result can arrive after the screen has started to close.
     */
    public final void handleConsentUpdate(Task<ReviewInfo> consentInfoResult) {
        if (consentInfoResult.isSuccessful()) {
            ReviewInfo resultHolder = (ReviewInfo) consentInfoResult.getResult();
            consentManager.launchReviewFlow(this, resultHolder)
                    .addOnCompleteListener(result -> {
                        MyCreationDetailsActivity.onConsentFormResult(result);
                    });
        } else if (!isFinishing()) {
            showRateDialog();
        }
    }


    /**
     * Receives the completion of launchReviewFlow. Its result is not read, so the flow's outcome
     * does not affect the screen.
     */
    public static void onConsentFormResult(Task formResult) {
        // No additional action needed here
    }

    /**
     * Fallback shown only after a failed review request. Of its three buttons and the cancel path,
     * only the positive button runs any code.
     */
    public final void showRateDialog() {
        new AlertDialog.Builder(this)
                .setTitle(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.rate_app_title)
                .setMessage(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.rate_app_message)
                .setPositiveButton(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.rate_btn_pos, (dialog, which) -> onRatePositiveClick(dialog, which))
                .setNegativeButton(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.rate_btn_neg, (dialog, which) -> onRateNegativeClick(dialog, which))
                .setNeutralButton(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.rate_btn_nut, (dialog, which) -> onRateNeutralClick(dialog, which))
                .setOnCancelListener(dialog -> onRateCancelled(dialog))
                .show();
    }


    /**
     * Negative, neutral and cancel all just let the dialog close with no further action.
     */
    public static void onRateNegativeClick(DialogInterface dialog, int which) {
    }

    public static void onRateNeutralClick(DialogInterface dialog, int which) {
    }

    public static void onRateCancelled(DialogInterface dialog) {
    }

    /**
     * Positive button handler: it ignores its arguments and opens the store listing.
     */
    public final void onRatePositiveClick(DialogInterface dialog, int witch) {
        openPlayStore();
    }

    public void openPlayStore() {
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id="
                            + appPackageName)));
        }
    }
}
