/*
 * Shows a two-column grid of birthday card and frame templates for one category, read from a local
 * database cache or, when the cache is empty, fetched from the server and stored there first.
 * Tapping a template downloads and unpacks its zip into the cards directory, asks a non-subscriber
 * to unlock a locked template through a rewarded ad, or opens a camera/gallery panel. For "Frame"
 * templates the picked photo is cropped to 2:3 and handed straight to the editor. For other
 * templates the photo is cropped, downsampled, run through image segmentation, cleared of
 * alpha-150 pixels and saved as a PNG before the editor opens. The template's folder name and the
 * Card/Frame mode are kept in static MyApplication fields (privacyUrl, shareText), which must be
 * set before the crop result or the editor launch reads them.
 */
package com.dorbeLor.birthdaycards.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdOptions;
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

/**
 * All screen state lives in public fields that the inner FrameAdapter reads and writes directly:
 * subscribedFlag, downloadState, downloadId, the native-ad flags and imageSelectLayout. These
 * values are not passed to it as parameters.
 */
public class BirthdayInvitationCardSubSubListActivity extends BaseMainActivity {

    public ImageView dialogCloseButton;
    public ImageView backButton;
    /**
     * populateFrameList always builds the grid from this cache; loadFramesFromServer writes server
     * rows into it before calling populateFrameList.
     */
    public CatalogDatabase frameDatabase;
    /**
     * Spinner shown in place of the grid while loadFramesFromServer is waiting for the server.
     */
    public RelativeLayout themeProgressLayout;
    /**
     * Camera/gallery panel. Its visibility also acts as a guard: onLockClick and onUnlockConfirm
     * do nothing further while it is visible.
     */
    public RelativeLayout imageSelectLayout;
    /**
     * Overlay kept visible from the start of decoding until saveBitmapToCache has written the PNG.
     */
    public RelativeLayout progressLayout;
    public SharedPreferences preferences;
    public TextView cameraTextView;
    public TextView dialogTitleView;
    public TextView galleryTextView;
    public TextView progressTextView;
    public TextView titleView;
    public LinearLayout cameraLayout;
    public LinearLayout galleryLayout;
    public LottieAnimationView lottieView;

    /**
     * Mutable ARGB_8888 copy of foregroundBitmap made by createResultCanvas; clearMaskPixels edits
     * it in place and it becomes the exported image.
     */
    public Bitmap resultBitmap;
    /**
     * Holds the decoded, downsampled photo first, then the segmentation foreground when the
     * analyzer returns one.
     */
    public Bitmap foregroundBitmap;

    /**
     * Set by clearMaskPixels from resultBitmap and used there for the row-major index arithmetic.
     */
    public int imageWidth;
    public int imageHeight;
    public Canvas resultCanvas;

    /**
     * A new analyzer is stored here on each segmentForeground call; both result listeners stop it
     * through stopAnalyzer.
     */
    public MLImageSegmentationAnalyzer segmentationAnalyzer;

    /**
     * From the "id" intent extra, default 0; selects both the database rows and the server
     * category.
     */
    public int categoryId = 0;
    /**
     * Set to the downloaded zip file's path when a download succeeds.
     */
    public String unzippedPath = "";
    public String unusedText = "";
    public String titleText = "";
    public RecyclerView frameList;
    public FrameAdapter adapter;
    /**
     * One list mixing frame entries and ad placeholders. The adapter receives this same instance,
     * so an index into it is an adapter position.
     */
    public ArrayList frameModels = new ArrayList();
    /**
     * Value returned by ActionHelper for the latest download; onDestroy uses it to check and
     * cancel that download.
     */
    public int downloadId = 0;
    /**
     * 0 means idle and 1 means a download is running. startDownloadIfIdle sets it to 1; the
     * download callbacks and onDestroy set it back to 0.
     */
    public int downloadState = 0;
    /**
     * Compared case-insensitively with "TRUE". onResume reloads it, so a change only affects rows
     * bound and clicks handled after that point.
     */
    public String subscribedFlag = "FALSE";

    /**
     * Placement state for populateFrameList: true until the first ad row has been inserted.
     */
    public boolean firstAdPending = true;
    /**
     * Together with nativeAdLoading, makes one native ad load at a time. While loading is true no
     * new request starts; once loaded is true, every ad row reuses nativeAd.
     */
    public boolean nativeAdLoaded = false;
    public boolean nativeAdLoading = false;
    public AdLoader nativeAdLoader;
    public NativeAd nativeAd;

    /**
     * The container is emptied before NativeAdManager fills it, so views added by an earlier call
     * are removed first.
     */
    public void loadAdBanner() {
        LinearLayout adBannerContainer = findViewById(R.id.adBanner);
        adBannerContainer.removeAllViews();
        NativeAdManager.getInstance().showBannerIfEnabled(this, adBannerContainer);
    }

    /**
     * Only RESULT_OK results are routed: a UCrop result goes to handleCropResult, and any other
     * request code is passed to EasyImage, whose picked files lead to startCrop. Result code 96 is
     * checked separately and calls onSubscriptionReturn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            } else {
                EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
                    @Override
                    public void onImagePickerError(Exception error, EasyImage.ImageSource source, int requestCode) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onImagesPicked(List<File> images, EasyImage.ImageSource source, int requestCode) {
                        BirthdayInvitationCardSubSubListActivity.onImagesPicked(BirthdayInvitationCardSubSubListActivity.this, images);
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int requestCode) {
                        // A cancelled camera capture can still have a file reserved for it.
                        // EasyImage returns that file here and it is deleted; gallery
                        // cancellations leave nothing to remove.
                        if (source == EasyImage.ImageSource.CAMERA) {
                            File cameraFile = EasyImage.lastlyTakenButCanceledPhoto(BirthdayInvitationCardSubSubListActivity.this);
                            if (cameraFile != null) {
                                cameraFile.delete();
                            }
                        }
                    }
                });
            }
        }

        if (resultCode == 96) {
            onSubscriptionReturn(data);
        }
    }

    /**
     * Ignores the intent and only turns ads back on, after the picker handlers switched them off.
     */
    private void onSubscriptionReturn(Intent data) {
        MyApplication.adsEnabled = true;
    }

