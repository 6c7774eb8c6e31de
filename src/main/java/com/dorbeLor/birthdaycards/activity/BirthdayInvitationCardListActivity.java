/*
 * Shows the subcategory tags and a two-column grid of card and frame templates for the category id
 * passed in the launching intent. The grid is read from the local CatalogDatabase, which is first
 * filled from the server when it has no rows for that category. Tapping a template downloads and
 * unzips it into the cards directory, then either opens BirthdayCardEditActivity directly or, for
 * "Card" and "Frame" types, shows the camera/gallery panel. A picked photo is cropped with uCrop.
 * A "Frame" crop goes straight to the editor, while a "Card" crop is decoded,
 * foreground-segmented, written as a PNG and then opened in the editor. Choices pass between steps
 * through static MyApplication fields: privacyUrl holds the template folder name, shareText holds
 * the Card/Frame mode and termsUrl holds the saved PNG path. Native ad placeholders are mixed into
 * the grid as view type 2 rows.
 */
package com.dorbeLor.birthdaycards.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorbeLor.birthdaycards.cards.BirthdayCardEditActivity;
import com.dorbeLor.birthdaycards.model.CategoryModel;
import com.dorbeLor.birthdaycards.model.FrameModel;
import com.dorbeLor.birthdaycards.network.response.FrameSubCategoryResponse;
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
 * Every piece of shared state is a public field on this activity, so the inner FrameAdapter reads
 * and writes it directly. This includes the download guard, the bitmaps used by the crop/segment
 * pipeline, the subscription flag and the native ad flags.
 */
@SuppressWarnings("Convert2Lambda")
public class BirthdayInvitationCardListActivity extends BaseMainActivity {
    /**
     * Raw list of CategoryModel. Its indices match the tag positions added in
     * loadCategoriesFromDb, so a tag click at position i reads arrCategories.get(i).
     */
    public ArrayList arrCategories = new ArrayList();
    public RecyclerView frameList;

    public RelativeLayout themesProgressLayout;
    public TagContainerLayout tagContainer;
    /**
     * catId comes from the "id" extra and defaults to 0. downloadId keeps the id of the latest
     * ActionHelper record so onDestroy can cancel it. download_state is 0 when idle and 1 while a
     * download runs; it is reset on success, on failure and on destroy. bitmapWidth and
     * bitmapHeight are written by clearMaskPixels.
     */
    public int catId = 0, downloadId = 0, download_state = 0, bitmapWidth, bitmapHeight;
    public ArrayList<FrameModel> arrFrames = new ArrayList();
    /**
     * cardPath receives the local zip path after a download. subscribed is reloaded in onResume,
     * and only the value "TRUE" (case-insensitive) hides the lock overlays.
     */
    public String cardPath = "", subscribed = "FALSE";
    public ImageView backImage;
    public TextView txtTitle;
    public LottieAnimationView lottieAnimationView;
    /**
     * progressLayout covers the decode, segment and save chain. llImageSelect is the in-layout
     * camera/gallery panel; the lock click handlers also use its visibility as a guard and do
     * nothing while it is shown.
     */
    public RelativeLayout progressLayout, llImageSelect;
    /**
     * foregroundBitmap first holds the decoded photo and is replaced by the segmentation
     * foreground when one is returned. canvasBitmap is the mutable ARGB_8888 copy that the mask
     * pass edits.
     */
    public Bitmap canvasBitmap, foregroundBitmap;
    public Canvas canvas;
    public FrameAdapter MyAdapter;
    public LinearLayout llCamera, llGallery;
    public ImageView ivCross;
    public TextView txtDialogTitle, txtCamera, txtGallery, txtProgress;
    public CatalogDatabase db;
    /**
     * A new analyzer is created on each segmentForeground call and released in stopSegmentation.
     */
    public MLImageSegmentationAnalyzer analyzer;
    public SharedPreferences prefs;

    // === AdMob Native Ad ===
    public AdLoader nativeAdLoader;
    /**
     * The grid holds one loaded native ad, and every ad row renders this same object.
     */
    public NativeAd nativeAd;
    // Flags AdMob Native
    public boolean adLoaded = false;
    /**
     * isAdLoading stops a second AdLoader from starting while one request is pending.
     * loadFrameGrid resets both flags, and so do the failure and close listeners.
     */
    public boolean isAdLoading = false;

