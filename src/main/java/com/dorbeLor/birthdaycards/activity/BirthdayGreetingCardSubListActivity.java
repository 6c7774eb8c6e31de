/*
 * Lists the card templates of one category and takes the chosen template through download, photo
 * picking and cropping into the card editor. Content comes from the local database first, and from
 * the server only when the matching tables are empty. Each server answer is written to the
 * database and then re-read from it. Tapping a cell either reuses an already extracted template
 * folder or downloads and unpacks its zip. Depending on the card type, it then opens the editor or
 * shows the camera/gallery panel. Static MyApplication fields (shareText, privacyUrl, termsUrl,
 * adsEnabled) carry that choice across the picker, crop and editor steps, and native ad rows are
 * mixed into the grid.
 */
package com.dorbeLor.birthdaycards.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorbeLor.birthdaycards.cards.BirthdayCardEditActivity;
import com.dorbeLor.birthdaycards.model.CategoryModel;
import com.dorbeLor.birthdaycards.model.FrameModel;
import com.dorbeLor.birthdaycards.network.response.FramePetaCategoryResponse;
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
 * Screen for one category id taken from the launching intent; its view fields are bound in
 * onCreate, and the remaining fields hold the listing, download, ad and image-processing state
 * that the callbacks below share.
 */
@SuppressWarnings("deprecation")
public class BirthdayGreetingCardSubListActivity extends BaseMainActivity {
    public ImageView backButton;
    public TextView titleText;

    public LottieAnimationView lottieView;
    public TagContainerLayout tagContainer;
    public RecyclerView frameList;

    public RelativeLayout themeProgressLayout;
    public RelativeLayout progressLayout;
    public RelativeLayout imageSelectLayout;
    public LinearLayout cameraLayout, galleryLayout;
    public ImageView dialogCloseImage;
    public TextView dialogTitle, cameraText, galleryText, progressText;

    /**
     * Category id from the "id" extra, 0 when absent; every database query and server request on
     * this screen is keyed by it.
     */
    public int categoryId = 0;
    /**
     * Set to the downloaded zip's full path when a download succeeds.
     */
    public String unzippedPath = "";
    public String pathText = "";
    public String title = "";
    /**
     * Holds CategoryModel items in cursor order; tags are added to tagContainer with the same
     * indexes, so a tag position is used directly as an index into this list.
     */
    public ArrayList categoryList = new ArrayList();
    /**
     * Grid rows: template cells read from the database, and ad slots that carry viewType 2;
     * rebuilt from scratch by each grid load.
     */
    public ArrayList<FrameModel> frameModels = new ArrayList<>();
    public FrameAdapter adapter;

    public CatalogDatabase database;
    public SharedPreferences preferences4;

    /**
     * One native ad is shared by every ad row in the grid; nativeAdLoaded says it is ready and
     * adLoading keeps a second request from starting while one is in flight.
     */
    public NativeAd nativeAd;
    public AdLoader adLoader;
    /**
     * True until the first ad slot has been placed while building the grid; it switches the
     * placement rule from the early slot to the every-eighth slot.
     */
    public boolean adPending = true;
    public boolean nativeAdLoaded = false;
    public boolean adLoading = false;

    //HMS Flow
    public Canvas canvas;
    /**
     * foregroundBitmap first holds the decoded photo and is replaced by the segmentation output
     * when one is returned; sourceBitmap is a mutable copy of it whose pixels are edited before
     * export.
     */
    public Bitmap sourceBitmap, foregroundBitmap;
    public int imageWidth, imageHeight;
    public MLImageSegmentationAnalyzer segmentationAnalyzer;

    /**
     * Id returned for the latest download task, used to query and cancel it.
     */
    public int downloadTaskId = 0;

    /**
     * 0 while idle and 1 while a download is in progress; startDownload refuses new downloads
     * until a download callback sets it back to 0.
     */
    public int downloadState = 0;
    /**
     * Compared case-insensitively with "TRUE" to hide lock overlays and skip the premium dialog;
     * reloaded from PrefsHelper in onResume.
     */
    public String subscribed = "FALSE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pm_activity_cards_list);

        // The database is opened first because the choice of what to show below depends on which
        // of its tables already hold rows for this category.
        database = new CatalogDatabase(BirthdayGreetingCardSubListActivity.this);

        // Builds an enabled task configuration for ActionHelper, which runs the template zip
        // downloads started from the grid.
        TaskConfig config = TaskConfig.builder()
                .setEnabled(true)
                .build();

        // Must run before any ActionHelper task is built or queried in this screen.
        ActionHelper.initialize(getApplicationContext(), config);

        categoryId = getIntent().getIntExtra("id", 0);
        title = getIntent().getStringExtra("text");

        // Mode 0 is Context.MODE_PRIVATE.
        preferences4 = getApplicationContext().getSharedPreferences("MyPref", 0);

        // The value stored under "adsBanners" goes into MyApplication.languageCode, which is later
        // put in front of every thumbnail, zip and icon URL saved from the server and, when empty,
        // stops the server fetch below.
        MyApplication.languageCode = preferences4.getString("adsBanners", "");

        MyApplication.countryCode = preferences4.getString("adsInterstitial", "");

        backButton = findViewById(R.id.imgBack);
        titleText = findViewById(R.id.txtTitle);

        lottieView = findViewById(R.id.lottieAnimationView);

        tagContainer = findViewById(R.id.tagContainerLayout);

        frameList = findViewById(R.id.rvFrameList);

        themeProgressLayout = findViewById(R.id.rlProgressBarThemes);

        progressLayout = findViewById(R.id.llProgressBar);

        imageSelectLayout = findViewById(R.id.llImageSelect);

        cameraLayout = findViewById(R.id.llCamera);

        galleryLayout = findViewById(R.id.llGallery);

        dialogCloseImage = findViewById(R.id.imgDialogClose);

        dialogTitle = findViewById(R.id.txtDialogTitle);
        cameraText = findViewById(R.id.txtCamera);
        galleryText = findViewById(R.id.txtGallery);
        progressText = findViewById(R.id.txtProgress);

