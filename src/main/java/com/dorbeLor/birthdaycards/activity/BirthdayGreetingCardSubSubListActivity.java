/*
 * Shows a two-column grid of card and frame templates for one category, read from a local database
 * and filled from the server when the database has no rows for that category. Tapping a tile does
 * one of three things, depending on whether the template's folder exists and on its card type: it
 * downloads and unzips the template, shows the photo picker panel, or opens
 * BirthdayCardEditActivity. For "Frame" templates the picked photo is cropped at 2:3 and handed to
 * the editor as its data Uri. For other templates the photo is cropped freely, decoded, segmented
 * by the Huawei ML analyzer and written to the cache as a PNG whose path goes to the editor
 * through MyApplication.termsUrl. The tile handler must set the static MyApplication.privacyUrl
 * (template folder name) and shareText (card type) before the photo is picked, because the crop
 * and editor steps read them later. Interstitial, rewarded and native ads are shown around these
 * steps through NativeAdManager and an AdLoader.
 */
package com.dorbeLor.birthdaycards.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorbeLor.birthdaycards.cards.BirthdayCardEditActivity;
import com.dorbeLor.birthdaycards.model.FrameModel;
import com.dorbeLor.birthdaycards.network.response.FrameResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.yalantis.ucrop.UCrop;
import com.elrivik.birthdaystickers.utils.Constants;

import pl.aprilapps.easyphotopicker.EasyImage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ActionHelper;
import unnamed.ApiClient;
import unnamed.AppInfo;
import unnamed.BitmapDecoder;
import unnamed.CatalogDatabase;
import unnamed.DownloadCallback;
import unnamed.DownloadException;
import unnamed.ExportImageHolder;
import unnamed.ImageFormat;
import unnamed.NativeAdManager;
import unnamed.PrefsHelper;
import unnamed.TaskConfig;
import unnamed.TaskState;

import es.dmoral.toasty.Toasty;

public class BirthdayGreetingCardSubSubListActivity extends BaseMainActivity {
    public ImageView backImage, dialogCloseImage;
    public TextView titleText, cameraText, galleryText, progressText, dialogTitleText;
    public LottieAnimationView lottieAnimation;
    /**
     * Category key read from the "id" extra (default 0), used for both the local query and the
     * server request.
     */
    public int categoryId = 0;

    public RecyclerView frameList;
    public FrameAdapter frameAdapter;

    public RelativeLayout imageSelectLayout, listProgressLayout, uploadProgressLayout;
    public LinearLayout cameraLayout, galleryLayout;

    /**
     * Size of maskBitmap, refreshed on each clearMaskedPixels call and used as its row stride.
     */
    public int maskWidth, maskHeight;
    public MLImageSegmentationAnalyzer segmentationAnalyzer;
    public Canvas maskCanvas;
    /**
     * foregroundBitmap first holds the decoded photo and is replaced by the segmentation
     * foreground when one is returned; maskBitmap is an ARGB_8888 copy of it that
     * clearMaskedPixels edits in place.
     */
    public Bitmap foregroundBitmap, maskBitmap;
    /**
     * filePath receives the downloaded zip's path; titleExtra is the "text" extra shown before the
     * card label in the title.
     */
    public String filePath = "", tempText = "", titleExtra = "";
    public NativeAd nativeAd;
    public AdLoader nativeAdLoader;

    /**
     * Rows for the adapter: view type 1 for templates and 2 for ad slots. populateFrameList
     * rebuilds it, and the adapter holds this same list, so model changes made through the adapter
     * show up here.
     */
    public ArrayList frameModels = new ArrayList();
    public CatalogDatabase dbHelper;
    /**
     * Task id from the latest ActionHelper.createRecord, checked by onDestroy to cancel a running
     * download.
     */
    public int downloadTaskId = 0;
    /**
     * 0 while idle and 1 while a download runs; startDownload refuses a second download while it
     * is 1, and both download callbacks set it back to 0.
     */
    public int downloadState = 0;
    /**
     * Reread from PrefsHelper on every onResume; "TRUE" in any case hides the lock overlays and
     * lets the lock tap open the template.
     */
    public String subscribedFlag = "FALSE";

    /**
     * firstAdPending controls where populateFrameList places ad slots. nativeAdLoaded and
     * nativeAdRequested let all ad slots in the grid share one native ad and one outstanding
     * request.
     */
    public boolean firstAdPending = true, nativeAdLoaded = false, nativeAdRequested = false;
    public SharedPreferences prefs;

    /**
     * Static forwarders to private instance methods, used from the anonymous picker and
     * segmentation callbacks.
     */
    public static void callSegmentForeground(BirthdayGreetingCardSubSubListActivity activity, Bitmap bitmap) {
        activity.segmentForeground(bitmap);
    }

    public static void callStopAnalyzer(BirthdayGreetingCardSubSubListActivity activity) {
        activity.stopAnalyzer();
    }

    public static void callCreateCanvas(BirthdayGreetingCardSubSubListActivity activity) {
        activity.createOutputCanvas();
    }

    public static void callStartCrop(BirthdayGreetingCardSubSubListActivity activity, List list) {
        activity.startCrop(list);
    }

    public static void callSaveBitmap(BirthdayGreetingCardSubSubListActivity activity, Bitmap bitmap) {
        activity.saveBitmap(bitmap);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pm_activity_cards_list);
        // The database helper must exist before the category query below and before any server
        // rows are inserted.
        dbHelper = new CatalogDatabase(this);

        // The download helper is initialized here, before the grid can create any download record.
        TaskConfig config = TaskConfig.builder()
                .setEnabled(true)
                .build();
        ActionHelper.initialize(getApplicationContext(), config);

