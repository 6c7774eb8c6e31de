/*
 * Serves as the app's main menu screen. onCreate looks up the tile views, gives every tile label
 * one shared asset font, and wires each tile's click to an onXClicked handler. Each tile handler
 * passes the matching openX method to NativeAdManager.showInterstitialAd as a callback, so the
 * target screen starts only when the ad manager calls it back; only the more-apps and follow-us
 * animations open their screens directly. A native ad goes into the native_ad_google frame from
 * onCreate or onResume, depending on MyApplication.adUnitStatus, and the more-apps animation's
 * visibility follows MyApplication.rateStatus.
 */
package com.belvaria.birthdaysongwithname.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.talnedor.videomaker.birthdayvideomaker.activity.BirthdayVideoMakerActivity;
import com.dorbeLor.DorbeLorActivity;
import com.dorbeLor.birthdaycards.activity.AnimatedHomeActivity;
import com.dorbeLor.birthdaycards.activity.CardHomeActivity;
import com.selrilio.agecalculator.ui.AgeMainActivity;
import com.evmelia.birthdaywishes.bdaymessage.BdayMessageActivity;
import com.evmelia.birthdaywishes.birthdayPoems.BdayPoemsActivity;
import com.evmelia.birthdaywishes.birthdayStatus.BdayStatusActivity;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.download.DownloadSongListActivity;
import com.belvaria.birthdaysongwithname.makesong.Song_Download_Activity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.belvaria.birthdaysongwithname.songlist.SongListActivity;
import com.jalralix.selrilio.activity.SelriLioActivity;
import com.elrivik.birthdaystickers.activity.AddTextActivity;

import unnamed.NativeAdManager;

public class Home_Activity extends BaseMainActivity {
    /**
     * Tile icons, looked up in onCreate but given no listener or font here; clicks are handled on
     * the enclosing layouts instead.
     */
    public ImageView birthdayCardImage, videoMakerImage, photoFrameImage, createSongImage, collectionSongImage, downloadSongImage, createStickerImage, greetingCardImage, statusImage, poemsImage, wishesImage, ageCalculatorImage, findCakeImage;
    /**
     * Tile labels, each of which gets the shared font in onCreate.
     */
    public TextView birthdayCardText, videoMakerText, photoFrameText, createSongText, collectionSongText, downloadSongText, createStickerText, greetingCardText, statusText, poemsText, wishesText, ageCalculatorText, findCakeText;
    /**
     * Tile containers that carry the click listeners; animatedCardLayout has no matching image or
     * label field.
     */
    public RelativeLayout birthdayCardLayout, videoMakerLayout, photoFrameLayout, createSongLayout, collectionSongLayout, downloadSongLayout, createStickerLayout, greetingCardLayout, statusLayout, poemsLayout, wishesLayout, ageCalculatorLayout, findCakeLayout, animatedCardLayout;
    /**
     * Lottie views bound to imgMoreApps and imgFollowUS, the only clickable views here that skip
     * the interstitial.
     */
    public LottieAnimationView moreAppsAnimation, followUsAnimation;

    private void openAnimatedCardScreen() {
        startActivity(new Intent(this, AnimatedHomeActivity.class));
    }

    /**
     * Hands openAnimatedCardScreen to the ad manager as a callback rather than starting the screen
     * itself; every other tile handler below follows the same pattern.
     */
    private void onAnimatedCardClicked(View view) {
        NativeAdManager.getInstance().showInterstitialAd(Home_Activity.this, this::openAnimatedCardScreen);
    }

    private void openCardHomeScreen() {
        startActivity(new Intent(this, CardHomeActivity.class));
    }

    private void onCardHomeClicked(View view) {
        NativeAdManager.getInstance().showInterstitialAd(Home_Activity.this, this::openCardHomeScreen);
    }

    private void openVideoMakerScreen() {
        startActivity(new Intent(this, BirthdayVideoMakerActivity.class));
    }

    private void onVideoMakerClicked(View view) {
        NativeAdManager.getInstance().showInterstitialAd(Home_Activity.this, this::openVideoMakerScreen);
    }

    private void openPhotoFrameScreen() {
        startActivity(new Intent(this, SelriLioActivity.class));
    }