    /**
     * Reads the category and title from the intent, loads the preference values, binds views and
     * fonts, then fills the grid. MyApplication.languageCode must be loaded before the grid source
     * is chosen, because it decides whether a server fetch is attempted and is prefixed to every
     * stored URL.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_cards_list);

        frameDatabase = new CatalogDatabase(this);

        // ActionHelper is initialised with these download settings here, before any
        // downloadFrameZip call creates a record.
        TaskConfig downloadConfig = TaskConfig.builder().setEnabled(true).build();
        ActionHelper.initialize(getApplicationContext(), downloadConfig);

        titleText = getIntent().getStringExtra("text");
        categoryId = getIntent().getIntExtra("id", 0);

        preferences = getApplicationContext().getSharedPreferences("MyPref", 0);
        // The "adsBanners" and "adsInterstitial" preference values go into
        // MyApplication.languageCode and countryCode; languageCode is used below as the server
        // base path for thumbnails and zips.
        MyApplication.languageCode = preferences.getString("adsBanners", "");
        MyApplication.countryCode = preferences.getString("adsInterstitial", "");


        backButton = findViewById(R.id.imgBack);
        titleView = findViewById(R.id.txtTitle);
        lottieView = findViewById(R.id.lottieAnimationView);
        frameList = findViewById(R.id.rvFrameList);
        themeProgressLayout = findViewById(R.id.rlProgressBarThemes);
        progressLayout = findViewById(R.id.llProgressBar);
        imageSelectLayout = findViewById(R.id.llImageSelect);
        cameraLayout = findViewById(R.id.llCamera);
        galleryLayout = findViewById(R.id.llGallery);
        dialogCloseButton = findViewById(R.id.imgDialogClose);
        dialogTitleView = findViewById(R.id.txtDialogTitle);
        cameraTextView = findViewById(R.id.txtCamera);
        galleryTextView = findViewById(R.id.txtGallery);
        progressTextView = findViewById(R.id.txtProgress);


        titleView.setText(titleText + " " + getString(R.string.card));

        titleView.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        dialogTitleView.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        cameraTextView.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        galleryTextView.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        progressTextView.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath), Typeface.BOLD);

        // Without a network connection nothing is shown, even when frames are already cached. With
        // a connection, cached rows are shown directly; otherwise a fetch is made only if
        // languageCode is non-empty, and the no-connection error is shown if it is empty.
        if (MyApplication.getInstance().isNetworkAvailable(this)) {
            Cursor frameCursor = frameDatabase.querySquarePetaFrames(categoryId);
            if (frameCursor.getCount() != 0) {
                populateFrameList();
            } else if (!MyApplication.languageCode.equalsIgnoreCase("") && !MyApplication.languageCode.isEmpty()) {
                loadFramesFromServer();
            } else {
                Toasty.error(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
            }
            frameCursor.close();
        } else {
            Toasty.error(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
        }

        // Only template clicks for Card and Frame types make this panel visible. These handlers
        // close it and launch the chosen source, or close it through the close button.
        galleryLayout.setOnClickListener(view -> onGalleryClick(view));
        cameraLayout.setOnClickListener(view -> onCameraClick(view));
        dialogCloseButton.setOnClickListener(view -> onCloseImageSelect(view));
        backButton.setOnClickListener(view -> onBackClick(view));
        // The Lottie animation opens the subscription screen; the new state is read back in
        // onResume.
        lottieView.setOnClickListener(view -> onSubscribeClick(view));

        loadAdBanner();
    }

    private void onGalleryClick(View view) {
        try {
            // Ads are switched off before leaving for the picker. openCardEditor, the frame crop
            // path and onSubscriptionReturn switch them back on.
            MyApplication.adsEnabled = false;
            imageSelectLayout.setVisibility(View.GONE);
            // pickMode is 1 for the gallery and 2 for the camera.
            AppInfo.pickMode = 1;
            // Falls back to the document picker when no gallery app can take the request.
            if (EasyImage.canDeviceHandleGallery(this))
                EasyImage.openGallery(this, 0);
            else
                EasyImage.openDocuments(this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCameraClick(View view) {
        try {
            MyApplication.adsEnabled = false;
            imageSelectLayout.setVisibility(View.GONE);
            AppInfo.pickMode = 2;
            // 0 is PackageManager.PERMISSION_GRANTED. Any other value requests the camera
            // permission with request code 102, and the camera is not opened in this call.
            if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0) {
                requestPermissionWithRationale("android.permission.CAMERA", getString(R.string.permission_write_storage_rationale), 102);
            } else {
                EasyImage.openCamera(this, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCloseImageSelect(View view) {
        imageSelectLayout.setVisibility(View.GONE);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSubscribeClick(View view) {
        startActivity(new Intent(getApplicationContext(), SubscriptionActivity.class));
    }

    /**
     * Static bridge used by the EasyImage callback to start cropping on this activity.
     */
    public static void onImagesPicked(BirthdayInvitationCardSubSubListActivity activity, List<File> images) {
        activity.startCrop(images);
    }

    private void startCrop(List<File> images) {
        // shareText was set when the template was clicked. "Frame" locks the crop box to 2:3, for
        // example 400 by 600; any other value leaves the crop free.
        boolean isFrame = MyApplication.shareText.equalsIgnoreCase("Frame");
        // Only the first picked file is used. The cropped result always goes to the same cache
        // file name, so each crop replaces the previous one.
        Uri sourceUri = Uri.fromFile(images.get(0));
        File destinationFile = new File(getCacheDir(), AppInfo.cacheFileName);
        Uri destinationUri = Uri.fromFile(destinationFile);

        UCrop crop = UCrop.of(sourceUri, destinationUri);
        if (isFrame) {
            crop = applyAspectRatio(crop);
        }
        // Options are applied in both modes. UCrop delivers its result to onActivityResult with
        // REQUEST_CROP.
        crop = applyCropOptions(crop);
        crop.start(this);
    }

    private UCrop applyAspectRatio(UCrop crop) {
        // Width 2 to height 3.
        return crop.withAspectRatio(2.0f, 3.0f);
    }

    private UCrop applyCropOptions(UCrop crop) {
        // JPEG output, plus theme colours for the crop screen's toolbar, status bar and active
        // controls.
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        options.setActiveControlsWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        options.setToolbarWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        return crop.withOptions(options);
    }

    /**
     * Static bridge from the segmentation listeners to saveBitmapToCache.
     */
    public static void onSegmentedBitmap(BirthdayInvitationCardSubSubListActivity activity, Bitmap bitmap) {
        activity.saveBitmapToCache(bitmap);
    }

