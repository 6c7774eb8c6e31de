/*
 * Shows one saved card file, either an image or a video, whose path arrives as the intent's data,
 * and lets the user delete it or send it to other apps. onCreate resolves the path and wires each
 * button to a handler that passes filePath to a share or delete method. onResume picks the video
 * or image layout on every resume, because onPause and onDestroy release the video player. Every
 * share method turns the file into a FileProvider content URI and grants read access to it. The
 * methods differ in target package, MIME type, extras and whether a chooser is shown.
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

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.io.File;
import java.util.Calendar;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import unnamed.ImageLoader;
import unnamed.NativeAdManager;

public class BirthdayCardSaveActivity extends BaseMainActivity {

    public JZVideoPlayerStandard videoPlayer;
    public VideoView videoView;
    public RelativeLayout videoLayout, playingStatusLayout;
    public LinearLayout youtubeLayout;
    public ProgressBar progressBar;
    public ImageView playPauseButton;
    /**
     * Absolute path taken from the intent data in onCreate; the video/image choice, the delete
     * dialog and every share method read it.
     */
    public String filePath;
    public ImageView backView, sharePhotoView, shareView, deleteView, whatsAppView, facebookView, instagramView;
    public TextView titleText;

    public ReviewManager helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_save);

        helper = ReviewManagerFactory.create(BirthdayCardSaveActivity.this);

        Intent i = getIntent();

        // getData must be non-null here, or getPath throws NullPointerException; only the URI's
        // path part is kept, so a scheme-less value such as /x/Birthday_Cards/a.mp4 yields that
        // same path.
        Uri uri = i.getData();
        File fileName = new File(uri.getPath());
        filePath = fileName.getAbsolutePath();

        sharePhotoView = (ImageView) findViewById(R.id.imgSharePhoto);
        whatsAppView = (ImageView) findViewById(R.id.imgWhatsApp);
        facebookView = (ImageView) findViewById(R.id.imgFacebook);
        instagramView = (ImageView) findViewById(R.id.imgInstagram);
        shareView = (ImageView) findViewById(R.id.imgShare);
        youtubeLayout = (LinearLayout) findViewById(R.id.llYouTube);
        videoPlayer = (JZVideoPlayerStandard) findViewById(R.id.videoPlayer);
        videoLayout = (RelativeLayout) findViewById(R.id.llVideoView);
        videoView = (VideoView) findViewById(R.id.videoView);
        playPauseButton = (ImageView) findViewById(R.id.play_pause);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        playingStatusLayout = (RelativeLayout) findViewById(R.id.playing_status);

        backView = (ImageView) findViewById(R.id.imgBack);
        titleText = (TextView) findViewById(R.id.txtTitle);
        deleteView = (ImageView) findViewById(R.id.imgDelete);

        // createFromAsset throws if no font asset exists at MyApplication.boldFontPath, which
        // would fail onCreate.
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));

        // Each click lambda forwards to a private handler; the handlers act on filePath and
        // nothing else from the view.
        backView.setOnClickListener(v -> onBackClick(v));
        deleteView.setOnClickListener(v -> onDeleteClick(v));
        whatsAppView.setOnClickListener(v -> onWhatsAppClick(v));
        facebookView.setOnClickListener(v -> onFacebookClick(v));
        instagramView.setOnClickListener(v -> onInstagramClick(v));
        shareView.setOnClickListener(v -> onShareClick(v));
        youtubeLayout.setOnClickListener(v -> onYouTubeClick(v));

        // The billing check is requested before the ad status below is read.
        MyApplication.getInstance().checkBilling(BirthdayCardSaveActivity.this);

        // The comparison ignores case. With "No" the native ad loads once here; with "Yes"
        // onResume loads it on every resume, including the first one right after onCreate; any
        // other value loads none.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            loadNativeAd();
        }
    }

    @Override
    public void onDestroy() {
        // Stops any JZ player playback before the activity is torn down.
        cn.jzvd.JZVideoPlayer.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the screen turn off again while the activity is not in front, then releases
        // playback; onResume sets the player up again from scratch.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        cn.jzvd.JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            loadNativeAd();
        }

        // This is a substring test on the whole path, so any path containing ".mp4" takes the
        // video branch and everything else, such as /x/card.png, is shown as an image.
        if (filePath.contains(".mp4")) {
            titleText.setText(getString(R.string.share_video));
            sharePhotoView.setVisibility(View.GONE);
            youtubeLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.VISIBLE);
            initVideoPlayer();
        } else {
            // Any exception from loading or setting the bitmap is caught and printed, so an
            // unreadable file leaves the screen open instead of crashing it.
            try {
                titleText.setText(getString(R.string.share_image));
                sharePhotoView.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                sharePhotoView.setImageBitmap(ImageLoader.load(getApplicationContext(), filePath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on every video resume. It hides the progress bar, hands the player the local path, the
     * integer 0 and an empty title, and loads a centre-cropped frame of the same file into the
     * player's thumbnail through Glide. It hides the battery widgets and starts playback at once.
     */
    private void initVideoPlayer() {
        progressBar.setVisibility(View.GONE);
        videoPlayer.setUp(filePath, 0, "");
        // Glide is bound to the application context, so this load does not follow this activity's
        // lifecycle.
        com.bumptech.glide.Glide.with(getApplicationContext())
                .load(filePath)
                .apply(new RequestOptions().centerCrop())
                .into(videoPlayer.thumbImageView);
        videoPlayer.batteryLevel.setVisibility(View.GONE);
        videoPlayer.batteryTimeLayout.setVisibility(View.GONE);
        videoPlayer.startVideo();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onDeleteClick(View v) {
        confirmDelete(filePath);
    }

    private void onWhatsAppClick(View v) {
        shareToWhatsApp(filePath, BirthdayCardSaveActivity.this);
    }

    private void onFacebookClick(View v) {
        shareToFacebook(filePath, BirthdayCardSaveActivity.this);
    }

    private void onInstagramClick(View v) {
        shareToInstagram(filePath, BirthdayCardSaveActivity.this);
    }

    private void onShareClick(View v) {
        shareGeneric(filePath, BirthdayCardSaveActivity.this);
    }

    private void onYouTubeClick(View v) {
        shareToYouTube(filePath, BirthdayCardSaveActivity.this);
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player handled the press itself; the activity then stays
        // open.
        if (cn.jzvd.JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Only the Yes button reaches deleteFile; No only cancels the dialog, so the file is
     * untouched.
     */
    public void confirmDelete(String savePath) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(BirthdayCardSaveActivity.this);
        alertDialog.setMessage(getString(R.string.delete_yes));

        alertDialog.setPositiveButton(getString(R.string.yes),
                (dialog, which) -> deleteFile(savePath, dialog, which));

        alertDialog.setNegativeButton(getString(R.string.no),
                (dialog, which) -> cancelDialog(dialog, which));

        alertDialog.show();
    }

    public static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * This three-argument overload is separate from Context.deleteFile(String). The file is
     * deleted only if it exists and the result of delete is not checked. onBackPressed then leaves
     * the screen unless the video player consumes the press.
     */
    public final void deleteFile(String filePath, DialogInterface dialog, int which) {

        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        onBackPressed();
    }

    public void shareToFacebook(String fileName, Context context) {
        Intent sendIntent = new Intent();
        File newFile = new File(fileName);
        sendIntent.setAction(Intent.ACTION_SEND);
        // The authority must match a FileProvider declared as package name plus ".provider" whose
        // paths cover the file; otherwise getUriForFile throws IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", newFile);
        sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        sendIntent.setType("*/*");
        sendIntent.setPackage("com.facebook.katana");

        try {
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.android_application) + " : " + context.getResources().getString(com.huawei.hms.mlsdk.R.string.app_name) + "\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
            // NEW_TASK lets the intent start even when the passed context is not an activity.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the receiving app open the content URI; without it the target
            // could not read the file.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(Intent.createChooser(sendIntent, "Choose action:"));

        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Please install Facebook", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same intent as shareToFacebook but for the Instagram package, and it is started directly
     * with no chooser.
     */
    public void shareToInstagram(String fileName, Context context) {
        Intent sendIntent = new Intent();
        File newFile = new File(fileName);
        sendIntent.setAction(Intent.ACTION_SEND);
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", newFile);
        sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        sendIntent.setType("*/*");
        sendIntent.setPackage("com.instagram.android");

        try {
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.android_application) + " : " + context.getResources().getString(com.huawei.hms.mlsdk.R.string.app_name) + "\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(sendIntent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Please install Instagram", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * No package is set, so any ACTION_SEND handler can receive the file. The subject is the label
     * and app name, and the text adds the store link. Any exception, including a URI failure from
     * getUriForFile, is caught and only printed, so a failure shows nothing to the user.
     */
    public void shareGeneric(String fileName, Context context) {

        try {
            File fileWithinMyDir = new File(fileName);
            Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", fileWithinMyDir);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.android_application) + " : " + context.getResources().getString(com.huawei.hms.mlsdk.R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.android_application) + " : " + context.getResources().getString(com.huawei.hms.mlsdk.R.string.app_name) + "\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent shareIntent = Intent.createChooser(intent, "Share");
            // The flags are set on the chooser intent as well as the inner one, so the URI grant
            // and the new-task launch hold when the chooser itself is started.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(shareIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * WhatsApp variant, started directly. Its text uses the literal label "Android App" and wraps
     * the app name in asterisks, so an app named Cards gives "Android App : *Cards*" followed by
     * the store link.
     */
    public void shareToWhatsApp(String fileName, Context context) {
        Intent sendIntent = new Intent();
        File newFile = new File(fileName);
        sendIntent.setAction(Intent.ACTION_SEND);
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", newFile);
        sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        sendIntent.setType("*/*");
        sendIntent.setPackage("com.whatsapp");
        try {
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Android App : *" + context.getResources().getString(com.huawei.hms.mlsdk.R.string.app_name) + "*\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(sendIntent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Please install WhatsApp", Toast.LENGTH_LONG).show();

        }
    }

    public void shareToYouTube(String fileName, Context context) {
        File shareFile = new File(fileName);
        // The URI is built from the application context and this activity's package name, so the
        // authority is the same ".provider" one used by the other share methods.
        Uri shareUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);

        // Create an Intent for sharing the file to YouTube
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.setPackage("com.google.android.youtube");

        String shareText = getString(com.huawei.hms.mlsdk.R.string.app_name) + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() +
                "\n\nMake free birthday cards is a great way to create your own design birthday greetings card and invitation card. You should never think about birthday cards until the time comes. A birthday card idea should always be on your mind when the occasion arises. Send birthday greetings with song to your daughter, sister, teacher, or anyone you want." +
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
                "\nWe offer birthday invitation cards in a wide variety of languages such as English, Hindi, Russian, Spanish, German, Portuguese, Malay, Italian, French, and Japanese. We also have birthday greeting cards of Indian languages such as Marathi, Bengali, Gujarati, Punjabi, Malayalam, Telugu, Tamil and Kannada etc." +
                "\n\n#BirthdayCards\n#BirthdayGreetingCard\n#BirthdayAnimatedCard";

        // The year digits follow the app name with no separator; an app named Cards gives "Cards",
        // then the current year, then " | Birthday Animated Card".
        intent.putExtra(Intent.EXTRA_TITLE, getString(com.huawei.hms.mlsdk.R.string.app_name) + Calendar.getInstance().get(Calendar.YEAR) + " | Birthday Animated Card");
        // The long description text goes into the subject extra and the keyword list goes into the
        // text extra.
        intent.putExtra(Intent.EXTRA_SUBJECT, shareText);
        intent.putExtra(Intent.EXTRA_TEXT, "birthday animated card, birthday card maker, birthday greeting card, birthday card for best friend, birthday card ideas, beautiful birthday card, birthday wishes, birthday status, happy birthday song");
        // Only a read grant is added here; the other share methods also grant write access.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "YouTube have not been installed.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears MyApplication.premiumMode, then asks NativeAdManager to fill the native_ad_google
     * frame. The string flag passed is "No", while the home screen passes "Yes"; its effect is
     * decided inside NativeAdManager.
     */
    public void loadNativeAd() {
        MyApplication.premiumMode = false;
        FrameLayout frameLayout = findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(BirthdayCardSaveActivity.this, frameLayout, "No");
    }

}
