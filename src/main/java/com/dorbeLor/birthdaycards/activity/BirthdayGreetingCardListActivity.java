/*
 * Shows a two-column grid of downloadable birthday frames and cards for one category, with native
 * ad cells mixed in and a row of subcategory tags above it. Subcategories and frames are fetched
 * from the server only when the database holds no categories for the id. Either way, the list is
 * then built by reading back from CatalogDatabase. A tap on an item unlocks it through a rewarded
 * ad, downloads and unzips it into the cards directory, or, once its folder exists, opens the
 * camera/gallery picker or the editor. Picked images are cropped with UCrop. Frames go to the
 * editor as the cropped image, while cards are first segmented, have pixels cleared and are saved
 * to the cache. The steps hand mode and template choices to each other through MyApplication
 * static fields such as shareText and privacyUrl.
 */
package com.dorbeLor.birthdaycards.activity;

import android.app.Activity;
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

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorbeLor.birthdaycards.cards.BirthdayCardEditActivity;
import com.dorbeLor.birthdaycards.model.CategoryModel;
import com.dorbeLor.birthdaycards.model.FrameModel;
import com.dorbeLor.birthdaycards.network.response.FrameSubCategoryResponse;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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

import unnamed.ApiClient;
import unnamed.AppInfo;
import unnamed.BitmapDecoder;
import unnamed.CatalogDatabase;
import unnamed.ExportImageHolder;
import unnamed.ImageFormat;
import unnamed.NativeAdManager;
import unnamed.ActionHelper;
import unnamed.DownloadCallback;
import unnamed.DownloadException;
import unnamed.PrefsHelper;
import unnamed.TaskConfig;
import unnamed.TaskState;

import es.dmoral.toasty.Toasty;

public class BirthdayGreetingCardListActivity extends BaseMainActivity {

    /**
     * Each loadFrameList call builds a new adapter over a new frames list.
     */
    public BirthdayGreetingCardListActivity.FrameListAdapter adapter;
    public ArrayList categories = new ArrayList();
    /**
     * Holds FrameModel items: real frames have viewType 1 and ad placeholders have viewType 2. The
     * adapter is given this same list object, so positions match in both.
     */
    public ArrayList frames = new ArrayList();
    public CatalogDatabase dbHelper;
    public String currentFilePath = "";
    public RecyclerView recyclerView;
    public AdLoader adLoader;
    public NativeAd nativeAd;
    /**
     * adPending stays true until loadFrameList places the first ad slot. adLoaded and adLoading
     * are shared by all ad cells: only one NativeAd is loaded at a time, and once loaded, that
     * same ad is shown in every ad cell.
     */
    public boolean adPending = true;
    public boolean adLoaded = false;
    public boolean adLoading = false;

    public int categoryId = 0;
    /**
     * Holds the value returned when a download task is built. onDestroy uses it to check whether
     * that task is still running and to cancel it.
     */
    public int downloadId = 0;
    public TagContainerLayout tagContainer;
    public ImageView backButton;
    public TextView titleText;
    public LottieAnimationView lottieView;
    public ImageView dialogCloseView;
    public RelativeLayout progressBarLayout;
    public RelativeLayout themeProgressLayout;
    public RelativeLayout imageSelectLayout;
    public LinearLayout cameraLayout;
    public LinearLayout galleryLayout;
    public TextView dialogTitle;
    public TextView cameraText;
    public TextView galleryText;
    public TextView progressText;
    /**
     * 0 means idle and 1 means a download is running. startDownload sets it to 1, and the download
     * callbacks and onDestroy set it back to 0, so only one download can start at a time.
     */
    public int downloadingState = 0;
    /**
     * Refreshed in onResume from PrefsHelper. Only the text "TRUE", in any case, counts as
     * subscribed.
     */
    public String subscribedFlag = "FALSE";
    public int bitmapWidth;
    public int bitmapHeight;
    public MLImageSegmentationAnalyzer segmentationAnalyzer;
    /**
     * First holds the picked image decoded by loadBitmapAsync. A successful segmentation replaces
     * it with the foreground image when one is returned.
     */
    public Bitmap foregroundBitmap;
    public Canvas workingCanvas;
    /**
     * A mutable ARGB_8888 copy of foregroundBitmap. removeBackgroundPixels edits it in place and
     * returns it.
     */
    public Bitmap workingBitmap;
    public SharedPreferences prefs;

    // ─────────────────────────────────────────────
    // Helper Methods