    /**
     * Frame mode skips segmentation: after an interstitial, the cropped URI itself becomes the
     * editor's intent data, with Type "Frame" and templateCode from privacyUrl, and a null URI
     * does nothing. In any other mode the cropped file is decoded and segmented; that chain ends
     * in saveBitmapToCache and openCardEditor.
     */
    private void handleCropResult(Intent data) {
        Uri croppedUri = UCrop.getOutput(data);
        if (MyApplication.shareText.equalsIgnoreCase("Frame")) {
            if (croppedUri != null) {
                NativeAdManager.getInstance().showInterstitialAd(BirthdayInvitationCardSubSubListActivity.this, new NativeAdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        MyApplication.adsEnabled = true;
                        Intent intent = new Intent(BirthdayInvitationCardSubSubListActivity.this, BirthdayCardEditActivity.class);
                        intent.putExtra("profile", "Background");
                        intent.putExtra("Type", "Frame");
                        intent.putExtra("loadUserFrame", false);
                        intent.putExtra("sizeposition", 0);
                        intent.putExtra("Temp_Type", "MY_TEMP");
                        intent.putExtra("templateCode", MyApplication.privacyUrl);
                        intent.setData(croppedUri);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }else {
            // The overlay stays up through decoding and segmentation until saveBitmapToCache hides
            // it.
            progressLayout.setVisibility(View.VISIBLE);
            loadBitmapFromPath(croppedUri.getPath());
        }
    }

    /**
     * Writes the bitmap as a PNG named temp_<current millis>.png in the cache directory, publishes
     * its absolute path through MyApplication.termsUrl, hides the progress overlay and opens the
     * editor after an interstitial. A null or recycled bitmap returns before any of this.
     */
    private void saveBitmapToCache(Bitmap bitmap) {
        try {
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            File cacheDir = getCacheDir();
            String outputPath = String.format("%s_%d.png", "temp", Long.valueOf(System.currentTimeMillis()));
            File outputFile = new File(cacheDir, outputPath);
            // The millisecond time stamp makes a name clash unlikely. If the file exists anyway,
            // it is deleted and recreated empty before being written.
            if (outputFile.exists() && outputFile.delete()) {
                try {
                    outputFile.createNewFile();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            // PNG keeps the transparency produced by segmentation and clearMaskPixels; for this
            // lossless format the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

            MyApplication.termsUrl = outputFile.getAbsolutePath();

            progressLayout.setVisibility(View.GONE);

            NativeAdManager.getInstance().showInterstitialAd(this, () -> openCardEditor());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the frame path, no image URI is attached. The editor gets Type "Card" and
     * templateCode from privacyUrl, and the saved image path is in MyApplication.termsUrl.
     * finish() removes this screen, so Back does not return to the grid.
     */
    private void openCardEditor() {
        MyApplication.adsEnabled = true;
        Intent intent = new Intent(BirthdayInvitationCardSubSubListActivity.this, BirthdayCardEditActivity.class);
        intent.putExtra("profile", "Background");
        intent.putExtra("Type", "Card");
        intent.putExtra("loadUserFrame", false);
        intent.putExtra("sizeposition", 0);
        intent.putExtra("Temp_Type", "MY_TEMP");
        intent.putExtra("templateCode", MyApplication.privacyUrl);
        startActivity(intent);
        finish();
    }

    /**
     * Bitmap.createBitmap with a size and a config returns a mutable bitmap, and setPixels in
     * clearMaskPixels needs one; the decoded or segmented bitmap may not be mutable. This must run
     * before clearMaskPixels, which reads resultBitmap.
     */
    private void createResultCanvas() {
        resultCanvas = null;
        resultBitmap = Bitmap.createBitmap(foregroundBitmap.getWidth(), foregroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        resultCanvas = new Canvas(resultBitmap);
        resultCanvas.drawBitmap(foregroundBitmap, 0.0f, 0.0f, null);
    }

    /**
     * Static bridge used from the segmentation listeners.
     */
    public static void callCreateResultCanvas(BirthdayInvitationCardSubSubListActivity activity) {
        activity.createResultCanvas();
    }

    /**
     * Static bridge used from the segmentation listeners.
     */
    public static void callStopAnalyzer(BirthdayInvitationCardSubSubListActivity activity) {
        activity.stopAnalyzer();
    }

    /**
     * Decodes the cropped file on a worker thread, passing 650 and 650 to
     * BitmapDecoder.decodeSampled, then posts back to the UI thread to start segmentation.
     * foregroundBitmap is written on the worker and read only inside the posted Runnable.
     */
    public void loadBitmapFromPath(final String bgPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                foregroundBitmap = BitmapDecoder.decodeSampled(bgPath,
                        650,
                        650);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed decode ends the activity with a toast instead of segmenting.
                        if (foregroundBitmap == null) {
                            Toast.makeText(BirthdayInvitationCardSubSubListActivity.this, "Image may be corrupted", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            segmentBitmap(BirthdayInvitationCardSubSubListActivity.this, foregroundBitmap);
                        }
                    }
                });

            }
        }).start();
    }

    public static void segmentBitmap(BirthdayInvitationCardSubSubListActivity activity, Bitmap bitmap) {
        activity.segmentForeground(bitmap);
    }

    /**
     * Runs foreground segmentation asynchronously. Success and failure both continue into the same
     * export steps, so the editor is reached either way.
     */
    private void segmentForeground(Bitmap bitmap) {

        // Exact mode is on and the other settings are passed as given. A new analyzer is stored in
        // the field each call, so stopAnalyzer always releases the most recent one.
        segmentationAnalyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(
                new MLImageSegmentationSetting.Factory()
                        .setExact(true)
                        .setAnalyzerType(0)
                        .setScene(2)
                        .create());

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        segmentationAnalyzer.asyncAnalyseFrame(MLFrame.fromBitmap(bitmap))
                .addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
                    // Called with the segmentation result; it may lack a foreground, and the
                    // export steps run either way.
                    @Override
                    public void onSuccess(MLImageSegmentation mlSegmentationResult) {
                        // When there is no foreground, foregroundBitmap keeps the decoded photo
                        // and the export continues with the unsegmented image.
                        if (mlSegmentationResult != null) {
                            if (mlSegmentationResult.getForeground() != null) {
                                foregroundBitmap = mlSegmentationResult.getForeground();
                            }
                        }
                        // The order is required: stop the analyzer, copy foregroundBitmap into
                        // resultBitmap, clear alpha-150 pixels in that copy, record it in
                        // ExportImageHolder with quality 0 and PNG format, then save the holder's
                        // bitmap.
                        callStopAnalyzer(BirthdayInvitationCardSubSubListActivity.this);
                        callCreateResultCanvas(BirthdayInvitationCardSubSubListActivity.this);
                        ExportImageHolder.setBitmap(clearMaskPixels());
                        ExportImageHolder.setQuality(0);
                        ExportImageHolder.setFormat(ImageFormat.png);
                        onSegmentedBitmap(BirthdayInvitationCardSubSubListActivity.this, ExportImageHolder.getBitmap());

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Failure runs the same steps as success while foregroundBitmap still
                        // holds the decoded photo, so a failed segmentation still reaches the
                        // editor.
                        callStopAnalyzer(BirthdayInvitationCardSubSubListActivity.this);
                        callCreateResultCanvas(BirthdayInvitationCardSubSubListActivity.this);
                        ExportImageHolder.setBitmap(clearMaskPixels());
                        ExportImageHolder.setQuality(0);
                        ExportImageHolder.setFormat(ImageFormat.png);
                        onSegmentedBitmap(BirthdayInvitationCardSubSubListActivity.this, ExportImageHolder.getBitmap());
                    }
                });
    }

