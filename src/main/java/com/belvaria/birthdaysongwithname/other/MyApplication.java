/*
 * Process-wide application object: on creation it sets up Picasso, fonts, mobile ads, the app-open
 * ad manager, three local databases that it empties, and an ExoPlayer media cache, and it stores
 * itself in a static field so other code can reach it. The rest is helpers: file and directory
 * utilities, a lazily built Volley queue whose URLs pass through ServerSetting.route, title
 * formatting, a network check, in-app review launching and opening links in a Custom Tab or an
 * in-app web screen. Most static fields are mutable globals with defaults; this class itself reads
 * only TAG, instance, the cache fields, moreAppsLink and webUrl.
 */
package com.belvaria.birthdaysongwithname.other;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.MWebActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.squareup.picasso.Picasso;

import unnamed.CatalogDatabase;
import unnamed.DatabaseHelper;
import unnamed.FrameDatabase;

public class MyApplication extends Application {

    /**
     * Default Volley request tag used by loadInto when the caller gives none; its value is the
     * simple class name, "MyApplication".
     */
    public static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Typefaces loaded from assets in onCreate and null until then; boldFont and robotoFont are
     * both loaded from the same Roboto file.
     */
    public static Typeface regularFont;
    public static Typeface boldFont;
    public static Typeface robotoFont;
    /**
     * Assigned in onCreate and returned by getInstance; null before the application object has
     * been created.
     */
    public static MyApplication instance;
    /**
     * ExoPlayer disk cache opened once per process in onCreate; the null check there stops a
     * second SimpleCache being opened on the same folder, which ExoPlayer rejects.
     */
    public static SimpleCache cacheManager;
    /**
     * Byte budget for the least-recently-used evictor: 90 * 1024 * 1024 = 94,371,840 bytes.
     */
    public static Long cacheSize = 90 * 1024 * 1024L;
    public static LeastRecentlyUsedCacheEvictor diskCache = null;
    public static StandaloneDatabaseProvider networkConfig = null;


