/*
 * Shows the card templates of one birthday category in a two-column grid, with optional
 * sub-category tags above it and native-ad tiles mixed in, and takes a chosen template through zip
 * download, photo pick and crop into the card editor. Listings are read from the local
 * CatalogDatabase when it already holds rows; otherwise the API reply is written into the database
 * and then read back, so the grid is always built from a cursor. Tapping a tile sets
 * MyApplication.privacyUrl to a folder name taken from the zip URL. A missing folder starts a
 * download and extraction; an existing one either opens the editor or, for Card and Frame types,
 * shows the camera/gallery panel. Frame photos are cropped at 2:3 and passed straight to the
 * editor, while Card photos are decoded, foreground-segmented with HMS ML Kit, saved as a cache
 * PNG and handed over through MyApplication.termsUrl, so the shareText choice made on tap decides
 * the later path.
 */
package com.dorbeLor.birthdaycards.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbeLor.birthdaycards.cards.BirthdayCardEditActivity;
import com.dorbeLor.birthdaycards.model.CategoryModel;
import com.dorbeLor.birthdaycards.model.FrameModel;
import com.dorbeLor.birthdaycards.network.response.FramePetaCategoryResponse;
import com.dorbeLor.birthdaycards.network.response.FrameResponse;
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
import com.huawei.hmf.tasks.Task;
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
 * All grid, download and photo state lives in public fields of this activity, and the inner
 * FrameAdapter reads and writes them directly (downloadState, subscribed, the native-ad flags,
 * imageSelectLayout), so adapter behaviour changes whenever the activity reloads its lists or
 * resumes.
 */
public class BirthdayInvitationCardSubListActivity extends BaseMainActivity {
    /**
     * Mutable ARGB_8888 copy of the foreground, drawn by prepareForegroundCanvas; clearAlphaPixels
     * edits its pixels in place and the same object is then exported and saved.
     */
    public Bitmap workingBitmap;
    public Canvas workingCanvas;

    /**
     * Parent category id from the launching intent's "id" extra, 0 when absent; it keys the
     * database queries and API calls for this screen.
     */
    public int categoryId = 0;
    public String extractedFilePath = "";
    public String action = "";

    public LinearLayout cameraLayout, galleryLayout;

    public String categoryTitle = "";
    /**
     * Raw lists: categories holds CategoryModel rows whose order matches the tag indexes, and
     * frames holds FrameModel items, both real tiles (viewType 1) and ad placeholders (viewType
     * 2).
     */
    public ArrayList categories = new ArrayList<>(), frames = new ArrayList<>();

    public RecyclerView recyclerView;
    public TagContainerLayout tagContainer;
    public RelativeLayout themesProgressLayout, progressLayout, imageSelectLayout;
    public ImageView imgBack, imgDialogClose;
    public LottieAnimationView lottieView;
    public TextView titleText, dialogTitle, cameraText, galleryText, progressText;

    public FrameAdapter adapter;

    /**
     * downloadState is 0 when idle and 1 while a zip download runs, and startDownload refuses new
     * downloads unless it is 0. downloadTaskId is the ActionHelper task id of the latest download,
     * used to cancel it.
     */
    public int downloadTaskId = 0, downloadState = 0;
    public CatalogDatabase dbHelper;
    /**
     * Set by clearAlphaPixels to the working bitmap's size before its pixel loop.
     */
    public int bitmapWidth, bitmapHeight;
    /**
     * Decoded photo from the crop output; replaced by the segmentation result when ML Kit returns
     * a foreground, otherwise exported as decoded.
     */
    public Bitmap foregroundBitmap;
    public MLImageSegmentationAnalyzer segmenter;
    public int tempIndex = 0, tempCount = 0, tempOffset = 0;
    public SharedPreferences prefs;
    /**
     * Re-read on every onResume from PrefsHelper; only the case-insensitive value "TRUE" hides
     * lock badges and sends the badge tap down the subscriber path.
     */
    public String subscribed = "FALSE";
    /**
     * adPending stays true until the first ad tile of a list build is inserted. nativeAdLoaded and
     * nativeAdRequested make every ad tile share one loaded NativeAd and keep a second AdLoader
     * request from starting while one is outstanding.
     */
    public boolean adPending = true;
    public boolean nativeAdLoaded = false, nativeAdRequested = false;
    public NativeAd nativeAd;
    public AdLoader nativeAdLoader;