    /**
     * Stops the analyzer if one exists; an IOException from stop is printed and otherwise ignored.
     */
    private void stopAnalyzer() {
        if (segmentationAnalyzer != null) {
            try {
                segmentationAnalyzer.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Makes every pixel whose alpha is exactly 150 fully transparent.
    public Bitmap clearMaskPixels() {
        // Reads all pixels into one row-major array, clears the matching ones and writes them back
        // into the same bitmap. That bitmap is also the return value.
        imageWidth = resultBitmap.getWidth();
        imageHeight = resultBitmap.getHeight();
        int[] pixels = new int[resultBitmap.getWidth() * resultBitmap.getHeight()];
        resultBitmap.getPixels(pixels, 0, resultBitmap.getWidth(), 0, 0, resultBitmap.getWidth(),
                resultBitmap.getHeight());

        for (int y = 0; y < imageHeight; y++) {
            for (int x = 0; x < imageWidth; x++) {
                // Row-major index: in a 650-wide image, x = 3 and y = 2 give 2 * 650 + 3 = 1303.
                int index = y * imageWidth + x;
                // The mask is needed because >> keeps the sign. For 0x96FFFFFF the int is
                // negative, >> 24 gives 0xFFFFFF96, and & 0xff leaves 0x96, which is 150, so that
                // pixel is cleared.
                int alpha = (pixels[index] >> 24) & 0xff;
                if (alpha == 150) {
                    // 0 is fully transparent black. Pixels with any other alpha, 149 and 151
                    // included, keep their value.
                    pixels[index] = 0;
                }
            }
        }
        resultBitmap.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        return resultBitmap;
    }

    /**
     * Fetches the category's frames asynchronously, stores each one in frameDatabase, then
     * rebuilds the grid from the database, so the grid always shows cached rows. The spinner
     * replaces the list until a callback hides it.
     */
    public void loadFramesFromServer() {
        frameList.setVisibility(View.GONE);
        themeProgressLayout.setVisibility(View.VISIBLE);

        // Arguments are the category id as a string, the literal "0" and this app's package name.
        Call<FrameResponse> cards = ApiClient.getInstance().getApiService().getSquareFramePetaCategoryById(String.valueOf(categoryId),
                "0",
                getPackageName());
        cards.enqueue(new Callback<FrameResponse>() {
            // A transport failure hides both the list and the spinner and shows the no-connection
            // error.
            @Override
            public void onFailure(Call<FrameResponse> call, Throwable t) {
                frameList.setVisibility(View.GONE);
                themeProgressLayout.setVisibility(View.GONE);
                Toasty.error(BirthdayInvitationCardSubSubListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
            }

            @Override
            public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {
                // A missing body or data list throws inside the try and is reported as the
                // no-connection error. A message other than "Success" (compared
                // case-insensitively) shows the no-data error instead.
                FrameResponse responseBody = response.body();
                try {
                    if (responseBody.message.equalsIgnoreCase("Success")) {
                        for (int i = 0; i < responseBody.data.size(); i++) {
                            // Stored paths are built from languageCode. A Thumbnail of thumb.png
                            // with languageCode <base> becomes <base>/upload/image/thumb.png, and
                            // ZipFile is placed under <base>/upload/zip/ in the same way.
                            frameDatabase.insertSquarePetaFrame(responseBody.data.get(i).Id,
                                    responseBody.data.get(i).CatId,
                                    responseBody.data.get(i).SubId,
                                    responseBody.data.get(i).PetaId,
                                    MyApplication.languageCode + "/upload/image/" + responseBody.data.get(i).Thumbnail,
                                    MyApplication.languageCode + "/upload/zip/" + responseBody.data.get(i).ZipFile,
                                    responseBody.data.get(i).CardType,
                                    responseBody.data.get(i).Lock);
                        }
                        frameList.setVisibility(View.VISIBLE);
                        themeProgressLayout.setVisibility(View.GONE);
                        populateFrameList();
                    } else {
                        frameList.setVisibility(View.GONE);
                        themeProgressLayout.setVisibility(View.GONE);
                        Toasty.error(BirthdayInvitationCardSubSubListActivity.this, getString(R.string.no_data_found), Toast.LENGTH_LONG, true).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    frameList.setVisibility(View.GONE);
                    themeProgressLayout.setVisibility(View.GONE);
                    Toasty.error(BirthdayInvitationCardSubSubListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
                }
            }
        });

    }

    /**
     * Sends the squareDownload request with the package name and frame id after each successful
     * download. Both callbacks are empty, so its result does not change the screen.
     */
    public void requestSquareDownload(int id) {
        Call cards = ApiClient.getInstance().getApiService().squareDownload(getPackageName(), String.valueOf(id));
        cards.enqueue(new Callback<FrameResponse>() {
            @Override
            public void onFailure(Call<FrameResponse> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {

            }
        });
    }

    /**
     * Rebuilds the whole list from the database for categoryId and attaches a new adapter and a
     * new 2-column grid manager. The native-ad flags are reset first, so a rebuilt grid requests a
     * fresh ad instead of relying on one from an earlier adapter.
     */
    public void populateFrameList() {
        frameList.setVisibility(View.VISIBLE);
        themeProgressLayout.setVisibility(View.GONE);
        frameModels = new ArrayList();
        Cursor frameCursor = frameDatabase.querySquarePetaFrames(categoryId);

        firstAdPending = true;
        nativeAdLoaded = false;
        nativeAdLoading = false;
        nativeAd = null;


        // Columns are looked up by name for each row; an empty cursor leaves the list empty and
        // adds no ads.
        if (frameCursor.moveToFirst()) {
            int position = 0;
            do {
                frameModels.add(new FrameModel(frameCursor.getInt(frameCursor
                        .getColumnIndex("Id")), frameCursor.getInt(frameCursor
                        .getColumnIndex("Cat_Id")),
                        frameCursor.getString(frameCursor
                                .getColumnIndex("Thumbnail")),
                        frameCursor.getString(frameCursor
                                .getColumnIndex("ZipFile")),
                        frameCursor.getString(frameCursor
                                .getColumnIndex("CardType")),
                        1,
                        frameCursor.getInt(frameCursor
                                .getColumnIndex("Lock"))));

                // Ad slots go after the second frame, then after every eighth frame.
                if (!MyApplication.openAdStatus.equalsIgnoreCase("None")) {
                    // position counts frames since the last ad. The first ad goes in at position 1
                    // (the second frame), and position is set to -1 so the ++ below makes it 0;
                    // later ads go in at positions 7, 15, 23. With 12 frames the list is F F A,
                    // then 8 F, then A, then F F: 14 entries. A single frame gets no ad.
                    if (firstAdPending) {
                        if (position == 1) {
                            FrameModel adModel = new FrameModel();
                            adModel.setId(1);
                            adModel.setViewType(2);
                            frameModels.add(adModel);
                            firstAdPending=false;
                            position=-1;
                        }
                    } else {
                        if (position%8==7) {
                            FrameModel adModel2 = new FrameModel();
                            adModel2.setId(1);
                            adModel2.setViewType(2);
                            frameModels.add(adModel2);
                        }
                    }
                }

                position++;
            } while (frameCursor.moveToNext());
        }
        frameCursor.close();
        adapter = new FrameAdapter(frameModels, this);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getApplicationContext(),2);
        frameList.setLayoutManager(gridLayoutManager);
        // In this 2-column grid, frame cells (view type 1) take one column and any other type
        // takes both, so each ad row fills a whole row. The lookup reads adapter, which is
        // assigned above before the grid is laid out.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                if (viewType == 1) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        frameList.setAdapter(adapter);
    }

    /**
     * If the latest download is still running, it and all other ActionHelper tasks are cancelled.
     * downloadState is reset either way, and EasyImage's stored configuration for this activity is
     * cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EasyImage.clearConfiguration(this);

        if (ActionHelper.getTaskState(downloadId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(downloadId);
            ActionHelper.cancelAllTasks();
        }
        downloadState = 0;
    }

    /**
     * Reloads the subscription flag each time the screen returns, for example after
     * SubscriptionActivity. Rows already on screen keep their lock overlay until they are bound
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        subscribedFlag = new PrefsHelper(getApplicationContext()).getString("SUBSCRIBED");
    }

    /**
     * Adapter over the mixed list: view type 1 rows are frame thumbnails with a lock overlay and a
     * download spinner, and view type 2 rows are native ad slots. As an inner class it reads and
     * changes the activity's subscription, download, panel and ad state directly.
     */
    public class FrameAdapter extends RecyclerView.Adapter {

        public Activity hostActivity;
        /**
         * Same list instance as the activity's frameModels at construction time.
         */
        public ArrayList frameModels;

        public FrameAdapter(ArrayList frameModels, Activity activity) {
            this.frameModels = frameModels;
            this.hostActivity = activity;

        }

        /**
         * View type 1 gets the thumbnail layout; any other type gets the ad layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new GalleryViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.pm_bday_item_gallery, parent, false));
            } else {
                return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.pm_item_ad_theme, parent, false));
            }
        }

        /**
         * Item ids are the positions themselves.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Frame rows get their lock state, thumbnail and click handlers. Ad rows show a shimmer
         * and then the shared native ad, starting a load when none is running.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 1) {
                GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
                // The overlay is hidden when the user is subscribed or the frame's Lock is any
                // value other than 1.
                if (subscribedFlag.equalsIgnoreCase("TRUE") || ((FrameModel) frameModels.get(position)).Lock != 1) {
                    galleryViewHolder.lockOverlay.setVisibility(View.GONE);
                } else {
                    galleryViewHolder.lockOverlay.setVisibility(View.VISIBLE);
                }

                Glide.with(hostActivity)
                        .load(((FrameModel) frameModels.get(position)).Thumbnail)
                        .apply(new RequestOptions())
                        .into(galleryViewHolder.thumbnailView);

                // Handlers capture position at bind time and read the frame at that index in
                // frameModels when clicked.
                galleryViewHolder.thumbnailView.setOnClickListener(view-> onItemClick(position, galleryViewHolder, view));

                galleryViewHolder.lockOverlay.setOnClickListener(view -> onLockClick(position, galleryViewHolder, view));


            } else if (getItemViewType(position) == 2) {
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                // Each ad row starts as a shimmer placeholder with the card hidden, and the
                // branches below replace it with the ad. When openAdStatus is not "Google", the
                // row stays a placeholder.
                adViewHolder.adShimmer.setVisibility(View.VISIBLE);
                adViewHolder.adShimmer.startShimmer();
                adViewHolder.adCard.setVisibility(View.GONE);

                if (MyApplication.openAdStatus.equalsIgnoreCase("Google")) {
                    // Once an ad has loaded, every ad row shows the same NativeAd in a newly
                    // inflated NativeAdView, because only one ad is kept in nativeAd.
                    if (nativeAdLoaded) {

                        adViewHolder.adShimmer.stopShimmer();
                        adViewHolder.adShimmer.setVisibility(View.GONE);
                        adViewHolder.adCard.setVisibility(View.VISIBLE);
                        adViewHolder.adContainer.setVisibility(View.VISIBLE);

                        NativeAdView adViewGoogle = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_grid, null);
                        NativeAdManager.getInstance().populateBlurredAdView(nativeAd, adViewGoogle);

                        adViewHolder.adContainer.removeAllViews();
                        adViewHolder.adContainer.addView(adViewGoogle);
                    } else if (!nativeAdLoading) {
                        // Starts a load only when none is in flight. An ad row bound during a load
                        // keeps its shimmer until it is bound again, because the callback fills
                        // only the row that started the load.
                        nativeAdLoading = true;

                        // The second argument of AdLoader.Builder is the ad unit id, taken here
                        // from MyApplication.adLoadState.
                        nativeAdLoader = new AdLoader.Builder(BirthdayInvitationCardSubSubListActivity.this, MyApplication.adLoadState)
                                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                    @Override
                                    public void onNativeAdLoaded(NativeAd nativeAd) {
                                        // Storing the ad on the activity lets later binds of any
                                        // ad row reuse it; the holder that asked for it is filled
                                        // right away.
                                        BirthdayInvitationCardSubSubListActivity.this.nativeAd = nativeAd;
                                        BirthdayInvitationCardSubSubListActivity.this.nativeAdLoaded = true;

                                        adViewHolder.adShimmer.stopShimmer();
                                        adViewHolder.adShimmer.setVisibility(View.GONE);
                                        adViewHolder.adCard.setVisibility(View.VISIBLE);
                                        adViewHolder.adContainer.setVisibility(View.VISIBLE);

                                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_grid, null);
                                        NativeAdManager.getInstance().populateBlurredAdView(BirthdayInvitationCardSubSubListActivity.this.nativeAd, adView);

                                        adViewHolder.adContainer.removeAllViews();
                                        adViewHolder.adContainer.addView(adView);
                                    }
                                }).withAdListener(new AdListener() {

                                    // Clearing both flags and rebinding every row makes the next
                                    // ad row that is bound start a new load, so the clicked ad is
                                    // replaced.
                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                        BirthdayInvitationCardSubSubListActivity activity = getOuterActivity();
                                        activity.nativeAdLoaded = false;
                                        activity.nativeAdLoading = false;
                                        FrameAdapter.this.notifyDataSetChanged();
                                    }

                                    // Resetting both flags lets the next bind of an ad row try
                                    // again; the row that asked keeps its shimmer meanwhile.
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError error) {
                                        BirthdayInvitationCardSubSubListActivity.this.nativeAdLoaded = false;
                                        BirthdayInvitationCardSubSubListActivity.this.nativeAdLoading = false;
                                    }
                                }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

                        AdRequest googleAdRequest = new AdRequest.Builder().build();

                        nativeAdLoader.loadAd(googleAdRequest);

                    }
                }
            }
        }

        /**
         * 1 is a frame row and 2 an ad row, as populateFrameList sets for ad placeholders.
         */
        @Override
        public int getItemViewType(int position) {
            return ((FrameModel) frameModels.get(position)).viewType;
        }

        @Override
        public int getItemCount() {
            return frameModels.size();
        }

        /**
         * Close-button handler for the premium dialog; dismiss is skipped once the host is
         * finishing.
         */
        private void dismissDialogOnClose(AlertDialog dialog, View view) {
            if (!hostActivity.isFinishing()) {
                dialog.dismiss();
            }
        }

        /**
         * "No" handler for the premium dialog, with the same finishing check.
         */
        private void dismissDialogOnCancel(AlertDialog dialog, View view) {
            if (!hostActivity.isFinishing()) {
                dialog.dismiss();
            }
        }

        /**
         * Sets launchCount to 1, dismisses the dialog and shows a rewarded ad. When the ad
         * finishes, launchCount still at 1 means the user is told the operation was cancelled, 2
         * unlocks the frame at this position, and any other value does nothing.
         */
        public final void onUnlockConfirm(AlertDialog dialog, int position, GalleryViewHolder holder, View view) {
            MyApplication.launchCount = 1;
            if (!hostActivity.isFinishing()) {
                dialog.dismiss();
            }
            NativeAdManager.getInstance().showRewardedAd(BirthdayInvitationCardSubSubListActivity.this, new NativeAdManager.AdCallback() {
                @Override
                public void onComplete() {
                    // The unlock happens only if launchCount reads 2 at this moment.
                    if (MyApplication.launchCount == 1) {
                        Toasty.info(BirthdayInvitationCardSubSubListActivity.this, getString(R.string.operation_cancelled), Toast.LENGTH_LONG).show();
                    } else if (MyApplication.launchCount == 2) {
                        ((FrameModel) frameModels.get(position)).setLock(0);
                        holder.lockOverlay.setVisibility(View.GONE);
                        notifyDataSetChanged();
                        // After the unlock and redraw, the flow continues like a tap on an
                        // unlocked frame, but only when the picker panel is closed.
                        if (imageSelectLayout.getVisibility() == View.GONE) {
                            // Template folder name: the last URL segment cut at its first dot. For
                            // example, .../zip/card7.zip gives card7 and .../zip/a.b.zip gives a.
                            MyApplication.privacyUrl = ((FrameModel) frameModels.get(position)).getZipFile().substring(((FrameModel) frameModels.get(position)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                            // An existing folder in the cards directory counts as already
                            // downloaded and unpacked, so nothing is fetched again.
                            if (new File(MyApplication.getCardsDirectory(hostActivity), MyApplication.privacyUrl).exists()) {
                                if (((FrameModel) frameModels.get(position)).getCardType().equalsIgnoreCase("Card")) {
                                    MyApplication.shareText = "Card";
                                    imageSelectLayout.setVisibility(View.VISIBLE);
                                } else if (((FrameModel) frameModels.get(position)).getCardType().equalsIgnoreCase("Frame")) {
                                    MyApplication.shareText = "Frame";
                                    imageSelectLayout.setVisibility(View.VISIBLE);
                                } else {
                                    Intent intent = new Intent(BirthdayInvitationCardSubSubListActivity.this, BirthdayCardEditActivity.class);
                                    intent.putExtra("profile", "Background");
                                    intent.putExtra("Type", ((FrameModel) frameModels.get(position)).getCardType());
                                    intent.putExtra("loadUserFrame", false);
                                    intent.putExtra("sizeposition", 0);
                                    intent.putExtra("Temp_Type", "MY_TEMP");
                                    intent.putExtra("templateCode", MyApplication.privacyUrl);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                startDownloadIfIdle((FrameModel) frameModels.get(position), holder);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Handles taps on the lock overlay. Subscribers, and non-subscribers on a frame whose Lock
         * is not 1, follow the same steps: stop if the picker panel is open, download when the
         * template folder is missing, show the picker for Card or Frame, otherwise open the editor
         * at once. A non-subscriber on a frame whose Lock is 1 gets the premium dialog instead.
         */
        public final void onLockClick(int position, GalleryViewHolder holder, View view) {
            Intent intent;
            if (subscribedFlag.equalsIgnoreCase("TRUE")) {
                if (imageSelectLayout.getVisibility() != View.GONE) {
                    return;
                }
                MyApplication.privacyUrl = ((FrameModel) frameModels.get(position)).getZipFile().substring(((FrameModel) frameModels.get(position)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                if (!new File(MyApplication.getCardsDirectory(hostActivity), MyApplication.privacyUrl).exists()) {
                    startDownloadIfIdle((FrameModel) frameModels.get(position), holder);
                    return;
                } else if (((FrameModel) frameModels.get(position)).getCardType().equalsIgnoreCase("Card")) {
                    MyApplication.shareText = "Card";
                    imageSelectLayout.setVisibility(View.VISIBLE);
                    return;
                } else if (((FrameModel) frameModels.get(position)).getCardType().equalsIgnoreCase("Frame")) {
                    MyApplication.shareText = "Frame";
                    imageSelectLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    intent = new Intent(BirthdayInvitationCardSubSubListActivity.this, BirthdayCardEditActivity.class);
                }
            } else {
                if (((FrameModel) frameModels.get(position)).Lock == 1) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(hostActivity);
                    dialogBuilder.setView(((LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pm_dialog_layout_premium, null));
                    // Back presses and outside touches do not close it, so it closes only through
                    // its close, no or unlock controls.
                    final AlertDialog dialog3 = dialogBuilder.create();
                    dialog3.setCancelable(false);
                    dialog3.setCanceledOnTouchOutside(false);
                    if (!hostActivity.isFinishing()) {
                        try {
                            // A transparent window background lets the dialog layout's own shape
                            // show; show() is skipped while the activity is finishing.
                            dialog3.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                            dialog3.show();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    ImageView closeImageView = (ImageView) dialog3.findViewById(R.id.iv_close);
                    LinearLayout cancelLayout = (LinearLayout) dialog3.findViewById(R.id.cv_no);
                    RelativeLayout unlockLayout = (RelativeLayout) dialog3.findViewById(R.id.cv_yes);

                    closeImageView.setOnClickListener(view1 -> dismissDialogOnClose(dialog3, view1));
                    cancelLayout.setOnClickListener(view1 -> dismissDialogOnCancel(dialog3, view1));
                    // Confirming leads to onUnlockConfirm and the rewarded ad.
                    unlockLayout.setOnClickListener(view1 -> onUnlockConfirm(dialog3, position, holder, view1));
                    return;
                }

                if (imageSelectLayout.getVisibility() != View.GONE) {
                    return;
                }
                MyApplication.privacyUrl = ((FrameModel) frameModels.get(position)).getZipFile().substring(((FrameModel) frameModels.get(position)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                if (!new File(MyApplication.getCardsDirectory(hostActivity), MyApplication.privacyUrl).exists()) {
                    startDownloadIfIdle((FrameModel) frameModels.get(position), holder);
                    return;
                } else if (((FrameModel) frameModels.get(position)).getCardType().equalsIgnoreCase("Card")) {
                    MyApplication.shareText = "Card";
                    imageSelectLayout.setVisibility(View.VISIBLE);
                    return;
                } else if (((FrameModel) frameModels.get(position)).getCardType().equalsIgnoreCase("Frame")) {
                    MyApplication.shareText = "Frame";
                    imageSelectLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    intent = new Intent(BirthdayInvitationCardSubSubListActivity.this, BirthdayCardEditActivity.class);
                }
            }
            // Shared editor launch for template types other than Card and Frame; both branches
            // reach it with intent already created and privacyUrl already set.
            intent.putExtra("profile", "Background");
            intent.putExtra("Type", ((FrameModel) frameModels.get(position)).getCardType());
            intent.putExtra("loadUserFrame", false);
            intent.putExtra("sizeposition", 0);
            intent.putExtra("Temp_Type", "MY_TEMP");
            intent.putExtra("templateCode", MyApplication.privacyUrl);
            startActivity(intent);
            finish();

        }

        /**
         * Thumbnail tap. Stores the template folder name in privacyUrl, then shows the picker for
         * Card or Frame with shareText set to match, shows an interstitial and opens the editor
         * for other types, or downloads the template when its folder is missing. Lock and
         * subscription are not checked in this handler.
         */
        public final void onItemClick(int position, GalleryViewHolder holder, View view) {
            MyApplication.privacyUrl = ((FrameModel) frameModels.get(position)).getZipFile().substring(((FrameModel) frameModels.get(position)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
            if (new File(MyApplication.getCardsDirectory(hostActivity), MyApplication.privacyUrl).exists()) {
                if (((FrameModel) frameModels.get(position)).getCardType().equalsIgnoreCase("Card")) {
                    MyApplication.shareText = "Card";
                    imageSelectLayout.setVisibility(View.VISIBLE);
                } else if (((FrameModel) frameModels.get(position)).getCardType().equalsIgnoreCase("Frame")) {
                    MyApplication.shareText = "Frame";
                    imageSelectLayout.setVisibility(View.VISIBLE);
                } else {
                    NativeAdManager.getInstance().showInterstitialAd(BirthdayInvitationCardSubSubListActivity.this, () -> openCardForItem(position));
                }
            } else {
                startDownloadIfIdle((FrameModel) frameModels.get(position), holder);
            }
        }

        /**
         * Runs after the interstitial from onItemClick and opens the editor for a non-Card,
         * non-Frame template.
         */
        private void openCardForItem(int position) {
            Intent intent = new Intent(BirthdayInvitationCardSubSubListActivity.this, BirthdayCardEditActivity.class);
            intent.putExtra("profile", "Background");
            intent.putExtra("Type", ((FrameModel) frameModels.get(position)).getCardType());
            intent.putExtra("loadUserFrame", false);
            intent.putExtra("sizeposition", 0);
            intent.putExtra("Temp_Type", "MY_TEMP");
            intent.putExtra("templateCode", MyApplication.privacyUrl);
            startActivity(intent);
            finish();
        }

        /**
         * Allows one download at a time across all rows. The first call sets downloadState to 1
         * and shows that row's spinner; further calls only show the please-wait toast until a
         * callback or onDestroy resets the state to 0.
         */
        public void startDownloadIfIdle(FrameModel frameModel, GalleryViewHolder viewHolder) {
            if (downloadState == 0) {
                downloadState = 1;
                viewHolder.frameProgress.setVisibility(View.VISIBLE);
                downloadFrameZip(frameModel, viewHolder);
                return;
            }
            Toasty.error(BirthdayInvitationCardSubSubListActivity.this, getString(R.string.please_wait_until), Toast.LENGTH_LONG, true).show();
        }

        /**
         * Downloads the template zip into the cards directory, then unpacks it into a folder named
         * after the zip's base name and continues to the picker or the editor.
         */
        public void downloadFrameZip(FrameModel frameModel, GalleryViewHolder viewHolder) {
            // This takes the last URL segment with its extension (for example "bday_01.zip").
            // That segment is the name of the downloaded file.
            String substring = frameModel.getZipFile().substring(frameModel.getZipFile().lastIndexOf('/') + 1, frameModel.getZipFile().length());
            // The record gets the frame's Id, and the value returned after setCallback is kept in
            // downloadId so onDestroy can cancel it. The file is saved in the cards directory
            // under its URL file name.
            downloadId = ActionHelper.createRecord(frameModel.getZipFile(), MyApplication.getCardsDirectory(BirthdayInvitationCardSubSubListActivity.this), substring).setId(frameModel.Id).build().setCallback(new DownloadCallback() {

                // Opens the editor for a downloaded template whose type is neither Card nor Frame.
                private void openEditor(FrameModel frameModel2) {
                    Intent intent = new Intent(BirthdayInvitationCardSubSubListActivity.this, BirthdayCardEditActivity.class);
                    intent.putExtra("profile", "Background");
                    intent.putExtra("Type", frameModel2.getCardType());
                    intent.putExtra("loadUserFrame", false);
                    intent.putExtra("sizeposition", 0);
                    intent.putExtra("Temp_Type", "MY_TEMP");
                    intent.putExtra("templateCode", MyApplication.privacyUrl);
                    startActivity(intent);
                    finish();
                }

                // downloadState is reset first, so a new download can start even if unpacking
                // fails. Then requestSquareDownload is sent, the spinner hidden, the zip unpacked
                // and the picker or editor opened.
                @Override
                public void onSuccess() {
                    downloadState = 0;
                    requestSquareDownload(frameModel.Id);
                    viewHolder.frameProgress.setVisibility(View.GONE);
                    File file = new File(MyApplication.getCardsDirectory(BirthdayInvitationCardSubSubListActivity.this), substring);
                    unzippedPath = file.toString();
                    try {
                        String cardZipFile = frameModel.getZipFile().substring(frameModel.getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                        FileInputStream fileInputStream = new FileInputStream(file);
                        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
                        // One 8 KB buffer is reused for every entry.
                        byte[] bArr = new byte[8192];
                        while (true) {
                            ZipEntry nextEntry = zipInputStream.getNextEntry();
                            if (nextEntry == null) {
                                break;
                            }
                            // Every entry goes under one folder named after the zip's base name;
                            // the first entry creates it and later entries reuse it.
                            File file2 = new File(MyApplication.getCardsDirectory(BirthdayInvitationCardSubSubListActivity.this), cardZipFile);
                            if (!file2.exists()) {
                                file2.mkdirs();
                            }
                            File file3 = new File(file2, nextEntry.getName());
                            try {
                                // Rejects entries that would be written outside the target folder.
                                String canonicalPath = new File(file2.getAbsolutePath()).getCanonicalPath();
                                String canonicalPath2 = file3.getCanonicalPath();
                                if (!canonicalPath2.startsWith(canonicalPath)) {
                                    throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath2));
                                }
                                // Directory entries only create folders. A file entry can come
                                // before its directory entry, so each file also creates its parent
                                // below.
                                if (nextEntry.isDirectory()) {
                                    file3.mkdirs();
                                    continue;
                                }
                                file3.getParentFile().mkdirs();
                                FileOutputStream fileOutputStream = new FileOutputStream(file3);
                                // read returns -1 at the end of the current entry, not of the
                                // whole zip, so this loop copies exactly one entry.
                                while (true) {
                                    int read = zipInputStream.read(bArr);
                                    if (read == -1) {
                                        break;
                                    }
                                    fileOutputStream.write(bArr, 0, read);
                                }
                                fileOutputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Constants.deleteDir(file2);
                                Toasty.error(BirthdayInvitationCardSubSubListActivity.this, getString(R.string.download_failed), Toast.LENGTH_LONG, true).show();
                                return;
                            }
                        }
                        // The zip is deleted once every entry is written; only the unpacked folder
                        // stays.
                        file.delete();
                        zipInputStream.close();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    MyApplication.privacyUrl = frameModel.getZipFile().substring(frameModel.getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                    File file3 = new File(MyApplication.getCardsDirectory(hostActivity), MyApplication.privacyUrl);

                    // Card and Frame templates open the picker panel here with shareText set to
                    // match. Other types open the editor after an interstitial, and only if the
                    // unpacked folder exists.
                    if (frameModel.getCardType().equalsIgnoreCase("Card") || frameModel.getCardType().equalsIgnoreCase("Frame")) {
                        MyApplication.shareText = frameModel.getCardType().equalsIgnoreCase("Card") ? "Card" : "Frame";
                        imageSelectLayout.setVisibility(View.VISIBLE);
                    } else if (file3.exists()) {
                        NativeAdManager.getInstance().showInterstitialAd(BirthdayInvitationCardSubSubListActivity.this, () -> openEditor(frameModel));
                    }

                }

                // Hides the row's spinner, shows the download error and frees the slot for the
                // next download.
                @Override
                public void onFailure(DownloadException downloadError) {
                    viewHolder.frameProgress.setVisibility(View.GONE);
                    Toasty.error(BirthdayInvitationCardSubSubListActivity.this, getString(R.string.download_failed), Toast.LENGTH_LONG, true).show();
                    downloadState = 0;
                }
            });
        }

        /**
         * View references for a frame cell: thumbnail, download spinner and lock overlay.
         */
        public class GalleryViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnailView;
            public ProgressBar frameProgress;
            public RelativeLayout lockOverlay;

            public GalleryViewHolder(View view) {
                super(view);
                thumbnailView = view.findViewById(R.id.item_sticker);
                frameProgress = view.findViewById(R.id.frame_progress);
                lockOverlay = itemView.findViewById(R.id.imgLock);

            }
        }

        /**
         * View references for an ad row: the card shown once an ad is ready, the container the
         * NativeAdView is added to, and the shimmer placeholder.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {
            public CardView adCard;
            public FrameLayout adContainer;
            public ShimmerFrameLayout adShimmer;

            public AdViewHolder(View view) {
                super(view);

                adCard = view.findViewById(R.id.theme_ad_relative);
                adContainer = (FrameLayout) view.findViewById(R.id.native_admob_container);
                adShimmer = view.findViewById(R.id.nativeShimmerLayout);
            }
        }

        /**
         * Gives the ad listener access to the activity's ad flags.
         */
        final BirthdayInvitationCardSubSubListActivity getOuterActivity() {
            return BirthdayInvitationCardSubSubListActivity.this;
        }
    }
}
