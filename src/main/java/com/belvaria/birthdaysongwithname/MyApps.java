/*
 * An Application subclass that holds process-wide state in static fields (the instance, video
 * folder paths, cache objects and typefaces) and offers helpers for the request queue, banner and
 * native ad views, and cache clearing. onCreate fills that state in a fixed order: it runs z87 and
 * j0 setup, stores the instance, loads the fonts, passes this to cb1.a and constructs an
 * AppOpenManager, creates the video folders, and then builds memoryCache, cacheConfig and
 * diskCache. The static fields stay null or empty until onCreate has run, so code that reads them
 * must run after the application is created.
 */
package com.belvaria.birthdaysongwithname;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.chandan.aoa.AppOpenManager;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.Home_Activity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;

import unnamed.ab1;
import unnamed.cb1;
import unnamed.cu;
import unnamed.du;
import unnamed.ff;
import unnamed.hb1;
import unnamed.iq0;
import unnamed.j0;
import unnamed.oc1;
import unnamed.pa1;
import unnamed.pc1;
import unnamed.sa1;
import unnamed.si1;
import unnamed.ta1;
import unnamed.w71;
import unnamed.wm;
import unnamed.x71;
import unnamed.xu;
import unnamed.z87;

public class MyApps extends Application {
    public static final String TAG = MyApps.class.getSimpleName();

    /**
     * Assigned only in onCreate, so it is null before that point.
     */
    public static MyApps instance;
    /**
     * Both stay empty strings until onCreate builds and stores the folder paths.
     */
    public static String birthdayVideoPath = "", magicVideoRootPath = "";

    public static x71 diskCache = null;
    /**
     * 90 * 1024 * 1024 = 94,371,840 bytes; onCreate passes this value to the w71 constructor for
     * memoryCache.
     */
    public static Long diskCacheSize = 90 * 1024 * 1024L;
    public static w71 memoryCache = null;
    public static iq0 cacheConfig = null;

    public static Typeface creteRoundTypeface;
    public static Typeface robotoTypeface;

    /**
     * Returns whatever onCreate stored, which is null if this is called earlier.
     */
    public static synchronized MyApps getInstance() {
        synchronized (MyApps.class) {
            return instance;
        }
    }

    /**
     * Created lazily by getRequestQueue, so read it through that method; the field itself may
     * still be null.
     */
    public du requestQueue;

    public <T> void addToRequestQueue(cu<T> request, String tag) {
        // A null or empty tag falls back to TAG, the class's simple name "MyApps", because
        // TextUtils.isEmpty treats null as empty.
        request.V(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().a(request);
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs after super.attachBaseContext, so ff.l receives an application whose base context
        // is already attached.
        ff.l(this);
    }

    /**
     * Deletes depth-first because File.delete removes only empty directories. It returns false at
     * the first child that fails, leaving the rest in place, and also returns false for a null
     * path or one that is neither a directory nor a file.
     */
    public boolean deleteDirectory(File path) {
        if (path != null && path.isDirectory()) {
            String[] children = path.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirectory(new File(path, children[i]));
                if (!success) {
                    return false;
                }
            }
            return path.delete();
        }
        if (!(path != null && path.isFile())) {
            return false;
        }
        return path.delete();
    }

    public void clearCache() {
        try {
            // Removes the cache directory itself, not only its contents; any exception is printed
            // and swallowed.
            deleteDirectory(getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

    }

    /**
     * Converts the screen width from pixels to dp for ta1.a; for example, 1080 px at density 2.75
     * gives 392.7, which is truncated to 392.
     */
    public final ta1 getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return ta1.a(this, adWidth);
    }

    /**
     * Not synchronized: the first call builds the queue from the application context, and later
     * calls return the same object.
     */
    public du getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = xu.a(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Each call clears the container and adds a new AdView. The unit id and size are set before
     * b(adRequest) is called with the request.
     */
    public void loadBannerAd(Activity activity, LinearLayout llMainBanner) {
        final AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getResources().getString(R.string.admob_banner));
        llMainBanner.removeAllViews();
        llMainBanner.addView(adView);
        adView.setAdSize(getAdSize(activity));
        sa1 adRequest = new sa1.a().d();
        adView.b(adRequest);
        // Only J does any work, by making the AdView visible; the other callbacks just call super.
        adView.setAdListener(new pa1() {
            @Override
            public void K() {
                super.K();
            }

            @Override
            public void C() {
                super.C();
            }

            @Override
            public void J() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void E(ab1 error) {
                super.E(error);
            }
        });
    }

    /**
     * Binds the native ad's fields to views looked up by id inside adView, so the layout must
     * contain every R.id.ad_* view used here.
     */
    public void populateNativeAd(si1 nativeAd, NativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        // Any ImageView added to the media view keeps its aspect ratio and is centred inside the
        // view.
        mediaView.setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    public void onChildViewAdded(View parent, View child) {
                        if (child instanceof ImageView) {
                            ImageView imageView = (ImageView) child;
                            imageView.setAdjustViewBounds(true);
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    }

                    public void onChildViewRemoved(View parent, View child) {
                    }
                });

        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.d());