    // === Lifecycle ===
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_cards_list);

        // The database has to exist before the category check below and before any list is built
        // from it.
        db = new CatalogDatabase(this);
        TaskConfig config = TaskConfig.builder().setEnabled(true).build();
        // ActionHelper is set up here, before downloadAndExtract creates any download record
        // through it.
        ActionHelper.initialize(getApplicationContext(), config);

        // This id selects the rows from querySquareCategories and is sent to the server in
        // loadFrameCategories.
        catId = getIntent().getIntExtra("id", 0);

        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // languageCode is read from the "adsBanners" key. It becomes the prefix of every icon,
        // thumbnail and zip path stored by loadFrameCategories, and an empty value blocks the
        // server fetch below.
        MyApplication.languageCode = prefs.getString("adsBanners", "");
        MyApplication.countryCode = prefs.getString("adsInterstitial", "");

        backImage = findViewById(R.id.imgBack);
        txtTitle = findViewById(R.id.txtTitle);
        lottieAnimationView = findViewById(R.id.lottieAnimationView);
        tagContainer = findViewById(R.id.tagContainerLayout);
        frameList = findViewById(R.id.rvFrameList);
        themesProgressLayout = findViewById(R.id.rlProgressBarThemes);
        progressLayout = findViewById(R.id.llProgressBar);
        llImageSelect = findViewById(R.id.llImageSelect);
        llCamera = findViewById(R.id.llCamera);
        llGallery = findViewById(R.id.llGallery);
        ivCross = findViewById(R.id.imgDialogClose);
        txtDialogTitle = findViewById(R.id.txtDialogTitle);
        txtCamera = findViewById(R.id.txtCamera);
        txtGallery = findViewById(R.id.txtGallery);
        txtProgress = findViewById(R.id.txtProgress);

        txtTitle.setText(getString(R.string.category_of_frame));
        txtTitle.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        txtDialogTitle.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        txtCamera.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        txtGallery.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        txtProgress.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath), Typeface.BOLD);

        // There are four outcomes. Offline shows a toast. Online with stored rows for catId builds
        // the lists from the database. Online with no rows and a non-empty prefix fetches from the
        // server. Online with an empty prefix shows the same no-internet toast.
        if (MyApplication.getInstance().isNetworkAvailable(this)) {
            // This cursor is used only for its row count and is closed after the branch.
            Cursor cur = db.querySquareCategories(catId);
            if (cur.getCount() != 0) {
                loadCategoriesFromDb();
            } else {
                // The condition passes only when the stored prefix is non-empty.
                if (!MyApplication.languageCode.equalsIgnoreCase("") && !MyApplication.languageCode.isEmpty()) {
                    loadFrameCategories();
                } else {
                    Toasty.info(this, getString(R.string.no_internet_connection), 1, true).show();
                }
            }
            cur.close();
        } else {
            Toasty.info(this, getString(R.string.no_internet_connection), 1, true).show();
        }

        // Method references send each panel, back and subscribe click to the private handlers
        // below.
        llGallery.setOnClickListener(this::onGalleryClick);
        llCamera.setOnClickListener(this::onCameraClick);
        ivCross.setOnClickListener(this::onCloseDialogClick);
        backImage.setOnClickListener(this::onBackClick);
        lottieAnimationView.setOnClickListener(this::onSubscribeClick);

        // Of the four tag callbacks, only onTagClick has a body; cross, long-click and drag are
        // ignored.
        tagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagCrossClick(int i) {
            }

            @Override
            public void onTagLongClick(int i, String tagText) {
            }

            @Override
            public void onSelectedTagDrag(int i, String str) {
            }

            @Override
            public void onTagClick(final int position, final String data) {
                // The subcategory screen opens from the ad's onComplete callback, so navigation
                // waits until the interstitial flow has finished.
                NativeAdManager.getInstance().showInterstitialAd(BirthdayInvitationCardListActivity.this, new NativeAdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        startSubCategory(position, data);
                    }
                });
            }

            // Id is the tag position, which matches the arrCategories index. The chosen category
            // id and the tag text are passed on, and finish removes this screen from the back
            // stack.
            private void startSubCategory(int Id, String text) {
                Intent viewIntent = new Intent(getApplicationContext(), BirthdayInvitationCardSubListActivity.class);
                viewIntent.putExtra("id", ((CategoryModel) arrCategories.get(Id)).getCat_Id());
                viewIntent.putExtra("text", text);
                startActivity(viewIntent);
                finish();
            }
        });
        // === LOAD BANNER ===
        loadAdBanner();
    }

    /**
     * The container is emptied before NativeAdManager is asked for a banner, so calling this again
     * does not stack banners.
     */
    public void loadAdBanner() {
        LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.adBanner);
        bannerLayout.removeAllViews();
        NativeAdManager.getInstance().showBannerIfEnabled(this, bannerLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is routed. Crop results are identified by UCrop.REQUEST_CROP, and every
        // other OK result is handed to EasyImage, which calls back one of the three methods below.
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            } else {
                EasyImage.handleActivityResult(requestCode, resultCode, data, this,
                        new EasyImage.Callbacks() {
                            @Override
                            public void onImagesPicked(List<File> files, EasyImage.ImageSource source, int type) {
                                // startCrop uses only the first picked file.
                                startCrop(files);
                            }

                            @Override
                            public void onCanceled(EasyImage.ImageSource source, int type) {
                                // A cancelled camera capture can leave an empty photo file behind,
                                // so it is deleted here. Gallery cancels need no cleanup.
                                if (source == EasyImage.ImageSource.CAMERA) {
                                    File photo = EasyImage.lastlyTakenButCanceledPhoto(BirthdayInvitationCardListActivity.this);
                                    if (photo != null) photo.delete();
                                }
                            }

                            @Override
                            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                                e.printStackTrace();
                            }
                        });
            }
        }
        // This check runs separately from the RESULT_OK block and ignores requestCode, so any
        // result code 96 sets adsEnabled back to true.
        if (resultCode == 96) {
            onRewardResult(data);
        }
    }

    private void onRewardResult(Intent data) {
        MyApplication.adsEnabled = true;
    }

    /**
     * In "Frame" mode the cropped image Uri is handed to the editor as intent data after an
     * interstitial. Any other mode decodes the file and runs segmentation, which ends in saveCard.
     */
    private void handleCropResult(Intent result) {
        final Uri imagePath = UCrop.getOutput(result);

        if (MyApplication.shareText.equalsIgnoreCase("Frame")) {
            // In Frame mode a null crop output does nothing.
            if (imagePath != null) {
                NativeAdManager.getInstance().showInterstitialAd(BirthdayInvitationCardListActivity.this,
                        new NativeAdManager.AdCallback() {
                            @Override
                            public void onComplete() {
                                MyApplication.adsEnabled = true;
                                Intent i = new Intent(BirthdayInvitationCardListActivity.this, BirthdayCardEditActivity.class);
                                i.putExtra("profile", "Background");
                                i.putExtra("Type", "Frame");
                                i.putExtra("loadUserFrame", false);
                                i.putExtra("sizeposition", 0);
                                i.putExtra("Temp_Type", "MY_TEMP");
                                // templateCode is the unzipped template folder name stored in
                                // privacyUrl when the template was chosen.
                                i.putExtra("templateCode", MyApplication.privacyUrl);
                                i.setData(imagePath);
                                startActivity(i);
                                finish();
                            }
                        });
            }
        } else {
            // The spinner is shown before the background decode and hidden again in saveCard once
            // the PNG is written.
            progressLayout.setVisibility(View.VISIBLE);
            loadImageFromPath(imagePath.getPath());
        }
    }

    private void onGalleryClick(View v) {
        try {
            // adsEnabled stays false while the picker is open. The editor-launch callbacks and
            // onRewardResult set it back to true.
            MyApplication.adsEnabled = false;
            llImageSelect.setVisibility(View.GONE);
            // pickMode is 1 for the gallery path and 2 for the camera path.
            AppInfo.pickMode = 1;
            // When no gallery app can handle the request, the system document picker is opened
            // instead. Either result comes back through onActivityResult.
            if (EasyImage.canDeviceHandleGallery(this)) {
                EasyImage.openGallery(this, 0);
            } else {
                EasyImage.openDocuments(this, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCameraClick(View v) {
        try {
            MyApplication.adsEnabled = false;
            llImageSelect.setVisibility(View.GONE);
            AppInfo.pickMode = 2;
            // Without the camera permission, only a request with code 102 is made through
            // requestPermissionWithRationale, and this method does not open the camera.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionWithRationale(
                        Manifest.permission.CAMERA,
                        getString(R.string.permission_write_storage_rationale),
                        102
                );
            } else {
                EasyImage.openCamera(this, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCloseDialogClick(View v) {
        llImageSelect.setVisibility(View.GONE);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSubscribeClick(View v) {
        startActivity(new Intent(getApplicationContext(), SubscriptionActivity.class));
    }

    private void startCrop(List<File> imageFiles) {
        // A fixed file name in the cache directory is the crop destination, so each crop
        // overwrites the previous one.
        String destinationFileName = AppInfo.cacheFileName;
        boolean isFrame = MyApplication.shareText.equalsIgnoreCase("Frame");
        UCrop uCrop = UCrop.of(Uri.fromFile(imageFiles.get(0)),
                Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        uCrop = applyCropOptions(uCrop);
        // Frame crops are fixed to a 2:3 width-to-height ratio. Card crops keep a free ratio.
        if (isFrame) {
            uCrop = applyAspectRatio(uCrop);
        }
        uCrop.start(this);
    }

    private UCrop applyCropOptions(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        // The cropped output is JPEG, and the toolbar, controls and status bar take the app
        // colors.
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        options.setActiveControlsWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        options.setToolbarWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        return uCrop.withOptions(options);
    }

    private UCrop applyAspectRatio(UCrop uCrop) {
        return uCrop.withAspectRatio(2, 3);
    }

    /**
     * Analysis is asynchronous. Success and failure both lead to the same export steps, so on
     * failure foregroundBitmap is still the decoded photo and the card is saved without
     * segmentation. A null or recycled input starts no analysis.
     */
    private void segmentForeground(Bitmap bitmap) {
        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                .setExact(true)
                .setAnalyzerType(0)
                .setScene(2)
                .create();
        analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);

        if (bitmap != null && !bitmap.isRecycled()) {
            MLFrame frame = MLFrame.fromBitmap(bitmap);
            Task<MLImageSegmentation> task = analyzer.asyncAnalyseFrame(frame);
            task.addOnSuccessListener(new OnSuccessListener() {
                @Override
                public void onSuccess(Object result) {
                    MLImageSegmentation seg = (MLImageSegmentation) result;
                    // The foreground replaces the decoded photo only when the result and its
                    // foreground are both non-null.
                    if (seg != null && seg.getForeground() != null) {
                        foregroundBitmap = seg.getForeground();
                    }
                    // The order matters: prepareCanvas must build canvasBitmap before
                    // clearMaskPixels reads it, and saveCard reads the bitmap back from
                    // ExportImageHolder.
                    stopSegmentation();
                    prepareCanvas();
                    ExportImageHolder.setBitmap(clearMaskPixels());
                    ExportImageHolder.setQuality(0);
                    ExportImageHolder.setFormat(ImageFormat.png);
                    saveCard(ExportImageHolder.getBitmap());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    stopSegmentation();
                    prepareCanvas();
                    ExportImageHolder.setBitmap(clearMaskPixels());
                    ExportImageHolder.setQuality(0);
                    ExportImageHolder.setFormat(ImageFormat.png);
                    saveCard(ExportImageHolder.getBitmap());
                }
            });
        }
    }

    /**
     * Stopping releases the analyzer created in segmentForeground. An IOException is only logged.
     */
    private void stopSegmentation() {
        if (analyzer != null) {
            try {
                analyzer.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void prepareCanvas() {
        canvas = null;
        // createBitmap returns a mutable bitmap the same size as the foreground. clearMaskPixels
        // needs it mutable for setPixels, and drawing the foreground at 0,0 copies it pixel for
        // pixel.
        canvasBitmap = Bitmap.createBitmap(foregroundBitmap.getWidth(), foregroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(canvasBitmap);
        canvas.drawBitmap(foregroundBitmap, 0, 0, null);
    }

    // Saves the processed image as PNG in the cache and opens the card editor
    private void saveCard(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                File cacheDir = getCacheDir();
                // The name is "temp_" plus the current time in milliseconds, so each export gets
                // its own file in the cache directory.
                String fileName = String.format("%s_%d.png", "temp", System.currentTimeMillis());
                File file = new File(cacheDir, fileName);
                if (file.exists() && file.delete()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // The editor intent below carries no image Uri. The saved path is published
                // through MyApplication.termsUrl.
                MyApplication.termsUrl = file.getAbsolutePath();
                // The spinner is hidden before the interstitial so the ad is not shown under it.
                progressLayout.setVisibility(View.GONE);
                NativeAdManager.getInstance().showInterstitialAd(BirthdayInvitationCardListActivity.this,
                        new NativeAdManager.AdCallback() {
                            @Override
                            public void onComplete() {
                                MyApplication.adsEnabled = true;
                                Intent intent = new Intent(BirthdayInvitationCardListActivity.this, BirthdayCardEditActivity.class);
                                intent.putExtra("profile", "Background");
                                // Type "Card" tells the editor to use the segmented image whose
                                // path was stored in termsUrl.
                                intent.putExtra("Type", "Card");
                                intent.putExtra("loadUserFrame", false);
                                intent.putExtra("sizeposition", 0);
                                intent.putExtra("Temp_Type", "MY_TEMP");
                                intent.putExtra("templateCode", MyApplication.privacyUrl);
                                startActivity(intent);
                                finish();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every pixel into one int array and sets to fully transparent (0) each pixel whose
     * alpha is exactly 150; every other pixel is kept. Index = y * width + x, so in a
     * 650-pixel-wide bitmap the pixel at x=3, y=2 is index 1303. A 650×650 bitmap needs an array
     * of 422,500 ints. canvasBitmap is changed in place and returned as the same object.
     */
    public Bitmap clearMaskPixels() {
        bitmapWidth = canvasBitmap.getWidth();
        bitmapHeight = canvasBitmap.getHeight();
        int[] pixels = new int[canvasBitmap.getWidth() * canvasBitmap.getHeight()];
        canvasBitmap.getPixels(pixels, 0, canvasBitmap.getWidth(), 0, 0, canvasBitmap.getWidth(), canvasBitmap.getHeight());
        for (int y = 0; y < bitmapHeight; ++y) {
            for (int x = 0; x < bitmapWidth; ++x) {
                int index = y * bitmapWidth + x;
                // Shifting right by 24 and masking with 0xff takes the top byte of the ARGB int.
                // For 0x96FF0000 that byte is 0x96 = 150, so this pixel is cleared.
                int alpha = (pixels[index] >> 24) & 0xff;
                if (alpha == 150) {
                    pixels[index] = 0;
                }
            }
        }
        canvasBitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        return canvasBitmap;
    }

    /**
     * Hides the tags and grid and shows the themes spinner while a Retrofit call for catId is
     * queued. Its callbacks run on the main thread, and a "Success" reply is stored in the
     * database and then redisplayed through loadCategoriesFromDb.
     */
    public void loadFrameCategories() {
        tagContainer.setVisibility(View.GONE);
        frameList.setVisibility(View.GONE);
        themesProgressLayout.setVisibility(View.VISIBLE);

        retrofit2.Call<FrameSubCategoryResponse> call = ApiClient.getInstance().getService()
                .getSquareFrameSubCategoryById(String.valueOf(catId), getPackageName());
        call.enqueue(new retrofit2.Callback<FrameSubCategoryResponse>() {
            @Override
            public void onResponse(retrofit2.Call call, retrofit2.Response response) {
                FrameSubCategoryResponse res = (FrameSubCategoryResponse) response.body();
                // A null body or a missing list throws inside this try, and the catch handles it
                // with the no-internet toast.
                try {
                    if (res.message.equalsIgnoreCase("Success")) {
                        for (int i = 0; i < res.subCategoryArrayList.size(); i++) {
                            // One row is stored per subcategory. The icon is saved as prefix +
                            // "/images/catIcon/" + name, and 0 is passed as the last column.
                            db.insertSquareCategory(
                                    res.subCategoryArrayList.get(i).SubId,
                                    res.subCategoryArrayList.get(i).CatId,
                                    res.subCategoryArrayList.get(i).CategoryName.replaceAll("'", "''"),
                                    MyApplication.languageCode + "/images/catIcon/" + res.subCategoryArrayList.get(i).Icon, 0);
                        }
                        // Every frame in the response is stored with prefixed thumbnail and zip
                        // paths, along with its card type and lock flag.
                        for (int i = 0; i < res.frameArrayList.size(); i++) {
                            db.insertExtraSquareCatFrame(
                                    res.frameArrayList.get(i).Id,
                                    res.frameArrayList.get(i).CatId,
                                    res.frameArrayList.get(i).SubId,
                                    res.frameArrayList.get(i).PetaId,
                                    MyApplication.languageCode + "/upload/image/" + res.frameArrayList.get(i).Thumbnail,
                                    MyApplication.languageCode + "/upload/zip/" + res.frameArrayList.get(i).ZipFile,
                                    res.frameArrayList.get(i).CardType,
                                    res.frameArrayList.get(i).Lock);
                        }
                        loadCategoriesFromDb();
                    } else {
                        tagContainer.setVisibility(View.GONE);
                        frameList.setVisibility(View.GONE);
                        themesProgressLayout.setVisibility(View.GONE);
                        Toasty.info(BirthdayInvitationCardListActivity.this, getString(R.string.no_data_found), 1, true).show();
                    }
                } catch (Exception e) {
                    tagContainer.setVisibility(View.GONE);
                    frameList.setVisibility(View.GONE);
                    themesProgressLayout.setVisibility(View.GONE);
                    Toasty.info(BirthdayInvitationCardListActivity.this, getString(R.string.no_internet_connection), 1, true).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call call, Throwable t) {
                tagContainer.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                themesProgressLayout.setVisibility(View.GONE);
                Toasty.info(BirthdayInvitationCardListActivity.this, getString(R.string.no_internet_connection), 1, true).show();
            }
        });
    }

    /**
     * Sends a download count for the template id to the server. The reply and any failure are
     * ignored, and the callbacks are empty.
     */
    public void reportSquareDownload(int id) {
        ApiClient.getInstance().getService()
                .squareDownload(getPackageName(), String.valueOf(id)).enqueue(new retrofit2.Callback() {
            @Override
            public void onResponse(retrofit2.Call call, retrofit2.Response response) {
            }

            @Override
            public void onFailure(retrofit2.Call call, Throwable t) {
            }
        });
    }

    /**
     * Decoding runs on a new background thread with a 650×650 target. The result is then posted to
     * the UI thread, which either starts segmentation or, when decoding returned null, shows a
     * toast and closes the screen.
     */
    public void loadImageFromPath(final String imagePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                foregroundBitmap = BitmapDecoder.decodeSampled(imagePath, 650, 650);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (foregroundBitmap != null) {
                            segmentForeground(foregroundBitmap);
                        } else {
                            Toast.makeText(BirthdayInvitationCardListActivity.this, "Image may be corrupted", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Rebuilds arrFrames from every stored frame row and mixes in ad placeholders. The native ad
     * flags are reset so that the first bound ad row requests a new ad.
     */
    public void loadFrameGrid() {
        arrFrames = new ArrayList<FrameModel>();
        // This query takes no catId, so the grid lists every frame row in the database.
        Cursor cur = db.queryExtraSquareCatFrames();
        int i = 0;

        isFirstSlot = true;
        adLoaded = false;
        isAdLoading = false;
        nativeAd = null;

        if (cur.moveToFirst()) {
            do {
                arrFrames.add(new FrameModel(
                        cur.getInt(cur.getColumnIndex("Id")),
                        cur.getInt(cur.getColumnIndex("Cat_Id")),
                        cur.getString(cur.getColumnIndex("Thumbnail")),
                        cur.getString(cur.getColumnIndex("ZipFile")),
                        cur.getString(cur.getColumnIndex("CardType")),
                        1,
                        cur.getInt(cur.getColumnIndex("Lock"))));
                // No placeholders are added when openAdStatus is "None". i counts frames since the
                // last ad. The first ad follows the 2nd frame; i is set to -1 and the increment
                // below brings it to 0. After that an ad follows every 8 frames, when i % 8 == 7.
                // For example: F0 F1 AD F2…F9 AD F10…F17 AD, so ads come after the 2nd, 10th and
                // 18th frames.
                if (!MyApplication.openAdStatus.equalsIgnoreCase("None")) {
                    if (isFirstSlot) {
                        // Slot pertama (setelah item ke-2)
                        if (i == 1) { // item ke-2 (index 1)
                            // Placeholder rows carry id 1 and view type 2, so the adapter binds
                            // them with AdViewHolder.
                            FrameModel adModel = new FrameModel();
                            adModel.setId(1);
                            adModel.setViewType(2);
                            arrFrames.add(adModel);
                            isFirstSlot = false;
                            i = -1; // reset agar slot berikutnya dihitung dari awal
                        }
                    } else {
                        // Slot berikutnya setiap 8 item
                        if (i % 8 == 7) { // misal: 0,1,2,3,4,5,6,7 → ad di index 7
                            FrameModel adModel = new FrameModel();
                            adModel.setId(1);
                            adModel.setViewType(2);
                            arrFrames.add(adModel);
                        }
                    }
                }
                i++;
            } while (cur.moveToNext());
        }

        cur.close();
        MyAdapter = new FrameAdapter(arrFrames, this);
        // The grid has two columns. The span lookup gives view type 1 rows one column and every
        // other row both columns, so ad rows are full width.
        final GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        frameList.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return MyAdapter.getItemViewType(i) == 1 ? 1 : 2;
            }
        });
        frameList.setAdapter(MyAdapter);
    }

    /**
     * Shows the tags and grid and reloads arrCategories from the database for catId. It adds one
     * tag per category, using the list index as the tag position, then builds the frame grid.
     */
    public void loadCategoriesFromDb() {
        tagContainer.setVisibility(View.VISIBLE);
        frameList.setVisibility(View.VISIBLE);
        themesProgressLayout.setVisibility(View.GONE);
        arrCategories.clear();
        Cursor cur = db.querySquareCategories(catId);
        if (cur.moveToFirst()) {
            do {
                arrCategories.add(new CategoryModel(
                        cur.getInt(cur.getColumnIndex("Id")),
                        cur.getString(cur.getColumnIndex("Cat_Name")),
                        cur.getString(cur.getColumnIndex("Cat_img")),
                        false));
            } while (cur.moveToNext());
        }
        cur.close();
        for (int i = 0; i < arrCategories.size(); i++) {
            tagContainer.addTag(((CategoryModel) arrCategories.get(i)).getName(), i);
        }
        loadFrameGrid();
    }

    /**
     * Set in loadFrameGrid and used only by its placement loop, to tell the first ad slot from the
     * every-8 slots.
     */
    public boolean isFirstSlot = true; // slot pertama setelah item ke-2

    /**
     * Binds the mixed list of frame rows and ad placeholders. getItemViewType returns each model's
     * viewType: 1 gives a thumbnail cell, and any other value gives an ad cell.
     */
    public class FrameAdapter extends RecyclerView.Adapter {
        public ArrayList arrList;
        public Activity activity;

        /**
         * Holds the thumbnail, the spinner shown during a download and the lock overlay that opens
         * the premium flow.
         */
        public class GalleryViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public ProgressBar progressBar;
            public RelativeLayout lockImage;

            public GalleryViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.item_sticker);
                progressBar = (ProgressBar) view.findViewById(R.id.frame_progress);
                lockImage = (RelativeLayout) view.findViewById(R.id.imgLock);
            }
        }

        /**
         * A shimmer placeholder stays visible until the shared native ad is placed in the
         * container.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {
            public FrameLayout nativeAdContainer;
            public CardView myThemeCard;
            public ShimmerFrameLayout shimmerFrameLayout;

            public AdViewHolder(View view) {
                super(view);
                myThemeCard = view.findViewById(R.id.theme_ad_relative);
                nativeAdContainer = view.findViewById(R.id.native_admob_container); // AdMob container
                shimmerFrameLayout = view.findViewById(R.id.nativeShimmerLayout);
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than 1 inflates the ad layout.
            if (viewType == 1)
                return new GalleryViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.pm_bday_item_gallery, parent, false));
            else
                return new AdViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.pm_item_ad_theme, parent, false));
        }

        /**
         * The local file name is the last path segment of the zip path, so
         * ".../upload/zip/party01.zip" becomes "party01.zip" and the folder becomes "party01". The
         * record carries the frame Id. On success the archive is unzipped into cards/party01, the
         * zip is deleted, privacyUrl is set and the type-based routing runs.
         */
        public void downloadAndExtract(FrameModel frameModel, GalleryViewHolder galleryViewHolder) {
            final String fileName = frameModel.getZipFile().substring(frameModel.getZipFile().lastIndexOf('/') + 1, frameModel.getZipFile().length());
            downloadId = ActionHelper.createRecord(frameModel.getZipFile(), MyApplication.getCardsDirectory(BirthdayInvitationCardListActivity.this), fileName)
                    .setId(frameModel.Id)
                    .build()
                    .setCallback(new DownloadCallback() {
                @Override
                public void onSuccess() {
                    // The guard is cleared first, so a failure during extraction still leaves new
                    // downloads possible.
                    download_state = 0;
                    reportSquareDownload(frameModel.Id);
                    galleryViewHolder.progressBar.setVisibility(View.GONE);
                    File file = new File(MyApplication.getCardsDirectory(BirthdayInvitationCardListActivity.this), fileName);
                    cardPath = file.toString();
                    // Only the text before the first dot is kept, so "party.v2.zip" gives the
                    // folder "party".
                    final String folderName = frameModel.getZipFile().substring(frameModel.getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                    try {
                        FileInputStream fis = new FileInputStream(file);
                        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
                        ZipEntry ze;
                        int size;
                        byte[] buffer = new byte[8192];
                        while ((ze = zis.getNextEntry()) != null) {
                            File path = new File(MyApplication.getCardsDirectory(BirthdayInvitationCardListActivity.this), folderName);
                            if (!path.exists()) path.mkdirs();
                            File unzipFile = new File(path, ze.getName());
                            try {
                                // === Mitigasi Zip Path Traversal ===
                                String canonicalDest = new File(path.getAbsolutePath()).getCanonicalPath();
                                String canonicalEntry = unzipFile.getCanonicalPath();
                                if (!canonicalEntry.startsWith(canonicalDest + File.separator)) {
                                    throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalEntry));
                                }
                                // Directory entries only create the folder; they have no data to
                                // copy.
                                if (ze.isDirectory()) {
                                    unzipFile.mkdirs();
                                    continue;
                                }
                                // Parent folders are created for nested entries such as
                                // "img/bg.png".
                                unzipFile.getParentFile().mkdirs();
                                FileOutputStream out = new FileOutputStream(unzipFile);
                                while ((size = zis.read(buffer)) != -1) {
                                    out.write(buffer, 0, size);
                                }
                                out.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failing entry returns out of onSuccess. The rest of the
                                // archive is skipped, the partial folder is removed, the zip file
                                // is kept, and no navigation or chooser follows.
                                Constants.deleteDir(path);
                                Toasty.info(BirthdayInvitationCardListActivity.this, getString(R.string.download_failed), 1, true).show();
                                return;
                            }
                        }
                        // The zip is deleted only after every entry has been extracted.
                        file.delete();
                        zis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Constants.deleteDir(new File(MyApplication.getCardsDirectory(BirthdayInvitationCardListActivity.this), folderName));
                        Toasty.info(BirthdayInvitationCardListActivity.this, getString(R.string.download_failed), 1, true).show();
                        return;
                    }
                    // privacyUrl is set only after a complete extraction. The editor later
                    // receives it as templateCode.
                    MyApplication.privacyUrl = folderName;
                    File file2 = new File(MyApplication.getCardsDirectory(activity), MyApplication.privacyUrl);
                    // For types other than Card and Frame, the editor opens directly after an
                    // interstitial, and only when the folder exists.
                    if (!frameModel.getCardType().equalsIgnoreCase("Card") && !frameModel.getCardType().equalsIgnoreCase("Frame")) {
                        if (file2.exists()) {
                            NativeAdManager.getInstance().showInterstitialAd(BirthdayInvitationCardListActivity.this,
                                    new NativeAdManager.AdCallback() {
                                        @Override
                                        public void onComplete() {
                                            Intent intent = new Intent(BirthdayInvitationCardListActivity.this, BirthdayCardEditActivity.class);
                                            intent.putExtra("profile", "Background");
                                            intent.putExtra("Type", frameModel.getCardType());
                                            intent.putExtra("loadUserFrame", false);
                                            intent.putExtra("sizeposition", 0);
                                            intent.putExtra("Temp_Type", "MY_TEMP");
                                            intent.putExtra("templateCode", MyApplication.privacyUrl);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                        }
                    } else {
                        // Card and Frame templates still need a photo. shareText later tells
                        // startCrop and handleCropResult which path to take.
                        MyApplication.shareText = frameModel.getCardType().equalsIgnoreCase("Card") ? "Card" : "Frame";
                        llImageSelect.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(DownloadException error) {
                    galleryViewHolder.progressBar.setVisibility(View.GONE);
                    Toasty.info(BirthdayInvitationCardListActivity.this, getString(R.string.download_failed), 1, true).show();
                    download_state = 0;
                }
            });
        }

        /**
         * Allows one download at a time: while download_state is 1, further taps only show a wait
         * toast.
         */
        public void startDownload(FrameModel frameModel, GalleryViewHolder galleryViewHolder) {
            if (download_state == 0) {
                download_state = 1;
                galleryViewHolder.progressBar.setVisibility(View.VISIBLE);
                downloadAndExtract(frameModel, galleryViewHolder);
            } else {
                Toasty.info(BirthdayInvitationCardListActivity.this, getString(R.string.please_wait_until), 1, true).show();
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            if (getItemViewType(i) == 1) {
                GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
                // The overlay is shown only for locked rows when the user is not subscribed.
                if (!subscribed.equalsIgnoreCase("TRUE") && ((FrameModel) arrList.get(i)).Lock == 1) {
                    galleryViewHolder.lockImage.setVisibility(View.VISIBLE);
                } else {
                    galleryViewHolder.lockImage.setVisibility(View.GONE);
                }

                // Glide loads the stored thumbnail path into the cell.
                Glide.with(activity).load(((FrameModel) arrList.get(i)).Thumbnail).apply(new RequestOptions()).into(galleryViewHolder.thumbnail);
                galleryViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The folder name is derived as in downloadAndExtract and stored in
                        // privacyUrl before the folder is checked.
                        MyApplication.privacyUrl = ((FrameModel) arrList.get(i)).getZipFile().substring(((FrameModel) arrList.get(i)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                        File fileCheck = new File(MyApplication.getCardsDirectory(activity), MyApplication.privacyUrl);
                        // An existing folder means the template was already extracted. Card and
                        // Frame types show the photo panel, and other types open the editor after
                        // an interstitial. A missing folder starts a download.
                        if (fileCheck.exists()) {
                            if (((FrameModel) arrList.get(i)).getCardType().equalsIgnoreCase("Card")) {
                                MyApplication.shareText = "Card";
                            } else if (((FrameModel) arrList.get(i)).getCardType().equalsIgnoreCase("Frame")) {
                                MyApplication.shareText = "Frame";
                            } else {
                                NativeAdManager.getInstance().showInterstitialAd(BirthdayInvitationCardListActivity.this,
                                        new NativeAdManager.AdCallback() {
                                            @Override
                                            public void onComplete() {
                                                Intent intent = new Intent(BirthdayInvitationCardListActivity.this, BirthdayCardEditActivity.class);
                                                intent.putExtra("profile", "Background");
                                                intent.putExtra("Type", ((FrameModel) arrList.get(i)).getCardType());
                                                intent.putExtra("loadUserFrame", false);
                                                intent.putExtra("sizeposition", 0);
                                                intent.putExtra("Temp_Type", "MY_TEMP");
                                                intent.putExtra("templateCode", MyApplication.privacyUrl);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                return;
                            }
                            llImageSelect.setVisibility(View.VISIBLE);
                        } else {
                            startDownload((FrameModel) arrList.get(i), galleryViewHolder);
                        }
                    }
                });

                // Handles clicks on the lock overlay. Subscribers and unlocked rows follow the
                // same routing as a thumbnail click, but open the editor without an interstitial.
                // Locked rows for non-subscribers get the premium dialog.
                galleryViewHolder.lockImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (subscribed.equalsIgnoreCase("TRUE")) {
                            // A click is ignored while the photo panel is already open.
                            if (llImageSelect.getVisibility() != View.GONE) return;
                            MyApplication.privacyUrl = ((FrameModel) arrList.get(i)).getZipFile().substring(((FrameModel) arrList.get(i)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                            File fileCheck = new File(MyApplication.getCardsDirectory(activity), MyApplication.privacyUrl);
                            if (fileCheck.exists()) {
                                if (((FrameModel) arrList.get(i)).getCardType().equalsIgnoreCase("Card")) {
                                    MyApplication.shareText = "Card";
                                    llImageSelect.setVisibility(View.VISIBLE);
                                } else if (((FrameModel) arrList.get(i)).getCardType().equalsIgnoreCase("Frame")) {
                                    MyApplication.shareText = "Frame";
                                    llImageSelect.setVisibility(View.VISIBLE);
                                } else {
                                    Intent intent = new Intent(BirthdayInvitationCardListActivity.this, BirthdayCardEditActivity.class);
                                    intent.putExtra("profile", "Background");
                                    intent.putExtra("Type", ((FrameModel) arrList.get(i)).getCardType());
                                    intent.putExtra("loadUserFrame", false);
                                    intent.putExtra("sizeposition", 0);
                                    intent.putExtra("Temp_Type", "MY_TEMP");
                                    intent.putExtra("templateCode", MyApplication.privacyUrl);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                startDownload((FrameModel) arrList.get(i), galleryViewHolder);
                            }
                        } else {
                            if (((FrameModel) arrList.get(i)).Lock == 1) {
                                AlertDialog.Builder materialAlertDialogBuilder = new AlertDialog.Builder(activity);
                                // "layout_inflater" is the value of
                                // Context.LAYOUT_INFLATER_SERVICE.
                                View dialogView = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.pm_dialog_layout_premium, null);
                                materialAlertDialogBuilder.setView(dialogView);
                                final AlertDialog alert = materialAlertDialogBuilder.create();
                                // The dialog can only be closed through its close, no and yes
                                // controls.
                                alert.setCancelable(false);
                                alert.setCanceledOnTouchOutside(false);
                                if (!activity.isFinishing()) {
                                    try {
                                        // A transparent window background lets the dialog layout's
                                        // own shape show.
                                        alert.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                        alert.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                ImageView imgClose = (ImageView) alert.findViewById(R.id.iv_close);
                                LinearLayout cardNo = (LinearLayout) alert.findViewById(R.id.cv_no);
                                RelativeLayout cardYes = (RelativeLayout) alert.findViewById(R.id.cv_yes);
                                imgClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!activity.isFinishing()) {
                                            alert.dismiss();
                                        }
                                    }
                                });
                                cardNo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!activity.isFinishing()) {
                                            alert.dismiss();
                                        }
                                    }
                                });
                                cardYes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // launchCount is set to 1 before the rewarded ad. The
                                        // callback treats 1 as cancelled and 2 as rewarded, and
                                        // any other value does nothing. This handler only ever
                                        // sets it to 1.
                                        MyApplication.launchCount = 1;
                                        if (!activity.isFinishing()) {
                                            alert.dismiss();
                                        }
                                        NativeAdManager.getInstance().showRewardedAd(BirthdayInvitationCardListActivity.this,
                                                new NativeAdManager.AdCallback() {
                                                    @Override
                                                    public void onComplete() {
                                                        if (MyApplication.launchCount == 1) {
                                                            Toasty.info(BirthdayInvitationCardListActivity.this, getString(R.string.operation_cancelled), 1).show();
                                                            return;
                                                        }
                                                        if (MyApplication.launchCount == 2) {
                                                            ((FrameModel) arrList.get(i)).setLock(0);
                                                            galleryViewHolder.lockImage.setVisibility(View.GONE);
                                                            FrameAdapter.this.notifyDataSetChanged();
                                                            // After unlocking, the template opens only when the
                                                            // photo panel is closed, using the same folder check
                                                            // and routing as an unlocked click.
                                                            if (llImageSelect.getVisibility() == View.GONE) {
                                                                MyApplication.privacyUrl = ((FrameModel) arrList.get(i)).getZipFile().substring(((FrameModel) arrList.get(i)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                                                                File fileCheck = new File(MyApplication.getCardsDirectory(activity), MyApplication.privacyUrl);
                                                                if (fileCheck.exists()) {
                                                                    if (((FrameModel) arrList.get(i)).getCardType().equalsIgnoreCase("Card")) {
                                                                        MyApplication.shareText = "Card";
                                                                    } else if (((FrameModel) arrList.get(i)).getCardType().equalsIgnoreCase("Frame")) {
                                                                        MyApplication.shareText = "Frame";
                                                                    } else {
                                                                        Intent intent = new Intent(BirthdayInvitationCardListActivity.this, BirthdayCardEditActivity.class);
                                                                        intent.putExtra("profile", "Background");
                                                                        intent.putExtra("Type", ((FrameModel) arrList.get(i)).getCardType());
                                                                        intent.putExtra("loadUserFrame", false);
                                                                        intent.putExtra("sizeposition", 0);
                                                                        intent.putExtra("Temp_Type", "MY_TEMP");
                                                                        intent.putExtra("templateCode", MyApplication.privacyUrl);
                                                                        startActivity(intent);
                                                                        finish();
                                                                        return;
                                                                    }
                                                                    llImageSelect.setVisibility(View.VISIBLE);
                                                                } else {
                                                                    startDownload((FrameModel) arrList.get(i), galleryViewHolder);
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                });
                            } else {
                                if (llImageSelect.getVisibility() != View.GONE) return;
                                MyApplication.privacyUrl = ((FrameModel) arrList.get(i)).getZipFile().substring(((FrameModel) arrList.get(i)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                                File fileCheck = new File(MyApplication.getCardsDirectory(activity), MyApplication.privacyUrl);
                                if (fileCheck.exists()) {
                                    if (((FrameModel) arrList.get(i)).getCardType().equalsIgnoreCase("Card")) {
                                        MyApplication.shareText = "Card";
                                        llImageSelect.setVisibility(View.VISIBLE);
                                    } else if (((FrameModel) arrList.get(i)).getCardType().equalsIgnoreCase("Frame")) {
                                        MyApplication.shareText = "Frame";
                                        llImageSelect.setVisibility(View.VISIBLE);
                                    } else {
                                        Intent intent = new Intent(BirthdayInvitationCardListActivity.this, BirthdayCardEditActivity.class);
                                        intent.putExtra("profile", "Background");
                                        intent.putExtra("Type", ((FrameModel) arrList.get(i)).getCardType());
                                        intent.putExtra("loadUserFrame", false);
                                        intent.putExtra("sizeposition", 0);
                                        intent.putExtra("Temp_Type", "MY_TEMP");
                                        intent.putExtra("templateCode", MyApplication.privacyUrl);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    startDownload((FrameModel) arrList.get(i), galleryViewHolder);
                                }
                            }
                        }
                    }
                });
            } else if (getItemViewType(i) == 2) {
                // Each bind first shows the shimmer and hides the ad card. When openAdStatus is
                // not "Google", the shimmer stays.
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                adViewHolder.shimmerFrameLayout.setVisibility(View.VISIBLE);
                adViewHolder.shimmerFrameLayout.startShimmer();
                adViewHolder.myThemeCard.setVisibility(View.GONE);
                // Once the shared ad is loaded, a new NativeAdView is inflated and filled for this
                // row, replacing any view left in the recycled container.
                if (MyApplication.openAdStatus.equalsIgnoreCase("Google") && BirthdayInvitationCardListActivity.this.adLoaded) {
                    adViewHolder.shimmerFrameLayout.stopShimmer();
                    adViewHolder.shimmerFrameLayout.setVisibility(View.GONE);
                    adViewHolder.myThemeCard.setVisibility(View.VISIBLE);
                    adViewHolder.nativeAdContainer.setVisibility(View.VISIBLE);
                    NativeAdView nativeAdView = (NativeAdView) BirthdayInvitationCardListActivity.this.getLayoutInflater()
                            .inflate(R.layout.native_ad_grid, null);
                    NativeAdManager.getInstance().populateBlurredAdView(BirthdayInvitationCardListActivity.this.nativeAd, nativeAdView);
                    adViewHolder.nativeAdContainer.removeAllViews();
                    adViewHolder.nativeAdContainer.addView(nativeAdView);
                } else if (MyApplication.openAdStatus.equalsIgnoreCase("Google") && !BirthdayInvitationCardListActivity.this.isAdLoading) {
                    BirthdayInvitationCardListActivity outerActivity = BirthdayInvitationCardListActivity.this;
                    outerActivity.isAdLoading = true;
                    // The AdMob native ad unit id is read from MyApplication.adLoadState.
                    String admobNativeId = MyApplication.adLoadState;

                    outerActivity.nativeAdLoader = new AdLoader.Builder(outerActivity, admobNativeId)
                            .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(NativeAd ad) {
                                    // The loaded ad is stored on the activity for later binds, but
                                    // only the holder that started the request is filled here.
                                    outerActivity.nativeAd = ad;
                                    outerActivity.adLoaded = true;

                                    adViewHolder.shimmerFrameLayout.stopShimmer();
                                    adViewHolder.shimmerFrameLayout.setVisibility(View.GONE);
                                    adViewHolder.myThemeCard.setVisibility(View.VISIBLE);
                                    adViewHolder.nativeAdContainer.setVisibility(View.VISIBLE);

                                    NativeAdView nativeAdView = (NativeAdView) outerActivity.getLayoutInflater()
                                            .inflate(R.layout.native_ad_grid, null);
                                    NativeAdManager.getInstance().populateBlurredAdView(outerActivity.nativeAd, nativeAdView);
                                    adViewHolder.nativeAdContainer.removeAllViews();
                                    adViewHolder.nativeAdContainer.addView(nativeAdView);
                                }
                            })
                            .withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError error) {
                                    // Clearing both flags lets the next bind of an ad row try
                                    // again.
                                    outerActivity.adLoaded = false;
                                    outerActivity.isAdLoading = false;
                                }
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    // Cleanup dan reload ad baru
                                    outerActivity.adLoaded = false;
                                    outerActivity.isAdLoading = false;

                                    // Update UI items
                                    FrameAdapter.this.notifyDataSetChanged();
                                }
                            })
                            .withNativeAdOptions(new NativeAdOptions.Builder()
                                    .build())
                            .build();

                    outerActivity.nativeAdLoader.loadAd(new AdRequest.Builder().build());
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count includes ad placeholder rows.
            return arrList.size();
        }

        @Override
        public int getItemViewType(int i) {
            return ((FrameModel) arrList.get(i)).viewType;
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        /**
         * The adapter keeps the list it is given, so the setLock change made in the reward
         * callback is visible to it.
         */
        public FrameAdapter(ArrayList arrayList, Activity activity) {
            this.arrList = arrayList;
            this.activity = activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the temporary files EasyImage created for this activity.
        EasyImage.clearPublicTemp(this);
        // A running download is cancelled by its id, and then all ActionHelper tasks are
        // cancelled.
        if (ActionHelper.getTaskState(downloadId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(downloadId);
            ActionHelper.cancelAllTasks();
        }
        download_state = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so a return from SubscriptionActivity sees the current value.
        // Cells already bound keep their lock overlay until they are bound again.
        subscribed = new PrefsHelper(getApplicationContext()).getString("SUBSCRIBED");
    }

}
