/*
 * Loads and renders Google Mobile Ads formats: adaptive banners, native ads inflated into
 * NativeAdView layouts, one cached interstitial, and rewarded or rewarded-interstitial ads shown
 * behind a progress dialog. String flags and counters on MyApplication decide which formats load
 * and how often interstitials appear. Native ads rotate through two static slots, preloadedAd and
 * preloadedAdBackup, and showing one outside premium mode clears both and starts a request that
 * refills the other. The full-screen flows share pendingCallback, which each path runs and nulls
 * so the caller resumes once. State lives in static fields and on a lazily created singleton, with
 * no locking.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.talnedor.videomaker.birthdayvideomaker.view.BlurImageView;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.List;

public class NativeAdManager {

    /**
     * Set lazily by getInstance; the native show paths render through this instance rather than
     * through the object they were called on.
     */
    public static NativeAdManager instance;
    /**
     * Hold the loaders of the latest loadNativeAd and loadNativeAdBackup calls; each call replaces
     * its field.
     */
    public static AdLoader nativeAdLoader, nativeAdLoaderBackup;
    /**
     * Two preload slots filled asynchronously by setPreloadedAd and setPreloadedAdBackup; null
     * means the slot is empty or its request is still pending.
     */
    public static NativeAd preloadedAd, preloadedAdBackup;

    public static String encodedUrl = "aHR0cHM6Ly93d3cuMWhhcHB5YmlydGhkYXkuY29tL3BsYXlfc29uZy5waHA/bmFtZT0=";

    /**
     * Creates the shared manager on the first call and returns the same object afterwards; there
     * is no locking around the null check.
     */
    public static NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    /**
     * Target of loadNativeAd's loader; it overwrites whatever the slot held.
     */
    public static void setPreloadedAd(NativeAd nativeAd) {
        preloadedAd = nativeAd;
    }

    public static void setPreloadedAdBackup(NativeAd nativeAd) {
        preloadedAdBackup = nativeAd;
    }

    /**
     * Set by InterstitialLoadCallback on success and cleared by InterstitialContentCallback on
     * show, show failure and dismissal; non-null means an ad is ready for showInterstitialAd.
     */
    public InterstitialAd interstitialAd = null;
    /**
     * Holds the rewarded interstitial from load until it appears on screen; it is cleared on load
     * failure and when shown.
     */
    public RewardedInterstitialAd rewardedInterstitialAd = null;
    /**
     * Holds the dialog of the latest showRewardedAd call; each call replaces the reference.
     */
    public AlertDialog progressDialog;
    /**
     * Continuation shared by the interstitial flow and both rewarded flows. Each show call
     * overwrites it, so starting a new flow before the last one finishes replaces the earlier
     * continuation.
     */
    public AdCallback pendingCallback;
    /**
     * Counterpart of rewardedInterstitialAd, used when shareStatus is GoogleRewarded.
     */
    public RewardedAd rewardedAd;

    /**
     * Caller's continuation, run once after an ad closes, grants a reward, fails or is skipped.
     */
    public interface AdCallback {
        void onComplete();
    }
    /**
     * Returns the drawable's own bitmap, without copying, when it is a BitmapDrawable that has
     * one. Otherwise it draws the drawable into a new ARGB_8888 bitmap of its intrinsic size.
     */
    public Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables without an intrinsic size, such as a ColorDrawable, report -1, which
        // createBitmap rejects. They get a 1x1 bitmap, filled by the stretched draw.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);  // Single color bitmap
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the canvas before draw, or the drawable paints into whatever
        // bounds it already had. This changes the bounds on the caller's drawable.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Builds an anchored adaptive banner size for the full display width in the current
     * orientation.
     */
    public final AdSize getAdSize(Activity context) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        // Converts pixels to dp and truncates: 1080 px at density 2.75 gives 392.7, which the cast
        // turns into 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Binds a native ad to a NativeAdView inflated from google_native or google_native_small. The
     * layout must contain every ad_ id used below, each with the matching view type, or
     * findViewById returns null or a cast fails.
     */
    public void populateNativeAdView(Activity context, NativeAd nativeAd, NativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);