        // Hide the optional assets the ad does not provide.
        if (nativeAd.b() == null) {
            // Missing text assets use INVISIBLE, so their space stays in the layout.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.b());
        }

        if (nativeAd.c() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.c());
        }


        // The icon uses GONE instead, so its space collapses when the ad has no icon.
        if (nativeAd.e() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView())
                    .setImageDrawable(
                            nativeAd.e()
                                    .a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.g() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.g());
        }

        if (nativeAd.i() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.i());
        }

        if (nativeAd.h() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.h().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.a() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);

        // The controller comes from f(); the callbacks below are attached only when vc.a() is
        // true, and each one just calls super.
        hb1 vc = nativeAd.f().getVideoController();

        // Attach video lifecycle callbacks when the ad has video content.
        if (vc.a()) {
            vc.b(
                    new hb1.a() {
                        @Override
                        public void a() {
                            super.a();
                        }

                        @Override
                        public void b(boolean isMuted) {
                            super.b(isMuted);
                        }
                    });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        z87.m(new z87.b(this).a());
        j0.B(true);
        // Set after the z87 and j0 calls, so getInstance returns null to anything those calls
        // reach.
        instance = this;

        creteRoundTypeface = Typeface.createFromAsset(
                getAssets(),
                "font/CreteRound-Regular.ttf");

        Typeface.createFromAsset(
                getAssets(),
                "font/Roboto.ttf");

        robotoTypeface = Typeface.createFromAsset(
                getAssets(),
                "font/Roboto.ttf");
        // The callback passed to cb1.a ignores the status it receives.
        cb1.a(this, new pc1() {
            @Override
            public void a(oc1 initializationStatus) {
            }
        });
        // The AppOpenManager is constructed with the app-open unit string and a new request but is
        // not stored in a field here.
        new AppOpenManager(
                this,
                wm.c,
                getResources().getString(R.string.admob_app_open),
                new sa1.a().d(),
                1);
        // A dot-prefixed folder at the external storage root, ending in a slash.
        magicVideoRootPath = Environment.getExternalStorageDirectory() + "/.com.cakephotoeditor.belvaria.birthdaysongwithname/";

        // The magicvideo subfolder is created only when it does not already exist.
        File magicVideoFolder = new File(magicVideoRootPath, "magicvideo");
        if (!magicVideoFolder.exists()) {
            magicVideoFolder.mkdirs();
            magicVideoFolder.mkdir();
        }
        String.valueOf(getExternalFilesDir("BirthdaySongWithName"));

        magicVideoFolder.getAbsolutePath();
        // The folder is built under Home_Activity.getAppDirectory(), and its absolute path becomes
        // birthdayVideoPath.
        File birthdayTempFile = new File(Home_Activity.getAppDirectory() + "/BirthdayVideo");

        if (!birthdayTempFile.exists()) {
            birthdayTempFile.mkdirs();
        }
        birthdayVideoPath = birthdayTempFile.getAbsolutePath();

        // Each cache object is created only while its field is still null, so it is built once per
        // process; memoryCache and cacheConfig are created first because diskCache needs both.
        if (memoryCache == null) {
            memoryCache = new w71(diskCacheSize);
        }
        if (cacheConfig == null) {
            cacheConfig = new iq0(this);
        }
        if (diskCache == null) {
            diskCache = new x71(getCacheDir(), memoryCache, cacheConfig);
            // Clear the cache directory once the cache has grown past the limit.
            if (diskCache.h() >= 400207768L) {
                clearCache();
            }
        }
    }
}