    private void createWorkingCanvas() {
        workingCanvas = null;
        // setPixels needs a mutable bitmap. createBitmap gives one of the same size, and drawing
        // at the origin copies the source image into it pixel for pixel.
        workingBitmap = Bitmap.createBitmap(
                foregroundBitmap.getWidth(),
                foregroundBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        workingCanvas = new Canvas(workingBitmap);
        workingCanvas.drawBitmap(foregroundBitmap, 0, 0, null);
    }

    /**
     * Applies the shared styling for the crop screen used by startCrop. The output is JPEG
     * whatever the source format, and the toolbar, controls and status bar take their colours from
     * the app's resources.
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
     * Called for result code 96. The intent is not read; the call only turns ads back on after
     * onGalleryClicked or onCameraClicked turned them off.
     */
    private void onSubscriptionReturned(Intent intent) {
        MyApplication.adsEnabled = true;
    }

    private void handleCropResult(Intent intent) {
        final Uri resultUri = UCrop.getOutput(intent);
        // In frame mode the cropped image goes straight to the editor. Every other mode, including
        // "Card", first runs it through decoding and segmentation.
        if (MyApplication.shareText.equalsIgnoreCase("Frame")) {
            // In frame mode, a null crop output leaves the screen as it is.
            if (resultUri != null) {
                // The editor opens only after the interstitial flow calls back. The cropped URI
                // travels as the intent data, and ads are re-enabled because the picker turned
                // them off.
                NativeAdManager.getInstance().showInterstitialAd(this, new NativeAdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        MyApplication.adsEnabled = true;
                        Intent edit = new Intent(BirthdayGreetingCardListActivity.this, BirthdayCardEditActivity.class);
                        edit.putExtra("profile", "Background");
                        edit.putExtra("Type", "Frame");
                        edit.putExtra("loadUserFrame", false);
                        edit.putExtra("sizeposition", 0);
                        edit.putExtra("Temp_Type", "MY_TEMP");
                        edit.putExtra("templateCode", MyApplication.privacyUrl);
                        edit.setData(resultUri);
                        startActivity(edit);
                        finish();
                    }
                });
            }
        } else {
            // The overlay stays up until saveTempAndOpenEditor hides it, after the processed image
            // has been saved.
            progressBarLayout.setVisibility(View.VISIBLE);
            loadBitmapAsync(resultUri.getPath());
        }
    }

    // ─────────────────────────────────────────────
    // Click Handlers

    private void onBackClicked(View view) {
        finish();
    }

    private void onSubscribeClicked(View view) {
        startActivity(new Intent(getApplicationContext(), SubscriptionActivity.class));
    }

    private void onGalleryClicked(View view) {
        try {
            // Ads stay off while the user is in the picker. They are turned back on only when the
            // editor is about to open or when result code 96 arrives.
            MyApplication.adsEnabled = false;
            imageSelectLayout.setVisibility(View.GONE);
            AppInfo.pickMode = 1;
            // When no gallery app can handle the request, a documents picker opens instead. Both
            // pickers use request id 0.
            if (EasyImage.canDeviceHandleGallery(this)) {
                EasyImage.openGallery(this, 0);
            } else {
                EasyImage.openDocuments(this, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCameraClicked(View view) {
        try {
            MyApplication.adsEnabled = false;
            imageSelectLayout.setVisibility(View.GONE);
            AppInfo.pickMode = 2;
            // A result other than 0 (PERMISSION_GRANTED) means the camera permission is missing.
            // The request then goes through the base activity with code 102, and the camera is not
            // opened on this tap.
            if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0) {
                requestPermissionWithRationale(
                        "android.permission.CAMERA",
                        getString(R.string.permission_write_storage_rationale),
                        102);
            } else {
                EasyImage.openCamera(this, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDialogCloseClicked(View view) {
        imageSelectLayout.setVisibility(View.GONE);
    }

    // ─────────────────────────────────────────────
    // Segmentation

    public final void segmentImage(Bitmap bitmap) {
        // A new analyzer is built on every call, even when the bitmap check below returns early.
        // stopSegmenter stops it in both the success and the failure paths.
        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                .setExact(true)
                .setAnalyzerType(0)
                .setScene(2)
                .create();

        segmentationAnalyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);

        // Null or recycled input returns before analysis starts, so neither listener below runs.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        segmentationAnalyzer
                .asyncAnalyseFrame(MLFrame.fromBitmap(bitmap))
                .addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
                    @Override
                    public void onSuccess(MLImageSegmentation segmentation) {
                        // When there is no foreground result, foregroundBitmap keeps the image
                        // decoded by loadBitmapAsync, and the steps below work on the unsegmented
                        // picture.
                        if (segmentation != null && segmentation.getForeground() != null) {
                            foregroundBitmap = segmentation.getForeground();
                        }
                        stopSegmenter();
                        // The order matters. The working copy is made from whatever
                        // foregroundBitmap holds now, then its alpha-150 pixels are cleared, the
                        // result is stored in ExportImageHolder, and it is saved from there.
                        createWorkingCanvas();
                        ExportImageHolder.setBitmap(removeBackgroundPixels());
                        ExportImageHolder.setQuality(0);
                        ExportImageHolder.setFormat(ImageFormat.png);
                        saveTempAndOpenEditor(ExportImageHolder.getBitmap());
                    }
                })
                .addOnFailureListener(e -> {
                    // Segmentation failed — use original image with background removal
                    onSegmentationFailed(e);
                });
    }

    /**
     * Used only in frame mode, by startCrop. It fixes the crop box to 2 wide by 3 high, a portrait
     * shape.
     */
    public final UCrop applyAspectRatio(UCrop uCrop) {
        return uCrop.withAspectRatio(2.0f, 3.0f);
    }

    /**
     * Reads every pixel of workingBitmap into one array in row order. Each pixel whose alpha is
     * exactly 150 is set to 0, which is fully transparent. The array is then written back and the
     * same bitmap object is returned. For example, a 650 by 650 image needs an array of 422,500
     * ints, and a pixel with alpha 149 or 151 is left unchanged.
     */
    public Bitmap removeBackgroundPixels() {
        int threshold = 150;
        bitmapWidth = workingBitmap.getWidth();
        bitmapHeight = workingBitmap.getHeight();
        int[] pixels = new int[workingBitmap.getWidth() * workingBitmap.getHeight()];

        workingBitmap.getPixels(pixels, 0, workingBitmap.getWidth(), 0, 0,
                workingBitmap.getWidth(), workingBitmap.getHeight());

        for (int y = 0; y < bitmapHeight; ++y) {
            for (int x = 0; x < bitmapWidth; ++x) {
                int index = y * bitmapWidth + x;
                // Shifting right by 24 and masking with 0xff isolates the top byte of the ARGB
                // int, which is the alpha. For 0x96FF0000 it gives 150, so that pixel would be
                // cleared.
                int alpha = (pixels[index] >> 24) & 0xff;
                if (alpha == threshold) {
                    pixels[index] = 0;
                }
            }
        }

        workingBitmap.setPixels(pixels, 0, bitmapWidth, 0, 0,
                bitmapWidth, bitmapHeight);
        return workingBitmap;
    }


    /**
     * Does nothing before segmentImage has built an analyzer. Errors from stop are printed and
     * ignored.
     */
    public final void stopSegmenter() {
        if (segmentationAnalyzer != null) {
            try {
                segmentationAnalyzer.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // ─────────────────────────────────────────────
    // Frame List (Remote + Local Database)

    public void loadFramesFromServer() {
        // The tags and list stay hidden behind the theme progress layout until loadCategoryList
        // shows them again, or until an error path hides everything.
        tagContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        themeProgressLayout.setVisibility(View.VISIBLE);

        // Asks the server for the subcategories and frames of categoryId, sending this app's
        // package name with the request.
        Call call = ApiClient.getInstance()
                .getService().getPortraitFrameSubCategoryById(String.valueOf(categoryId), getPackageName());

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // A null body or a missing list throws inside the try and ends in the catch below,
                // which reports no internet connection.
                FrameSubCategoryResponse data = (FrameSubCategoryResponse) response.body();
                try {
                    if (data.message.equalsIgnoreCase("Success")) {
                        for (int i = 0; i < data.subCategoryArrayList.size(); i++) {
                            // Each subcategory is stored with its single quotes doubled, so Mom's
                            // becomes Mom''s. Its icon path gets the languageCode prefix plus
                            // /images/catIcon/, and the last argument is always 0.
                            dbHelper.insertPortraitCategory(
                                    data.subCategoryArrayList.get(i).SubId,
                                    data.subCategoryArrayList.get(i).CatId,
                                    data.subCategoryArrayList.get(i).CategoryName.replaceAll("'", "''"),
                                    MyApplication.languageCode + "/images/catIcon/" + data.subCategoryArrayList.get(i).Icon,
                                    0);
                        }

                        for (int i = 0; i < data.frameArrayList.size(); i++) {
                            // Thumbnail and zip paths get the same prefix, followed by
                            // /upload/image/ and /upload/zip/ respectively. The stored zip path
                            // later gives each frame its folder name.
                            dbHelper.insertExtraCatFrame(
                                    data.frameArrayList.get(i).Id,
                                    data.frameArrayList.get(i).CatId,
                                    data.frameArrayList.get(i).SubId,
                                    data.frameArrayList.get(i).PetaId,
                                    MyApplication.languageCode + "/upload/image/" + data.frameArrayList.get(i).Thumbnail,
                                    MyApplication.languageCode + "/upload/zip/" + data.frameArrayList.get(i).ZipFile,
                                    data.frameArrayList.get(i).CardType,
                                    data.frameArrayList.get(i).Lock);
                        }

                        // The list is built from the database that was just written, not from the
                        // response itself.
                        loadCategoryList();
                    } else {
                        tagContainer.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        themeProgressLayout.setVisibility(View.GONE);
                        Toasty.error(
                                BirthdayGreetingCardListActivity.this,
                                getString(R.string.no_data_found),
                                Toast.LENGTH_LONG, true).show();
                    }
                } catch (Exception ignored) {
                    tagContainer.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    themeProgressLayout.setVisibility(View.GONE);
                    Toasty.error(
                            BirthdayGreetingCardListActivity.this,
                            getString(R.string.no_internet_connection),
                            Toast.LENGTH_LONG, true).show();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A network failure ends in the same state as the catch above: tags, list and
                // progress are all hidden, and only the toast remains.
                tagContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                themeProgressLayout.setVisibility(View.GONE);
                Toasty.error(
                        BirthdayGreetingCardListActivity.this,
                        getString(R.string.no_internet_connection),
                        Toast.LENGTH_LONG, true).show();
            }
        });
    }

    /**
     * Reports a finished download to the server by frame id. The response and any failure are
     * ignored, and nothing waits on the call.
     */
    public void recordPortraitDownload(int frameId) {
        Call call = ApiClient.getInstance()
                .getService().portraitDownload(getPackageName(), String.valueOf(frameId));
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {}

            @Override
            public void onFailure(Call call, Throwable t) {}
        });
    }

    // ─────────────────────────────────────────────
    // Adapter

    public class FrameListAdapter extends RecyclerView.Adapter {

        /**
         * The outer activity that loadFrameList passes in. It is used for Glide, for the cards
         * directory and as the dialog context.
         */
        public Activity activity;
        /**
         * The same list object as the activity's frames field, so both see the same items at the
         * same positions.
         */
        public ArrayList frames;

        /**
         * Holds a frame cell: its thumbnail, its lock overlay, and the progress bar that shows
         * while its download runs.
         */
        public class FrameViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnailView;
            public RelativeLayout lockView;
            public ProgressBar progressBar;

            public FrameViewHolder(View itemView) {
                super(itemView);
                this.thumbnailView = itemView.findViewById(R.id.item_sticker);
                this.progressBar = itemView.findViewById(R.id.frame_progress);
                this.lockView = itemView.findViewById(R.id.imgLock);
            }
        }

        /**
         * Holds an ad cell, which shows a shimmer placeholder until an ad is available and then a
         * card holding the native ad.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {
            public CardView adCard;
            public FrameLayout adContainer;
            public ShimmerFrameLayout shimmerLayout;

            public AdViewHolder(View itemView) {
                super(itemView);
                this.adCard = itemView.findViewById(R.id.theme_ad_relative);
                this.adContainer = itemView.findViewById(R.id.native_admob_container);
                this.shimmerLayout = itemView.findViewById(R.id.nativeShimmerLayout);
            }
        }

        public FrameListAdapter(ArrayList frames, Activity activity) {
            this.frames = frames;
            this.activity = activity;
        }

        @Override
        public int getItemViewType(int position) {
            // 1 marks a frame and 2 an ad slot, as set in loadFrameList. The span lookup in
            // loadFrameList also relies on this value.
            return ((FrameModel) this.frames.get(position)).viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any type other than 1 gets the ad layout.
            if (viewType == 1) {
                return new FrameViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.pm_bday_item_gallery, parent, false));
            }
            return new AdViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.pm_item_ad_theme, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (getItemViewType(position) == 1) {
                final FrameViewHolder vh = (FrameViewHolder) holder;
                // The lock overlay shows only when the user is not subscribed and the frame's Lock
                // is 1. For subscribers, every frame appears unlocked.
                if (!subscribedFlag.equalsIgnoreCase("TRUE")
                        && ((FrameModel) this.frames.get(position)).Lock == 1) {
                    vh.lockView.setVisibility(View.VISIBLE);
                } else {
                    vh.lockView.setVisibility(8);
                }

                Glide.with(this.activity)
                        .load(((FrameModel) this.frames.get(position)).Thumbnail)
                        .apply(new RequestOptions())
                        .into(vh.thumbnailView);

                // The listeners are set again on every bind, so they capture the current position
                // and holder.
                vh.thumbnailView.setOnClickListener(viewClicked -> onThumbnailClicked(position, vh, viewClicked));
                vh.lockView.setOnClickListener(v -> onLockClicked(position, vh, v));

            } else if (getItemViewType(position) == 2) {
                final AdViewHolder adViewHolder = (AdViewHolder) holder;
                // Every bind starts from the placeholder state. The placeholder is swapped for an
                // ad only when openAdStatus is "Google"; with any other value the shimmer keeps
                // running and the card stays hidden.
                adViewHolder.shimmerLayout.setVisibility(View.VISIBLE);
                adViewHolder.shimmerLayout.startShimmer();
                adViewHolder.adCard.setVisibility(View.GONE);

                if (MyApplication.openAdStatus.equalsIgnoreCase("Google")) {
                    // A loaded ad is reused: every ad cell shows the same NativeAd object in a
                    // freshly inflated view.
                    if (adLoaded) {
                        adViewHolder.shimmerLayout.stopShimmer();
                        adViewHolder.shimmerLayout.setVisibility(View.GONE);
                        adViewHolder.adCard.setVisibility(View.VISIBLE);
                        adViewHolder.adContainer.setVisibility(View.VISIBLE);

                        NativeAdView adView = (NativeAdView) getLayoutInflater()
                                .inflate(R.layout.native_ad_grid, null);
                        NativeAdManager.getInstance().populateBlurredAdView(nativeAd, adView);
                        adViewHolder.adContainer.removeAllViews();
                        adViewHolder.adContainer.addView(adView);
                    } else if (!adLoading) {
                        adLoading = true;
                        adLoader = new AdLoader.Builder(BirthdayGreetingCardListActivity.this, MyApplication.adLoadState)
                                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                    @Override
                                    public void onNativeAdLoaded(NativeAd ad) {
                                        // The result fills only the cell that started the load.
                                        // Other ad cells pick it up on their next bind through the
                                        // adLoaded branch above.
                                        nativeAd = ad;
                                        adLoaded = true;

                                        adViewHolder.shimmerLayout.stopShimmer();
                                        adViewHolder.shimmerLayout.setVisibility(View.GONE);
                                        adViewHolder.adCard.setVisibility(View.VISIBLE);
                                        adViewHolder.adContainer.setVisibility(View.VISIBLE);

                                        NativeAdView adView = (NativeAdView) getLayoutInflater()
                                                .inflate(R.layout.native_ad_grid, null);
                                        NativeAdManager.getInstance().populateBlurredAdView(nativeAd, adView);
                                        adViewHolder.adContainer.removeAllViews();
                                        adViewHolder.adContainer.addView(adView);
                                    }
                                })
                                .withAdListener(new AdListener() {
                                    @Override
                                    public void onAdClicked() {
                                        // A click drops the current ad and refreshes the list, so
                                        // the next bind of an ad cell starts a new load.
                                        super.onAdClicked();
                                        BirthdayGreetingCardListActivity outerActivity = getOuterActivity();
                                        outerActivity.adLoaded = false;
                                        outerActivity.adLoading = false;
                                        FrameListAdapter.this.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError error) {
                                        // A failed load clears both flags, so the next bind of an
                                        // ad cell tries again. The cell that asked keeps
                                        // shimmering.
                                        BirthdayGreetingCardListActivity.this.adLoaded = false;
                                        BirthdayGreetingCardListActivity.this.adLoading = false;
                                    }
                                })
                                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                                .build();

                        BirthdayGreetingCardListActivity.this.adLoader.loadAd(new AdRequest.Builder().build());
                    }
                }
            }
        }

        private void dismissDialog(AlertDialog alertDialog, View view) {
            if (!this.activity.isFinishing()) {
                alertDialog.dismiss();
            }
        }

        /**
         * The folder name comes from the zip URL: the text after the last '/' up to the
         * first '.'. For example, ".../upload/zip/cake01.zip" gives "cake01". When that folder
         * already exists, "Card" and "Frame" types show the image picker, and any other type opens
         * the editor directly. When it does not exist, the frame is downloaded.
         */
        public final void onThumbnailClicked(int position, FrameViewHolder vh, View view) {
            MyApplication.privacyUrl = ((FrameModel) this.frames.get(position)).getZipFile()
                    .substring(((FrameModel) this.frames.get(position)).getZipFile().lastIndexOf('/') + 1)
                    .split("\\.")[0];
            if (new File(MyApplication.getCardsDirectory(this.activity), MyApplication.privacyUrl).exists()) {
                String cardType = "Card";
                if (!((FrameModel) this.frames.get(position)).getCardType().equalsIgnoreCase("Card")) {
                    cardType = "Frame";
                    if (!((FrameModel) this.frames.get(position)).getCardType().equalsIgnoreCase("Frame")) {
                        Intent edit = new Intent(BirthdayGreetingCardListActivity.this, BirthdayCardEditActivity.class);
                        edit.putExtra("profile", "Background");
                        edit.putExtra("Type", ((FrameModel) this.frames.get(position)).getCardType());
                        edit.putExtra("loadUserFrame", false);
                        edit.putExtra("sizeposition", 0);
                        edit.putExtra("Temp_Type", "MY_TEMP");
                        edit.putExtra("templateCode", MyApplication.privacyUrl);
                        startActivity(edit);
                        finish();
                        return;
                    }
                }
                // shareText decides later steps: startCrop uses it to choose a 2:3 or a free crop,
                // and handleCropResult uses it to choose between the frame path and the
                // segmentation path.
                MyApplication.shareText = cardType;
                imageSelectLayout.setVisibility(View.VISIBLE);
            } else {
                // There is no folder yet, so the zip is fetched and extracted. After that,
                // downloadFrame routes the item by its card type.
                startDownload((FrameModel) this.frames.get(position), vh);
            }
        }

        public final void onNoClicked(AlertDialog alertDialog, View view) {
            if (!this.activity.isFinishing()) {
                alertDialog.dismiss();
            }
        }

        /**
         * launchCount is set to 1 first, so UnlockCallback reports a cancel unless the value reads
         * 2 when the ad flow finishes. The dialog is closed before the ad is shown.
         */
        public final void onUnlockConfirmed(AlertDialog alertDialog,
                                            final int position,
                                            final FrameViewHolder viewHolder,
                                            View view) {
            MyApplication.launchCount = 1;
            if (!this.activity.isFinishing()) {
                alertDialog.dismiss();
            }

            // The callback keeps the position and holder so it can unlock and route this exact
            // cell afterwards.
            NativeAdManager.getInstance().showRewardedAd(BirthdayGreetingCardListActivity.this,
                    new BirthdayGreetingCardListActivity$FrameListAdapter$UnlockCallback(this, position, viewHolder));
        }

        /**
         * Runs when the lock overlay is tapped. Subscribers, and non-subscribers on frames whose
         * Lock isn't 1, follow the thumbnail-tap route with two differences: taps are ignored
         * while the picker is showing, and a subscriber opening the editor first sees an
         * interstitial. A non-subscriber tapping a frame whose Lock is 1 gets the premium dialog
         * instead. Every branch that finds no folder falls through to startDownload at the end.
         */
        public final void onLockClicked(int position, FrameViewHolder vh, View view) {
            if (subscribedFlag.equalsIgnoreCase("TRUE")) {
                if (imageSelectLayout.getVisibility() != 8) {
                    return;
                }
                // Uses the same folder-name rule as onThumbnailClicked.
                MyApplication.privacyUrl = ((FrameModel) this.frames.get(position)).getZipFile()
                        .substring(((FrameModel) this.frames.get(position)).getZipFile().lastIndexOf(47) + 1)
                        .split("\\.")[0];
                if (new File(MyApplication.getCardsDirectory(this.activity), MyApplication.privacyUrl).exists()) {
                    if (!((FrameModel) this.frames.get(position)).getCardType().equalsIgnoreCase("Card")) {
                        if (!((FrameModel) this.frames.get(position)).getCardType().equalsIgnoreCase("Frame")) {
                            // The editor opens from OpenEditorCallback once the interstitial flow
                            // finishes.
                            NativeAdManager.getInstance().showInterstitialAd(BirthdayGreetingCardListActivity.this,
                                    new BirthdayGreetingCardListActivity$FrameListAdapter$OpenEditorCallback(this, position));
                            return;
                        }
                        MyApplication.shareText = "Frame";
                    } else {
                        MyApplication.shareText = "Card";
                    }
                    imageSelectLayout.setVisibility(View.VISIBLE);
                    return;
                }
            } else {
                if (((FrameModel) this.frames.get(position)).Lock == 1) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
                    // The premium dialog layout is inflated without a parent.
                    dialogBuilder.setView(((LayoutInflater) this.activity.getSystemService("layout_inflater"))
                            .inflate(R.layout.pm_dialog_layout_premium, null));
                    final AlertDialog alertDialog = dialogBuilder.create();
                    // The dialog can only be closed through its own buttons, because both the back
                    // button and outside touches are blocked.
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    if (!this.activity.isFinishing()) {
                        try {
                            // A transparent window background lets the layout's own shape show.
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                            alertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The views are looked up after show(), which is when the dialog's content has
                    // been installed.
                    ImageView closeBtn = alertDialog.findViewById(R.id.iv_close);
                    LinearLayout noBtn = alertDialog.findViewById(R.id.cv_no);
                    RelativeLayout yesBtn = alertDialog.findViewById(R.id.cv_yes);

                    closeBtn.setOnClickListener(v -> dismissDialog(alertDialog, v));
                    noBtn.setOnClickListener(v -> onNoClicked(alertDialog, v));
                    // Only the yes button leads to the rewarded ad; close and no just dismiss the
                    // dialog.
                    yesBtn.setOnClickListener(v -> onUnlockConfirmed(alertDialog, position, vh, v));
                    return;
                }
                if (imageSelectLayout.getVisibility() != 8) {
                    return;
                }
                MyApplication.privacyUrl = ((FrameModel) this.frames.get(position)).getZipFile()
                        .substring(((FrameModel) this.frames.get(position)).getZipFile().lastIndexOf(47) + 1)
                        .split("\\.")[0];
                if (new File(MyApplication.getCardsDirectory(this.activity), MyApplication.privacyUrl).exists()) {
                    if (!((FrameModel) this.frames.get(position)).getCardType().equalsIgnoreCase("Card")) {
                        if (!((FrameModel) this.frames.get(position)).getCardType().equalsIgnoreCase("Frame")) {
                            Intent edit = new Intent(BirthdayGreetingCardListActivity.this, BirthdayCardEditActivity.class);
                            edit.putExtra("profile", "Background");
                            edit.putExtra("Type", ((FrameModel) this.frames.get(position)).getCardType());
                            edit.putExtra("loadUserFrame", false);
                            edit.putExtra("sizeposition", 0);
                            edit.putExtra("Temp_Type", "MY_TEMP");
                            edit.putExtra("templateCode", MyApplication.privacyUrl);
                            startActivity(edit);
                            finish();
                            return;
                        }
                        MyApplication.shareText = "Frame";
                    } else {
                        MyApplication.shareText = "Card";
                    }
                    imageSelectLayout.setVisibility(View.VISIBLE);
                    return;
                }
            }
            startDownload((FrameModel) this.frames.get(position), vh);
        }

        public void startDownload(final FrameModel item, FrameViewHolder holder) {
            // The first caller sets the flag and shows its progress bar. Later callers get a
            // please-wait toast until a download callback or onDestroy resets the flag.
            if (downloadingState == 0) {
                downloadingState = 1;
                holder.progressBar.setVisibility(View.VISIBLE);
                downloadFrame(item, holder);
                return;
            }
            Toasty.error(
                    BirthdayGreetingCardListActivity.this,
                    getString(R.string.please_wait_until),
                    Toast.LENGTH_LONG, true).show();
        }

        public void downloadFrame(final FrameModel item, final FrameViewHolder holder) {
            String zip = item.getZipFile();
            // cardName keeps the extension, so "zip/party.zip" gives "party.zip". The zip is saved
            // under that name in the cards directory, and the extracted folder name later drops
            // the extension.
            final String cardName = zip.substring(zip.lastIndexOf('/') + 1, zip.length());

            // The value returned after the callback is attached is stored in downloadId for
            // onDestroy.
            downloadId = ActionHelper
                    .createRecord(item.getZipFile(), MyApplication.getCardsDirectory(BirthdayGreetingCardListActivity.this), cardName)
                    .setId(item.Id)
                    .build()
                    .setCallback(new DownloadCallback() {
                @Override
                public void onSuccess() {
                    // The gate is cleared first, before extraction and routing run.
                    downloadingState = 0;
                    recordPortraitDownload(item.Id);
                    holder.progressBar.setVisibility(View.GONE);
                    File dest = new File(MyApplication.getCardsDirectory(BirthdayGreetingCardListActivity.this), cardName);
                    currentFilePath = dest.toString();
                    try {
                        // folderName is cardName up to its first dot, so "party.zip" extracts into
                        // "party". This must match the name that the click handlers check for.
                        String folderName = item.getZipFile().substring(item.getZipFile().lastIndexOf('/') + 1)
                                .split("\\.")[0];
                        FileInputStream fis = new FileInputStream(dest);
                        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
                        byte[] buffer = new byte[8192];
                        while (true) {
                            ZipEntry entry = zis.getNextEntry();
                            if (entry == null) {
                                break;
                            }
                            // The target folder is created on the first entry, so an empty zip
                            // leaves no folder behind.
                            File zipDir = new File(MyApplication.getCardsDirectory(BirthdayGreetingCardListActivity.this), folderName);
                            if (!zipDir.exists()) {
                                zipDir.mkdirs();
                            }
                            File entryFile = new File(zipDir, entry.getName());
                            try {
                                // Each entry path is resolved to canonical form and must lie
                                // inside the target folder. An entry that resolves elsewhere, for
                                // example a name with "../", is rejected and goes to the catch
                                // below.
                                String allowedPath = new File(zipDir.getAbsolutePath()).getCanonicalPath();
                                String entryPath = entryFile.getCanonicalPath();
                                if (!entryPath.startsWith(allowedPath + File.separator)) {
                                    throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", entryPath));
                                }
                                // A directory entry only creates its directory. A file entry also
                                // creates any missing parent folders, for zips that list files
                                // without listing their folders.
                                if (entry.isDirectory()) {
                                    entryFile.mkdirs();
                                    continue;
                                }
                                entryFile.getParentFile().mkdirs();
                                FileOutputStream fos = new FileOutputStream(entryFile);
                                // Copies the current entry in 8 KB chunks. read returns -1 at the
                                // end of this entry, not at the end of the whole zip.
                                while (true) {
                                    int count = zis.read(buffer);
                                    if (count == -1) {
                                        break;
                                    }
                                    fos.write(buffer, 0, count);
                                }
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A rejected or failing entry ends the whole callback here. The
                                // partial folder is removed, the zip kept, and nothing opened.
                                Constants.deleteDir(zipDir);
                                Toasty.error(
                                        BirthdayGreetingCardListActivity.this,
                                        getString(R.string.download_failed),
                                        Toast.LENGTH_LONG, true).show();
                                return;
                            }
                        }
                        // The zip is deleted only after every entry has been written. When an
                        // entry fails, the method has already returned above and the zip is kept.
                        dest.delete();
                        zis.close();
                    } catch (Exception e2) {
                        // Errors outside the per-entry handling, such as a missing zip file, are
                        // printed, and the routing below still runs.
                        e2.printStackTrace();
                    }

                    // privacyUrl is set from the same zip name, so the picker or editor receives
                    // this item's folder.
                    MyApplication.privacyUrl = item.getZipFile().substring(item.getZipFile().lastIndexOf('/') + 1)
                            .split("\\.")[0];
                    File cardDir = new File(MyApplication.getCardsDirectory(activity), MyApplication.privacyUrl);
                    // "Card" and "Frame" types end by showing the picker at the bottom. Other
                    // types open the editor only when the folder holds background.png; otherwise
                    // nothing more happens.
                    if (item.getCardType().equalsIgnoreCase("Card")) {
                        MyApplication.shareText = "Card";
                    } else if (item.getCardType().equalsIgnoreCase("Frame")) {
                        MyApplication.shareText = "Frame";
                    } else {
                        if (cardDir.exists()) {
                            File bgFile = new File(cardDir, "background.png");
                            if (bgFile.exists()) {
                                NativeAdManager.getInstance().showInterstitialAd(BirthdayGreetingCardListActivity.this, new NativeAdManager.AdCallback() {
                                    @Override
                                    public void onComplete() {
                                        Intent edit = new Intent(BirthdayGreetingCardListActivity.this, BirthdayCardEditActivity.class);
                                        edit.putExtra("profile", "Background");
                                        edit.putExtra("Type", item.getCardType());
                                        edit.putExtra("loadUserFrame", false);
                                        edit.putExtra("sizeposition", 0);
                                        edit.putExtra("Temp_Type", "MY_TEMP");
                                        edit.putExtra("templateCode", MyApplication.privacyUrl);
                                        startActivity(edit);
                                        finish();
                                    }
                                });
                                return;
                            }
                            new StringBuilder().append(" : ").append(bgFile.getAbsolutePath());
                            return;
                        }
                        return;
                    }
                    imageSelectLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(DownloadException error) {
                    // On failure, the progress bar is hidden, the error is reported and the
                    // download gate is freed. No folder is created, so the next tap tries the
                    // download again.
                    holder.progressBar.setVisibility(View.GONE);
                    Toasty.error(
                            BirthdayGreetingCardListActivity.this,
                            getString(R.string.download_failed),
                            Toast.LENGTH_LONG, true).show();
                    downloadingState = 0;
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.frames.size();
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Lets the callback classes and ad listeners reach the outer activity's fields, such as
         * imageSelectLayout, adLoaded and adLoading.
         */
        final BirthdayGreetingCardListActivity getOuterActivity() {
            return BirthdayGreetingCardListActivity.this;
        }


    }

    // ─────────────────────────────────────────────
    // Image Processing

    public final void startCrop(List files) {
        // Only the first picked file is cropped. The output always goes to the same cache file
        // name from AppInfo, so each crop replaces the previous one.
        Uri sourceUri = Uri.fromFile((File) files.get(0));
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), AppInfo.cacheFileName));
        // Frame mode fixes a 2:3 ratio; any other mode crops freely.
        UCrop uCrop = !MyApplication.shareText.equalsIgnoreCase("Frame")
                ? UCrop.of(sourceUri, destinationUri)
                : applyAspectRatio(UCrop.of(sourceUri, destinationUri));
        applyCropOptions(uCrop).start(this);
    }

    public final void saveTempAndOpenEditor(Bitmap bmp) {
        try {
            // Null or recycled input returns here, and nothing is saved or opened.
            if (bmp == null || bmp.isRecycled()) return;

            String tag = "temp";
            File cacheDir = getCacheDir();
            // The name is "temp_" plus the current time in milliseconds; for example, 123456 gives
            // temp_123456.png in the cache directory.
            String fileName = String.format("%s_%d.png", tag, System.currentTimeMillis());
            File outputFile = new File(cacheDir, fileName);

            // An existing file with the same name is replaced by an empty one, which compress then
            // writes into.
            if (outputFile.exists() && outputFile.delete()) {
                try {
                    outputFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // PNG output keeps the transparent pixels made by removeBackgroundPixels. PNG is
            // lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(outputFile));
            // The saved path is handed on only through MyApplication.termsUrl. The editor intent
            // below carries no image data.
            MyApplication.termsUrl = outputFile.getAbsolutePath();
            progressBarLayout.setVisibility(View.GONE);

            NativeAdManager.getInstance().showInterstitialAd(BirthdayGreetingCardListActivity.this, new NativeAdManager.AdCallback() {
                @Override
                public void onComplete() {
                    MyApplication.adsEnabled = true;
                    Intent edit = new Intent(BirthdayGreetingCardListActivity.this, BirthdayCardEditActivity.class);
                    edit.putExtra("profile", "Background");
                    // This path always sends Type "Card", whatever the item's own card type is.
                    edit.putExtra("Type", "Card");
                    edit.putExtra("loadUserFrame", false);
                    edit.putExtra("sizeposition", 0);
                    edit.putExtra("Temp_Type", "MY_TEMP");
                    edit.putExtra("templateCode", MyApplication.privacyUrl);
                    startActivity(edit);
                    finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same steps as the success listener, but foregroundBitmap still holds the decoded
     * image, so the unsegmented picture has its alpha-150 pixels cleared and is saved. The
     * exception is not inspected.
     */
    public final void onSegmentationFailed(Exception e) {
        stopSegmenter();
        createWorkingCanvas();
        ExportImageHolder.setBitmap(removeBackgroundPixels());
        ExportImageHolder.setQuality(0);
        ExportImageHolder.setFormat(ImageFormat.png);
        saveTempAndOpenEditor(ExportImageHolder.getBitmap());
    }


    /**
     * Decodes the image off the main thread at a requested size of 650 by 650, then returns to the
     * UI thread to start segmentation. A null decode shows a toast and closes the screen. The
     * result passes through the foregroundBitmap field rather than a local variable.
     */
    public void loadBitmapAsync(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                foregroundBitmap = BitmapDecoder.decodeSampled(path, 650, 650);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap sampled = foregroundBitmap;
                        if (sampled != null) {
                            BirthdayGreetingCardListActivity.this.segmentImage(sampled);
                        } else {
                            Toast.makeText(BirthdayGreetingCardListActivity.this, "Image may be corrupted", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }
                });
            }
        }).start();
    }

    // ─────────────────────────────────────────────
    // UI
    // ─────────────────────────────────────────────

    public void loadFrameList() {
        // Rebuilds the list from scratch and resets all ad state, so a new native ad is loaded for
        // the new adapter.
        frames = new ArrayList();
        Cursor data = dbHelper.queryExtraCatFrames();
        adPending = true;
        adLoaded = false;
        adLoading = false;
        nativeAd = null;
        int i = 0;
        if (data.moveToFirst()) {
            do {
                // Every database row becomes a frame with viewType 1.
                frames.add(new FrameModel(
                        data.getInt(data.getColumnIndex("Id")),
                        data.getInt(data.getColumnIndex("Cat_Id")),
                        data.getString(data.getColumnIndex("Thumbnail")),
                        data.getString(data.getColumnIndex("ZipFile")),
                        data.getString(data.getColumnIndex("CardType")),
                        1,
                        data.getInt(data.getColumnIndex("Lock"))));

                // Ad slots: one after the second frame, then one every eight items
                if (!MyApplication.openAdStatus.equalsIgnoreCase("None")) {
                    if (adPending) {
                        // Trace of the counter: row 0 leaves i at 1. Row 1 sees i == 1, adds the
                        // first ad and sets i to -1, which the increment brings to 0. Rows 2 to 9
                        // then run i from 0 to 7, and at 7 an ad follows row 9. Rows 10 to 17 give
                        // the next ad. With a single row, no ad is added.
                        if (i == 1) {
                            FrameModel model = new FrameModel();
                            model.setId(1);
                            model.setViewType(2);
                            frames.add(model);
                            adPending = false;
                            i = -1;
                        }
                    } else if (i % 8 == 7) {
                        FrameModel model2 = new FrameModel();
                        model2.setId(1);
                        model2.setViewType(2);
                        frames.add(model2);
                    }
                }
                i++;
            } while (data.moveToNext());
        }
        data.close();

        adapter = new BirthdayGreetingCardListActivity.FrameListAdapter(frames, this);
        // Two columns: each frame takes one column and each ad cell spans both.
        GridLayoutManager glm = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(glm);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == 1 ? 1 : 2;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void loadCategoryList() {
        // Shows the tags and list and hides the loading layout before reading, so the same method
        // works after a server fetch and when called straight from onCreate.
        tagContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        themeProgressLayout.setVisibility(View.GONE);

        categories.clear();

        Cursor data = dbHelper.queryPortraitCategories(categoryId);
        if (data.moveToFirst()) {
            do {
                categories.add(new CategoryModel(
                        data.getInt(data.getColumnIndex("Id")),
                        data.getString(data.getColumnIndex("Cat_Name")),
                        data.getString(data.getColumnIndex("Cat_img")),
                        false));
            } while (data.moveToNext());
        }
        data.close();

        for (int i = 0; i < categories.size(); i++) {
            // Tag positions match the indexes in categories, which the tag click handler relies on
            // to find the category id.
            tagContainer.addTag(((CategoryModel) categories.get(i)).getName(), i);
        }

        // Frames are loaded after the tags, from a separate query that takes no category id.
        loadFrameList();

    }

    public void loadAd() {
        // Clears the adBanner container and asks NativeAdManager to fill it.
        LinearLayout ad_banner = (LinearLayout) findViewById(R.id.adBanner);
        ad_banner.removeAllViews();
        NativeAdManager.getInstance().showBannerIfEnabled(this, ad_banner);
    }

    // ─────────────────────────────────────────────
    // Activity Lifecycle

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are ignored except for code 96 below.
        if (resultCode == RESULT_OK) {
            // Crop results go to handleCropResult. Every other OK result goes to EasyImage, which
            // calls back with the picked files or a cancel.
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            } else {
                EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int requestId) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onImagesPicked(List files, EasyImage.ImageSource source, int requestId) {
                        // Picked images go straight to cropping.
                        startCrop(files);
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int requestId) {
                        // A cancelled camera capture can leave a file behind, so that file is
                        // deleted.
                        if (source == EasyImage.ImageSource.CAMERA) {
                            File cameraFile = EasyImage.lastlyTakenButCanceledPhoto(BirthdayGreetingCardListActivity.this);
                            if (cameraFile != null) {
                                cameraFile.delete();
                            }
                        }
                    }
                });
            }
        }
        // Code 96 is handled whatever the request code.
        if (resultCode == 96) {
            onSubscriptionReturned(data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_cards_list);
        this.dbHelper = new CatalogDatabase(this);

        TaskConfig config = TaskConfig.builder().setEnabled(true).build();
        // ActionHelper is set up here, before the list can start any download.
        ActionHelper.initialize(getApplicationContext(), config);
        // The category id comes from the launching intent, and is 0 if it is absent.
        this.categoryId = getIntent().getIntExtra("id", 0);
        this.prefs = getApplicationContext()
                .getSharedPreferences("MyPref", 0);
        // languageCode is read from the "adsBanners" key. It becomes the prefix of every path that
        // loadFramesFromServer stores, and an empty value blocks the server fetch below.
        MyApplication.languageCode = this.prefs.getString("adsBanners", "");
        MyApplication.countryCode = this.prefs.getString("adsInterstitial", "");
        this.backButton = (ImageView) findViewById(R.id.imgBack);
        this.titleText = (TextView) findViewById(R.id.txtTitle);
        this.lottieView = (LottieAnimationView) findViewById(R.id.lottieAnimationView);
        this.tagContainer = (TagContainerLayout) findViewById(R.id.tagContainerLayout);
        this.recyclerView = (RecyclerView) findViewById(R.id.rvFrameList);
        this.themeProgressLayout = (RelativeLayout) findViewById(R.id.rlProgressBarThemes);
        this.progressBarLayout = (RelativeLayout) findViewById(R.id.llProgressBar);
        this.imageSelectLayout = (RelativeLayout) findViewById(R.id.llImageSelect);
        this.cameraLayout = (LinearLayout) findViewById(R.id.llCamera);
        this.galleryLayout = (LinearLayout) findViewById(R.id.llGallery);
        this.dialogCloseView = (ImageView) findViewById(R.id.imgDialogClose);
        this.dialogTitle = (TextView) findViewById(R.id.txtDialogTitle);
        this.cameraText = (TextView) findViewById(R.id.txtCamera);
        this.galleryText = (TextView) findViewById(R.id.txtGallery);
        this.progressText = (TextView) findViewById(R.id.txtProgress);

        this.titleText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        this.dialogTitle.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        this.cameraText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        this.galleryText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        this.progressText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath), 1);

        // When offline, nothing loads, even if categories are already in the database. When
        // online, stored categories are used as they are; the server is asked only when none are
        // stored and the prefix is set.
        if (MyApplication.getInstance().isNetworkAvailable(this)) {
            Cursor cursor = this.dbHelper.queryPortraitCategories(this.categoryId);
            if (cursor.getCount() != 0) {
                loadCategoryList();
            } else if (!MyApplication.languageCode.equalsIgnoreCase("") && !MyApplication.languageCode.isEmpty()) {
                loadFramesFromServer();
            } else {
                Toasty.error(
                        this,
                        getString(R.string.no_internet_connection),
                        Toast.LENGTH_LONG, true).show();
            }
            cursor.close();
        } else {
            Toasty.error(
                    this,
                    getString(R.string.no_internet_connection),
                    Toast.LENGTH_LONG, true).show();
        }

        this.backButton.setOnClickListener(view -> onBackClicked(view));
        this.lottieView.setOnClickListener(view -> onSubscribeClicked(view));
        this.galleryLayout.setOnClickListener(view -> onGalleryClicked(view));
        this.cameraLayout.setOnClickListener(view -> onCameraClicked(view));
        this.dialogCloseView.setOnClickListener(view -> onDialogCloseClicked(view));

        this.tagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }

            @Override
            public void onTagClick(int position, String text) {
                // The category opens after the interstitial flow calls back, and then this screen
                // finishes.
                NativeAdManager.getInstance().showInterstitialAd(BirthdayGreetingCardListActivity.this, () ->
                        openCategory(position, text));
            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            public final void openCategory(int position, String text) {
                Intent intent = new Intent(getApplicationContext(), BirthdayGreetingCardSubListActivity.class);
                // The position indexes categories in the same order in which the tags were added.
                intent.putExtra("id", ((CategoryModel) categories.get(position)).getCat_Id());
                intent.putExtra("text", text);
                startActivity(intent);
                finish();
            }
        });

        loadAd();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EasyImage.clearConfiguration(this);
        // A download that is still running is cancelled, together with every other ActionHelper
        // task. downloadingState is reset in either case.
        if (ActionHelper.getTaskState(this.downloadId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(this.downloadId);
            ActionHelper.cancelAllTasks();
        }
        this.downloadingState = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a change made elsewhere, such as in SubscriptionActivity, is
        // picked up. Cells bound earlier keep their lock overlay until they are bound again.
        this.subscribedFlag = new PrefsHelper(getApplicationContext()).getString("SUBSCRIBED");
    }

}