    private void onPhotoFrameClicked(View view) {
        NativeAdManager.getInstance().showInterstitialAd(Home_Activity.this, this::openPhotoFrameScreen);
    }

    /**
     * Opens MoreAppsActivity at once, with no interstitial in front of it.
     */
    private void onMoreAppsClicked(View view) {
        startActivity(new Intent(this, MoreAppsActivity.class));
    }

    /**
     * Runs from the follow-us animation and, like onMoreAppsClicked, starts its screen directly.
     */
    private void onSubscriptionClicked(View view) {
        startActivity(new Intent(this, SubscriptionActivity.class));
    }

    public final void openAddText() {
        startActivity(new Intent(this, AddTextActivity.class));
    }

    public final void onAddTextClicked(View v) {
        NativeAdManager.getInstance().showInterstitialAd(Home_Activity.this, this::openAddText);
    }

    public final void openBdayStatus() {
        startActivity(new Intent(this, BdayStatusActivity.class));
    }

    public final void onBdayStatusClicked(View v) {
        NativeAdManager.getInstance().showInterstitialAd(Home_Activity.this, this::openBdayStatus);
    }

    public final void openBdayPoems() {
        startActivity(new Intent(this, BdayPoemsActivity.class));
    }

    public final void onBdayPoemsClicked(View v) {
        NativeAdManager.getInstance().showInterstitialAd(Home_Activity.this, this::openBdayPoems);
    }

    public final void openBdayMessage() {
        startActivity(new Intent(this, BdayMessageActivity.class));
    }

    public final void onBdayMessageClicked(View v) {
        NativeAdManager.getInstance().showInterstitialAd(Home_Activity.this, this::openBdayMessage);
    }

    public final void openGreetings() {
        startActivity(new Intent(this, DorbeLorActivity.class));
    }

    public final void onGreetingsClicked(View v) {
        NativeAdManager.getInstance().showInterstitialAd(Home_Activity.this, this::openGreetings);
    }

    public final void openAgeCalculator() {
        startActivity(new Intent(this, AgeMainActivity.class));
    }

    public final void onAgeCalculatorClicked(View v) {
        NativeAdManager.getInstance().showInterstitialAd(Home_Activity.this, this::openAgeCalculator);
    }