        titleExtra = getIntent().getStringExtra("text");
        categoryId = getIntent().getIntExtra("id", 0);

        // The two stored strings are copied into MyApplication.languageCode and countryCode;
        // languageCode is the prefix that loadFramesFromServer puts in front of every thumbnail
        // and zip path.
        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        MyApplication.languageCode = prefs.getString("adsBanners", "");
        MyApplication.countryCode = prefs.getString("adsInterstitial", "");

        backImage = findViewById(R.id.imgBack);
        titleText = findViewById(R.id.txtTitle);
        lottieAnimation = findViewById(R.id.lottieAnimationView);
        frameList = findViewById(R.id.rvFrameList);
        listProgressLayout = findViewById(R.id.rlProgressBarThemes);
        uploadProgressLayout = findViewById(R.id.llProgressBar);
        imageSelectLayout = findViewById(R.id.llImageSelect);
        cameraLayout = findViewById(R.id.llCamera);
        galleryLayout = findViewById(R.id.llGallery);
        dialogCloseImage = findViewById(R.id.imgDialogClose);
        dialogTitleText = findViewById(R.id.txtDialogTitle);
        cameraText = findViewById(R.id.txtCamera);
        galleryText = findViewById(R.id.txtGallery);
        progressText = findViewById(R.id.txtProgress);