// Set an OnHierarchyChangeListener on the MediaView
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Runs for each child the MediaView gets; image children are scaled to fit inside
                // it with their aspect ratio kept.
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // Not needed in this case
            }
        });

        // Called after the listener is attached, so any child this call adds is already seen by
        // it.
        mediaView.setMediaContent(nativeAd.getMediaContent());

        AppCompatButton ctaButton = adView.findViewById(R.id.ad_call_to_action);
        // The text may be null here; the call-to-action check further down hides the button in
        // that case.
        ctaButton.setText(nativeAd.getCallToAction());

        int buttonColor;
        // The button colour follows updateStatus, ignoring case: Yes gives color_11, No gives
        // color_12 and any other value gives color_13. updateStatus must not be null.
        if (MyApplication.updateStatus.equalsIgnoreCase("Yes")) {
            buttonColor = ContextCompat.getColor(context, R.color.color_11);
        } else if (MyApplication.updateStatus.equalsIgnoreCase("No")) {
            buttonColor = ContextCompat.getColor(context, R.color.color_12);
        } else {
            buttonColor = ContextCompat.getColor(context, R.color.color_13);
        }
        ctaButton.setBackgroundColor(buttonColor);

        // Asset views are registered so the SDK can tie them to the ad, and all of them are in
        // place before setNativeAd below.
        adView.setCallToActionView(ctaButton);
        adView.setMediaView(mediaView);
        // Set other ad assets.
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // A missing body is made INVISIBLE, so it keeps its space, while the other missing assets
        // below are set to GONE and collapse.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }


        // The headline is set without a null check, unlike the optional assets that follow.
        TextView headlineTextView = adView.findViewById(R.id.ad_headline);
        headlineTextView.setText(nativeAd.getHeadline());
        adView.setHeadlineView(headlineTextView);


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Each optional asset follows one pattern: null hides its view with GONE, otherwise the
        // value is copied in and the view is made visible.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }


        // getStarRating returns a Double, which is narrowed to float for the RatingBar.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            VideoController vc = nativeAd.getMediaContent().getVideoController();
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Variant of populateNativeAdView for a layout that also has a BlurImageView at
     * ad_media_extra. It stretches image children with FIT_XY, registers no body view and leaves
     * the call-to-action colour as the layout defines it.
     */
    public void populateBlurredAdView(NativeAd nativeAd, NativeAdView adView) {

        TextView headlineTextView = adView.findViewById(R.id.ad_headline);
        headlineTextView.setText(nativeAd.getHeadline());
        adView.setHeadlineView(headlineTextView);

        BlurImageView backgroundBlurImageView = adView.findViewById(R.id.ad_media_extra);
        MediaView mediaView = adView.findViewById(R.id.ad_media);


// Set an OnHierarchyChangeListener on the MediaView
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // Not needed in this case
            }
        });

        mediaView.setMediaContent(nativeAd.getMediaContent());
        // Only image ads fill the background: the first image is converted by toBitmap and passed
        // to the blur view with setBlur(25). Video ads and an empty image list leave the
        // background as inflated.
        if (!nativeAd.getMediaContent().hasVideoContent()) {
            if (nativeAd.getImages().size() > 0) {
                List<NativeAd.Image> images = nativeAd.getImages();
                Bitmap drawableBitmap = toBitmap(images.get(0).getDrawable());
                backgroundBlurImageView.setImageBitmap(drawableBitmap);
                backgroundBlurImageView.setBlur(25);
            }
        }

        Button ctaButton = adView.findViewById(R.id.ad_call_to_action);
        ctaButton.setText(nativeAd.getCallToAction());
        adView.setCallToActionView(ctaButton);
        adView.setMediaView(mediaView);
        // Set other ad assets.
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }


        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Creates a fresh AdView on every call and swaps it into adContainer only after it loads. The
     * container keeps its current content until then, and keeps it if the request fails.
     */
    public void loadBannerAd(Activity context, LinearLayout adContainer) {
        AdView adview = new AdView(context);
        // The banner unit id comes from MyApplication.adPlacementId. adview and finalAdview are
        // the same object, and the second is the effectively final name the listener captures.
        adview.setAdUnitId(MyApplication.adPlacementId);
        AdView finalAdview = adview;
        adview.setAdSize(getAdSize(context));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        finalAdview.loadAd(adRequest1);

        finalAdview.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdLoaded() {
                // Refresh the ad view with the new placement on successful ad load.
                super.onAdLoaded();
                // Clearing first means the container holds only this banner, replacing any earlier
                // one.
                adContainer.removeAllViews();
                adContainer.addView(finalAdview);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // A click starts a new banner request into the same container, gated by
                // nativeAdStatus, so the clicked banner is replaced once the next one loads.
                showBannerIfEnabled(context, adContainer);
            }
        });
    }

    /**
     * Returns at once; InterstitialLoadCallback later stores the result in interstitialAd. Nothing
     * checks for a cached ad or a request in flight, so overlapping calls each send a request and
     * the last success wins.
     */
    public void loadInterstitial(Activity activity) {
        AdRequest adRequest1 = new AdRequest.Builder().build();
        // Each request gets its own InterstitialLoadCallback, which carries this manager and the
        // activity used for the reload after dismissal.
        InterstitialAd.load(activity, MyApplication.adRequestId, adRequest1, new InterstitialLoadCallback(this, activity));
    }

    /**
     * Banners load only when nativeAdStatus equals Google, ignoring case.
     */
    public void showBannerIfEnabled(Activity context, LinearLayout adContainer) {
        if (MyApplication.nativeAdStatus.equalsIgnoreCase("Google")) {
            loadBannerAd(context, adContainer);
        }
    }
    /**
     * Gated by openAdStatus. With both preload slots empty it requests an ad and shows it when it
     * arrives; otherwise it renders a preloaded ad at once.
     */
    public void showNativeAdIfEnabled(Activity context, FrameLayout layout, String nativeEvent) {
        if (MyApplication.openAdStatus.equalsIgnoreCase("Google")) {
            // Both slots are checked, so an ad in either one avoids a fresh request.
            if (preloadedAd == null && preloadedAdBackup == null) {
                loadAndShowNativeAd(context, layout, nativeEvent);
            } else {
                showNativeAd(context, layout, nativeEvent);
            }
        }
    }

    /**
     * Shows a freshly loaded ad. The layout is made visible and emptied before the inflated view
     * is added, so it holds only this ad.
     */
    public final void addNativeAdToLayout(FrameLayout layout, String nativeEvent, Activity context, NativeAd nativeAd) {
        layout.setVisibility(View.VISIBLE);
        layout.removeAllViews();
        NativeAdView adView;
        // nativeEvent Yes, ignoring case, picks google_native; any other value picks
        // google_native_small.
        if (nativeEvent.equalsIgnoreCase("Yes")) {
            // Inflating with a null root leaves the root's layout_ attributes unapplied; the
            // FrameLayout supplies default params on addView.
            adView = (NativeAdView) context.getLayoutInflater().inflate(R.layout.google_native, null);
        } else {
            adView = (NativeAdView) context.getLayoutInflater().inflate(R.layout.google_native_small, null);
        }
        NativeAdManager.getInstance().populateNativeAdView(context, nativeAd, adView);

        // Add the ad view to the FrameLayout
        layout.addView(adView);

        // Outside premium mode a preload into preloadedAd starts, and loadNativeAd also clears the
        // backup slot. In premium mode no refill request is made.
        if (!MyApplication.premiumMode) {
            preloadedAd = null;
            loadNativeAd(context);
        }
    }

    /**
     * Requests one native ad from the adErrorState unit, with videos starting muted, and renders
     * it into layout when it arrives. A failed load leaves the layout untouched.
     */
    public void loadAndShowNativeAd(Activity context, FrameLayout layout, String nativeEvent) {

        VideoOptions adOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions.Builder builder = new NativeAdOptions.Builder().setVideoOptions(adOptions);
        NativeAdOptions adRequestConfig = builder.build();

        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, MyApplication.adErrorState)
                .forNativeAd(nativeAd -> addNativeAdToLayout(layout, nativeEvent, context, nativeAd))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        // A click asks for a replacement: a preloaded ad is shown at once,
                        // otherwise another request starts.
                        showNativeAdIfEnabled(context,layout,nativeEvent);
                    }
                })
                .withNativeAdOptions(adRequestConfig);
        AdLoader adLoader = adLoaderBuilder.build();

        AdRequest adRequest1 = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest1);
    }

    /**
     * Interstitial preloading runs only when rewardStatus equals Google, ignoring case.
     */
    public void loadInterstitialIfEnabled(Activity context) {
        if (MyApplication.rewardStatus.equalsIgnoreCase("Google")) {
            loadInterstitial(context);
        }
    }
    /**
     * Clears the backup slot first, then fills preloadedAd from the adLoadState unit when the
     * request succeeds. On failure preloadedAd keeps whatever it held.
     */
    public void loadNativeAd(Activity context) {
        preloadedAdBackup = null;

        VideoOptions adOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions.Builder builder = new NativeAdOptions.Builder().setVideoOptions(adOptions);
        NativeAdOptions adRequestConfig = builder.build();

        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, MyApplication.adLoadState)
                .forNativeAd(NativeAdManager::setPreloadedAd)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }
                })
                .withNativeAdOptions(adRequestConfig);

        nativeAdLoader = adLoaderBuilder.build();

        AdRequest adRequest = new AdRequest.Builder().build();
        nativeAdLoader.loadAd(adRequest);
    }

    /**
     * Mirror of loadNativeAd: it clears preloadedAd, then fills preloadedAdBackup from the same
     * unit.
     */
    public void loadNativeAdBackup(Activity context) {
        preloadedAd = null;

        VideoOptions adOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions.Builder builder = new NativeAdOptions.Builder().setVideoOptions(adOptions);
        NativeAdOptions adRequestConfig = builder.build();

        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, MyApplication.adLoadState)
                .forNativeAd(NativeAdManager::setPreloadedAdBackup)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }
                })
                .withNativeAdOptions(adRequestConfig);

        nativeAdLoaderBackup = adLoaderBuilder.build();

        AdRequest adRequest = new AdRequest.Builder().build();
        nativeAdLoaderBackup.loadAd(adRequest);
    }

    /**
     * Prefers preloadedAd, then preloadedAdBackup, and requests a fresh ad only when both are
     * empty. Outside premium mode with both slots full, the first call shows preloadedAd, clears
     * both slots and loads into the backup. The next call finds preloadedAd null and shows the
     * backup if it has arrived, then clears both and loads into preloadedAd. If the backup has not
     * arrived, it falls through to loadAndShowNativeAd while that load is still pending.
     */
    public void showNativeAd(Activity context, FrameLayout layout, String nativeEvent) {
        if (preloadedAd != null) {
            layout.setVisibility(View.VISIBLE);
            layout.removeAllViews();
            NativeAdView adView;
            if (nativeEvent.equalsIgnoreCase("Yes")) {
                adView = (NativeAdView) context.getLayoutInflater().inflate(R.layout.google_native, null);
            } else {
                adView = (NativeAdView) context.getLayoutInflater().inflate(R.layout.google_native_small, null);
            }
            NativeAdManager.getInstance().populateNativeAdView(context, preloadedAd, adView);

            // Add the ad view to the FrameLayout
            layout.addView(adView);

            // The shown ad is dropped from its slot because loadNativeAdBackup nulls preloadedAd;
            // the backup slot is emptied for the new request.
            if (!MyApplication.premiumMode) {
                preloadedAdBackup = null;
                loadNativeAdBackup(context);
            }
        } else {
            // Fallback when only the backup slot holds an ad.
            if (preloadedAdBackup != null) {
                layout.setVisibility(View.VISIBLE);
                layout.removeAllViews();
                NativeAdView adView;
                if (nativeEvent.equalsIgnoreCase("Yes")) {
                    adView = (NativeAdView) context.getLayoutInflater().inflate(R.layout.google_native, null);
                } else {
                    adView = (NativeAdView) context.getLayoutInflater().inflate(R.layout.google_native_small, null);
                }
                NativeAdManager.getInstance().populateNativeAdView(context, preloadedAdBackup, adView);

                // Add the ad view to the FrameLayout
                layout.addView(adView);

                // The same rotation in reverse: loadNativeAd clears the backup slot that was just
                // shown and refills preloadedAd.
                if (!MyApplication.premiumMode) {
                    preloadedAd = null;
                    loadNativeAd(context);
                }
            } else {
                // Both slots are empty, so the method loads now and renders the ad when it
                // arrives.
                loadAndShowNativeAd(context, layout, nativeEvent);
            }
        }
    }

    /**
     * Caps how often interstitials appear. Until minRetries reaches maxRetries, each call only
     * increments minRetries and runs the callback at once. With minRetries 1 and maxRetries 3,
     * calls one and two raise it to 2 and 3 and skip. Call three shows a ready ad and resets the
     * counter to 1, and the callback runs later on dismissal. With no ad ready, the counter stays
     * at the cap, a load is requested and the callback runs now, so the next call tries again.
     */
    public void showInterstitialAd(Activity context, AdCallback callback) {
        // Stored before branching so the dismissal path can find it; this replaces any
        // continuation another flow left waiting.
        pendingCallback = callback;
        if (MyApplication.minRetries == MyApplication.maxRetries) {
            if (interstitialAd != null) {
                MyApplication.minRetries = 1;
                // Returns with pendingCallback still set; InterstitialContentCallback runs and
                // clears it when the ad is dismissed.
                interstitialAd.show(context);
                return;
            } else {
                // No ad is ready: request one for a later call, if rewardStatus allows, and let
                // the caller continue now.
                loadInterstitialIfEnabled(context);
            }
            if (pendingCallback != null) {
                pendingCallback.onComplete();
            } else {
                return;
            }
        } else {
            // Counts skipped opportunities toward the cap.
            MyApplication.minRetries++;
            if (callback != null) {
                callback.onComplete();
            } else {
                return;
            }
        }
        // Reached only after an immediate run, so the stored continuation cannot run again on a
        // later dismissal.
        pendingCallback = null;
    }

    /**
     * Shows a blocking progress dialog while the rewarded format picked by shareStatus loads, then
     * shows the ad. launchCount ends at 2 when a reward is granted and at 1 on any load or show
     * failure or when no format is picked. A dismissal without a reward leaves launchCount
     * unchanged. The callback runs once, on reward, dismissal or failure.
     */
    public void showRewardedAd(Activity context, AdCallback callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.dialog_progress, null);
        builder.setView(mView);
        progressDialog = builder.create();
        // The dialog cannot be closed by back press or outside touch, so the user waits for the ad
        // outcome, and every branch below dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Skipped for a finishing activity, where showing a dialog can throw. The load still
        // proceeds, and the isShowing checks below cover a dialog that never appeared.
        if (!context.isFinishing()) {
            try {
                // The transparent window background leaves only the inflated dialog_progress view
                // visible. Any exception from styling or showing is printed and ignored, and the
                // ad flow continues without a dialog.
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        pendingCallback = callback;

        // shareStatus selects the flow: "Google" uses RewardedInterstitialAd, "GoogleRewarded" uses RewardedAd, and anything
        // else completes at once with launchCount 1.
        if (MyApplication.shareStatus.equalsIgnoreCase("Google")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Uses the adShownState unit; the callbacks below run asynchronously after this method
            // returns.
            RewardedInterstitialAd.load(context, MyApplication.adShownState, adRequest,

                    new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd obj) {
                            // The local name shadows the field only within this method;
                            // onRewardedInterstitialLoaded stores the ad in the field.
                            RewardedInterstitialAd rewardedInterstitialAd = (RewardedInterstitialAd) obj;
                            onRewardedInterstitialLoaded(rewardedInterstitialAd);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError  loadAdError) {
                            // Load failure resets state, dismisses the dialog and runs
                            // pendingCallback so the caller continues.
                            MyApplication.launchCount = 1;
                            // Refers to the NativeAdManager field, since the anonymous callback
                            // declares no field of its own.
                            rewardedInterstitialAd = null;
                            // Guarded because the dialog may never have been shown or may already
                            // be gone.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (pendingCallback != null) {
                                pendingCallback.onComplete();
                                pendingCallback = null;
                            }
                        }

                        // Reward handler passed to show below. It sets launchCount to 2 and
                        // resumes the caller, which can happen while the ad is still on screen.
                        // The later dismissal then finds pendingCallback null and does nothing.
                        public final void onRewardedInterstitialReward(RewardItem reward) {
                            MyApplication.launchCount = 2;
                            if (pendingCallback != null) {
                                pendingCallback.onComplete();
                                pendingCallback = null;
                            }
                        }

                        public void onRewardedInterstitialLoaded(RewardedInterstitialAd ad) {
                            rewardedInterstitialAd = ad;
                            // The dialog is dismissed before show so it is gone when the
                            // full-screen ad appears.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Attached before show so every show outcome reaches it.
                            rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    if (pendingCallback != null) {
                                        pendingCallback.onComplete();
                                        pendingCallback = null;
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError  adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    MyApplication.launchCount = 1;
                                    if (pendingCallback != null) {
                                        pendingCallback.onComplete();
                                        pendingCallback = null;
                                    }
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                    // Cleared as soon as the ad appears so the same object is not
                                    // shown again.
                                    rewardedInterstitialAd = null;
                                }
                            });

                            if (rewardedInterstitialAd != null) {
                                // The reward lambda routes to onRewardedInterstitialReward, which
                                // resumes the caller.
                                rewardedInterstitialAd.show(context, reward -> onRewardedInterstitialReward(reward));
                            } else {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                MyApplication.launchCount = 1;
                                if (pendingCallback != null) {
                                    pendingCallback.onComplete();
                                    pendingCallback = null;
                                }
                            }
                        }
                    });

        }
        else if (MyApplication.shareStatus.equalsIgnoreCase("GoogleRewarded")) {
            // Loads from the adExtraState unit instead of adShownState.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Same flow as above with RewardedAd, storing into rewardedAd.
            RewardedAd.load(context, MyApplication.adExtraState, adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd obj) {
                            // The local name is reused from the other branch but holds a
                            // RewardedAd; the field that gets set is rewardedAd, in
                            // onRewardedAdLoaded.
                            RewardedAd rewardedInterstitialAd = (RewardedAd) obj;
                            onRewardedAdLoaded(rewardedInterstitialAd);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError  loadAdError) {
                            MyApplication.launchCount = 1;
                            rewardedAd = null;
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (pendingCallback != null) {
                                pendingCallback.onComplete();
                                pendingCallback = null;
                            }
                        }

                        private void onRewardedAdReward(RewardItem reward) {
                            MyApplication.launchCount = 2;
                            if (pendingCallback != null) {
                                pendingCallback.onComplete();
                                pendingCallback = null;
                            }
                        }

                        public void onRewardedAdLoaded(RewardedAd ad) {
                            rewardedAd = ad;
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    if (pendingCallback != null) {
                                        pendingCallback.onComplete();
                                        pendingCallback = null;
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError  adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    MyApplication.launchCount = 1;
                                    if (pendingCallback != null) {
                                        pendingCallback.onComplete();
                                        pendingCallback = null;
                                    }
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                    // Cleared on show, matching the rewarded interstitial branch.
                                    rewardedAd = null;
                                }
                            });
                            if (rewardedAd != null) {
                                rewardedAd.show(context, reward -> onRewardedAdReward(reward));
                            }
                        }
                    });
        }  else {
            // Unknown shareStatus: no ad, so the progress dialog goes, and the callback runs
            // immediately.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The same value every failure path sets, distinct from the 2 set on reward.
            MyApplication.launchCount = 1;
            if (pendingCallback != null) {
                pendingCallback.onComplete();
                pendingCallback = null;
            }
        }
    }
}