    /**
     * Reads the category id and title, initialises the download helper, binds views and fonts,
     * then picks a data source: cached sub-categories, then cached square frames, then the
     * network. Listeners are attached in every case, even without a connection, so back and the
     * panel controls still work.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_cards_list);
        dbHelper = new CatalogDatabase(this);
        // ActionHelper is set up here with an enabled config before downloadFrame can create any
        // download record.
        TaskConfig downloadConfig = TaskConfig.builder().setEnabled(true).build();
        ActionHelper.initialize(getApplicationContext(), downloadConfig);
        categoryId = getIntent().getIntExtra("id", 0);
        categoryTitle = getIntent().getStringExtra("text");
        // Values read here are copied into MyApplication statics; languageCode later prefixes
        // every thumbnail, zip and icon path stored from API replies, and an empty value blocks
        // the network fetch below.
        prefs = getApplicationContext().getSharedPreferences("MyPref", 0);
        MyApplication.languageCode = prefs.getString("adsBanners", "");
        MyApplication.countryCode = prefs.getString("adsInterstitial", "");
        imgBack = (ImageView) findViewById(R.id.imgBack);
        titleText = (TextView) findViewById(R.id.txtTitle);
        lottieView = (LottieAnimationView) findViewById(R.id.lottieAnimationView);
        tagContainer = (TagContainerLayout) findViewById(R.id.tagContainerLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rvFrameList);
        themesProgressLayout = (RelativeLayout) findViewById(R.id.rlProgressBarThemes);
        progressLayout = (RelativeLayout) findViewById(R.id.llProgressBar);
        imageSelectLayout = (RelativeLayout) findViewById(R.id.llImageSelect);
        cameraLayout = (LinearLayout) findViewById(R.id.llCamera);
        galleryLayout = (LinearLayout) findViewById(R.id.llGallery);
        imgDialogClose = (ImageView) findViewById(R.id.imgDialogClose);
        dialogTitle = (TextView) findViewById(R.id.txtDialogTitle);
        cameraText = (TextView) findViewById(R.id.txtCamera);
        galleryText = (TextView) findViewById(R.id.txtGallery);
        progressText = (TextView) findViewById(R.id.txtProgress);

        // The title is the intent's "text" extra followed by the localised card word; a missing
        // extra makes the first part the text "null".
        titleText.setText(categoryTitle + " " + getString(R.string.card));
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        dialogTitle.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        cameraText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        galleryText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        progressText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath),Typeface.BOLD);

        // Without a connection nothing is loaded at all, not even rows already cached in the
        // database; only the error toast shows.
        if (!MyApplication.getInstance().isNetworkAvailable(this)) {
            Toasty.error(
                    this,
                    getString(R.string.no_internet_connection),
                    Toast.LENGTH_LONG,
                    true
            ).show();
        } else {
            // Order of preference: sub-category rows for this category (tags plus their extra
            // frames), else cached square frames for the category, else an API request for
            // sub-categories.
            Cursor fetch = dbHelper.querySquareSubCategories(categoryId);
            if (fetch.getCount() != 0) {
                loadCategoriesFromDb();
            } else {
                fetch = dbHelper.querySquareFrames(categoryId);
                if (fetch.getCount() != 0) {
                    loadFramesOrFetch(categoryId);
                } else {
                    // The API is only called when the stored path prefix is non-empty; otherwise
                    // the same no-connection toast is shown.
                    if (!MyApplication.languageCode.equalsIgnoreCase("") && !MyApplication.languageCode.isEmpty())
                        loadPetaCategories();
                    else Toasty.error(
                            this,
                            getString(R.string.no_internet_connection),
                            Toast.LENGTH_LONG,
                            true
                    ).show();
                }
            }
            // Closes the cursor from the last query made; when the first query had rows that is
            // still the sub-category cursor.
            fetch.close();
        }

        // onCameraClick opens the gallery or document picker, so it is bound to the gallery row,
        // while the camera row uses onCameraPermissionClick.
        galleryLayout.setOnClickListener(v -> onCameraClick(v));

        cameraLayout.setOnClickListener(v -> onCameraPermissionClick(v));

        imgBack.setOnClickListener(v -> onBackClick(v));

        lottieView.setOnClickListener(v -> onSubscribeClick(v));

        imgDialogClose.setOnClickListener(v -> onDialogCloseClick(v));


        // Only plain tag clicks do anything; long clicks, cross clicks and drags are ignored.
        tagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }

            // The interstitial is shown first and the sub-sub list opens only from its completion
            // callback; this screen then finishes, so back does not return to it.
            @Override
            public void onTagClick(final int position, final String text) {
                NativeAdManager.getInstance().showInterstitialAd(BirthdayInvitationCardSubListActivity.this, () -> openSubSubList(position, text));
            }

            @Override
            public void onSelectedTagDrag(int position, String text) {
            }

            private void openSubSubList(int position, String text) {
                Intent intent = new Intent(getApplicationContext(), BirthdayInvitationCardSubSubListActivity.class);
                // The tag position indexes categories directly, which holds because
                // loadCategoriesFromDb adds tags in list order with the index as tag data.
                intent.putExtra("id", ((CategoryModel) categories.get(position)).getCat_Id());
                intent.putExtra("text", text);
                startActivity(intent);
                finish();
            }
        });
        // Banner setup runs last, after the list load has been started or skipped.
        loadAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EasyImage.clearConfiguration(this);
        // A running zip download is cancelled, first by id and then all tasks, when the screen is
        // destroyed; downloadState is reset either way.
        if (ActionHelper.getTaskState(downloadTaskId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(downloadTaskId);
            ActionHelper.cancelAllTasks();
        }
        downloadState = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading this on resume lets tiles bound after returning, for example from the
        // subscription screen, reflect a purchase; tiles already on screen keep their badge state
        // until they are rebound.
        subscribed = new PrefsHelper(getApplicationContext()).getString("SUBSCRIBED");
    }

    public void loadAds() {
        LinearLayout banner_container = findViewById(R.id.adBanner);
        // Clearing the container first means a repeated call does not leave an earlier banner view
        // in place.
        banner_container.removeAllViews();
        NativeAdManager.getInstance().showBannerIfEnabled(this, banner_container);
    }

    /**
     * Hides the camera/gallery panel without touching shareText or privacyUrl; the next tile tap
     * sets them again.
     */
    private void onDialogCloseClick(View v) {
        imageSelectLayout.setVisibility(View.GONE);
    }

    private void onSubscribeClick(View v) {
        startActivity(new Intent(getApplicationContext(), SubscriptionActivity.class));
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Camera path: hides the panel, records pickMode 2, and opens the EasyImage camera only when
     * CAMERA is already granted; otherwise this method only issues the permission request with
     * code 102 and does not open the camera.
     */
    private void onCameraPermissionClick(View v) {
        try {
            // adsEnabled is switched off before leaving for a picker and switched back on when the
            // editor is launched from a crop result or when result code 96 arrives.
            MyApplication.adsEnabled = false;
            imageSelectLayout.setVisibility(View.GONE);
            AppInfo.pickMode = 2;
            int cameraPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissionWithRationale(
                        android.Manifest.permission.CAMERA,
                        getString(R.string.permission_write_storage_rationale),
                        102
                );
            } else {
                // The request type 0 is the same for camera, gallery and documents, so
                // onActivityResult hands every non-crop result to EasyImage regardless of source.
                EasyImage.openCamera(this, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gallery path: records pickMode 1, then uses the gallery picker when the device can handle
     * one and the document picker otherwise.
     */
    private void onCameraClick(View v) {
        try {
            MyApplication.adsEnabled = false;
            imageSelectLayout.setVisibility(View.GONE);
            AppInfo.pickMode = 1;

            if (EasyImage.canDeviceHandleGallery(this)) {
                EasyImage.openGallery(this, 0);
            } else {
                EasyImage.openDocuments(this, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches results along the chain pick, crop, edit: UCrop's crop request goes to
     * onCropResult, and every other OK result goes to EasyImage, whose picked files go to
     * startCrop.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK skip both the crop handling and EasyImage.
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                onCropResult(data);
            } else {
                EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
                    @Override
                    public void onImagesPicked(List imageFiles, EasyImage.ImageSource source, int requestCode) {
                        // Picked files go straight to cropping; nothing is decoded before UCrop
                        // runs.
                        startCrop(imageFiles);
                    }

                    @Override
                    public void onImagePickerError(Exception error, EasyImage.ImageSource source, int requestCode) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int requestCode) {
                        // When a camera capture is cancelled, the file EasyImage reports as the
                        // last photo is deleted.
                        if (source == EasyImage.ImageSource.CAMERA) {
                            File iFile = EasyImage.lastlyTakenButCanceledPhoto(BirthdayInvitationCardSubListActivity.this);
                            if (iFile != null)
                                iFile.delete();
                        }
                    }
                });
            }
        }
        // Result code 96 is checked independently of RESULT_OK and of the request code; it only
        // turns ads back on.
        if (resultCode == 96) {
            onSubscribedResult(data);
        }
    }

    private void onSubscribedResult(Intent data) {
        MyApplication.adsEnabled = true;
    }

    /**
     * Crops are written as JPEG, and the crop screen is coloured with the app's primary colour and
     * white toolbar widgets.
     */
    private UCrop applyCropOptions(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        options.setActiveControlsWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        options.setToolbarWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));

        return uCrop.withOptions(options);
    }

    /**
     * Fixes the crop to width:height 2:3, so a selection 1200 pixels wide is 1800 pixels high;
     * startCrop applies it only in Frame mode, leaving Card crops free.
     */
    private UCrop applyAspectRatio(UCrop uCrop) {
        return uCrop.withAspectRatio(2, 3);
    }