        titleText.setText((title + " " + getString(R.string.card)));
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));

        dialogTitle.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        cameraText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        galleryText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        progressText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath), Typeface.BOLD);

        // With a network, stored sub-categories show the tag row and extra-frame grid; otherwise
        // stored frames fill the grid; otherwise the sub-category request goes to the server, but
        // only when a URL prefix is present. Without a network nothing is loaded and only the
        // toast appears.
        if (MyApplication.getInstance().isNetworkAvailable(BirthdayGreetingCardSubListActivity.this)) {
            Cursor c = database.queryPortraitSubCategories(categoryId);

            if (c.getCount() != 0) {
                loadCategories();
            } else {
                c = database.queryPortraitFrames(categoryId);
                if (c.getCount() != 0) {
                    loadFramesOrFetch(categoryId);
                } else {
                    // Both checks test for an empty prefix; server data is only requested when a
                    // prefix is stored, since every URL saved from the response is built on it,
                    // and otherwise the no-connection toast is shown.
                    if (!MyApplication.languageCode.equalsIgnoreCase("") && !MyApplication.languageCode.isEmpty()) {
                        loadPetaCategories();
                    } else {
                        Toasty.info(BirthdayGreetingCardSubListActivity.this
                                , getString(R.string.no_internet_connection),
                                1, true).show();
                    }
                }
            }
            c.close();
        } else {
            Toasty.info(BirthdayGreetingCardSubListActivity.this
                    , getString(R.string.no_internet_connection),
                    1, true).show();
        }

        backButton.setOnClickListener(this::onBackClick);

        lottieView.setOnClickListener(this::onSubscribeClick);

        galleryLayout.setOnClickListener(this::onGalleryClick);

        cameraLayout.setOnClickListener(this::onCameraClick);

        dialogCloseImage.setOnClickListener(this::onDialogClose);

        // Only plain taps on a tag do anything; cross, long-press and drag events are ignored.
        tagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagCrossClick(int position) {

            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagClick(int position, String text) {
                // The next screen is opened from the callback handed to the interstitial helper,
                // not directly from the tap.
                NativeAdManager.getInstance().showInterstitialAd(
                        BirthdayGreetingCardSubListActivity.this,
                        () -> openSubCategory(position, text)
                );
            }

            private void openSubCategory(int position, String text) {
                // The tag position picks the CategoryModel at the same index, whose id becomes the
                // "id" extra of the next list screen while the tag text becomes its "text" extra.
                // This screen then finishes, so going back from there does not return here.
                Intent intent = new Intent(getApplicationContext(), BirthdayGreetingCardSubSubListActivity.class);
                intent.putExtra("id", ((CategoryModel) categoryList.get(position)).getCat_Id());
                intent.putExtra("text", text);
                startActivity(intent);
                finish();
            }

            @Override
            public void onSelectedTagDrag(int position, String text) {
            }
        });

        // The banner is loaded on every create, whichever content branch was taken above.
        loadBannerAd();
    }


    private void onBackClick(View view) {
        finish();
    }

    /**
     * The Lottie view acts as the subscription button.
     */
    private void onSubscribeClick(View view) {
        startActivity(new Intent(getApplicationContext(), SubscriptionActivity.class));
    }

    /**
     * Hides the camera/gallery panel without choosing a source; shareText and privacyUrl keep the
     * values set by the last tap.
     */
    private void onDialogClose(View view) {
        imageSelectLayout.setVisibility(View.GONE);
    }

    /**
     * Turns adsEnabled off before handing control to the camera app; saveBitmapAndEdit,
     * handleCropResult or a result code of 96 turn it back on. When camera permission is missing,
     * only the permission request with code 102 is made and the camera is not opened in this call.
     * Any exception is printed and swallowed, leaving the panel hidden.
     */
    private void onCameraClick(View view) {
        try {
            MyApplication.adsEnabled = false;
            imageSelectLayout.setVisibility(View.GONE);
            // pickMode records the source: 2 for the camera here, 1 for the gallery below.
            AppInfo.pickMode = 2;
            if (ContextCompat.checkSelfPermission(BirthdayGreetingCardSubListActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionWithRationale(Manifest.permission.CAMERA,
                        getString(R.string.permission_write_storage_rationale), 102);
            } else {
                EasyImage.openCamera(BirthdayGreetingCardSubListActivity.this, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same ad switch-off and panel hiding as the camera path; devices without a gallery handler
     * get the document picker instead, both called with type 0.
     */
    private void onGalleryClick(View view) {
        try {
            MyApplication.adsEnabled = false;
            imageSelectLayout.setVisibility(View.GONE);
            AppInfo.pickMode = 1;
            if (EasyImage.canDeviceHandleGallery(BirthdayGreetingCardSubListActivity.this)) {
                EasyImage.openGallery(BirthdayGreetingCardSubListActivity.this, 0);
            } else {
                EasyImage.openDocuments(BirthdayGreetingCardSubListActivity.this, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first picked file is cropped, into a cache file named by AppInfo.cacheFileName.
     * "Frame" templates get a fixed 2:3 aspect on top of the shared options, while other types
     * crop freely. The result arrives in onActivityResult with UCrop.REQUEST_CROP.
     */
    private void startCrop(List imagePaths) {
        UCrop uCrop = UCrop.of(Uri.fromFile((File) imagePaths.get(0)), Uri.fromFile(new File(getCacheDir(), AppInfo.cacheFileName)));
        if (MyApplication.shareText.equalsIgnoreCase("Frame")) {
            uCrop = applyCropOptions(applyAspectRatio(uCrop));
        } else {
            uCrop = applyCropOptions(uCrop);
        }

        uCrop.start(BirthdayGreetingCardSubListActivity.this);
    }

    /**
     * JPEG output and the app's primary color for toolbar, controls and status bar, with white
     * toolbar widgets.
     */
    private UCrop applyCropOptions(UCrop of) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);

        options.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        options.setActiveControlsWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        options.setToolbarWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));

        return of.withOptions(options);
    }

    private UCrop applyAspectRatio(UCrop of) {
        // Width to height 2:3, so a crop 400 pixels wide is 600 pixels tall.
        return of.withAspectRatio(2f, 3f);
    }

    /**
     * Releases the segmentation analyzer from either task callback; an IOException on stop is only
     * printed so the export still continues.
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

    /**
     * Writes the processed image as a PNG into the cache directory and records its path in
     * MyApplication.termsUrl for the editor. It then shows an interstitial and opens the editor as
     * a "Card" template. A null or recycled bitmap skips all of this, and any exception is printed
     * while the screen stays open.
     */
    private void saveBitmapAndEdit(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                File cacheDir = getCacheDir();
                // The timestamp keeps names distinct: 1700 ms after the epoch gives
                // "temp_1700.png".
                String filename = String.format("%s_%d.png", "temp", System.currentTimeMillis());
                File newFile = new File(cacheDir, filename);
                // If a file with that name already exists, it is deleted and recreated empty
                // before writing.
                if (newFile.exists() && newFile.delete()) {
                    try {
                        newFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                FileOutputStream fOut = null;
                fOut = new FileOutputStream(newFile);
                // PNG is lossless, so the quality value of 100 has no effect and the alpha channel
                // cleared earlier is kept.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

                MyApplication.termsUrl = newFile.getAbsolutePath();

                progressLayout.setVisibility(View.GONE);

                NativeAdManager.getInstance().showInterstitialAd(
                        BirthdayGreetingCardSubListActivity.this,
                        () -> {
                            // Ads are switched back on only once the interstitial callback runs,
                            // just before the editor opens.
                            MyApplication.adsEnabled = true;
                            Intent intent = new Intent(BirthdayGreetingCardSubListActivity.this, BirthdayCardEditActivity.class);
                            intent.putExtra("profile", "Background");
                            intent.putExtra("Type", "Card");
                            intent.putExtra("loadUserFrame", false);
                            intent.putExtra("sizeposition", 0);
                            intent.putExtra("Temp_Type", "MY_TEMP");
                            // templateCode carries the template folder name stored in privacyUrl
                            // when the cell was tapped; this screen finishes, so back from the
                            // editor skips it.
                            intent.putExtra("templateCode", MyApplication.privacyUrl);
                            startActivity(intent);
                            finish();
                        }
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs HMS image segmentation on the decoded photo. Whether the task succeeds or fails, the
     * current foregroundBitmap is copied into sourceBitmap, pixels with alpha 150 are cleared, and
     * the result is stored in ExportImageHolder and saved. The analyzer is kept in a field so
     * stopAnalyzer can release it from either callback.
     */
    private void segmentForeground(Bitmap bitmap) {
        MLImageSegmentationSetting setting =
                new MLImageSegmentationSetting.Factory()
                        // Set the foreground segmentation mode through the exact parameter.
                        .setExact(true)
                        .setAnalyzerType(0)
                        .setScene(2)
                        .create();
        segmentationAnalyzer = MLAnalyzerFactory.getInstance()
                .getImageSegmentationAnalyzer(setting);

        // loadBitmapFromPath passes only non-null bitmaps; a recycled one still ends here without
        // any export.
        if (bitmap == null || bitmap.isRecycled())
            return;

        // Create a task to process the result returned by the service.
        Task<MLImageSegmentation> task = segmentationAnalyzer.asyncAnalyseFrame(MLFrame.fromBitmap(bitmap));
        // A result without a foreground keeps the decoded photo in foregroundBitmap, so the rest
        // of the export runs on the unsegmented image.
        task.addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
            @Override
            public void onSuccess(MLImageSegmentation mlImageSegmentation) {
                if (mlImageSegmentation != null && mlImageSegmentation.getForeground() != null) {
                    foregroundBitmap = mlImageSegmentation.getForeground();
                }

                stopAnalyzer();
                prepareCanvas();
                ExportImageHolder.setBitmap(removeTransparentPixels());
                // Quality and format travel with the bitmap in ExportImageHolder;
                // saveBitmapAndEdit only reads the bitmap back and writes it as PNG itself.
                ExportImageHolder.setQuality(0);
                ExportImageHolder.setFormat(ImageFormat.png);

                saveBitmapAndEdit(ExportImageHolder.getBitmap());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                stopAnalyzer();
                prepareCanvas();
                ExportImageHolder.setBitmap(removeTransparentPixels());
                ExportImageHolder.setQuality(0);
                ExportImageHolder.setFormat(ImageFormat.png);

                saveBitmapAndEdit(ExportImageHolder.getBitmap());
            }
        });
    }

    /**
     * Copies foregroundBitmap into a new ARGB_8888 bitmap of the same size. createBitmap with a
     * config returns a mutable bitmap, which setPixels in removeTransparentPixels needs, while
     * decoded or returned bitmaps may be immutable. Drawing at 0,0 with no paint copies the pixels
     * one to one, and foregroundBitmap must not be null here.
     */
    private void prepareCanvas() {
        canvas = null;
        sourceBitmap = Bitmap.createBitmap(foregroundBitmap.getWidth(), foregroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(sourceBitmap);
        canvas.drawBitmap(foregroundBitmap, 0, 0, null);
    }

    /**
     * Makes every pixel whose alpha is exactly 150 fully transparent.
     */
    public Bitmap removeTransparentPixels() {
        // Also stores the size in imageWidth and imageHeight, which index the flat pixel array row
        // by row.
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
        int[] oldPx = new int[sourceBitmap.getWidth() * sourceBitmap.getHeight()];
        // getPixels fills the array row-major with a stride equal to the width, so pixel (x, y)
        // sits at y * width + x.
        sourceBitmap.getPixels(oldPx, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        int alpha = 0;
        for (int i = 0; i < imageHeight; i++) {
            for (int j = 0; j < imageWidth; j++) {
                int px = oldPx[i * imageWidth + j];
                // The top byte of an ARGB int is alpha: 0x96FF0000 shifts to 0x96, which is 150,
                // so that pixel becomes 0, transparent black; 0xFFFF0000 gives 255 and is kept.
                alpha = (px >> 24) & 0xff;
                if (alpha == 150) {
                    oldPx[i * imageWidth + j] = 0;
                }
            }
        }
        // Writes back into the same bitmap, so the returned object is sourceBitmap itself, edited
        // in place.
        sourceBitmap.setPixels(oldPx, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        return sourceBitmap;
    }

    /**
     * Requests this category's frames from the server with the extra "0" argument and the package
     * name, and stores each one in the portrait frames table. The grid is then rebuilt by
     * loadFramesOrFetch from those stored rows. While waiting, only the progress layout is
     * visible.
     */
    public void loadFramesFromServer(int categoryId) {
        tagContainer.setVisibility(View.GONE);
        frameList.setVisibility(View.GONE);
        themeProgressLayout.setVisibility(View.VISIBLE);

        Call<FrameResponse> call = ApiClient.getInstance().getService().getPortraitFrameCategoryById(String.valueOf(categoryId), "0", getPackageName());
        call.enqueue(new Callback<FrameResponse>() {
            @Override
            public void onFailure(Call<FrameResponse> call, Throwable t) {
                tagContainer.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                themeProgressLayout.setVisibility(View.GONE);
                Toasty.info(BirthdayGreetingCardSubListActivity.this, getString(R.string.no_internet_connection), 1, true).show();
            }

            @Override
            public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {
                FrameResponse catResponse = response.body();
                try {
                    // A null body or a missing message throws inside the try and ends in the
                    // no-connection toast; a non-"Success" message or an empty list shows the
                    // no-data toast instead.
                    if (catResponse.message.equalsIgnoreCase("Success") && catResponse.data.size() > 0) {
                        for (int i = 0; i < catResponse.data.size(); i++) {
                            // Stored URLs are the prefix plus a fixed folder: a Thumbnail
                            // "rose.png" becomes languageCode + "/upload/image/rose.png" and a
                            // ZipFile "rose.zip" becomes languageCode + "/upload/zip/rose.zip".
                            database.insertPortraitFrame(
                                    catResponse.data.get(i).Id, catResponse.data.get(i).CatId, catResponse.data.get(i).SubId, catResponse.data.get(i).PetaId, MyApplication.languageCode + "/upload/image/" + catResponse.data.get(i).Thumbnail,
                                    MyApplication.languageCode + "/upload/zip/" + catResponse.data.get(i).ZipFile, catResponse.data.get(i).CardType, catResponse.data.get(i).Lock
                            );
                        }

                        tagContainer.setVisibility(View.GONE);
                        frameList.setVisibility(View.VISIBLE);
                        themeProgressLayout.setVisibility(View.GONE);
                        // The grid is built from the stored rows, not from the response list.
                        loadFramesOrFetch(categoryId);
                    } else {
                        tagContainer.setVisibility(View.GONE);
                        frameList.setVisibility(View.GONE);
                        themeProgressLayout.setVisibility(View.GONE);
                        Toasty.info(BirthdayGreetingCardSubListActivity.this, getString(R.string.no_data_found), 1, true).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tagContainer.setVisibility(View.GONE);
                    frameList.setVisibility(View.GONE);
                    themeProgressLayout.setVisibility(View.GONE);
                    Toasty.info(BirthdayGreetingCardSubListActivity.this, getString(R.string.no_internet_connection), 1, true).show();
                }
            }
        });
    }

    /**
     * Requests the sub-categories of this category together with a frame list. On "Success" both
     * lists are written to the database, and loadCategories shows the tag row and the extra-frame
     * grid. On any other message the screen falls back to loadFramesOrFetch, which shows stored
     * frames or asks the frame endpoint.
     */
    public void loadPetaCategories() {
        tagContainer.setVisibility(View.GONE);
        frameList.setVisibility(View.GONE);
        themeProgressLayout.setVisibility(View.VISIBLE);

        Call<FramePetaCategoryResponse> call = ApiClient.getInstance().getService().getPortraitFramePetaCategoryById(String.valueOf(categoryId),
                getPackageName());
        call.enqueue(new Callback<FramePetaCategoryResponse>() {
            @Override
            public void onFailure(Call<FramePetaCategoryResponse> call, Throwable t) {
                tagContainer.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                themeProgressLayout.setVisibility(View.GONE);
                Toasty.info(BirthdayGreetingCardSubListActivity.this, getString(R.string.no_internet_connection), 1, true).show();
            }

            @Override
            public void onResponse(Call<FramePetaCategoryResponse> call, Response<FramePetaCategoryResponse> response) {
                final FramePetaCategoryResponse catResponse = response.body();
                try {
                    if (catResponse.message.equalsIgnoreCase("Success")) {
                        for (int i = 0; i < catResponse.petaCategoryArrayList.size(); i++) {
                            // Single quotes in names are doubled before insert, so "Mom's" is
                            // passed as "Mom''s", the form SQL uses for a quote inside a string
                            // literal; icons get languageCode + "/images/catIcon/" in front.
                            database.insertPortraitSubCategory(catResponse.petaCategoryArrayList.get(i).PetaId, catResponse.petaCategoryArrayList.get(i).SubId,
                                    catResponse.petaCategoryArrayList.get(i).CategoryName.replaceAll("'", "''"), MyApplication.languageCode + "/images/catIcon/" + catResponse.petaCategoryArrayList.get(i).Icon,
                                    0);
                        }

                        // Frames from this response go to the extra frame table, which
                        // loadFrameGrid reads, with the same URL prefixes as in
                        // loadFramesFromServer.
                        for (int i = 0; i < catResponse.frameArrayList.size(); i++) {
                            database.insertExtraSubFrame(
                                    catResponse.frameArrayList.get(i).Id,
                                    catResponse.frameArrayList.get(i).CatId,
                                    catResponse.frameArrayList.get(i).SubId,
                                    catResponse.frameArrayList.get(i).PetaId,
                                    MyApplication.languageCode + "/upload/image/" + catResponse.frameArrayList.get(i).Thumbnail,
                                    MyApplication.languageCode + "/upload/zip/" + catResponse.frameArrayList.get(i).ZipFile,
                                    catResponse.frameArrayList.get(i).CardType, catResponse.frameArrayList.get(i).Lock
                            );
                        }
                        loadCategories();
                    } else {
                        loadFramesOrFetch(categoryId);
                    }
                } catch (Exception e) {
                    tagContainer.setVisibility(View.GONE);
                    frameList.setVisibility(View.GONE);
                    themeProgressLayout.setVisibility(View.GONE);
                    Toasty.info(BirthdayGreetingCardSubListActivity.this, getString(R.string.no_internet_connection), 1, true).show();
                }
            }
        });
    }

    /**
     * Tells the server that this template id was downloaded; both callbacks are empty, so the
     * outcome never affects the screen.
     */
    public void reportDownload(int id) {
        Call call = ApiClient.getInstance().getService().portraitDownload(
                getPackageName(),
                String.valueOf(id));
        call.enqueue(new Callback<FrameResponse>() {
            @Override
            public void onFailure(Call<FrameResponse> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {

            }
        });
    }

    /**
     * Decodes the cropped file on a new thread, with 650 by 650 as the size requested from
     * BitmapDecoder, then returns to the UI thread. A null result is treated as a corrupt image
     * and closes the screen; otherwise segmentation starts from the UI thread.
     */
    public void loadBitmapFromPath(final String path) {
        new Thread(new Runnable() {
            public void run() {

                // foregroundBitmap is written from the worker thread and read only after
                // runOnUiThread posts back.
                foregroundBitmap = BitmapDecoder.decodeSampled(path, 650, 650);

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (foregroundBitmap == null) {
                            Toast.makeText(BirthdayGreetingCardSubListActivity.this, "Image may be corrupted", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            segmentForeground(foregroundBitmap);
                        }

                    }
                });
            }
        }).start();
    }

    /**
     * Builds the grid from the extra frame rows stored for this category, the grid shown under the
     * sub-category tag row. Ad flags and the shared native ad are reset first, so the new adapter
     * requests a fresh ad.
     */
    public void loadFrameGrid() {
        frameList.setVisibility(View.VISIBLE);
        frameModels = new ArrayList<>();
        Cursor c = database.queryExtraSubFrames(
                categoryId);

        adPending = true;
        nativeAdLoaded = false;
        adLoading = false;
        nativeAd = null;

        if (c.moveToFirst()) {
            int position = 0;

            do {
                // Each stored frame becomes a grid cell; the column names are those of the extra
                // frame table.
                frameModels.add(new FrameModel(c.getInt(c.getColumnIndex("Id")), c.getInt(c.getColumnIndex("Cat_Id")),
                        c.getString(c.getColumnIndex("Thumbnail")), c.getString(c.getColumnIndex("ZipFile")),
                        c.getString(c.getColumnIndex("CardType")), 1, c.getInt(c.getColumnIndex("Lock"))));

                // With an ad source other than "None", ad rows are mixed in: one after the second
                // frame, then one after every further eighth frame. With ten frames the rows are
                // F1 F2 Ad F3 ... F10 Ad, and with a single frame no ad row appears.
                if (!MyApplication.openAdStatus.equalsIgnoreCase("None")) {
                    if (adPending) {
                        if (position == 1) {
                            FrameModel frameModel1 = new FrameModel();
                            frameModel1.setId(1);
                            frameModel1.setViewType(2);
                            frameModels.add(frameModel1);

                            // Setting -1 before the increment restarts counting at 0 with the next
                            // frame, so position % 8 == 7 falls on the eighth frame after the
                            // first ad.
                            position = -1;
                            adPending = false;
                        }
                    } else {
                        int pos = position % 8;
                        if (pos == 7) {
                            FrameModel frameModel1 = new FrameModel();
                            frameModel1.setId(1);
                            frameModel1.setViewType(2);
                            frameModels.add(frameModel1);
                        }
                    }
                }

                position++;
            }
            while (c.moveToNext());
        }
        c.close();

        adapter = new FrameAdapter(frameModels, BirthdayGreetingCardSubListActivity.this);
        // Two columns: cells with viewType 1 take one column, while every other row, that is each
        // ad, spans both.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        frameList.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (adapter.getItemViewType(i) == 1) {
                    return 1;
                }
                return 2;
            }
        });

        frameList.setAdapter(adapter);
    }

    public void loadFramesOrFetch(int categoryId) {
        themeProgressLayout.setVisibility(View.GONE);
        // Any running download is cancelled before the list is rebuilt, and downloadState is reset
        // so a new tap can start a download.
        if (ActionHelper.getTaskState(downloadTaskId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(downloadTaskId);
            ActionHelper.cancelAllTasks();
        }
        downloadState = 0;
        Cursor c;

        c = database.queryPortraitFrames(
                categoryId);

        // Same row and ad layout as loadFrameGrid but from the portrait frames table; with no
        // stored rows the server is asked, and loadFramesFromServer calls back here after storing
        // its answer.
        if (c.getCount() != 0) {
            frameModels = new ArrayList<>();
            frameList.setVisibility(View.VISIBLE);

            adPending = true;
            nativeAdLoaded = false;
            adLoading = false;
            nativeAd = null;

            if (c.moveToFirst()) {
                int position = 0;

                do {
                    frameModels.add(new FrameModel(c.getInt(c.getColumnIndex("Id")), c.getInt(c.getColumnIndex("Cat_Id")),
                            c.getString(c.getColumnIndex("Thumbnail")), c.getString(c.getColumnIndex("ZipFile")),
                            c.getString(c.getColumnIndex("CardType")), 1, c.getInt(c.getColumnIndex("Lock"))));

                    if (!MyApplication.openAdStatus.equalsIgnoreCase("None")) {
                        if (adPending) {
                            if (position == 1) {
                                FrameModel frameModel1 = new FrameModel();
                                frameModel1.setId(1);
                                frameModel1.setViewType(2);
                                frameModels.add(frameModel1);

                                position = -1;
                                adPending = false;
                            }
                        } else {
                            int pos = position % 8;
                            if (pos == 7) {
                                FrameModel frameModel1 = new FrameModel();
                                frameModel1.setId(1);
                                frameModel1.setViewType(2);
                                frameModels.add(frameModel1);
                            }
                        }
                    }
                    position++;
                }
                while (c.moveToNext());
            }
            c.close();

            adapter = new FrameAdapter(frameModels, BirthdayGreetingCardSubListActivity.this);
            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
            frameList.setLayoutManager(layoutManager);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    if (adapter.getItemViewType(i) == 1) {
                        return 1;
                    }
                    return 2;
                }
            });

            frameList.setAdapter(adapter);
        } else {
            loadFramesFromServer(categoryId);
        }
    }

    /**
     * Refills categoryList from the stored sub-categories and adds one tag per item, with the list
     * index as the tag position, then shows the extra-frame grid below. categoryList is cleared
     * first, so old items are not kept across calls.
     */
    public void loadCategories() {
        tagContainer.setVisibility(View.VISIBLE);
        frameList.setVisibility(View.VISIBLE);
        themeProgressLayout.setVisibility(View.GONE);
        categoryList.clear();

        Cursor c = database.queryPortraitSubCategories(categoryId);

        if (c.moveToFirst()) {
            do {
                categoryList.add(new CategoryModel(c.getInt(c.getColumnIndex("Id")),
                        c.getString(c.getColumnIndex("Cat_Name")), c.getString(c.getColumnIndex("Cat_img")), false));
            } while (c.moveToNext());
        }
        c.close();

        for (int i = 0; i < categoryList.size(); i++) {
            tagContainer.addTag(((CategoryModel) categoryList.get(i)).getName(), i);
        }
        loadFrameGrid();
    }

    /**
     * Old banner views are removed first, so only what the ad manager adds remains.
     */
    public void loadBannerAd() {
        LinearLayout bannerLayout = findViewById(R.id.adBanner);
        bannerLayout.removeAllViews();
        NativeAdManager.getInstance().showBannerIfEnabled(this, bannerLayout);
    }

    /**
     * Only switches ads back on; the intent is not read.
     */
    private void markPremiumUnlocked(Intent data) {
        MyApplication.adsEnabled = true;
    }

    /**
     * For "Frame" templates, the cropped image goes straight to the editor as the intent data
     * after an interstitial; a null crop output does nothing. Other types go through decoding,
     * segmentation and pixel clearing before the editor, with the progress overlay shown
     * meanwhile.
     */
    private void handleCropResult(Intent data) {
        Uri resultUri = UCrop.getOutput(data);
        if (MyApplication.shareText.equalsIgnoreCase("Frame")) {
            if (resultUri != null) {
                NativeAdManager.getInstance().showInterstitialAd(
                        BirthdayGreetingCardSubListActivity.this,
                        new NativeAdManager.AdCallback() {
                            @Override
                            public void onComplete() {
                                MyApplication.adsEnabled = true;
                                Intent intent = new Intent(BirthdayGreetingCardSubListActivity.this, BirthdayCardEditActivity.class);
                                intent.putExtra("profile", "Background");
                                intent.putExtra("Type", "Frame");
                                intent.putExtra("loadUserFrame", false);
                                intent.putExtra("sizeposition", 0);
                                intent.putExtra("Temp_Type", "MY_TEMP");
                                intent.putExtra("templateCode", MyApplication.privacyUrl);
                                intent.setData(resultUri);
                                startActivity(intent);
                                finish();
                            }
                        }
                );
            }
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            loadBitmapFromPath(resultUri.getPath());
        }
    }

    /**
     * Only RESULT_OK results are processed: the crop result goes to handleCropResult, and any
     * other request code is handed to EasyImage, whose picked files start the crop. A result code
     * of 96 calls markPremiumUnlocked regardless of the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            } else {
                EasyImage.handleActivityResult(requestCode, resultCode, data, BirthdayGreetingCardSubListActivity.this,
                        new EasyImage.Callbacks() {
                            @Override
                            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onImagesPicked(List imagePaths, EasyImage.ImageSource source, int type) {
                                startCrop(imagePaths);
                            }

                            @Override
                            public void onCanceled(EasyImage.ImageSource source, int type) {

                                // A cancelled camera capture can leave the photo file behind, so
                                // it is looked up and deleted.
                                if (source == EasyImage.ImageSource.CAMERA) {
                                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(BirthdayGreetingCardSubListActivity.this);
                                    if (photoFile != null)
                                        photoFile.delete();
                                }
                            }
                        });
            }
        }
        if (resultCode == 96) {
            markPremiumUnlocked(data);
        }
    }

    /**
     * Clears EasyImage's public temporary files and cancels a download still running for this
     * screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EasyImage.clearPublicTemp(BirthdayGreetingCardSubListActivity.this);
        if (ActionHelper.getTaskState(downloadTaskId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(downloadTaskId);
            ActionHelper.cancelAllTasks();
        }
        downloadState = 0;
    }

    /**
     * subscribed is re-read on every resume, so a change made on the subscription screen applies
     * to rows bound after returning.
     */
    @Override
    public void onResume() {
        super.onResume();
        subscribed = new PrefsHelper(getApplicationContext()).getString("SUBSCRIBED");
    }

    /**
     * Adapter over frameModels; the view type comes from each row's viewType field, and taps drive
     * the download, lock and routing flow using the activity's fields.
     */
    public class FrameAdapter extends RecyclerView.Adapter {
        public ArrayList frames;
        public Activity activity;

        public FrameAdapter(ArrayList frames, Activity activity) {
            this.frames = frames;
            this.activity = activity;
        }

        @Override
        public int getItemViewType(int position) {
            return ((FrameModel) frames.get(position)).viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // viewType 1 inflates a template cell; any other value, in practice the 2 of ad rows,
            // inflates an ad card.
            if (viewType == 1) {
                return new FrameViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.pm_bday_item_gallery, parent, false));
            } else {
                return new AdViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.pm_item_ad_theme, parent, false)
                );
            }
        }

        /**
         * Downloads the template zip into the cards directory under its original file name. On
         * success it reports the download, extracts the zip into a folder named after it and
         * routes by card type. The task id goes into downloadTaskId so loadFramesOrFetch and
         * onDestroy can cancel it.
         */
        public void downloadFrame(FrameModel model, FrameViewHolder holder) {
            // Everything after the last slash: ".../upload/zip/rose.zip" gives "rose.zip".
            final String zipName = model.getZipFile().substring(model.getZipFile().lastIndexOf('/') + 1, model.getZipFile().length());
            downloadTaskId = ActionHelper.createRecord(model.getZipFile(), MyApplication.getCardsDirectory(BirthdayGreetingCardSubListActivity.this), zipName)
                    .setId(model.Id)
                    .build()
                    .setCallback(new DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            downloadState = 0;
                            reportDownload(model.Id);
                            holder.progressBar.setVisibility(View.GONE);
                            File zipFile = new File(MyApplication.getCardsDirectory(BirthdayGreetingCardSubListActivity.this), zipName);
                            unzippedPath = zipFile.toString();
                            try {
                                // Text before the first dot of that name: "rose.zip" gives "rose",
                                // and "rose.v2.zip" also gives "rose"; all entries are written
                                // under this one folder.
                                String zipEntryName = model.getZipFile().substring(model.getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                                int size;
                                FileInputStream fileInputStream = new FileInputStream(zipFile);
                                ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
                                byte[] buffer = new byte[8192];
                                while (true) {
                                    ZipEntry zipEntry = zipInputStream.getNextEntry();
                                    if (zipEntry == null) {
                                        break;
                                    }

                                    String zipEntryContainerPath = zipEntryName;

                                    // The folder is created on the first entry; mkdirs does
                                    // nothing further once it exists.
                                    File unzipFile = new File(MyApplication.getCardsDirectory(BirthdayGreetingCardSubListActivity.this), zipEntryContainerPath);
                                    if (!unzipFile.exists()) {
                                        unzipFile.mkdirs();
                                    }

                                    File file = new File(unzipFile, zipEntry.getName());
                                    try {
                                        // Both paths are canonical, so ".." segments are resolved:
                                        // an entry "img/a.png" becomes <folder>/img/a.png and
                                        // passes, while "../a.png" resolves beside the folder,
                                        // fails the prefix test and reaches the throw below.
                                        // Appending the separator keeps a sibling such as "rose2"
                                        // from matching "rose".
                                        String canonicalPath = new File(unzipFile.getAbsolutePath()).getCanonicalPath();
                                        String canonicalPath2 = file.getCanonicalPath();
                                        // Entries must stay inside the extraction folder
                                        if (canonicalPath2.startsWith(canonicalPath + File.separator) && zipEntry.isDirectory()) {
                                            file.mkdirs();
                                        } else if (canonicalPath2.startsWith(canonicalPath + File.separator)) {
                                            // Parent folders are created first because a file
                                            // entry may arrive before, or without, its directory
                                            // entry.
                                            file.getParentFile().mkdirs();
                                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                                            while (true) {
                                                // Copies the current entry in 8192-byte chunks until
                                                // read returns -1 at the end of that entry.
                                                size = zipInputStream.read(buffer);
                                                if (size == -1) {
                                                    break;
                                                }
                                                fileOutputStream.write(buffer, 0, size);
                                            }
                                            fileOutputStream.close();
                                        } else {
                                            throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath2));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Removes the partial folder and leaves the success
                                        // callback, so the card-type dispatch does not run.
                                        Constants.deleteDir(unzipFile);
                                        Toasty.info(BirthdayGreetingCardSubListActivity.this, getString(R.string.download_failed), 1, true).show();
                                        return;
                                    }
                                }
                                // The zip is removed only after every entry has been written; an
                                // exception outside the per-entry handler is printed and the
                                // routing below still runs.
                                zipFile.delete();

                                zipInputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // privacyUrl becomes the folder name, e.g. "rose", which the editor
                            // receives as templateCode. "Card" and "Frame" templates open the
                            // photo source panel and wait for a pick. Other types open the editor
                            // after an interstitial, but only if the folder exists.
                            MyApplication.privacyUrl = model.getZipFile().substring(model.getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                            File newFile = new File(MyApplication.getCardsDirectory(activity), MyApplication.privacyUrl);
                            if (model.getCardType().equalsIgnoreCase("Card")) {
                                MyApplication.shareText = "Card";
                                imageSelectLayout.setVisibility(View.VISIBLE);
                            } else if (model.getCardType().equalsIgnoreCase("Frame")) {
                                MyApplication.shareText = "Frame";
                                imageSelectLayout.setVisibility(View.VISIBLE);
                            } else {
                                if (newFile.exists()) {
                                    NativeAdManager.getInstance().showInterstitialAd(
                                            BirthdayGreetingCardSubListActivity.this,
                                            () -> {
                                                Intent intent = new Intent(BirthdayGreetingCardSubListActivity.this, BirthdayCardEditActivity.class);
                                                intent.putExtra("profile", "Background");
                                                intent.putExtra("Type", model.getCardType());
                                                intent.putExtra("loadUserFrame", false);
                                                intent.putExtra("sizeposition", 0);
                                                intent.putExtra("Temp_Type", "MY_TEMP");
                                                intent.putExtra("templateCode", MyApplication.privacyUrl);
                                                startActivity(intent);
                                                finish();
                                            }
                                    );
                                }
                            }
                        }

                        @Override
                        public void onFailure(DownloadException error) {
                            holder.progressBar.setVisibility(View.GONE);
                            Toasty.info(BirthdayGreetingCardSubListActivity.this, getString(R.string.download_failed), 1, true).show();
                            downloadState = 0;
                        }
                    });
        }

        /**
         * Only one download runs at a time: the first call marks the state busy and shows the
         * cell's spinner, and further calls only show a wait message until success or failure
         * resets the state.
         */
        public void startDownload(FrameModel model, FrameViewHolder holder) {
            if (downloadState == 0) {
                downloadState = 1;
                holder.progressBar.setVisibility(View.VISIBLE);
                downloadFrame(model, holder);
            } else {
                Toasty.info(BirthdayGreetingCardSubListActivity.this, getString(R.string.please_wait_until), 1, true).show();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
            if (getItemViewType(listPosition) == 1) {
                FrameViewHolder vH = (FrameViewHolder) holder;
                // Subscribers never see the lock overlay; for others it follows the row's Lock
                // value, where 1 means locked.
                if (subscribed.equalsIgnoreCase("TRUE")) {
                    vH.lockView.setVisibility(View.GONE);
                } else {
                    if (((FrameModel) frames.get(listPosition)).Lock == 1) {
                        vH.lockView.setVisibility(View.VISIBLE);
                    } else {
                        vH.lockView.setVisibility(View.GONE);
                    }
                }
                Glide.with(activity).load(((FrameModel) frames.get(listPosition)).Thumbnail).apply(new RequestOptions()).into(vH.thumbnailView);
                // The thumbnail tap handler does not read Lock: an already extracted folder is
                // reused, otherwise the zip is downloaded. "Card" and "Frame" show the photo
                // source panel, while other types open the editor after an interstitial.
                vH.thumbnailView.setOnClickListener(view -> {
                    MyApplication.privacyUrl = ((FrameModel) frames.get(listPosition)).getZipFile().substring(((FrameModel) frames.get(listPosition)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                    File newFile = new File(MyApplication.getCardsDirectory(activity), MyApplication.privacyUrl);
                    if (newFile.exists()) {
                        if (((FrameModel) frames.get(listPosition)).getCardType().equalsIgnoreCase("Card")) {
                            MyApplication.shareText = "Card";
                            imageSelectLayout.setVisibility(View.VISIBLE);
                        } else if (((FrameModel) frames.get(listPosition)).getCardType().equalsIgnoreCase("Frame")) {
                            MyApplication.shareText = "Frame";
                            imageSelectLayout.setVisibility(View.VISIBLE);
                        } else {
                            NativeAdManager.getInstance().showInterstitialAd(
                                    BirthdayGreetingCardSubListActivity.this,
                                    () -> {
                                        Intent intent = new Intent(BirthdayGreetingCardSubListActivity.this, BirthdayCardEditActivity.class);
                                        intent.putExtra("profile", "Background");
                                        intent.putExtra("Type", ((FrameModel) frames.get(listPosition)).getCardType());
                                        intent.putExtra("loadUserFrame", false);
                                        intent.putExtra("sizeposition", 0);
                                        intent.putExtra("Temp_Type", "MY_TEMP");
                                        intent.putExtra("templateCode", MyApplication.privacyUrl);
                                        startActivity(intent);
                                        finish();
                                    }
                            );
                        }
                    } else {
                        startDownload((FrameModel) frames.get(listPosition), vH);
                    }
                });

                // Subscribers and unlocked rows go through the same reuse-or-download routing as
                // the thumbnail, but other types open the editor without an interstitial. Locked
                // rows for non-subscribers get the premium dialog instead. The routing is skipped
                // while the photo source panel is open.
                vH.lockView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (subscribed.equalsIgnoreCase("TRUE")) {
                            if (imageSelectLayout.getVisibility() != View.GONE) {
                                return;
                            }

                            MyApplication.privacyUrl = ((FrameModel) frames.get(listPosition)).getZipFile().substring(((FrameModel) frames.get(listPosition)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                            File newFile = new File(MyApplication.getCardsDirectory(activity), MyApplication.privacyUrl);
                            if (newFile.exists()) {
                                if (((FrameModel) frames.get(listPosition)).getCardType().equalsIgnoreCase("Card")) {
                                    MyApplication.shareText = "Card";
                                    imageSelectLayout.setVisibility(View.VISIBLE);
                                } else if (((FrameModel) frames.get(listPosition)).getCardType().equalsIgnoreCase("Frame")) {
                                    MyApplication.shareText = "Frame";
                                    imageSelectLayout.setVisibility(View.VISIBLE);
                                } else {
                                    Intent intent = new Intent(BirthdayGreetingCardSubListActivity.this, BirthdayCardEditActivity.class);
                                    intent.putExtra("profile", "Background");
                                    intent.putExtra("Type", ((FrameModel) frames.get(listPosition)).getCardType());
                                    intent.putExtra("loadUserFrame", false);
                                    intent.putExtra("sizeposition", 0);
                                    intent.putExtra("Temp_Type", "MY_TEMP");
                                    intent.putExtra("templateCode", MyApplication.privacyUrl);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                startDownload((FrameModel) frames.get(listPosition), vH);
                            }
                        } else {
                            int locked = ((FrameModel) frames.get(listPosition)).Lock;
                            if (locked == 1) {
                                // The dialog cannot be closed by back or outside taps, only by its
                                // buttons, and it is shown only while the activity is not
                                // finishing.
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View view1 = layoutInflater.inflate(R.layout.pm_dialog_layout_premium, null);
                                builder1.setView(view1);
                                AlertDialog alpha = builder1.create();
                                alpha.setCancelable(false);
                                alpha.setCanceledOnTouchOutside(false);
                                if (!activity.isFinishing()) {
                                    try {
                                        alpha.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        alpha.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // These views are looked up on the dialog after show, when its
                                // content view already exists.
                                ImageView crossImage = (ImageView) alpha.findViewById(R.id.iv_close);
                                LinearLayout linearLayout = (LinearLayout) alpha.findViewById(R.id.cv_no);
                                RelativeLayout continueVideo = (RelativeLayout) alpha.findViewById(R.id.cv_yes);
                                crossImage.setOnClickListener(view2 -> dismissDialog(alpha, view2));

                                linearLayout.setOnClickListener(view3 -> dismissDialogOnCancel(alpha, view3));

                                // The positive button dismisses the dialog and starts the
                                // rewarded-ad path for this row and holder.
                                continueVideo.setOnClickListener(view4 -> onWatchAdClick(alpha, listPosition, vH, view4));
                            } else {
                                if (imageSelectLayout.getVisibility() != View.GONE) {
                                    return;
                                }

                                MyApplication.privacyUrl = ((FrameModel) frames.get(listPosition)).getZipFile().substring(((FrameModel) frames.get(listPosition)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                                File newFile = new File(MyApplication.getCardsDirectory(activity), MyApplication.privacyUrl);
                                if (newFile.exists()) {
                                    if (((FrameModel) frames.get(listPosition)).getCardType().equalsIgnoreCase("Card")) {
                                        MyApplication.shareText = "Card";
                                        imageSelectLayout.setVisibility(View.VISIBLE);
                                    } else if (((FrameModel) frames.get(listPosition)).getCardType().equalsIgnoreCase("Frame")) {
                                        MyApplication.shareText = "Frame";
                                        imageSelectLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        Intent intent = new Intent(BirthdayGreetingCardSubListActivity.this, BirthdayCardEditActivity.class);
                                        intent.putExtra("profile", "Background");
                                        intent.putExtra("Type", ((FrameModel) frames.get(listPosition)).getCardType());
                                        intent.putExtra("loadUserFrame", false);
                                        intent.putExtra("sizeposition", 0);
                                        intent.putExtra("Temp_Type", "MY_TEMP");
                                        intent.putExtra("templateCode", MyApplication.privacyUrl);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    startDownload((FrameModel) frames.get(listPosition), vH);
                                }
                            }
                        }
                    }
                });
            } else if (getItemViewType(listPosition) == 2) {
                // Ad rows start as a shimmer placeholder; only the "Google" source fills them, and
                // other sources leave the shimmer running.
                AdViewHolder vH = (AdViewHolder) holder;
                vH.shimmerLayout.setVisibility(View.VISIBLE);
                vH.shimmerLayout.startShimmer();
                vH.adCard.setVisibility(View.GONE);
                if (MyApplication.openAdStatus.equalsIgnoreCase("Google")) {
                    // With the shared ad already loaded, a fresh ad view is inflated and filled
                    // for this row, so several ad rows can show the same ad.
                    if (nativeAdLoaded) {
                        vH.shimmerLayout.stopShimmer();
                        vH.shimmerLayout.setVisibility(View.GONE);
                        vH.adCard.setVisibility(View.VISIBLE);
                        vH.adContainer.setVisibility(View.VISIBLE);
                        NativeAdView adView = (NativeAdView) getLayoutInflater()
                                .inflate(R.layout.native_ad_grid, null);
                        NativeAdManager.getInstance()
                                .populateBlurredAdView(nativeAd, adView);

                        vH.adContainer.removeAllViews();
                        vH.adContainer.addView(adView);
                    } else if (!adLoading) {
                        adLoading = true;

                        // The second builder argument is the ad unit id, here read from
                        // MyApplication.adLoadState.
                        adLoader = new AdLoader.Builder(
                                BirthdayGreetingCardSubListActivity.this,
                                MyApplication.adLoadState
                        )
                                .forNativeAd(
                                        new NativeAd.OnNativeAdLoadedListener() {
                                            @Override
                                            public void onNativeAdLoaded(NativeAd ad) {
                                                nativeAd = ad;
                                                nativeAdLoaded = true;

                                                vH.shimmerLayout.stopShimmer();
                                                vH.shimmerLayout.setVisibility(View.GONE);
                                                vH.adCard.setVisibility(View.VISIBLE);
                                                vH.adContainer.setVisibility(View.VISIBLE);

                                                NativeAdView adView = (NativeAdView) getLayoutInflater()
                                                        .inflate(R.layout.native_ad_grid, null);
                                                NativeAdManager.getInstance()
                                                        .populateBlurredAdView(nativeAd, adView);

                                                vH.adContainer.removeAllViews();
                                                vH.adContainer.addView(adView);
                                            }
                                        }
                                )
                                .withAdListener(
                                        new AdListener() {
                                            @Override
                                            public void onAdFailedToLoad(LoadAdError error) {
                                                // A failed load clears both flags, so the next bound
                                                // ad row tries again.
                                                nativeAdLoaded = false;
                                                adLoading = false;
                                            }

                                            @Override
                                            public void onAdClosed() {
                                                super.onAdClosed();
                                                // Closing the ad clears both flags and rebinds every
                                                // row, which starts a new request from the first ad
                                                // row bound.
                                                nativeAdLoaded = false;
                                                adLoading = false;
                                                FrameAdapter.this.notifyDataSetChanged();
                                            }
                                        }
                                )
                                .withNativeAdOptions(
                                        new NativeAdOptions.Builder().build()
                                )
                                .build();
                        adLoader.loadAd(new AdRequest.Builder().build());
                    }
                }
            }
        }

        /**
         * The position doubles as the item id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        /**
         * Template cell with thumbnail, lock overlay and download spinner.
         */
        public class FrameViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnailView;
            public RelativeLayout lockView;
            public ProgressBar progressBar;

            public FrameViewHolder(View itemView) {
                super(itemView);
                thumbnailView = itemView.findViewById(R.id.item_sticker);
                progressBar = itemView.findViewById(R.id.frame_progress);
                lockView = itemView.findViewById(R.id.imgLock);
            }
        }

        /**
         * Ad cell with a shimmer placeholder, a card shown once an ad is ready, and a container
         * that receives the native ad view.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {
            public FrameLayout adContainer;

            public ShimmerFrameLayout shimmerLayout;
            public CardView adCard;

            public AdViewHolder(View itemView) {
                super(itemView);
                adCard = itemView.findViewById(R.id.theme_ad_relative);
                adContainer = itemView.findViewById(R.id.native_admob_container);
                shimmerLayout = itemView.findViewById(R.id.nativeShimmerLayout);
            }
        }

        /**
         * Dismisses only while the activity is not finishing; the "no" button below does the same.
         */
        private void dismissDialog(AlertDialog alpha, View view) {
            if (!activity.isFinishing()) {
                alpha.dismiss();
            }
        }

        public final void dismissDialogOnCancel(AlertDialog alpha, View view) {
            if (!activity.isFinishing()) {
                alpha.dismiss();
            }
        }

        /**
         * Dismisses the dialog and shows a rewarded ad, with launchCount set to 1 beforehand so
         * the callback can tell how the ad ended.
         */
        public final void onWatchAdClick(AlertDialog alpha, int listPosition, FrameViewHolder vH, View view) {
            MyApplication.launchCount = 1;
            if (!activity.isFinishing()) {
                alpha.dismiss();
            }

            NativeAdManager.getInstance().showRewardedAd(
                    BirthdayGreetingCardSubListActivity.this,
                    new NativeAdManager.AdCallback() {
                        @Override
                        public void onComplete() {
                            // A count still at 1 ends with a cancelled message. At 2 the row's
                            // Lock is set to 0 in the in-memory model only, so rebuilding the list
                            // from the database shows it locked again. Other values do nothing.
                            if (MyApplication.launchCount == 1) {
                                Toasty.info(BirthdayGreetingCardSubListActivity.this, getString(R.string.operation_cancelled), 1).show();
                            } else if (MyApplication.launchCount == 2) {
                                ((FrameModel) frames.get(listPosition)).setLock(0);
                                vH.lockView.setVisibility(View.GONE);
                                notifyDataSetChanged();
                                // Routing runs only while the photo source panel is closed,
                                // matching the checks in the lock click handler; it then reuses
                                // the extracted folder or downloads the zip like an unlocked tap.
                                if (imageSelectLayout.getVisibility() == View.GONE) {
                                    MyApplication.privacyUrl = ((FrameModel) frames.get(listPosition)).getZipFile().substring(((FrameModel) frames.get(listPosition)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                                    File newFile = new File(MyApplication.getCardsDirectory(activity), MyApplication.privacyUrl);
                                    if (newFile.exists()) {
                                        if (((FrameModel) frames.get(listPosition)).getCardType().equalsIgnoreCase("Card")) {
                                            MyApplication.shareText = "Card";
                                            imageSelectLayout.setVisibility(View.VISIBLE);
                                        } else if (((FrameModel) frames.get(listPosition)).getCardType().equalsIgnoreCase("Frame")) {
                                            MyApplication.shareText = "Frame";
                                            imageSelectLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            Intent intent = new Intent(BirthdayGreetingCardSubListActivity.this, BirthdayCardEditActivity.class);
                                            intent.putExtra("profile", "Background");
                                            intent.putExtra("Type", ((FrameModel) frames.get(listPosition)).getCardType());
                                            intent.putExtra("loadUserFrame", false);
                                            intent.putExtra("sizeposition", 0);
                                            intent.putExtra("Temp_Type", "MY_TEMP");
                                            intent.putExtra("templateCode", MyApplication.privacyUrl);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        startDownload((FrameModel) frames.get(listPosition), vH);
                                    }
                                }
                            }
                        }
                    }
            );
        }
    }
}