    /**
     * Rewrites each run of ASCII letters so its first letter is upper case and the rest lower
     * case, leaves digits, spaces and other characters as they are, then appends one space.
     * Example: "hAPPY bIRTHDAY" becomes "Happy Birthday " with a trailing space, which is why
     * callers trim. Accented letters break a run, because [a-z] with only CASE_INSENSITIVE matches
     * just A-Z and a-z.
     */
    public static String capitalizeWords(String str) {
        StringBuffer resBuffer = new StringBuffer();
        String strPattern = "([a-z])([a-z]*)";
        Pattern patt = Pattern.compile(strPattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = patt.matcher(str);
        while (matcher.find()) {
            // The replacement is built from letters only, so appendReplacement's special
            // characters $ and \ never appear in it.
            matcher.appendReplacement(resBuffer, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        }
        return matcher.appendTail(resBuffer).toString() + " ";
    }

    /**
     * Returns the absolute path of a birthday_cards folder inside the app's internal files
     * directory, creating it with any missing parents on first use.
     */
    public static String getCardsDirectory(Activity activity) {
        File file = new File(activity.getFilesDir()
                .getAbsolutePath(), "birthday_cards");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Same as getCardsDirectory but with a caller-chosen folder name; a name containing separators
     * yields nested folders, all created by mkdirs.
     */
    public static String getNamedDirectory(Activity activity, String name) {
        File file = new File(activity.getFilesDir()
                .getAbsolutePath(), name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns the object stored by onCreate, or null if called before onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /**
     * Completion target for the launched review flow; it does nothing with the result.
     */
    public static void onResultIgnored(Task taskResult){
    }

    /**
     * Second half of checkBilling: if the review-info request succeeded, it starts the in-app
     * review flow on the given activity with that ReviewInfo and routes its completion to
     * onResultIgnored; if it failed, the exception's message is read and nothing else happens. The
     * parameter named adLoader is the ReviewManager that made the request.
     */
    public static void handleBillingResult(ReviewManager adLoader, Activity activity, Task<ReviewInfo> taskResult){
        if(taskResult.isSuccessful()) {
            adLoader.launchReviewFlow(activity, (ReviewInfo) taskResult.getResult())
                    .addOnCompleteListener(result -> onResultIgnored((Task)result));
        }else{
            Exception e = taskResult.getException();
            e.getMessage();
        }
    }

    /**
     * Shared global flags, counters and status strings with defaults; this class neither reads nor
     * writes them after initialization.
     */
    public static boolean adsEnabled = true;
    public static boolean splashEnabled = true;
    public static boolean rateEnabled = false;
    public static boolean shareEnabled = false;
    public static boolean debugMode = false;
    public static boolean premiumMode = false;
    public static boolean appOpenAdEnabled = true;
    public static int launchCount = 1;
    public static int sessionLimit = 6;
    public static int lastSyncIndex = 0;
    public static int adFrequency = 4;
    public static int adCounter = 0;
    public static int adCounterLimit = 0;

    public static int minRetries = 3;
    public static int maxRetries = 3;

    public static String appVersionName = "";
    public static String appPackageName = "";
    public static String adUnitStatus = "None";
    public static String interstitialStatus = "None";
    public static String bannerStatus = "None";
    public static String nativeAdStatus = "None";
    public static String rewardStatus = "None";
    public static String openAdStatus = "None";
    public static String splashStatus = "None";
    public static String shareStatus = "None";
    public static String rateStatus = "None";
    public static String privacyStatus = "None";
    public static String firstRunFlag = "Yes";
    public static String updateStatus = "None";
    /**
     * Font asset paths; onCreate loads its typefaces from other, hard-coded paths, not from these.
     */
    public static String boldFontPath = "fonts/rockb.ttf";
    public static String regularFontPath = "fonts/Rock.ttf";
    public static String titleFontPath = "fonts/rockb.ttf";
    public static String itemFontPath = "fonts/Rock.ttf";
    public static String languageCode = "";
    public static String countryCode = "";
    public static String serverUrl = "";
    public static String adsInterstitial = "";
    public static String userToken = "";
    public static String deviceId = "";
    public static String moreAppsUrl = "";
    public static String rateUsStatus = "Yes";
    public static String shareText = "";
    /**
     * privacyUrl and termsUrl are not what openPrivacyPage and openTermsPage open; those read
     * webUrl and moreAppsLink.
     */
    public static String privacyUrl = "";
    public static String termsUrl = "";
    public static String webUrl = "";
    public static String moreAppsLink = "";
    /**
     * Glide request options with automatic disk caching and the empty_place drawable shown while
     * an image loads; built once when the class is initialized.
     */
    public static RequestOptions imageOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(R.drawable.empty_place);
    public static String adPlacementId = "";
    public static String adRequestId = "";
    public static String adLoadState = "";
    public static String adShownState = "";
    public static String adClickState = "";
    public static String adErrorState = "";
    public static String adExtraState = "";

    /**
     * Stays null until the first getImageLoader call, so go through that getter rather than this
     * field.
     */
    public RequestQueue imageLoader;
    /**
     * The three local databases, opened in onCreate and emptied there on every start.
     */
    public DatabaseHelper adsGs;
    public FrameDatabase adsFs;
    public CatalogDatabase adsEs;
    /**
     * Created in onCreate; runWithCallback dereferences it, so it needs onCreate to have run
     * first.
     */
    public AppOpenAdManager appOpenManager;




    /**
     * Handed through runWithCallback to AppOpenAdManager.showAdIfAvailableWithCallback; when
     * onComplete is called is up to that method.
     */
    public interface ActionCallback {
        void onComplete();
    }

    /**
     * Picks a public folder named Birthday_Song_With_Name and returns its path. On API 30 and
     * later it goes under Pictures if that folder exists, otherwise under Downloads. On older
     * versions it first tries the external storage root and returns that path as soon as the
     * folder exists or mkdirs creates it; otherwise it falls back to Pictures or Downloads the
     * same way.
     */
    public String getSaveDirectory() {
        String savePath;
        File sdcardFile;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // Concatenating with "" turns the File into its path string.
            final String sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "";
            final File fileDir = new File(sdCard);
            if (fileDir.exists()) {
                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Birthday_Song_With_Name";
                sdcardFile = new File(savePath);
            } else {
                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "Birthday_Song_With_Name";
                sdcardFile = new File(savePath);
            }
        } else {
            String sdCard = Environment.getExternalStorageDirectory() + "";
            String fileDir = sdCard + File.separator + "Birthday_Song_With_Name";
            File sdcardFileDir = new File(fileDir);

            if (sdcardFileDir.exists()) {
                savePath = fileDir;
                return savePath;
            } else {
                sdcardFileDir.mkdirs();
                if (sdcardFileDir.exists()) {
                    savePath = fileDir;
                    return savePath;
                } else {
                    final String pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "";
                    final File picturesDir = new File(pictures);
                    if (picturesDir.exists()) {
                        savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Birthday_Song_With_Name";
                        sdcardFile = new File(savePath);
                    } else {
                        savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "Birthday_Song_With_Name";
                        sdcardFile = new File(savePath);
                    }
                }
            }
        }
        // Reached only from the Pictures and Downloads branches; the root-folder branches return
        // early and never get here.
        sdcardFile.mkdirs();
        return savePath;
    }
    /**
     * Tags the request so a group can be cancelled through RequestQueue.cancelAll(tag); a null or
     * empty tag falls back to TAG. The queue is created on first use by getImageLoader.
     */
    public void loadInto(Request request, String callerTag) {
        request.setTag(TextUtils.isEmpty(callerTag) ? TAG : callerTag);
        getImageLoader().add(request);
    }
    /**
     * Requests review info asynchronously; the listener passes the finished task to
     * handleBillingResult, which decides whether the review flow is shown.
     */
    public void checkBilling(Activity activity) {
        ReviewManager adLoader = ReviewManagerFactory.create(this);
        Task<ReviewInfo> task = adLoader.requestReviewFlow();
        task.addOnCompleteListener(result -> {
            MyApplication.handleBillingResult(adLoader, activity, result);
        });
    }
    /**
     * Reads the whole stream as text in the default charset (UTF-8 on Android), ending every line,
     * including the last, with "\n", so "\r\n" input comes back as "\n" and text without a final
     * newline gains one. Closing the reader also closes the given stream.
     */
    public String readStream(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        bufferedReader.close();
        return sb.toString();
    }
    /**
     * Deletes a file, or a directory after its contents, depth first. Returns false for null or a
     * path that is neither file nor directory, such as one that does not exist, and stops at the
     * first entry that cannot be deleted, leaving what was already removed gone and the rest in
     * place.
     */
    public boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else {
            return false;
        }
    }

    /**
     * Deletes the app's cache directory with everything in it, printing any exception, then asks
     * the VM to run finalizers and collect garbage; both requests are only hints.
     */
    public void clearCache() {
        try {
            deleteRecursive(getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.runFinalization();
        Runtime.getRuntime()
                .gc();
        System.gc();
    }

    /**
     * If the last space-separated word of versionString is "v" in any case, returns the string
     * with its last maxChars characters removed; otherwise returns it unchanged. With no space the
     * whole string counts as the last word. Example: "Song V" with maxChars 1 gives "Song " with
     * the trailing space kept, while "Happy Birthday" is returned as is. The truncation is
     * computed before the check, so a maxChars longer than the string throws even when the last
     * word is not "v".
     */
    public static String stripSuffix(String versionString, int maxChars) {
        String versionStringTruncated = versionString.substring(0, versionString.length() - maxChars);
        String lastWord = versionString.substring(versionString.lastIndexOf(" ") + 1)
                .trim()
                .toLowerCase();
        if (lastWord.equals("v")) {
            return versionStringTruncated;
        }
        return versionString;
    }

    /**
     * Returns, as raw ResolveInfo entries in PackageManager's order, the apps that both open
     * browsable http links and offer a Custom Tabs service; the http Uri with an empty host only
     * serves to find browsers. An empty list means no installed browser supports Custom Tabs.
     */
    public ArrayList getBrowsableApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfos = pm.queryIntentActivities(new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("http", "", null)), 0);
        ArrayList apps = new ArrayList();
        for (ResolveInfo info : resInfos) {
            Intent intent = new Intent();
            // Custom Tabs service action; a browser is kept only if its own package resolves a
            // service for it.
            intent.setAction("android.support.customtabs.action.CustomTabsService");
            intent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(intent, 0) != null) {
                apps.add(info);
            }
        }
        return apps;
    }

    /**
     * Builds the Volley queue on first call; the HurlStack's URL rewriter sends every request URL
     * through ServerSetting.route before it connects.
     */
    public RequestQueue getImageLoader() {
        if (imageLoader == null) {
            imageLoader = Volley.newRequestQueue(getApplicationContext(), new HurlStack(ServerSetting::route));
        }
        return imageLoader;
    }

    /**
     * Reads the file at filePath as text through readStream; throws FileNotFoundException, an
     * IOException, when the file cannot be opened.
     */
    public String readFile(String filePath) throws IOException {
        File file = new File(filePath);
        FileInputStream inputStream = new FileInputStream(file);
        String result = readStream(inputStream);
        inputStream.close();
        return result;
    }

    /**
     * Turns a raw name into a display title: digits removed, underscores made spaces, the literal
     * BirthdayVideoMaker removed, words capitalized, ends trimmed, then a final lone "v" word cut
     * by stripSuffix. Example: "happy_birthday_2" becomes "happy birthday ", then "Happy Birthday
     * ", and trims to "Happy Birthday"; "song_v1" reaches "Song V" and ends as "Song ".
     */
    public String formatTitle(String name) {

        String tempName = name.replaceAll("[0-9]", "")
                .replace("_", " ")
                .replace("BirthdayVideoMaker", "");
        tempName = capitalizeWords(tempName);
        tempName = tempName.trim();
        tempName = stripSuffix(tempName, 1);

        return tempName;
    }

    /**
     * Opens url in whatever app handles ACTION_VIEW; any failure, such as no app for the link, is
     * caught and dropped.
     */
    public void openUrl(String url) {

        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // setFlags replaces all flags and addFlags then adds to them, leaving NEW_TASK,
            // MULTIPLE_TASK and CLEAR_TOP; NEW_TASK is needed because the activity is started from
            // the application context.
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(browserIntent);

        } catch (Exception ignored) {
            String s = ignored.toString();
        }
    }

    /**
     * Returns true only when the system reports a usable connection: from API 23 the active
     * network must have the VALIDATED capability, meaning connectivity was checked and not just
     * joined; before that it must be connected or connecting. No active network, or any exception,
     * gives false.
     */
    public boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isNetwork = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        isNetwork = true;
                    } else {
                        isNetwork = false;
                    }
                }
            } else {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                    isNetwork = true;
                } else {
                    isNetwork = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isNetwork;
    }

    /**
     * Opens moreAppsLink, not termsUrl. If no installed browser supports Custom Tabs it starts
     * MWebActivity with the link in the "url" extra; otherwise it opens a Custom Tab with a black
     * toolbar in the first such browser and applies a fade transition to the activity. Errors are
     * printed and dropped.
     */
    public void openTermsPage(Activity activity) {

        String url = moreAppsLink;
        try {
            ArrayList arrayList = getBrowsableApps(activity);
            if (arrayList.size() == 0) {
                Intent intent = new Intent(activity, MWebActivity.class);
                intent.putExtra("url", url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Started through the application context, hence the NEW_TASK flag, even though an
                // activity is available.
                startActivity(intent);
            } else {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(activity, R.color.black));
                builder.setShareState(CustomTabsIntent.SHARE_STATE_DEFAULT);
                CustomTabsIntent tab = builder.build();
                // Setting the package makes the tab open in that browser instead of leaving the
                // choice to the system.
                tab.intent.setPackage(((ResolveInfo) arrayList.get(0)).activityInfo.packageName);
                tab.launchUrl(activity, Uri.parse(url));
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Same flow as openTermsPage, but opens webUrl.
     */
    public void openPrivacyPage(Activity activity) {
        String url = webUrl;

        try {
            ArrayList arrayList = getBrowsableApps(activity);
            if (arrayList.size() == 0) {
                Intent intent = new Intent(activity, MWebActivity.class);
                intent.putExtra("url", url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(activity, R.color.black));
                builder.setShareState(CustomTabsIntent.SHARE_STATE_DEFAULT);
                CustomTabsIntent tab = builder.build();
                tab.intent.setPackage(((ResolveInfo) arrayList.get(0)).activityInfo.packageName);
                tab.launchUrl(activity, Uri.parse(url));
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Delegates to the app-open ad manager with the caller's callback.
     */
    public void runWithCallback(Activity activity, final ActionCallback callback) {
        appOpenManager.showAdIfAvailableWithCallback(activity, callback);
    }

    /**
     * Signs this install up for the app's push messages, which MyFirebaseMessagingService shows.
     * Throws while Firebase is not set up for the app; the home screen only logs that.
     */
    public void initialize() {
        FirebaseMessaging.getInstance().subscribeToTopic("all");
    }

    /**
     * MultiDex.install loads the secondary dex files on devices before Android 5.0 and does
     * nothing on later ones; it has to run here, before onCreate, so classes stored in those files
     * can be found.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Runs once per process before other components start: sets up libraries and globals, empties
     * the three local databases, then opens the media cache. instance is assigned before
     * ServerSetting.routeImages, so getInstance already returns this object inside that call and
     * after it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Picasso accepts a singleton only once and only before its default instance is first
        // used; setting it first here meets both conditions.
        Picasso.setSingletonInstance(new Picasso.Builder(this)
                .build());
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        instance = this;
        ServerSetting.routeImages(this);
        // createFromAsset throws if the asset file is missing, which would stop the app at
        // start-up.
        regularFont = Typeface.createFromAsset(getAssets(), "font/CreteRound-Regular.ttf");

        robotoFont = Typeface.createFromAsset(getAssets(), "font/Roboto.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "font/Roboto.ttf");


        // Starts the Mobile Ads SDK; the completion listener is empty, so nothing waits for it to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        appOpenManager = new AppOpenAdManager(this);

        adsGs = new DatabaseHelper(this);
        // Each store empties its cached tables, so every start fetches fresh lists.
        adsGs.deleteCategory();
        adsGs.deleteTheme();
        adsFs = new FrameDatabase(this);
        adsFs.clearAudio();
        adsFs.clearCategoryAudio();
        adsFs.clearCategory();
        adsFs.clearPortraitCategory();
        adsFs.clearPortraitFrame();
        adsFs.clearSquareCategory();
        adsFs.clearSquareFrame();
        adsEs = new CatalogDatabase(this);
        adsEs.deleteCategoryAudio();
        adsEs.deleteAudio();
        adsEs.deleteCategory();
        adsEs.deletePortraitCategory();
        adsEs.deletePortraitSubCategory();
        adsEs.deletePortraitFrame();
        adsEs.deletePortraitPetaFrame();
        adsEs.deleteExtraSubFrame();
        adsEs.deleteExtraCatFrame();
        adsEs.deleteSquareCategory();
        adsEs.deleteSquareSubCategory();
        adsEs.deleteSquarePetaFrame();
        adsEs.deleteSquareFrame();
        adsEs.deleteExtraSquareCatFrame();
        adsEs.deleteExtraSquareSubFrame();
        adsEs.deleteStoryCategory();
        adsEs.deleteStoryFrame();

        // The evictor drops least-recently-used entries once the cache grows past cacheSize.
        if (diskCache == null) {
            diskCache = new LeastRecentlyUsedCacheEvictor(cacheSize);
        }
        if (networkConfig != null) {
            networkConfig = new StandaloneDatabaseProvider(this);
        }
        // Opens the SimpleCache only when none exists yet, since ExoPlayer allows one SimpleCache
        // per folder; getCacheSpace is the bytes it currently holds, and at 400,207,768 or more
        // clearCache deletes the whole cache directory.
        if (cacheManager == null && (cacheManager = new SimpleCache(this.getCacheDir(), diskCache, networkConfig)).getCacheSpace() >= 400207768L) {
            clearCache();
        }
    }
}