    /**
     * Builds a geo URI whose q parameter is a text search; the 0,0 centre leaves the map app to
     * choose where to search, and the query keeps its surrounding spaces as written.
     */
    public final void openMaps() {
        Uri gmmIntentUri = Uri.parse("geo:0,0?q= birthday cake ");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Pinning the package means only the Maps app can resolve this intent; if it is not
        // installed, startActivity throws ActivityNotFoundException.
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    public final void onMapsClicked(View v) {
        NativeAdManager.getInstance().showInterstitialAd(Home_Activity.this, this::openMaps);
    }

    /**
     * Clears MyApplication.premiumMode before every request, then asks the ad manager to fill the
     * native_ad_google frame; it is called from onCreate or onResume, depending on adUnitStatus.
     */
    public void showNativeAd() {
        MyApplication.premiumMode = false;
        FrameLayout frameLayout = findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(Home_Activity.this, frameLayout, "No");
    }

    public final void openSongDownload() {
        startActivity(new Intent(this, Song_Download_Activity.class));
    }

    /**
     * createSongLayout is wired to this handler, which leads to Song_Download_Activity.
     */
    public final void onSongDownloadClicked(View v) {
        NativeAdManager.getInstance().showInterstitialAd(Home_Activity.this, this::openSongDownload);
    }

    public final void openSongList() {
        startActivity(new Intent(this, SongListActivity.class));
    }

    public final void onSongListClicked(View v) {
        NativeAdManager.getInstance().showInterstitialAd(Home_Activity.this, this::openSongList);
    }

    public final void openDownloadSongList() {
        startActivity(new Intent(this, DownloadSongListActivity.class));
    }

    public final void onDownloadSongListClicked(View v) {
        NativeAdManager.getInstance().showInterstitialAd(Home_Activity.this, this::openDownloadSongList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before the lookups below, or each findViewById returns
        // null.
        setContentView(R.layout.activity_home);

        // Empty VM policy: no detections, so file URIs may be shared
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Each cast assumes the layout declares that id with that view type; a mismatch fails with
        // a ClassCastException during onCreate.
        birthdayCardImage = (ImageView) findViewById(R.id.imgBirthdayCard);
        videoMakerImage = (ImageView) findViewById(R.id.imgBirthdayVideoMaker);
        photoFrameImage = (ImageView) findViewById(R.id.imgSelriLio);
        createSongImage = (ImageView) findViewById(R.id.imgCreateSong);
        collectionSongImage = (ImageView) findViewById(R.id.imgCollectionSong);
        downloadSongImage = (ImageView) findViewById(R.id.imgDownloadSong);
        createStickerImage = (ImageView) findViewById(R.id.imgCreateSticker);
        greetingCardImage = (ImageView) findViewById(R.id.imgBirthdayGreetingCard);
        statusImage = (ImageView) findViewById(R.id.imgBirthdayStatus);
        poemsImage = (ImageView) findViewById(R.id.imgBirthdayPoems);
        wishesImage = (ImageView) findViewById(R.id.imgBirthdayWishes);
        ageCalculatorImage = (ImageView) findViewById(R.id.imgAgeCalculator);
        findCakeImage = (ImageView) findViewById(R.id.imgFindCake);
        moreAppsAnimation = (LottieAnimationView) findViewById(R.id.imgMoreApps);
        followUsAnimation = (LottieAnimationView) findViewById(R.id.imgFollowUS);

        birthdayCardText = (TextView) findViewById(R.id.txtBirthdayCard);
        videoMakerText = (TextView) findViewById(R.id.txtBirthdayVideoMaker);
        photoFrameText = (TextView) findViewById(R.id.txtSelriLio);
        createSongText = (TextView) findViewById(R.id.txtCreateSong);
        collectionSongText = (TextView) findViewById(R.id.txtCollectionSong);
        downloadSongText = (TextView) findViewById(R.id.txtDownloadSong);
        createStickerText = (TextView) findViewById(R.id.txtCreateSticker);
        greetingCardText = (TextView) findViewById(R.id.txtBirthdayGreetingCard);
        statusText = (TextView) findViewById(R.id.txtBirthdayStatus);
        poemsText = (TextView) findViewById(R.id.txtBirthdayPoems);
        wishesText = (TextView) findViewById(R.id.txtBirthdayWishes);
        ageCalculatorText = (TextView) findViewById(R.id.txtAgeCalculator);
        findCakeText = (TextView) findViewById(R.id.txtFindCake);

        birthdayCardLayout = (RelativeLayout) findViewById(R.id.rlBirthdayCard);
        videoMakerLayout = (RelativeLayout) findViewById(R.id.rlBirthdayVideoMaker);
        photoFrameLayout = (RelativeLayout) findViewById(R.id.rlSelriLio);
        createSongLayout = (RelativeLayout) findViewById(R.id.rlCreateSong);
        collectionSongLayout = (RelativeLayout) findViewById(R.id.rlCollectionSong);
        downloadSongLayout = (RelativeLayout) findViewById(R.id.rlDownloadSong);
        createStickerLayout = (RelativeLayout) findViewById(R.id.rlCreateSticker);
        greetingCardLayout = (RelativeLayout) findViewById(R.id.rlBirthdayGreetingCard);
        statusLayout = (RelativeLayout) findViewById(R.id.rlBirthdayStatus);
        poemsLayout = (RelativeLayout) findViewById(R.id.rlBirthdayPoems);
        wishesLayout = (RelativeLayout) findViewById(R.id.rlBirthdayWishes);
        ageCalculatorLayout = (RelativeLayout) findViewById(R.id.rlAgeCalculator);
        findCakeLayout = (RelativeLayout) findViewById(R.id.rlFindCake);
        // Uses the generic findViewById, so the type is inferred from the field and needs no cast.
        animatedCardLayout = findViewById(R.id.rlBirthdayAnimatedCard);

        // Creates one Typeface from the asset at MyApplication.regularFontPath and shares it
        // across all thirteen labels, rather than loading the font once per view.
        Typeface Kozuka = Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath);
        birthdayCardText.setTypeface(Kozuka, Typeface.NORMAL);
        videoMakerText.setTypeface(Kozuka, Typeface.NORMAL);
        photoFrameText.setTypeface(Kozuka, Typeface.NORMAL);
        createSongText.setTypeface(Kozuka, Typeface.NORMAL);
        collectionSongText.setTypeface(Kozuka, Typeface.NORMAL);
        downloadSongText.setTypeface(Kozuka, Typeface.NORMAL);
        createStickerText.setTypeface(Kozuka, Typeface.NORMAL);
        greetingCardText.setTypeface(Kozuka, Typeface.NORMAL);
        statusText.setTypeface(Kozuka, Typeface.NORMAL);
        poemsText.setTypeface(Kozuka, Typeface.NORMAL);
        wishesText.setTypeface(Kozuka, Typeface.NORMAL);
        ageCalculatorText.setTypeface(Kozuka, Typeface.NORMAL);
        findCakeText.setTypeface(Kozuka, Typeface.NORMAL);

        try {
            // Any exception from initialize is printed and swallowed so setup carries on; the
            // rateStatus check below runs either way and reads whatever value the field holds at
            // that moment.
            MyApplication.getInstance().initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The comparison ignores case, so "yes" or "YES" also show the animation; any other value
        // hides it with INVISIBLE, which, unlike GONE, keeps its layout space.
        if (MyApplication.rateStatus.equalsIgnoreCase("Yes")) {
            moreAppsAnimation.setVisibility(View.VISIBLE);
        } else {
            moreAppsAnimation.setVisibility(View.INVISIBLE);
        }

        // The two animation views call their handlers directly, while every tile listener below
        // goes through an interstitial first.
        moreAppsAnimation.setOnClickListener(v -> {
            onMoreAppsClicked(v);
        });
        followUsAnimation.setOnClickListener(v -> {
            onSubscriptionClicked(v);
        });

        animatedCardLayout.setOnClickListener(v -> {
            onAnimatedCardClicked(v);
        });

        birthdayCardLayout.setOnClickListener(v -> {
            onCardHomeClicked(v);
        });

        videoMakerLayout.setOnClickListener(v -> {
            onVideoMakerClicked(v);
        });

        photoFrameLayout.setOnClickListener(v -> {
            onPhotoFrameClicked(v);
        });

        // Tiles map to screens as follows: createSong opens Song_Download_Activity, collectionSong
        // opens SongListActivity and downloadSong opens DownloadSongListActivity.
        createSongLayout.setOnClickListener(v -> {
            onSongDownloadClicked(v);
        });

        collectionSongLayout.setOnClickListener(v -> {
            onSongListClicked(v);
        });

        downloadSongLayout.setOnClickListener(v -> {
            onDownloadSongListClicked(v);
        });

        // The sticker tile opens AddTextActivity, and wishesLayout further down opens
        // BdayMessageActivity.
        createStickerLayout.setOnClickListener(v -> {
            onAddTextClicked(v);
        });
        statusLayout.setOnClickListener(v -> {
            onBdayStatusClicked(v);
        });

        poemsLayout.setOnClickListener(v -> {
            onBdayPoemsClicked(v);
        });

        wishesLayout.setOnClickListener(v -> {
            onBdayMessageClicked(v);
        });

        greetingCardLayout.setOnClickListener(v -> {
            onGreetingsClicked(v);
        });

        ageCalculatorLayout.setOnClickListener(v -> {
            onAgeCalculatorClicked(v);
        });

        findCakeLayout.setOnClickListener(v -> {
            onMapsClicked(v);
        });

        // With "No", the native ad loads once here. With "Yes", loading is left to onResume, which
        // runs right after onCreate and again on each return to this screen, so the ad is
        // requested afresh each time. Any other value shows no native ad from either method.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            showNativeAd();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Counterpart of the adUnitStatus check at the end of onCreate.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            showNativeAd();
        }
    }

    /** The folder the app saves its pictures in (MyApplication's save directory). */
    public static String getStoragePath() {
        // Being static, it can be called without an activity instance; each call asks the
        // application singleton again instead of caching the path.
        return MyApplication.getInstance().getSaveDirectory();
    }
}