        titleText.setText(titleExtra + " " + getString(R.string.card));
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        dialogTitleText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        cameraText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        galleryText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        progressText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath), Typeface.BOLD);

        // Offline shows a toast and builds no grid, even when rows are cached. Online with cached
        // rows builds the grid from the database; with no rows, the server is asked only if
        // languageCode is non-empty, otherwise the no-connection toast is shown.
        if (MyApplication.getInstance().isNetworkAvailable(BirthdayGreetingCardSubSubListActivity.this)) {
            Cursor cursor = dbHelper.queryPortraitPetaFrames(categoryId);
            // Only the row count is used here; populateFrameList runs its own query.
            if (cursor.getCount() != 0) {
                populateFrameList();
            } else if (MyApplication.languageCode.equalsIgnoreCase("") || MyApplication.languageCode.isEmpty()) {
                Toasty.info(BirthdayGreetingCardSubSubListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
            } else {
                loadFramesFromServer();
            }
            cursor.close();
        } else {
            Toasty.info(BirthdayGreetingCardSubSubListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
        }

        // adsEnabled is cleared while the user is in an external picker. It is set back when the
        // editor is launched or when a result with code 96 arrives. pickMode records the
        // source: 1 for gallery, 2 for camera.
        galleryLayout.setOnClickListener(view -> {
            try {
                MyApplication.adsEnabled = false;
                imageSelectLayout.setVisibility(View.GONE);
                AppInfo.pickMode = 1;
                // Uses the gallery picker when the device has one, else the document picker; the 0
                // is EasyImage's request type, passed back to the callbacks.
                if (EasyImage.canDeviceHandleGallery(BirthdayGreetingCardSubSubListActivity.this)) {
                    EasyImage.openGallery(this, 0);
                } else {
                    EasyImage.openDocuments(this, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Camera source: the camera opens only when the permission is already granted; otherwise a
        // rationale request with code 102 is made and this handler opens nothing.
        cameraLayout.setOnClickListener(view -> {
            try {
                MyApplication.adsEnabled = false;
                imageSelectLayout.setVisibility(View.GONE);
                AppInfo.pickMode = 2;
                int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    requestPermissionWithRationale(android.Manifest.permission.CAMERA, getString(R.string.permission_write_storage_rationale), 102);
                } else {
                    EasyImage.openCamera(this, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        dialogCloseImage.setOnClickListener(view -> {
            imageSelectLayout.setVisibility(View.GONE);
        });

        // Opening SubscriptionActivity leaves this screen in the back stack, and onResume rereads
        // the subscription flag when the user returns.
        backImage.setOnClickListener(v -> finish());
        lottieAnimation.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), SubscriptionActivity.class)));
        loadAdBanner();
    }

    /**
     * Crops the first picked file into a fixed cache file named by AppInfo.cacheFileName, so each
     * crop overwrites the previous output. uCrop.start returns with UCrop.REQUEST_CROP, which
     * onActivityResult routes to handleCropResult.
     */
    private void startCrop(List list) {
        Uri source = Uri.fromFile((File) list.get(0));
        Uri destination = Uri.fromFile(new File(getCacheDir(), AppInfo.cacheFileName));
        UCrop uCrop;
        // shareText was set by the tile handler; "Frame" forces the 2:3 ratio, and any other value
        // leaves the crop ratio free.
        if (MyApplication.shareText.equalsIgnoreCase("Frame")) {
            uCrop = UCrop.of(source, destination);
            uCrop = applyAspectRatio(uCrop);
        } else {
            uCrop = UCrop.of(source, destination);
        }

        uCrop = applyCropOptions(uCrop);
        uCrop.start(this);
    }

    /**
     * Output is JPEG, and the crop screen's toolbar, status bar and active controls take the app's
     * primary color with white toolbar widgets.
     */
    private UCrop applyCropOptions(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // Toolbar + status bar
        int colorPrimary = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
        int white = ContextCompat.getColor(getApplicationContext(), R.color.white);

        options.setToolbarColor(colorPrimary);
        options.setActiveControlsWidgetColor(colorPrimary);
        options.setToolbarWidgetColor(white);
        options.setStatusBarColor(colorPrimary);

        return uCrop.withOptions(options);
    }

    /**
     * Width to height is 2 to 3, so for example a 1000 px wide crop is 1500 px tall.
     */
    private UCrop applyAspectRatio(UCrop uCrop) {
        return uCrop.withAspectRatio(2, 3);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results are routed: crop results go to handleCropResult, and anything
        // else is handed to EasyImage, whose onImagesPicked starts the crop.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(intent);
            } else {
                EasyImage.handleActivityResult(requestCode, resultCode, intent, this, new EasyImage.Callbacks() {
                    @Override
                    public void onImagePickerError(Exception exc, EasyImage.ImageSource imageSource, int type) {
                        exc.printStackTrace();
                    }

                    @Override
                    public void onImagesPicked(List list, EasyImage.ImageSource imageSource, int type) {
                        callStartCrop(BirthdayGreetingCardSubSubListActivity.this, list);
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource imageSource, int type) {
                        // For a cancelled camera capture, EasyImage's leftover photo file is
                        // deleted so it does not stay in storage.
                        if (imageSource == EasyImage.ImageSource.CAMERA) {
                            File lastPhoto = EasyImage.lastlyTakenButCanceledPhoto(BirthdayGreetingCardSubSubListActivity.this);
                            if (lastPhoto != null) {
                                lastPhoto.delete();
                            }
                        }
                    }
                });
            }
        }
        // Checked apart from the OK branch and for any request code; result code 96 restores
        // adsEnabled, which the picker handlers cleared.
        if (resultCode == 96) {
            setFlagTrue(intent);
        }

    }

    /**
     * For "Frame", nothing happens when the crop output is null. Otherwise the cropped Uri reaches
     * the editor only after the interstitial's onComplete, and the grid then finishes. Any other
     * card type shows the progress panel and starts the decode, segment and save chain on the
     * cropped file.
     */
    private void handleCropResult(Intent intent) {
        final Uri output = UCrop.getOutput(intent);
        if (MyApplication.shareText.equalsIgnoreCase("Frame")) {
            if (output != null) {
                NativeAdManager.getInstance().showInterstitialAd(BirthdayGreetingCardSubSubListActivity.this, new NativeAdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        MyApplication.adsEnabled = true;
                        Intent intent = new Intent(BirthdayGreetingCardSubSubListActivity.this, BirthdayCardEditActivity.class);
                        intent.putExtra("profile", "Background");
                        intent.putExtra("Type", "Frame");
                        intent.putExtra("loadUserFrame", false);
                        intent.putExtra("sizeposition", 0);
                        intent.putExtra("Temp_Type", "MY_TEMP");
                        intent.putExtra("templateCode", MyApplication.privacyUrl);
                        intent.setData(output);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        } else {
            uploadProgressLayout.setVisibility(View.VISIBLE);
            loadImageFromPath(output.getPath());
        }
    }

    /**
     * Writes a lossless PNG (quality 100 has no effect for PNG) named temp_<millis>.png. Its path
     * is published in MyApplication.termsUrl, then the editor opens after an interstitial. A
     * null or recycled bitmap is skipped without any message.
     */
    private void saveBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                File cacheDir = getCacheDir();
                // The file name carries the current millisecond, e.g. temp_1700000000000.png, so
                // two saves collide only within the same millisecond.
                String fileName = String.format("%s_%d.png", "temp", Long.valueOf(System.currentTimeMillis()));
                File file = new File(cacheDir, fileName);
                if (file.exists() && file.delete()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
                MyApplication.termsUrl = file.getAbsolutePath();
                uploadProgressLayout.setVisibility(View.GONE);
                // The progress panel is hidden before the interstitial, and the editor opens from
                // the ad's completion callback.
                NativeAdManager.getInstance().showInterstitialAd(this, () -> openCardEditor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the template id and package name to the server once its download succeeds; both
     * callbacks are empty, so the outcome of this report is ignored.
     */
    public void notifyPortraitDownload(int id) {
        ApiClient.getInstance().getApiService().portraitDownload(getPackageName(), String
                .valueOf(id)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable throwable) {
            }

            @Override
            public void onResponse(Call call, Response response) {
            }
        });
    }

    /**
     * Opens [BirthdayCardEditActivity] for the selected card template.
     */
    public final void openCardEditor() {
        // No data Uri is attached. The Card flow has already stored its image in
        // MyApplication.termsUrl and ExportImageHolder before this runs. templateCode is the
        // folder name set when the tile was tapped.
        MyApplication.adsEnabled = true;
        Intent intent = new Intent(BirthdayGreetingCardSubSubListActivity.this, BirthdayCardEditActivity.class);
        intent.putExtra("profile", "Background");
        intent.putExtra("Type", "Card");
        intent.putExtra("loadUserFrame", false);
        intent.putExtra("sizeposition", 0);
        intent.putExtra("Temp_Type", "MY_TEMP");
        intent.putExtra("templateCode", MyApplication.privacyUrl);
        startActivity(intent);
        // The grid finishes, so Back from the editor does not return to it.
        finish();
    }

    /**
     * Decoding runs on a new thread with a 650 by 650 target passed to
     * BitmapDecoder.decodeSampled. The result is stored in foregroundBitmap and read back on the
     * UI thread, where a null result gives a toast and closes the screen instead of segmenting.
     */
    public void loadImageFromPath(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                foregroundBitmap = BitmapDecoder.decodeSampled(path, 650, 650);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = foregroundBitmap;
                        if (bitmap == null) {
                            Toast.makeText(BirthdayGreetingCardSubSubListActivity.this, "Image may be corrupted", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        callSegmentForeground(BirthdayGreetingCardSubSubListActivity.this, bitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * Builds a new analyzer with exact mode on each call. The success and failure paths end the
     * same way: stop the analyzer, copy into maskBitmap, clear the marked pixels, store the result
     * in ExportImageHolder as png with quality 0, then save. createOutputCanvas must run before
     * clearMaskedPixels because the latter reads maskBitmap.
     */
    private void segmentForeground(final Bitmap bitmap) {
        segmentationAnalyzer = MLAnalyzerFactory.getInstance()
                .getImageSegmentationAnalyzer(new MLImageSegmentationSetting.Factory()
                        .setExact(true).setAnalyzerType(0).setScene(2).create());
        if (!(bitmap == null || bitmap.isRecycled())) {
            segmentationAnalyzer.asyncAnalyseFrame(MLFrame.fromBitmap(bitmap))
                    .addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
                        @Override
                        public void onSuccess(MLImageSegmentation segmentation) {
                            // A null result or a missing foreground keeps the decoded photo, so
                            // the card continues with the whole image instead of a cut-out.
                            if (!(segmentation == null || segmentation.getForeground() == null)) {
                                foregroundBitmap = segmentation.getForeground();
                            }
                            callStopAnalyzer(BirthdayGreetingCardSubSubListActivity.this);
                            callCreateCanvas(BirthdayGreetingCardSubSubListActivity.this);
                            ExportImageHolder.setBitmap(clearMaskedPixels());
                            ExportImageHolder.setQuality(0);
                            ExportImageHolder.setFormat(ImageFormat.png);
                            callSaveBitmap(BirthdayGreetingCardSubSubListActivity.this, ExportImageHolder.getBitmap());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exc) {
                            callStopAnalyzer(BirthdayGreetingCardSubSubListActivity.this);
                            callCreateCanvas(BirthdayGreetingCardSubSubListActivity.this);
                            ExportImageHolder.setBitmap(clearMaskedPixels());
                            ExportImageHolder.setQuality(0);
                            ExportImageHolder.setFormat(ImageFormat.png);
                            callSaveBitmap(BirthdayGreetingCardSubSubListActivity.this, ExportImageHolder.getBitmap());
                        }
                    });
        }
    }

    private void stopAnalyzer() {
        if (segmentationAnalyzer != null) {
            try {
                segmentationAnalyzer.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies foregroundBitmap into a new mutable ARGB_8888 bitmap of the same size, so clearing
     * pixels later leaves the source untouched; foregroundBitmap must be non-null here.
     */
    private void createOutputCanvas() {
        maskCanvas = null;
        maskBitmap = Bitmap.createBitmap(foregroundBitmap.getWidth(), foregroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        maskCanvas = canvas;
        canvas.drawBitmap(foregroundBitmap, 0.0f, 0.0f, (Paint) null);
    }

    /**
     * Reads every pixel into one int array in row-major order, sets to 0 (fully transparent) each
     * pixel whose alpha is exactly 150, writes the array back and returns the same maskBitmap.
     * Example: at width 650, pixel x=3, y=2 sits at index 2*650+3 = 1303, and a 650 by 650 image
     * needs 422,500 ints, about 1.7 MB.
     */
    public Bitmap clearMaskedPixels() {
        maskWidth = maskBitmap.getWidth();
        maskHeight = maskBitmap.getHeight();
        int[] pixels = new int[(maskBitmap.getWidth() * maskBitmap.getHeight())];
        Bitmap bitmap = maskBitmap;
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
        for (int y = 0; y < maskHeight; y++) {
            for (int x = 0; x < maskWidth; x++) {
                int index = (y * maskWidth) + x;
                // Shifting right by 24 and masking with 255 extracts the alpha byte; every other
                // alpha value, including 0 and 255, is left as it is.
                if (((pixels[index] >> 24) & 255) == 150) {
                    pixels[index] = 0;
                }
            }
        }
        maskBitmap.setPixels(pixels, 0, maskWidth, 0, 0, maskWidth, maskHeight);
        return maskBitmap;
    }

    /**
     * Hides the grid behind a progress panel while the category's templates are fetched. A
     * successful reply is written to the database and the grid is then rebuilt from the database
     * rather than from the reply.
     */
    public void loadFramesFromServer() {
        frameList.setVisibility(View.GONE);
        listProgressLayout.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getApiService().getPortraitFramePetaCategoryById(String
                .valueOf(categoryId), "0", getPackageName()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable throwable) {
                frameList.setVisibility(View.GONE);
                listProgressLayout.setVisibility(View.GONE);
                Toasty.info(BirthdayGreetingCardSubSubListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                FrameResponse frameResponse = (FrameResponse) response.body();
                try {
                    // A null body or data list throws inside this try and ends in the same
                    // no-connection toast as a failed call; any message other than "Success" gives
                    // the no-data toast.
                    if (frameResponse.message.equalsIgnoreCase("Success")) {
                        for (int i = 0; i < frameResponse.data.size(); i++) {
                            // Stored paths are the server paths prefixed by languageCode, e.g.
                            // thumbnail a.png becomes languageCode + "/upload/image/a.png" and zip
                            // a.zip becomes languageCode + "/upload/zip/a.zip".
                            dbHelper.insertPortraitPetaFrame(frameResponse.data.get(i).Id,
                                    frameResponse.data.get(i).CatId,
                                    frameResponse.data.get(i).SubId,
                                    frameResponse.data.get(i).PetaId,
                                    MyApplication.languageCode + "/upload/image/" + frameResponse.data.get(i).Thumbnail,
                                    MyApplication.languageCode + "/upload/zip/" + frameResponse.data.get(i).ZipFile,
                                    frameResponse.data.get(i).CardType,
                                    frameResponse.data.get(i).Lock);
                        }
                        frameList.setVisibility(View.VISIBLE);
                        listProgressLayout.setVisibility(View.GONE);
                        populateFrameList();
                    } else {
                        frameList.setVisibility(View.GONE);
                        listProgressLayout.setVisibility(View.GONE);
                        Toasty.info(BirthdayGreetingCardSubSubListActivity.this, getString(R.string.no_data_found), Toast.LENGTH_LONG, true).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    frameList.setVisibility(View.GONE);
                    listProgressLayout.setVisibility(View.GONE);
                    Toasty.info(BirthdayGreetingCardSubSubListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
                }
            }
        });
    }

    /**
     * Rebuilds the model list from the database and resets all native ad state, so the ad slots of
     * a rebuilt grid request a fresh ad.
     */
    public void populateFrameList() {
        frameList.setVisibility(View.VISIBLE);
        listProgressLayout.setVisibility(View.GONE);
        frameModels = new ArrayList();
        Cursor cursor = dbHelper.queryPortraitPetaFrames(categoryId);

        int counter = 0;
        firstAdPending = true;
        nativeAdLoaded = false;
        nativeAdRequested = false;
        nativeAd = null;

        if (cursor.moveToFirst()) {
            do {
                // Each template row gets view type 1, which the adapter and span lookup use to
                // tell it from an ad slot.
                frameModels.add(new FrameModel(cursor.getInt(cursor.getColumnIndex("Id")), cursor.getInt(cursor.getColumnIndex("Cat_Id")), cursor.getString(cursor.getColumnIndex("Thumbnail")), cursor.getString(cursor.getColumnIndex("ZipFile")), cursor.getString(cursor.getColumnIndex("CardType")), 1, cursor.getInt(cursor.getColumnIndex("Lock"))));

                // Ad slots: one after the second item, then after every eighth item
                if (!MyApplication.openAdStatus.equalsIgnoreCase("None")) {
                    // Trace: the counter is 1 at the second template, so an ad follows it and the
                    // counter is set to -1, which becomes 0 after the increment. It then reaches 7
                    // at the eighth template after that (0, 1 ... 7) and 15 at the sixteenth, and
                    // 7 and 15 both give 7 mod 8, so one more ad follows each block of eight. No
                    // ad slots are added when openAdStatus is "None".
                    if (firstAdPending) {
                        if (counter == 1) {
                            FrameModel adModel = new FrameModel();
                            adModel.setId(1);
                            adModel.setViewType(2);
                            frameModels.add(adModel);
                            firstAdPending = false;
                            counter = -1;
                        }
                    } else {
                        if (counter % 8 == 7) {
                            FrameModel adModel = new FrameModel();
                            adModel.setId(1);
                            adModel.setViewType(2);
                            frameModels.add(adModel);
                        }
                    }
                }
                counter++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        frameAdapter = new FrameAdapter(frameModels, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        frameList.setLayoutManager(gridLayoutManager);
        // Templates take one of the two columns; ad slots (any other view type) span the full row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (frameAdapter.getItemViewType(i) == 1) {
                    return 1;
                }
                return 2;
            }
        });
        frameList.setAdapter(frameAdapter);
    }

    /**
     * Clears the banner container first, so repeated calls do not stack banners.
     */
    public void loadAdBanner() {
        LinearLayout adContainer = findViewById(R.id.adBanner);
        adContainer.removeAllViews();
        NativeAdManager.getInstance().showBannerIfEnabled(this, adContainer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EasyImage.clearConfiguration(this);
        // A download still running when the screen is destroyed is cancelled, together with all
        // other ActionHelper tasks, and the busy flag is reset.
        if (ActionHelper.getTaskState(downloadTaskId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(downloadTaskId);
            ActionHelper.cancelAllTasks();
        }
        downloadState = 0;
    }

    /**
     * The intent is not read; this only turns ads back on after result code 96.
     */
    private void setFlagTrue(Intent intent) {
        MyApplication.adsEnabled = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribedFlag = new PrefsHelper(getApplicationContext()).getString("SUBSCRIBED");
    }

    /**
     * Binds template tiles and ad slots. The click handlers share the folder-exists check, the
     * card-type dispatch and the single-download guard in startDownload.
     */
    public class FrameAdapter extends RecyclerView.Adapter {
        public Activity activity;
        public ArrayList models;

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnailImage;
            public ProgressBar progressBar;
            public RelativeLayout lockLayout;

            public FrameViewHolder(View view) {
                super(view);
                thumbnailImage = view.findViewById(R.id.item_sticker);
                progressBar = view.findViewById(R.id.frame_progress);
                lockLayout = view.findViewById(R.id.imgLock);
            }
        }

        public class AdViewHolder extends RecyclerView.ViewHolder {
            public CardView adCard;
            public FrameLayout adContainer;
            public ShimmerFrameLayout adShimmer;

            public AdViewHolder(View view) {
                super(view);
                adCard = view.findViewById(R.id.theme_ad_relative);
                adContainer = view.findViewById(R.id.native_admob_container);
                adShimmer = view.findViewById(R.id.nativeShimmerLayout);
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * View type 1 inflates a template tile; every other type inflates the ad slot layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            if (i == 1) {
                return new FrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pm_bday_item_gallery, viewGroup, false));
            }
            return new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pm_item_ad_theme, viewGroup, false));
        }

        @Override
        public int getItemViewType(int i) {
            // The view type comes from the model, either 1 for a template or 2 for an ad slot, as
            // set in populateFrameList.
            return ((FrameModel) models.get(i)).viewType;
        }

        @Override
        public int getItemCount() {
            return models.size();
        }

        public FrameAdapter(ArrayList arrayList, Activity activity2) {
            models = arrayList;
            activity = activity2;
        }

        /**
         * Gives PremiumResultCallback access to the enclosing activity and its picker panel.
         */
        final BirthdayGreetingCardSubSubListActivity outerActivity() {
            return BirthdayGreetingCardSubSubListActivity.this;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (getItemViewType(position) == 1) {
                final FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
                // 8 is View.GONE and 0 is View.VISIBLE: the lock shows only for an unsubscribed
                // user on a model with Lock 1.
                int lockVisibility = subscribedFlag.equalsIgnoreCase("TRUE") ? 8 : ((FrameModel) models.get(position)).Lock == 1 ? 0 : 8;
                frameViewHolder.lockLayout.setVisibility(lockVisibility);
                Glide.with(activity).load(((FrameModel) models.get(position)).Thumbnail).apply(new RequestOptions()).into(frameViewHolder.thumbnailImage);

                frameViewHolder.thumbnailImage.setOnClickListener(view -> {
                    // Folder name is the zip name up to its first dot, e.g. ".../zip/rose.zip" and
                    // ".../zip/rose.v2.zip" both give "rose". "Card" and "Frame" open the picker
                    // panel. Other types open the editor after an interstitial when the folder
                    // exists, and a missing folder starts a download.
                    MyApplication.privacyUrl = ((FrameModel) models.get(position)).getZipFile().substring(((FrameModel) models.get(position)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                    if (new File(MyApplication.getCardsDirectory(activity), MyApplication.privacyUrl).exists()) {
                        if (((FrameModel) models.get(position)).getCardType().equalsIgnoreCase("Card")) {
                            MyApplication.shareText = "Card";
                            imageSelectLayout.setVisibility(View.VISIBLE);
                        } else if (((FrameModel) models.get(position)).getCardType().equalsIgnoreCase("Frame")) {
                            MyApplication.shareText = "Frame";
                            imageSelectLayout.setVisibility(View.VISIBLE);
                        } else {
                            NativeAdManager.getInstance().showInterstitialAd(
                                    BirthdayGreetingCardSubSubListActivity.this,
                                    () -> openEditorForPosition(position));
                        }
                    } else {
                        startDownload((FrameModel) models.get(position), frameViewHolder);
                    }
                });

                frameViewHolder.lockLayout.setOnClickListener(view -> {
                    // Subscribed users go through the same flow as a tile tap, except that the tap
                    // is ignored while the picker panel is open and other types open the editor at
                    // once without an interstitial.
                    if (subscribedFlag.equalsIgnoreCase("TRUE")) {
                        if (imageSelectLayout.getVisibility() != View.GONE) return;
                        MyApplication.privacyUrl = ((FrameModel) models.get(position)).getZipFile().substring(((FrameModel) models.get(position)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                        if (new File(MyApplication.getCardsDirectory(activity), MyApplication.privacyUrl).exists()) {
                            if (((FrameModel) models.get(position)).getCardType().equalsIgnoreCase("Card")) {
                                MyApplication.shareText = "Card";
                                imageSelectLayout.setVisibility(View.VISIBLE);
                            } else if (((FrameModel) models.get(position)).getCardType().equalsIgnoreCase("Frame")) {
                                MyApplication.shareText = "Frame";
                                imageSelectLayout.setVisibility(View.VISIBLE);
                            } else {
                                Intent intent = new Intent(BirthdayGreetingCardSubSubListActivity.this, BirthdayCardEditActivity.class);
                                intent.putExtra("profile", "Background");
                                intent.putExtra("Type", ((FrameModel) models.get(position)).getCardType());
                                intent.putExtra("loadUserFrame", false);
                                intent.putExtra("sizeposition", 0);
                                intent.putExtra("Temp_Type", "MY_TEMP");
                                intent.putExtra("templateCode", MyApplication.privacyUrl);
                                BirthdayGreetingCardSubSubListActivity.this.startActivity(intent);
                                finish();
                            }
                        } else {
                            startDownload((FrameModel) models.get(position), frameViewHolder);
                        }
                    } else if (((FrameModel) models.get(position)).Lock == 1) {
                        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setView(layoutInflater.inflate(R.layout.pm_dialog_layout_premium, null));
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        if (!activity.isFinishing()) {
                            try {
                                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                alertDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The dialog's views are looked up after show(), since the custom layout
                        // is attached to the dialog only then.
                        ImageView imageView = alertDialog.findViewById(R.id.iv_close);
                        LinearLayout linearLayout = alertDialog.findViewById(R.id.cv_no);
                        RelativeLayout relativeLayout = alertDialog.findViewById(R.id.cv_yes);

                        imageView.setOnClickListener(view1 -> {
                            if (!activity.isFinishing()) {
                                alertDialog.dismiss();
                            }
                        });
                        linearLayout.setOnClickListener(view1 -> {
                            if (!activity.isFinishing()) {
                                alertDialog.dismiss();
                            }
                        });

                        // Premium unlock → rewarded ad
                        relativeLayout.setOnClickListener(view1 -> {
                            // launchCount is reset to 1 before the rewarded ad, so
                            // PremiumResultCallback reports a cancel unless the ad flow changes it
                            // to 2.
                            MyApplication.launchCount = 1;
                            if (!activity.isFinishing()) {
                                alertDialog.dismiss();
                            }
                            NativeAdManager.getInstance().showRewardedAd(
                                BirthdayGreetingCardSubSubListActivity.this,
                                new PremiumResultCallback(this, position, frameViewHolder)
                            );
                        });

                    } else {
                        // Unlocked tile for an unsubscribed user: same dispatch as above, but the
                        // editor for other types opens without an interstitial and the grid is not
                        // finished.
                        if (imageSelectLayout.getVisibility() != View.GONE) return;
                        MyApplication.privacyUrl = ((FrameModel) models.get(position)).getZipFile().substring(((FrameModel) models.get(position)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                        if (new File(MyApplication.getCardsDirectory(activity), MyApplication.privacyUrl).exists()) {
                            if (((FrameModel) models.get(position)).getCardType().equalsIgnoreCase("Card")) {
                                MyApplication.shareText = "Card";
                                imageSelectLayout.setVisibility(View.VISIBLE);
                            } else if (((FrameModel) models.get(position)).getCardType().equalsIgnoreCase("Frame")) {
                                MyApplication.shareText = "Frame";
                                imageSelectLayout.setVisibility(View.VISIBLE);
                            } else {
                                Intent intent2 = new Intent(BirthdayGreetingCardSubSubListActivity.this, BirthdayCardEditActivity.class);
                                intent2.putExtra("profile", "Background");
                                intent2.putExtra("Type", ((FrameModel) models.get(position)).getCardType());
                                intent2.putExtra("loadUserFrame", false);
                                intent2.putExtra("sizeposition", 0);
                                intent2.putExtra("Temp_Type", "MY_TEMP");
                                intent2.putExtra("templateCode", MyApplication.privacyUrl);
                                BirthdayGreetingCardSubSubListActivity.this.startActivity(intent2);
                            }
                        } else {
                            startDownload((FrameModel) models.get(position), frameViewHolder);
                        }
                    }
                });
            } else if (getItemViewType(position) == 2) {
                final AdViewHolder viewHolder = (AdViewHolder) holder;
                // Each ad slot starts with a running shimmer and a hidden card. If openAdStatus is
                // not "Google", it stays that way.
                viewHolder.adShimmer.setVisibility(View.VISIBLE);
                viewHolder.adShimmer.startShimmer();
                viewHolder.adCard.setVisibility(View.GONE);
                // A native ad that is already loaded is reused for every ad slot bound after it.
                if (MyApplication.openAdStatus.equalsIgnoreCase("Google") && nativeAdLoaded) {
                    viewHolder.adShimmer.stopShimmer();
                    viewHolder.adShimmer.setVisibility(View.GONE);
                    viewHolder.adCard.setVisibility(View.VISIBLE);
                    viewHolder.adContainer.setVisibility(View.VISIBLE);
                    NativeAdView nativeAdView2 = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_grid, null);
                    NativeAdManager.getInstance().populateBlurredAdView(nativeAd, nativeAdView2);
                    viewHolder.adContainer.removeAllViews();
                    viewHolder.adContainer.addView(nativeAdView2);
                } else if (MyApplication.openAdStatus.equalsIgnoreCase("Google") && !nativeAdRequested) {
                    // Only the first slot bound without an ad makes a request, and the ad that
                    // comes back is drawn into that slot's holder. MyApplication.adLoadState is
                    // passed as the ad unit id.
                    nativeAdRequested = true;
                    nativeAdLoader = new AdLoader.Builder(BirthdayGreetingCardSubSubListActivity.this, MyApplication.adLoadState)
                            .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(NativeAd loadedAd) {
                                    BirthdayGreetingCardSubSubListActivity.this.nativeAd = loadedAd;
                                    nativeAdLoaded = true;
                                    viewHolder.adShimmer.stopShimmer();
                                    viewHolder.adShimmer.setVisibility(View.GONE);
                                    viewHolder.adCard.setVisibility(View.VISIBLE);
                                    viewHolder.adContainer.setVisibility(View.VISIBLE);
                                    NativeAdView nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_grid, null);
                                    NativeAdManager.getInstance().populateBlurredAdView(BirthdayGreetingCardSubSubListActivity.this.nativeAd, nativeAdView);
                                    viewHolder.adContainer.removeAllViews();
                                    viewHolder.adContainer.addView(nativeAdView);
                                }
                            }).withAdListener(new AdListener() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                    // A click clears both flags and rebinds all rows, so the next
                                    // ad slot bound requests a new ad.
                                    nativeAdLoaded = false;
                                    nativeAdRequested = false;
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    // Clearing the flags on failure lets the next bind of an ad
                                    // slot try again; the failing slot keeps its shimmer.
                                    nativeAdLoaded = false;
                                    nativeAdRequested = false;
                                }
                            }).withNativeAdOptions(new NativeAdOptions.Builder()
                                    .build())
                            .build();
                    nativeAdLoader.loadAd(new AdRequest.Builder()
                            .build());
                }
            }
        }

        public void downloadFrame(final FrameModel frameModel, final FrameViewHolder frameViewHolder) {
            // The file name keeps its extension: the text after the last '/', e.g.
            // "rose.zip". The zip is saved in the cards directory under this name and unpacked
            // beside it into a folder named without the extension.
            final String zipFileName = frameModel.getZipFile().substring(frameModel.getZipFile().lastIndexOf('/') + 1, frameModel.getZipFile().length());
            // The record downloads the zip URL into the cards directory under zipFileName, tagged
            // with the template Id. The returned task id is kept for onDestroy.
            downloadTaskId = ActionHelper.createRecord(frameModel.getZipFile(), MyApplication.getCardsDirectory(BirthdayGreetingCardSubSubListActivity.this), zipFileName)
                    .setId(frameModel.Id)
                    .build()
                    .setCallback(new DownloadCallback() {
                        // Opens the editor without finishing the grid; templateCode is read from
                        // privacyUrl, which onSuccess sets just before the interstitial.
                        private void openEditor(FrameModel frameModel) {
                            Intent intent = new Intent(BirthdayGreetingCardSubSubListActivity.this, BirthdayCardEditActivity.class);
                            intent.putExtra("profile", "Background");
                            intent.putExtra("Type", frameModel.getCardType());
                            intent.putExtra("loadUserFrame", false);
                            intent.putExtra("sizeposition", 0);
                            intent.putExtra("Temp_Type", "MY_TEMP");
                            intent.putExtra("templateCode", MyApplication.privacyUrl);
                            startActivity(intent);
                        }

                        @Override
                        public void onSuccess() {
                            // The busy flag and spinner are cleared before extraction, so another
                            // tile can start a download while this zip is unpacked.
                            downloadState = 0;
                            notifyPortraitDownload(frameModel.Id);
                            frameViewHolder.progressBar.setVisibility(View.GONE);
                            File file = new File(MyApplication.getCardsDirectory(BirthdayGreetingCardSubSubListActivity.this), zipFileName);
                            filePath = file.toString();
                            try {
                                String folderName = frameModel.getZipFile().substring(frameModel.getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                                FileInputStream fileInputStream = new FileInputStream(file);
                                ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
                                byte[] buffer = new byte[8192];
                                // Reads entries until getNextEntry returns null, then deletes the
                                // zip and closes the stream. Files are copied in 8 KB chunks.
                                while (true) {
                                    ZipEntry nextEntry = zipInputStream.getNextEntry();
                                    if (nextEntry != null) {
                                        File outputDir = new File(MyApplication.getCardsDirectory(BirthdayGreetingCardSubSubListActivity.this), folderName);
                                        if (!outputDir.exists()) {
                                            outputDir.mkdirs();
                                        }
                                        File outputFile = new File(outputDir, nextEntry.getName());
                                        try {
                                            String canonicalPath = new File(outputDir.getAbsolutePath()).getCanonicalPath();
                                            String outputCanonicalPath = outputFile.getCanonicalPath();
                                            // Each entry's canonical path must start with the
                                            // folder's canonical path, e.g. "../x.png" inside
                                            // "rose" resolves outside it and throws. A throw, or
                                            // any other error on an entry, deletes the whole
                                            // folder, shows the failure toast and returns before
                                            // any editor is opened.
                                            if (outputCanonicalPath.startsWith(canonicalPath) && nextEntry.isDirectory()) {
                                                outputFile.mkdirs();
                                            } else if (outputCanonicalPath.startsWith(canonicalPath)) {
                                                outputFile.getParentFile().mkdirs();
                                                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                                                while (true) {
                                                    int read = zipInputStream.read(buffer);
                                                    if (read == -1) {
                                                        break;
                                                    }
                                                    fileOutputStream.write(buffer, 0, read);
                                                }
                                                fileOutputStream.close();
                                            } else {
                                                throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", outputCanonicalPath));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Constants.deleteDir(outputDir);
                                            Toasty.info(BirthdayGreetingCardSubSubListActivity.this, getString(R.string.download_failed), Toast.LENGTH_LONG, true).show();
                                            return;
                                        }
                                    } else {
                                        file.delete();
                                        zipInputStream.close();
                                        break;
                                    }
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            // Both "Card" and "Frame" show the picker panel whether or not
                            // extraction produced the folder; other types open the editor after an
                            // interstitial only when the folder exists.
                            String mainFolderName = frameModel.getZipFile().substring(frameModel.getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                            MyApplication.privacyUrl = mainFolderName;
                            File cardFolder = new File(MyApplication.getCardsDirectory(FrameAdapter.this.activity), mainFolderName);
                            if (frameModel.getCardType().equalsIgnoreCase("Card")) {
                                MyApplication.shareText = "Card";
                                imageSelectLayout.setVisibility(View.VISIBLE);
                            } else if (frameModel.getCardType().equalsIgnoreCase("Frame")) {
                                MyApplication.shareText = "Frame";
                                imageSelectLayout.setVisibility(View.VISIBLE);
                            } else if (cardFolder.exists()) {
                                NativeAdManager.getInstance().showInterstitialAd(
                                        BirthdayGreetingCardSubSubListActivity.this,
                                        () -> openEditor(frameModel));
                            }
                        }

                        @Override
                        public void onFailure(DownloadException downloadError) {
                            // On failure the spinner is hidden and the guard is reset so the user
                            // can tap again.
                            frameViewHolder.progressBar.setVisibility(View.GONE);
                            Toasty.info(BirthdayGreetingCardSubSubListActivity.this, getString(R.string.download_failed), Toast.LENGTH_LONG, true).show();
                            downloadState = 0;
                        }
                    });
        }

        /**
         * Allows one download at a time across the whole grid; a tap during a download shows a
         * please-wait toast and starts nothing.
         */
        public void startDownload(FrameModel frameModel, FrameViewHolder frameViewHolder) {
            if (downloadState == 0) {
                downloadState = 1;
                frameViewHolder.progressBar.setVisibility(View.VISIBLE);
                downloadFrame(frameModel, frameViewHolder);
            } else {
                Toasty.info(BirthdayGreetingCardSubSubListActivity.this, getString(R.string.please_wait_until), Toast.LENGTH_LONG, true).show();
            }
        }

        /**
         * Used after the interstitial for templates that are neither "Card" nor "Frame"; the card
         * type goes in the Type extra and the grid is finished.
         */
        private void openEditorForPosition(int position) {
            Intent intent = new Intent(BirthdayGreetingCardSubSubListActivity.this, BirthdayCardEditActivity.class);
            intent.putExtra("profile", "Background");
            intent.putExtra("Type", ((FrameModel) models.get(position)).getCardType());
            intent.putExtra("loadUserFrame", false);
            intent.putExtra("sizeposition", 0);
            intent.putExtra("Temp_Type", "MY_TEMP");
            intent.putExtra("templateCode", MyApplication.privacyUrl);
            startActivity(intent);
            finish();
        }
    }
}