    /**
     * Branches on the Card/Frame choice stored in MyApplication.shareText when the tile was
     * tapped. Frame: after an interstitial the cropped Uri is passed as intent data to the editor
     * with Type "Frame". Anything else: the image is decoded and segmented, and the editor is
     * opened later from saveTempImage without intent data.
     */
    private void onCropResult(Intent data) {
        final Uri selectedUri = UCrop.getOutput(data);
        if (MyApplication.shareText.equalsIgnoreCase("Frame")) {
            // In Frame mode a missing output Uri ends here with no message, leaving the user on
            // this screen.
            if (selectedUri != null) {
                NativeAdManager.getInstance().showInterstitialAd(BirthdayInvitationCardSubListActivity.this, new NativeAdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        MyApplication.adsEnabled = true;
                        Intent gridIntent = new Intent(BirthdayInvitationCardSubListActivity.this, BirthdayCardEditActivity.class);
                        gridIntent.putExtra("profile", "Background");
                        gridIntent.putExtra("Type", "Frame");
                        gridIntent.putExtra("loadUserFrame", false);
                        gridIntent.putExtra("sizeposition", 0);
                        gridIntent.putExtra("Temp_Type", "MY_TEMP");
                        // templateCode carries the folder name set when the tile was tapped or its
                        // download finished.
                        gridIntent.putExtra("templateCode", MyApplication.privacyUrl);
                        gridIntent.setData(selectedUri);
                        startActivity(gridIntent);
                        finish();
                    }
                });
            }
        } else {
            // The progress overlay stays visible until saveTempImage hides it after writing the
            // PNG.
            progressLayout.setVisibility(View.VISIBLE);
            loadForegroundFromPath(selectedUri.getPath());
        }
    }

    /**
     * Decodes the cropped file on a new thread with a 650 by 650 target passed to BitmapDecoder,
     * then posts the rest to the main thread, where views are touched and segmentation is started.
     */
    public void loadForegroundFromPath(String path) {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // foregroundBitmap is written on the worker thread and read only inside
                        // the runnable posted afterwards.
                        foregroundBitmap = BitmapDecoder.decodeSampled(path, 650, 650);
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null decode shows a toast and closes the screen, so no
                                        // editor is opened for that image.
                                        if (foregroundBitmap == null) {
                                            Toast.makeText(BirthdayInvitationCardSubListActivity.this, "Image may be corrupted", Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else {
                                            segmentForeground(foregroundBitmap);
                                        }
                                    }
                                }
                        );
                    }
                }
        ).start();
    }

    /**
     * Runs HMS ML Kit image segmentation with the settings below on the decoded bitmap. Success
     * and failure finish the same way: stop the analyzer, copy into a mutable canvas, clear
     * alpha-150 pixels, record the result in ExportImageHolder and save it. A null or recycled
     * input skips all of this, and the progress overlay then stays visible.
     */
    private void segmentForeground(Bitmap dummyBitmap) {
        MLImageSegmentationSetting setting = (new MLImageSegmentationSetting.Factory())
                .setExact(true)
                .setAnalyzerType(0)
                .setScene(2)
                .create();
        // A new analyzer is created for each image and stopped in both listeners before export.
        segmenter = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
        MLFrame mlFrame = null;
        if (dummyBitmap != null && !dummyBitmap.isRecycled()) {
            mlFrame = MLFrame.fromBitmap(dummyBitmap);
            Task<MLImageSegmentation> task = segmenter.asyncAnalyseFrame(mlFrame);
            task.addOnSuccessListener(new OnSuccessListener() {
                // When the result is null or has no foreground, foregroundBitmap keeps the decoded
                // photo, so the whole picture is exported instead of a cut-out.
                public void handleSegmentation(MLImageSegmentation imageSegmentation) {
                    if (imageSegmentation != null && imageSegmentation.getForeground() != null) {
                        foregroundBitmap = imageSegmentation.getForeground();
                    }
                    stopAnalyzer();
                    prepareForegroundCanvas();
                    ExportImageHolder.setBitmap(clearAlphaPixels());
                    // Quality 0 and the png format are recorded in the shared holder;
                    // saveTempImage takes only the bitmap from it and writes with its own PNG
                    // settings.
                    ExportImageHolder.setQuality(0);
                    ExportImageHolder.setFormat(ImageFormat.png);
                    saveTempImage(ExportImageHolder.getBitmap());
                }

                // The listener is declared raw, so the result arrives as Object and is cast to
                // MLImageSegmentation before delegating.
                @Override
                public void onSuccess(Object o) {
                    this.handleSegmentation((MLImageSegmentation) o);
                }
            })
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // Failure exports the decoded photo unchanged through the same
                                    // steps as success.
                                    stopAnalyzer();
                                    prepareForegroundCanvas();
                                    ExportImageHolder.setBitmap(clearAlphaPixels());
                                    ExportImageHolder.setQuality(0);
                                    ExportImageHolder.setFormat(ImageFormat.png);
                                    saveTempImage(ExportImageHolder.getBitmap());
                                }
                            }
                    );
        }
    }

    /**
     * stop() declares IOException; it is logged and ignored so the export still continues.
     */
    private void stopAnalyzer() {
        if (segmenter != null) {
            try {
                segmenter.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A bitmap made by createBitmap with width, height and config is always mutable, which
     * setPixels in clearAlphaPixels requires, so the foreground is drawn onto such a copy at the
     * origin rather than edited directly.
     */
    private void prepareForegroundCanvas() {
        workingCanvas = null;
        workingBitmap = Bitmap.createBitmap(
                foregroundBitmap.getWidth(),
                foregroundBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        workingCanvas = new Canvas(workingBitmap);
        workingCanvas.drawBitmap(foregroundBitmap, 0.0F, 0.0F, null);
    }

    // Makes every pixel whose alpha is exactly 150 fully transparent.
    public Bitmap clearAlphaPixels() {
        // Reads the whole image into one int array in row-major order, tests each pixel's alpha
        // byte and writes the array back in one call. The array holds width×height ints; a 650×650
        // image needs 422,500 ints, about 1.7 MB.
        bitmapWidth = workingBitmap.getWidth();
        bitmapHeight = workingBitmap.getHeight();
        int[] pixelArray = new int[workingBitmap.getWidth() * workingBitmap.getHeight()];
        workingBitmap.getPixels(pixelArray, 0, workingBitmap.getWidth(), 0, 0, workingBitmap.getWidth(), workingBitmap.getHeight());

        for (int j = 0; j < bitmapHeight; j++) {
            for (int i = 0; i < bitmapWidth; i++) {
                // Row-major index: in a 400-wide bitmap, pixel (i=5, j=2) sits at 2×400+5 = 805.
                int coordinate = (j * bitmapWidth) + i;
                int pixel = pixelArray[coordinate];
                // Alpha is bits 24 to 31, and the mask removes the sign extension of the shift:
                // 0x96FF0000 >> 24 gives 0xFFFFFF96, masking leaves 0x96 = 150, so that pixel is
                // set to 0.
                if (((pixel >> 24) & 0xFF) == 150) {
                    pixelArray[coordinate] = 0;
                }
            }
        }
        workingBitmap.setPixels(pixelArray, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        return workingBitmap;
    }

    /**
     * Writes the bitmap as a PNG in the app cache, stores its absolute path in
     * MyApplication.termsUrl, hides the progress overlay and, after an interstitial, opens the
     * editor with Type "Card" and the template folder as templateCode. Any exception is only
     * logged.
     */
    private void saveTempImage(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                File cacheDir = getCacheDir();
                String filename = String.format("%s_%d.png", "temp", System.currentTimeMillis());
                File image = new File(cacheDir, filename);
                // The name is temp_ followed by the millisecond clock; if such a file already
                // exists it is deleted and recreated empty before the stream below writes into it.
                if (image.exists() && image.delete()) {
                    try {
                        image.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileOutputStream outStream = new FileOutputStream(image);
                // PNG is lossless, so the quality value 100 has no effect, and the transparency
                // from the cleared pixels is kept.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                // termsUrl is how this path hands the PNG location over, since the editor intent
                // below carries no data Uri.
                MyApplication.termsUrl = image.getAbsolutePath();
                progressLayout.setVisibility(View.GONE);
                NativeAdManager.getInstance().showInterstitialAd(this, new NativeAdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        MyApplication.adsEnabled = true;
                        Intent gridIntent = new Intent(BirthdayInvitationCardSubListActivity.this, BirthdayCardEditActivity.class);
                        gridIntent.putExtra("profile", "Background");
                        gridIntent.putExtra("Type", "Card");
                        gridIntent.putExtra("loadUserFrame", false);
                        gridIntent.putExtra("sizeposition", 0);
                        gridIntent.putExtra("Temp_Type", "MY_TEMP");
                        gridIntent.putExtra("templateCode", MyApplication.privacyUrl);
                        startActivity(gridIntent);
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first picked file is cropped, and an empty list would throw on get(0). The output
     * always goes to the same cache file name from AppInfo, so each crop replaces the previous
     * one.
     */
    private void startCrop(List list) {
        Uri sourceUri;
        UCrop uCrop;
        boolean checkAction = MyApplication.shareText.equalsIgnoreCase("Frame");

        sourceUri = Uri.fromFile((File) list.get(0));
        uCrop = UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), AppInfo.cacheFileName)));
        if (checkAction) {
            uCrop = applyAspectRatio(uCrop);
        }
        uCrop = applyCropOptions(uCrop);
        uCrop.start(BirthdayInvitationCardSubListActivity.this);
    }

    /**
     * Fetches frames for categoryId, stores each in the square-frame table with the prefix joined
     * to the upload folders (prefix P and Thumbnail a.png give P/upload/image/a.png), then calls
     * loadFramesOrFetch to rebuild the grid from the table. It calls back only after inserting at
     * least one row; an empty reply ends with a no-data toast.
     */
    public void loadSquareFrames(final int categoryId) {
        tagContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        themesProgressLayout.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getApi().getSquareFrameCategoryById(String.valueOf(categoryId), "0", getPackageName()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Retrofit gives a null body for non-2xx replies; the NullPointerException that
                // follows lands in the catch below and shows the no-connection toast, as does a
                // null data list.
                FrameResponse resObj = (FrameResponse) response.body();
                try {
                    // Both a Success message and at least one row are needed; a Success reply with
                    // zero rows shows the no-data toast instead.
                    if (resObj.message.equalsIgnoreCase("Success") && resObj.data.size() > 0) {
                        for (int i = 0; i < resObj.data.size(); i++) {
                            dbHelper.insertSquareFrame(
                                    resObj.data.get(i).Id,
                                    resObj.data.get(i).CatId,
                                    resObj.data.get(i).SubId,
                                    resObj.data.get(i).PetaId,
                                    MyApplication.languageCode + "/upload/image/" + resObj.data.get(i).Thumbnail,
                                    MyApplication.languageCode + "/upload/zip/" + resObj.data.get(i).ZipFile,
                                    resObj.data.get(i).CardType,
                                    resObj.data.get(i).Lock
                            );
                        }
                        tagContainer.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        themesProgressLayout.setVisibility(View.GONE);
                        loadFramesOrFetch(categoryId);
                    } else {
                        tagContainer.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        themesProgressLayout.setVisibility(View.GONE);
                        Toasty.error(
                                BirthdayInvitationCardSubListActivity.this,
                                getString(R.string.no_data_found),
                                Toast.LENGTH_LONG,
                                true
                        ).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tagContainer.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    themesProgressLayout.setVisibility(View.GONE);
                    Toasty.error(
                            BirthdayInvitationCardSubListActivity.this,
                            getString(R.string.no_internet_connection),
                            Toast.LENGTH_LONG,
                            true
                    ).show();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                tagContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                themesProgressLayout.setVisibility(View.GONE);
                Toasty.error(
                        BirthdayInvitationCardSubListActivity.this,
                        getString(R.string.no_internet_connection),
                        Toast.LENGTH_LONG,
                        true
                ).show();
            }
        });
    }

    /**
     * Fetches sub-categories and their frames in one reply. Category names are stored with each
     * single quote doubled, the SQL string-literal escape, and icons get the prefix plus
     * /images/catIcon/. Frames go into the extra-frame table, read back by loadFramesFromDb. A
     * non-Success message falls back to loadFramesOrFetch, which uses cached square frames or
     * makes another request.
     */
    public void loadPetaCategories() {
        tagContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        themesProgressLayout.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getApi().getSquareFramePetaCategoryById(String.valueOf(categoryId), getPackageName()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                FramePetaCategoryResponse resObj = (FramePetaCategoryResponse) response.body();
                try {
                    // Only the message is checked, not the list sizes; a null list throws into the
                    // catch and shows the no-connection toast.
                    if (resObj.message.equalsIgnoreCase("Success")) {
                        for (int i = 0; i < resObj.petaCategoryArrayList.size(); i++)
                            dbHelper.insertSquareSubCategory(
                                    resObj.petaCategoryArrayList.get(i).PetaId,
                                    resObj.petaCategoryArrayList.get(i).SubId,
                                    resObj.petaCategoryArrayList.get(i).CategoryName.replaceAll("'", "''"),
                                    MyApplication.languageCode + "/images/catIcon/" + resObj.petaCategoryArrayList.get(i).Icon,
                                    0
                            );
                        for (int i = 0; i < resObj.frameArrayList.size(); i++)
                            dbHelper.insertExtraSquareSubFrame(
                                    resObj.frameArrayList.get(i).Id,
                                    resObj.frameArrayList.get(i).CatId,
                                    resObj.frameArrayList.get(i).SubId,
                                    resObj.frameArrayList.get(i).PetaId,
                                    MyApplication.languageCode + "/upload/image/" + resObj.frameArrayList.get(i).Thumbnail,
                                    MyApplication.languageCode + "/upload/zip/" + resObj.frameArrayList.get(i).ZipFile,
                                    resObj.frameArrayList.get(i).CardType,
                                    resObj.frameArrayList.get(i).Lock
                            );
                        // A Success reply with no categories still reaches here; the tag row is
                        // then empty and the grid shows whatever extra frames are stored.
                        loadCategoriesFromDb();
                    } else {
                        loadFramesOrFetch(categoryId);
                    }
                } catch (Exception e) {
                    tagContainer.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    themesProgressLayout.setVisibility(View.GONE);
                    Toasty.error(
                            BirthdayInvitationCardSubListActivity.this,
                            getString(R.string.no_internet_connection),
                            Toast.LENGTH_LONG,
                            true
                    ).show();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                tagContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                themesProgressLayout.setVisibility(View.GONE);
                Toasty.error(
                        BirthdayInvitationCardSubListActivity.this,
                        getString(R.string.no_internet_connection),
                        Toast.LENGTH_LONG,
                        true
                ).show();
            }
        });
    }

    /**
     * Fire-and-forget report sent after a successful download, called with the frame's Id; both
     * callbacks ignore the outcome.
     */
    public void reportSquareDownload(int categoryId) {
        ApiClient.getInstance().getApi().squareDownload(getPackageName(), String.valueOf(categoryId)).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });
    }

    /**
     * Binds FrameModel items to two tile kinds: viewType 1 is a template thumbnail with lock badge
     * and progress bar, any other value an ad tile. It uses the activity's downloadState, so only
     * one download runs across all tiles, and its click handlers route to download, the photo
     * panel or the editor.
     */
    public class FrameAdapter extends RecyclerView.Adapter {
        public ArrayList frames;
        public Activity hostActivity;

        public FrameAdapter(ArrayList frames, Activity hostActivity) {
            this.frames = frames;
            this.hostActivity = hostActivity;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only viewType 1 gets a thumbnail holder; every other value, including 2 for ads,
            // gets the ad layout.
            if (viewType == 1) {
                return new GalleryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_bday_item_gallery, parent, false));
            } else {
                return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_item_ad_theme, parent, false));
            }
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        @Override
        public int getItemViewType(int position) {
            return ((FrameModel) frames.get(position)).viewType;
        }

        /**
         * View type 1 fills a thumbnail tile and 2 fills an ad tile; any other value leaves the ad
         * holder as inflated.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final int i = position;
            if (getItemViewType(position) == 1) {
                final GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
                // Lock badge: hidden for subscribers, otherwise shown only when the model's Lock
                // is 1. The badge has its own click handler, onLockedItemClick, while the
                // thumbnail goes to onFrameClick.
                if (subscribed.equalsIgnoreCase("TRUE")) {
                    galleryViewHolder.lockIcon.setVisibility(View.GONE);
                } else if (((FrameModel) frames.get(i)).Lock == 1) {
                    galleryViewHolder.lockIcon.setVisibility(View.VISIBLE);
                } else {
                    galleryViewHolder.lockIcon.setVisibility(View.GONE);
                }
                // Thumbnails load with default Glide options from the prefixed path stored in the
                // table.
                Glide.with(hostActivity).load(((FrameModel) frames.get(i)).Thumbnail).apply(new RequestOptions()).into(galleryViewHolder.thumbnail);
                // The position is captured at bind time; a rebind after notifyDataSetChanged
                // captures it afresh.
                galleryViewHolder.thumbnail.setOnClickListener(v -> onFrameClick(i, galleryViewHolder, v));
                galleryViewHolder.lockIcon.setOnClickListener(v -> onLockedItemClick(i, galleryViewHolder, v));
            } else if (getItemViewType(position) == 2) {
                final AdViewHolder adViewHolder = (AdViewHolder) holder;
                // Every ad tile starts with shimmer running and the card hidden; only the "Google"
                // ad status fills it, any other status leaves the shimmer running.
                adViewHolder.shimmerLayout.setVisibility(View.VISIBLE);
                adViewHolder.shimmerLayout.startShimmer();
                adViewHolder.adCard.setVisibility(View.GONE);
                if (MyApplication.openAdStatus.equalsIgnoreCase("Google")) {
                    // If the shared ad is already loaded it is shown at once; otherwise the first
                    // unfilled tile starts the single AdLoader request, and tiles bound while it
                    // is pending keep shimmering until they are bound again.
                    if (nativeAdLoaded) {
                        adViewHolder.shimmerLayout.stopShimmer();
                        adViewHolder.shimmerLayout.setVisibility(View.GONE);
                        adViewHolder.adCard.setVisibility(View.VISIBLE);
                        adViewHolder.nativeContainer.setVisibility(View.VISIBLE);
                        // A new NativeAdView is inflated per bind and the container cleared first,
                        // so a recycled holder never keeps an older ad view beside the new one.
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_grid, null);
                        NativeAdManager.getInstance().populateBlurredAdView(nativeAd, adView);
                        adViewHolder.nativeContainer.removeAllViews();
                        adViewHolder.nativeContainer.addView(adView);
                    } else if (!nativeAdRequested) {
                        nativeAdRequested = true;
                        nativeAdLoader = new AdLoader.Builder(BirthdayInvitationCardSubListActivity.this, MyApplication.adLoadState)
                                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                    @Override
                                    public void onNativeAdLoaded(NativeAd nativeAd1) {
                                        // The loaded ad is cached in the activity field for later
                                        // tiles and drawn into the holder captured when the
                                        // request was started.
                                        nativeAd = nativeAd1;
                                        nativeAdLoaded = true;
                                        adViewHolder.shimmerLayout.stopShimmer();
                                        adViewHolder.shimmerLayout.setVisibility(View.GONE);
                                        adViewHolder.adCard.setVisibility(View.VISIBLE);
                                        adViewHolder.nativeContainer.setVisibility(View.VISIBLE);
                                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_grid, null);
                                        NativeAdManager.getInstance().populateBlurredAdView(nativeAd, adView);
                                        adViewHolder.nativeContainer.removeAllViews();
                                        adViewHolder.nativeContainer.addView(adView);
                                    }
                                })
                                .withAdListener(new AdListener() {
                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                        // A click clears both flags and rebinds every tile, so the
                                        // next ad tile bound starts a new request.
                                        nativeAdLoaded = false;
                                        nativeAdRequested = false;

                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError adError) {
                                        // A failed load clears the flags so the next bind of an ad
                                        // tile retries; tiles already shimmering keep shimmering.
                                        nativeAdLoaded = false;
                                        nativeAdRequested = false;
                                    }
                                })
                                .withNativeAdOptions(new NativeAdOptions.Builder()
                                        .build())
                                .build();
                        nativeAdLoader.loadAd(new AdRequest.Builder().build());
                    }
                }
            }
        }

        /**
         * Holder for a thumbnail tile; progressBar is shown by startDownload and hidden by both
         * download callbacks.
         */
        public class GalleryViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public ProgressBar progressBar;
            public RelativeLayout lockIcon;

            public GalleryViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.item_sticker);
                progressBar = (ProgressBar) itemView.findViewById(R.id.frame_progress);
                lockIcon = (RelativeLayout) this.itemView.findViewById(R.id.imgLock);
            }
        }

        /**
         * Holder for a full-width ad tile: the shimmer shows while waiting and the card holds the
         * inflated NativeAdView.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {
            public CardView adCard;
            public FrameLayout nativeContainer;
            public ShimmerFrameLayout shimmerLayout;

            public AdViewHolder(View itemView) {
                super(itemView);
                adCard = (CardView) itemView.findViewById(R.id.theme_ad_relative);
                nativeContainer = (FrameLayout) itemView.findViewById(R.id.native_admob_container);
                shimmerLayout = (ShimmerFrameLayout) itemView.findViewById(R.id.nativeShimmerLayout);
            }
        }

        /**
         * Downloads the template zip into the cards directory under its own file name, registered
         * with the frame's Id, and keeps the returned task id for cancellation. On success it
         * extracts into a folder named after the zip, deletes the zip, then routes like a tap.
         * Example: a URL ending /upload/zip/rose.v2.zip saves rose.v2.zip and extracts to folder
         * rose, because only the text before the first dot is kept.
         */
        public void downloadFrame(final FrameModel fModel, final GalleryViewHolder galleryViewHolder) {
            String zipFileName = fModel.getZipFile().substring(fModel.getZipFile().lastIndexOf('/') + 1, fModel.getZipFile().length());
            downloadTaskId = ActionHelper.createRecord(
                    fModel.getZipFile(),
                    MyApplication.getCardsDirectory(BirthdayInvitationCardSubListActivity.this),
                    zipFileName
            )
                    .setId(fModel.Id)
                    .build()
                    .setCallback(new DownloadCallback() {

                        @Override
                        public void onSuccess() {
                            // downloadState returns to idle before extraction starts, and the
                            // download is reported once the file is saved.
                            downloadState = 0;
                            reportSquareDownload(fModel.Id);
                            galleryViewHolder.progressBar.setVisibility(View.GONE);
                            File zipFile = new File(MyApplication.getCardsDirectory(BirthdayInvitationCardSubListActivity.this), zipFileName);
                            extractedFilePath = zipFile.toString();
                            try {
                                // The folder name is the zip file name up to its first dot,
                                // matching the name onFrameClick checks for.
                                String folderName = fModel.getZipFile().substring(fModel.getZipFile().lastIndexOf('/') + 1).split("\\.")[0];

                                FileInputStream inputStream = new FileInputStream(zipFile);
                                ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(inputStream));
                                ZipEntry zEntry;
                                byte[] buffer = new byte[8192];

                                // Each entry is resolved inside the folder and its canonical path
                                // compared with the folder's; an entry such as ../x resolves
                                // outside it and throws into the catch below.
                                while ((zEntry = zipStream.getNextEntry()) != null) {
                                    File tempFile = new File(MyApplication.getCardsDirectory(BirthdayInvitationCardSubListActivity.this), folderName);
                                    if (!tempFile.exists()) {
                                        tempFile.mkdirs();
                                    }
                                    final File unzipFile = new File(tempFile, zEntry.getName());

                                    try {
                                        String canonicalPath = new File(tempFile.getAbsolutePath()).getCanonicalPath();
                                        String canicalPath = unzipFile.getCanonicalPath();
                                        if (!canicalPath.startsWith(canonicalPath)) {
                                            throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", canicalPath));
                                        } else if (zEntry.isDirectory()) {
                                            unzipFile.mkdirs();
                                        } else {
                                            unzipFile.getParentFile().mkdirs();
                                            FileOutputStream outStream = new FileOutputStream(unzipFile);
                                            int sze;
                                            // Entry bytes are copied in 8 KB chunks until read
                                            // returns -1 at the end of the current entry.
                                            while ((sze = zipStream.read(buffer)) != -1) {
                                                outStream.write(buffer, 0, sze);
                                            }
                                            outStream.close();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // The partial folder is removed and this returns. Any
                                        // remaining entries, deleting the zip and the navigation
                                        // below are all skipped.
                                        Constants.deleteDir(tempFile);
                                        Toasty.error(
                                                BirthdayInvitationCardSubListActivity.this,
                                                getString(R.string.download_failed),
                                                Toast.LENGTH_LONG,
                                                true
                                        ).show();
                                        return;
                                    }
                                }
                                // The zip is deleted only after every entry was written; failures
                                // opening or reading it are logged by the outer catch and the
                                // routing below still runs.
                                zipFile.delete();
                                zipStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // privacyUrl becomes the extracted folder name; the editor receives it
                            // as templateCode, and the existence check below decides whether a
                            // non-photo template opens.
                            MyApplication.privacyUrl = fModel.getZipFile().substring(fModel.getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                            File objectFile = new File(MyApplication.getCardsDirectory(hostActivity), MyApplication.privacyUrl);

                            // Card and Frame templates show the camera/gallery panel, with
                            // shareText recording which crop ratio and post-crop path to take;
                            // other types open the editor after an interstitial, and only if the
                            // folder exists.
                            if (fModel.getCardType().equalsIgnoreCase("Card") || fModel.getCardType().equalsIgnoreCase("Frame")) {
                                MyApplication.shareText = fModel.getCardType().equalsIgnoreCase("Card") ? "Card" : "Frame";
                                imageSelectLayout.setVisibility(View.VISIBLE);
                            } else {
                                if (objectFile.exists()) {
                                    // This path goes through an interstitial; the matching
                                    // subscriber and unlocked paths in onLockedItemClick open the
                                    // editor without one.
                                    NativeAdManager.getInstance().showInterstitialAd(BirthdayInvitationCardSubListActivity.this, () -> {
                                        Intent gridIntent = new Intent(BirthdayInvitationCardSubListActivity.this, BirthdayCardEditActivity.class);
                                        gridIntent.putExtra("profile", "Background");
                                        gridIntent.putExtra("Type", fModel.getCardType());
                                        gridIntent.putExtra("loadUserFrame", false);
                                        gridIntent.putExtra("sizeposition", 0);
                                        gridIntent.putExtra("Temp_Type", "MY_TEMP");
                                        gridIntent.putExtra("templateCode", MyApplication.privacyUrl);
                                        startActivity(gridIntent);
                                        finish();
                                    });
                                }
                            }
                        }

                        // A failed download hides the progress bar and returns to idle; no folder
                        // is created, so the next tap starts the download again.
                        @Override
                        public void onFailure(DownloadException error) {
                            galleryViewHolder.progressBar.setVisibility(View.GONE);
                            Toasty.error(
                                    BirthdayInvitationCardSubListActivity.this,
                                    getString(R.string.download_failed),
                                    Toast.LENGTH_LONG,
                                    true
                            ).show();
                            downloadState = 0;
                        }
                    });
        }

        /**
         * Allows one download at a time: a tap while idle sets downloadState to 1 and shows this
         * tile's progress bar; taps while it is 1 only show a wait toast until success, failure,
         * onDestroy or loadFramesOrFetch sets it back to 0.
         */
        public void startDownload(FrameModel fModel, GalleryViewHolder galleryViewHolder) {
            if (downloadState == 0) {
                downloadState = 1;
                galleryViewHolder.progressBar.setVisibility(View.VISIBLE);
                downloadFrame(fModel, galleryViewHolder);
            } else {
                Toasty.error(
                        BirthdayInvitationCardSubListActivity.this,
                        getString(R.string.please_wait_until),
                        Toast.LENGTH_LONG,
                        true
                ).show();
            }
        }

        /**
         * Thumbnail tap. The template counts as downloaded when a folder named after the zip
         * exists, e.g. rose for .../rose.zip; then Card/Frame show the photo panel and other types
         * open the editor after an interstitial, otherwise the zip is downloaded. The Lock value
         * is not consulted here.
         */
        public final void onFrameClick(final int i, final GalleryViewHolder galleryViewHolder, View v) {
            MyApplication.privacyUrl = ((FrameModel) frames.get(i)).getZipFile().substring(((FrameModel) frames.get(i)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
            File objectFile = new File(MyApplication.getCardsDirectory(hostActivity), MyApplication.privacyUrl);

            if (objectFile.exists()) {
                if (((FrameModel) frames.get(i)).getCardType().equalsIgnoreCase("Card") || ((FrameModel) frames.get(i)).getCardType().equalsIgnoreCase("Frame")) {
                    MyApplication.shareText = ((FrameModel) frames.get(i)).getCardType().equalsIgnoreCase("Card") ? "Card" : "Frame";
                    imageSelectLayout.setVisibility(View.VISIBLE);
                } else {
                    NativeAdManager.getInstance().showInterstitialAd(BirthdayInvitationCardSubListActivity.this, () -> {
                        Intent gridIntent = new Intent(BirthdayInvitationCardSubListActivity.this, BirthdayCardEditActivity.class);
                        gridIntent.putExtra("profile", "Background");
                        gridIntent.putExtra("Type", ((FrameModel) frames.get(i)).getCardType());
                        gridIntent.putExtra("loadUserFrame", false);
                        gridIntent.putExtra("sizeposition", 0);
                        gridIntent.putExtra("Temp_Type", "MY_TEMP");
                        gridIntent.putExtra("templateCode", MyApplication.privacyUrl);
                        startActivity(gridIntent);
                        finish();
                    });
                }
            } else {
                startDownload((FrameModel) frames.get(i), galleryViewHolder);
            }
        }

        /**
         * Lock-badge tap with three cases: subscribers and unlocked tiles behave like onFrameClick
         * but open non-photo templates without an interstitial, and locked tiles for
         * non-subscribers get the premium dialog. The two non-dialog cases do nothing while the
         * photo panel is visible.
         */
        public final void onLockedItemClick(final int i, final GalleryViewHolder galleryViewHolder, View v) {
            if (subscribed.equalsIgnoreCase("TRUE")) {
                // Returning while the photo panel is up keeps this tap from overwriting privacyUrl
                // and shareText while a photo choice is pending.
                if (imageSelectLayout.getVisibility() != View.GONE)
                    return;
                MyApplication.privacyUrl = ((FrameModel) frames.get(i)).getZipFile().substring(((FrameModel) frames.get(i)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                File objectFile = new File(MyApplication.getCardsDirectory(hostActivity), MyApplication.privacyUrl);

                if (!objectFile.exists()) {
                    startDownload((FrameModel) frames.get(i), galleryViewHolder);
                } else {
                    if (((FrameModel) frames.get(i)).getCardType().equalsIgnoreCase("Card")) {
                        MyApplication.shareText = "Card";
                        imageSelectLayout.setVisibility(View.VISIBLE);
                    } else if (((FrameModel) frames.get(i)).getCardType().equalsIgnoreCase("Frame")) {
                        MyApplication.shareText = "Frame";
                        imageSelectLayout.setVisibility(View.VISIBLE);
                    } else {
                        Intent gridIntent = new Intent(BirthdayInvitationCardSubListActivity.this, BirthdayCardEditActivity.class);
                        gridIntent.putExtra("profile", "Background");
                        gridIntent.putExtra("Type", ((FrameModel) frames.get(i)).getCardType());
                        gridIntent.putExtra("loadUserFrame", false);
                        gridIntent.putExtra("sizeposition", 0);
                        gridIntent.putExtra("Temp_Type", "MY_TEMP");
                        gridIntent.putExtra("templateCode", MyApplication.privacyUrl);
                        startActivity(gridIntent);
                        finish();
                    }
                }
            } else if (((FrameModel) frames.get(i)).Lock == 1) {
                // The dialog cannot be cancelled by back or an outside touch, so only its close,
                // no and yes controls end it.
                AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                View alertView = ((LayoutInflater) hostActivity.getSystemService("layout_inflater")).inflate(R.layout.pm_dialog_layout_premium, null);
                builder.setView(alertView);
                final AlertDialog alertDialog = builder.create();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                // The dialog is only shown while the host is not finishing; an exception while
                // showing it is logged.
                if (!hostActivity.isFinishing())
                    try {
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                // The controls are looked up on the dialog after show(), because an AlertDialog
                // installs its content view only when it is created or shown.
                ImageView closeIcon = (ImageView) alertDialog.findViewById(R.id.iv_close);
                LinearLayout no = (LinearLayout) alertDialog.findViewById(R.id.cv_no);
                RelativeLayout yes = (RelativeLayout) alertDialog.findViewById(R.id.cv_yes);

                // Close and no only dismiss the dialog, skipping the dismiss if the host is
                // finishing.
                closeIcon.setOnClickListener(v2 -> onCloseIconClick(alertDialog, v2));

                no.setOnClickListener(v1 -> onNoClick(alertDialog, v1));

                yes.setOnClickListener(v3 -> onPremiumUnlockClick(alertDialog, i, galleryViewHolder, v3));
            } else {
                if (imageSelectLayout.getVisibility() != View.GONE)
                    return;
                MyApplication.privacyUrl = ((FrameModel) frames.get(i)).getZipFile().substring(((FrameModel) frames.get(i)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                File objectFile = new File(MyApplication.getCardsDirectory(hostActivity), MyApplication.privacyUrl);

                if (!objectFile.exists()) {
                    startDownload((FrameModel) frames.get(i), galleryViewHolder);
                } else {
                    if (((FrameModel) frames.get(i)).getCardType().equalsIgnoreCase("Card")) {
                        MyApplication.shareText = "Card";
                        imageSelectLayout.setVisibility(View.VISIBLE);
                    } else if (((FrameModel) frames.get(i)).getCardType().equalsIgnoreCase("Frame")) {
                        MyApplication.shareText = "Frame";
                        imageSelectLayout.setVisibility(View.VISIBLE);
                    } else {
                        Intent gridIntent = new Intent(BirthdayInvitationCardSubListActivity.this, BirthdayCardEditActivity.class);
                        gridIntent.putExtra("profile", "Background");
                        gridIntent.putExtra("Type", ((FrameModel) frames.get(i)).getCardType());
                        gridIntent.putExtra("loadUserFrame", false);
                        gridIntent.putExtra("sizeposition", 0);
                        gridIntent.putExtra("Temp_Type", "MY_TEMP");
                        gridIntent.putExtra("templateCode", MyApplication.privacyUrl);
                        startActivity(gridIntent);
                        finish();
                    }
                }
            }
        }

        private void onCloseIconClick(AlertDialog alertDialog, View view) {
            if (!hostActivity.isFinishing())
                alertDialog.dismiss();
        }

        private void onNoClick(AlertDialog alertDialog, View view) {
            if (!hostActivity.isFinishing())
                alertDialog.dismiss();
        }

        /**
         * Sets launchCount to 1, closes the dialog and shows a rewarded ad. onComplete reads
         * launchCount: 1 shows the cancelled toast, 2 unlocks this tile in memory and, unless the
         * photo panel is open, continues as if the tile had been tapped; other values do nothing.
         */
        public final void onPremiumUnlockClick(final AlertDialog alertDialog, final int i, final GalleryViewHolder galleryViewHolder, View view) {
            MyApplication.launchCount = 1;
            if (!hostActivity.isFinishing())
                alertDialog.dismiss();
            NativeAdManager.getInstance().showRewardedAd(BirthdayInvitationCardSubListActivity.this, new NativeAdManager.AdCallback() {
                @Override
                public void onComplete() {
                    // launchCount is a shared static, so its value when the callback runs decides
                    // the outcome, not a callback argument.
                    if (MyApplication.launchCount == 1) {
                        Toasty.info(
                                BirthdayInvitationCardSubListActivity.this,
                                getString(R.string.operation_cancelled),
                                Toast.LENGTH_LONG
                        ).show();
                    } else if (MyApplication.launchCount == 2) {
                        ((FrameModel) frames.get(i)).setLock(0);
                        // The unlock only changes the FrameModel; no database write happens here,
                        // so rebuilding the list from the table reads Lock from the stored row
                        // again.
                        galleryViewHolder.lockIcon.setVisibility(View.GONE);
                        notifyDataSetChanged();
                        // Continuing only when the panel is hidden mirrors the guard in
                        // onLockedItemClick.
                        if (imageSelectLayout.getVisibility() == View.GONE) {
                            MyApplication.privacyUrl = ((FrameModel) frames.get(i)).getZipFile().substring(((FrameModel) frames.get(i)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                            File objectFile = new File(MyApplication.getCardsDirectory(hostActivity), MyApplication.privacyUrl);
                            if (objectFile.exists()) {
                                if (((FrameModel) frames.get(i)).getCardType().equalsIgnoreCase("Card") || ((FrameModel) frames.get(i)).getCardType().equalsIgnoreCase("Frame")) {
                                    MyApplication.shareText = ((FrameModel) frames.get(i)).getCardType().equalsIgnoreCase("Card") ? "Card" : "Frame";
                                    imageSelectLayout.setVisibility(View.VISIBLE);
                                } else {
                                    Intent gridIntent = new Intent(BirthdayInvitationCardSubListActivity.this, BirthdayCardEditActivity.class);
                                    gridIntent.putExtra("profile", "Background");
                                    gridIntent.putExtra("Type", ((FrameModel) frames.get(i)).getCardType());
                                    gridIntent.putExtra("loadUserFrame", false);
                                    gridIntent.putExtra("sizeposition", 0);
                                    gridIntent.putExtra("Temp_Type", "MY_TEMP");
                                    gridIntent.putExtra("templateCode", MyApplication.privacyUrl);
                                    startActivity(gridIntent);
                                    finish();
                                }
                            } else {
                                startDownload((FrameModel) frames.get(i), galleryViewHolder);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the grid from cached square-frame rows for catId, or fetches them when none are
     * cached. Any running download is cancelled and downloadState reset first, since the old
     * adapter's tiles are dropped.
     */
    public void loadFramesOrFetch(final int catId) {
        themesProgressLayout.setVisibility(View.GONE);
        if (ActionHelper.getTaskState(downloadTaskId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(downloadTaskId);
            ActionHelper.cancelAllTasks();
        }
        downloadState = 0;
        Cursor localData = dbHelper.querySquareFrames(catId);
        if (localData.getCount() != 0) {
            // A new list object replaces the field, so the old adapter keeps its own reference to
            // the previous list.
            frames = new ArrayList<>();
            recyclerView.setVisibility(View.VISIBLE);
            // Native-ad flags are reset so the new adapter's first ad tile starts a fresh request.
            adPending = true;
            nativeAdLoaded = false;
            nativeAdRequested = false;
            nativeAd = null;
            if (localData.moveToFirst()) {
                int counter = 0;
                do {
                    // Every frame row becomes viewType 1 with its stored Lock; ad placeholders
                    // carry only Id 1 and viewType 2.
                    frames.add(new FrameModel(
                            localData.getInt(localData.getColumnIndex("Id")),
                            localData.getInt(localData.getColumnIndex("Cat_Id")),
                            localData.getString(localData.getColumnIndex("Thumbnail")),
                            localData.getString(localData.getColumnIndex("ZipFile")),
                            localData.getString(localData.getColumnIndex("CardType")),
                            1, localData.getInt(localData.getColumnIndex("Lock"))
                    ));
                    // An ad item follows the second frame, then every eighth frame after it.
                    if (!MyApplication.openAdStatus.equalsIgnoreCase("None")) {
                        // Trace: counter reaches 1 at the second frame, the ad is added and
                        // counter becomes -1, then 0 after the increment. From the third frame on,
                        // frame k has counter k-3, and (k-3) % 8 == 7 gives ads after frames 10,
                        // 18, 26. With openAdStatus "None" no ad tiles are added.
                        if (adPending) {
                            if (counter == 1) {
                                FrameModel adObj = new FrameModel();
                                adObj.setId(1);
                                adObj.setViewType(2);
                                frames.add(adObj);
                                counter = -1;
                                adPending = false;
                            }
                        } else {
                            if (counter % 8 == 7) {
                                FrameModel adObj = new FrameModel();
                                adObj.setId(1);
                                adObj.setViewType(2);
                                frames.add(adObj);
                            }
                        }
                    }
                    counter++;
                } while (localData.moveToNext());
            }
            localData.close();
            adapter = new FrameAdapter(frames, this);
            // Two columns: thumbnails take one cell and ad tiles the full row width.
            final GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (adapter.getItemViewType(position) == 1) ? 1 : 2;
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            // No cached rows: the network path shows the spinner and calls back here after storing
            // at least one row.
            loadSquareFrames(catId);
        }
    }

    /**
     * Same list build as loadFramesOrFetch but from the extra-frame rows stored by
     * loadPetaCategories, keyed by this screen's categoryId. It neither cancels downloads nor
     * falls back to the network, so an empty table gives an empty grid.
     */
    public void loadFramesFromDb() {
        recyclerView.setVisibility(View.VISIBLE);
        frames = new ArrayList<>();
        Cursor localData = dbHelper.queryExtraSquareSubFrames(categoryId);
        adPending = true;
        nativeAdLoaded = false;
        nativeAdRequested = false;
        nativeAd = null;
        if (localData.moveToFirst()) {
            int counter = 0;
            do {
                frames.add(new FrameModel(
                        localData.getInt(localData.getColumnIndex("Id")),
                        localData.getInt(localData.getColumnIndex("Cat_Id")),
                        localData.getString(localData.getColumnIndex("Thumbnail")),
                        localData.getString(localData.getColumnIndex("ZipFile")),
                        localData.getString(localData.getColumnIndex("CardType")),
                        1, localData.getInt(localData.getColumnIndex("Lock"))
                ));
                // An ad item follows the second frame, then every eighth frame after it.
                if (!MyApplication.openAdStatus.equalsIgnoreCase("None")) {
                    // counter is local to this build, but adPending is the shared field reset
                    // above, so each rebuild places the first ad after the second frame again.
                    if (adPending) {
                        if (counter == 1) {
                            FrameModel adObj = new FrameModel();
                            adObj.setId(1);
                            adObj.setViewType(2);
                            frames.add(adObj);
                            counter = -1;
                            adPending = false;
                        }
                    } else {
                        if (counter % 8 == 7) {
                            FrameModel adObj = new FrameModel();
                            adObj.setId(1);
                            adObj.setViewType(2);
                            frames.add(adObj);
                        }
                    }
                }
                counter++;
            } while (localData.moveToNext());
        }
        localData.close();
        adapter = new FrameAdapter(frames, this);
        final GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapter.getItemViewType(position) == 1) ? 1 : 2;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills categories and the tag row from the sub-category rows, then shows the extra frames
     * below via loadFramesFromDb. Each tag carries its list index, which the tag click uses to
     * find the CategoryModel.
     */
    public void loadCategoriesFromDb() {
        tagContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        themesProgressLayout.setVisibility(View.GONE);
        categories.clear();
        Cursor localData = dbHelper.querySquareSubCategories(categoryId);

        if (localData.moveToFirst()) {
            do {
                // Each category is built from the row's Id, name and image, with false as its last
                // value.
                categories.add(new CategoryModel(
                        localData.getInt(localData.getColumnIndex("Id")),
                        localData.getString(localData.getColumnIndex("Cat_Name")),
                        localData.getString(localData.getColumnIndex("Cat_img")),
                        false
                ));
            } while (localData.moveToNext());
        }
        localData.close();
        for (int i = 0; i < categories.size(); i++)
            tagContainer.addTag(((CategoryModel) categories.get(i)).getName(), i);
        loadFramesFromDb();
    }

}
