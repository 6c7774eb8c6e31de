/*
 * Shows a grid of square frame thumbnails under horizontal subcategory tabs. The first time a
 * parent category is opened, its tabs and frames are fetched from a remote API, stored in
 * FrameDatabase, and read back from the database from then on. Tapping a frame downloads its image
 * into app storage if needed. The frame's file path is then either returned to the caller as an
 * activity result or, when the activity is launched with ImageEdit "Yes", a camera/gallery panel
 * opens; the picked image is cropped square with UCrop and passed to EditSquareActivity. Locked
 * frames show a premium dialog unless the SUBSCRIBED preference is "TRUE", and a rewarded ad
 * unlocks them in the current list. Native ad placeholders are mixed into the frame list and share
 * one loaded NativeAd, while fields such as downloadState, selectedFramePath and the ad flags
 * coordinate the adapters, the network callbacks and the activity.
 */
package com.jalralix.selrilio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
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
import com.dorbeLor.birthdaycards.model.CategoryModel;
import com.dorbeLor.birthdaycards.model.FrameModel;
import com.jalralix.selrilio.network.response.FrameResponse;
import com.jalralix.selrilio.network.response.FrameSubCategoryResponse;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import es.dmoral.toasty.Toasty;

import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ActionHelper;
import unnamed.FrameApiClient;
import unnamed.DownloadCallback;
import unnamed.DownloadException;
import unnamed.FontConstants;
import unnamed.FrameDatabase;
import unnamed.NativeAdManager;
import unnamed.PrefsHelper;
import unnamed.TaskConfig;
import unnamed.TaskState;

/**
 * Launched with the int extra "categoryID" (default 0) and the string extra "ImageEdit". onCreate
 * chooses between rendering cached tabs and fetching them, and onResume refreshes the subscription
 * flag that every frame tap checks. Results go back to the caller through setResult with a
 * "frameName" extra, or forward to EditSquareActivity after a crop.
 */
public class SquareFrameListActivity extends BaseMainActivity {

    public LinearLayout cameraLayout;
    /**
     * Created again by each showCategories call around the same categories list object, which is
     * cleared and refilled in place.
     */
    public CategoryAdapter categoryAdapter;
    public ArrayList<CategoryModel> categories = new ArrayList<>();
    /**
     * Parent category from the launching intent. It is used to query and fetch its subcategories,
     * which become the tabs, and it is forwarded to EditSquareActivity as "categoryID".
     */
    public int categoryId = 0;
    public RecyclerView categoryRecycler;
    public ImageView dialogCloseButton;
    public TextView dialogTitleText;
    /**
     * Id returned when a frame download is built. refreshFrames and onDestroy ask ActionHelper for
     * its state so that a running task can be cancelled.
     */
    public int downloadId = 0;
    /**
     * Download guard read by requestFrame: 0 lets a new download start and 1 means one is under
     * way. Download success, download failure, a tab switch through refreshFrames and onDestroy
     * all set it back to 0.
     */
    public int downloadState = 0;
    public FrameDatabase frameDatabase;
    /**
     * Replaced by showFramesFromDb and reused by refreshFrames, which changes the list it holds in
     * place.
     */
    public FrameAdapter frameAdapter;
    public ArrayList<FrameModel> frames = new ArrayList<>();
    public RecyclerView frameRecycler;
    public LinearLayout galleryLayout;
    public RelativeLayout imageSelectLayout;
    /**
     * Overwritten in onCreate from the "ImageEdit" extra, and compared with "Yes" in every tap
     * path. getStringExtra returns null when the extra is absent, so callers are expected to pass
     * it.
     */
    public String imageEditMode = "";
    public ImageView backImage;
    public TextView titleText;
    public RelativeLayout progressLayout;
    public LottieAnimationView moreAppsAnimation;
    public AdLoader adLoader;
    /**
     * A single loaded native ad shared by every ad slot in the grid. bindNativeAd sets it, and
     * each list rebuild clears it.
     */
    public NativeAd nativeAd;
    /**
     * True while an AdLoader request is in flight, so only one load runs even when several ad
     * slots are bound at the same time.
     */
    public boolean adLoading = false;
    public boolean nativeAdLoaded = false;
    public int pendingIndex = 0;
    /**
     * Cat_Id of the highlighted tab; selectedCategoryIndex holds that tab's position in
     * categories. The index starts at 0, so the first tab is highlighted the first time
     * showCategories runs.
     */
    public int selectedCategoryId = 0;
    public int selectedCategoryIndex = 0;
    /**
     * Absolute path of the chosen frame file in getFilesDir(). It is set before the image panel
     * opens or a result is returned, and it is read later by openEditor and by the result intents.
     */
    public String selectedFramePath = "";
    /**
     * Compared case-insensitively with "TRUE". Each onResume replaces it from PrefsHelper, so the
     * initial "FALSE" only holds until the first resume.
     */
    public String subscribedFlag = "FALSE";
    /**
     * Cleared once the first ad placeholder has been inserted. Both list builders set it back to
     * true before they walk the cursor.
     */
    public boolean firstAdPending = true;

    /**
     * Reloads the frame list for one tab in place. It changes this.frames, which is the same list
     * object the current FrameAdapter holds, so showFramesFromDb must have created the adapter
     * first. When the database has no rows for the id, it fetches them through
     * loadFramesFromServer, which calls back here after inserting them.
     */
    public void refreshFrames(int i) {
        // A running download from the previous tab is cancelled and downloadState is reset to 0,
        // so requestFrame accepts a tap in the new tab right away.
        if (ActionHelper.getTaskState(this.downloadId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(this.downloadId);
            ActionHelper.cancelAllTasks();
        }
        this.downloadState = 0;
        Cursor squareFramesByCatId = this.frameDatabase.getSquareFramesByCatId(i);
        if (squareFramesByCatId.getCount() != 0) {
            this.frameRecycler.setVisibility(View.VISIBLE);
            // The old rows are dropped and the change is notified before the refill. The ad state
            // is reset so that the shared NativeAd from the previous tab is not reused and the
            // first placeholder again follows the second frame.
            this.frames.clear();
            this.frameAdapter.notifyDataSetChanged();
            this.frameRecycler.removeAllViewsInLayout();
            this.firstAdPending = true;
            this.nativeAdLoaded = false;
            this.adLoading = false;
            this.nativeAd = null;
            // Worked layout with ads on: frames f0 and f1 are followed by an ad at list index 2.
            // The counter is then set to -1, so f2 gets 0 and f9 gets 7, and another ad follows at
            // index 11, then one after f17 at index 20. When openAdStatus is not "Google", no
            // placeholders are added.
            if (squareFramesByCatId.moveToFirst()) {
                int position = 0;
                do {
                    // Each frame row copies Id, Cat_Id, the stored Thumbnail URL and Lock from the
                    // cursor, so the adapter never touches the cursor after it is closed.
                    this.frames.add(new FrameModel(squareFramesByCatId.getInt(squareFramesByCatId.getColumnIndex("Id")), squareFramesByCatId.getInt(squareFramesByCatId.getColumnIndex("Cat_Id")), squareFramesByCatId.getString(squareFramesByCatId.getColumnIndex("Thumbnail")), 1, squareFramesByCatId.getInt(squareFramesByCatId.getColumnIndex("Lock"))));
                    // Native ad slot after the second frame, then after every eighth frame
                    if (MyApplication.openAdStatus.equalsIgnoreCase("Google")) {
                        if (this.firstAdPending) {
                            if (position == 1) {
                                // Ad placeholder row with view type 2. The adapter inflates the ad
                                // layout for it, and the span lookup set in showFramesFromDb gives
                                // it the full width of the two-column grid.
                                FrameModel frameModel = new FrameModel();
                                frameModel.setId(1);
                                frameModel.setViewType(2);
                                this.frames.add(frameModel);
                                this.firstAdPending = false;
                                position = -1;
                            }
                        } else if (position % 8 == 7) {
                            FrameModel frameModel2 = new FrameModel();
                            frameModel2.setId(1);
                            frameModel2.setViewType(2);
                            this.frames.add(frameModel2);
                        }
                    }
                    position++;
                } while (squareFramesByCatId.moveToNext());
            }
            // Closed before the notify; the adapter works only from the FrameModel objects built
            // above.
            squareFramesByCatId.close();
            this.frameAdapter.notifyDataSetChanged();
        } else {
            loadFramesFromServer(i);
        }
    }

    /**
     * Static bridge called from the EasyImage callback in onActivityResult.
     */
    public static void cropPickedImages(SquareFrameListActivity squareFrameListActivity, List list) {
        squareFrameListActivity.cropImage(list);
    }

    /**
     * Styles the UCrop screen: JPEG output, with colorPrimary for the toolbar, status bar and
     * active controls, and white for the toolbar widgets.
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
     * Locks the crop to a 1:1 square and caps the output at 1440 by 1440 pixels, so a larger pick
     * comes back scaled down.
     */
    private UCrop applyCropAspect(UCrop uCrop) {
        return uCrop.withAspectRatio(1.0f, 1.0f).withMaxResultSize(1440, 1440);
    }

    /**
     * Runs for result code 96 in onActivityResult. It only turns adsEnabled back on and ignores
     * the intent.
     */
    private void onPurchaseResult(Intent intent) {
        MyApplication.adsEnabled = true;
    }

    /**
     * UCrop.getOutput reads the cropped file's Uri from the result. When that Uri is null nothing
     * happens and the list stays open; otherwise an interstitial is shown and the editor opens
     * from its completion callback.
     */
    private void onCropResult(Intent intent) {
        Uri output = UCrop.getOutput(intent);
        if (output != null) {
            NativeAdManager.getInstance().showInterstitialAd(this, () -> openEditor(output));
        }
    }

    /**
     * Hands the cropped image to EditSquareActivity together with the chosen frame path and the
     * parent category, then finishes so that back navigation skips this list. adsEnabled is turned
     * back on because the pick flow turned it off.
     */
    private void openEditor(Uri uri) {
        MyApplication.adsEnabled = true;
        Intent intent2 = new Intent(this, EditSquareActivity.class);
        intent2.putExtra("frames", "Square");
        intent2.putExtra("frameName", this.selectedFramePath);
        intent2.putExtra("categoryID", this.categoryId);
        intent2.setData(uri);
        startActivity(intent2);
        finish();
    }

    /**
     * Opens the gallery when EasyImage finds one, otherwise falls back to the document picker.
     * adsEnabled stays false until a crop result or result code 96 sets it back.
     */
    private void onCameraClick(View view) {
        try {
            MyApplication.adsEnabled = false;
            this.imageSelectLayout.setVisibility(View.GONE);
            // pickSource is set to 1 here and to 2 in onGalleryClick. The panel is hidden first so
            // the grid accepts taps again after the picker returns.
            FontConstants.pickSource = 1;
            if (EasyImage.canDeviceHandleGallery(this)) {
                EasyImage.openGallery(this, 0);
            } else {
                EasyImage.openDocuments(this, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onGalleryClick(View view) {
        try {
            MyApplication.adsEnabled = false;
            this.imageSelectLayout.setVisibility(View.GONE);
            FontConstants.pickSource = 2;
            // Without the CAMERA permission, it is requested with request code 102 instead of
            // opening the picker.
            if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                requestPermissionWithRationale("android.permission.CAMERA", getString(R.string.permission_write_storage_rationale), 102);
            } else {
                // The captured photo comes back through onActivityResult and EasyImage, the same
                // way a gallery pick does.
                EasyImage.openCamera(this, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideImageSelect(View view) {
        this.imageSelectLayout.setVisibility(View.GONE);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onMoreAppsClick(View view) {
        startActivity(new Intent(this, SubscriptionActivity.class));
    }

    /**
     * Only the first picked file is cropped. The destination is a fixed name in getCacheDir(), so
     * every crop uses the same output path. The aspect step wraps the builder before the styling
     * step, and start launches UCrop, whose result arrives in onActivityResult as
     * UCrop.REQUEST_CROP.
     */
    private void cropImage(List list) {
        applyCropOptions(applyCropAspect(UCrop.of(Uri.fromFile((File) list.get(0)), Uri.fromFile(new File(getCacheDir(), FontConstants.cropFileName))))).start(this);
    }

    /**
     * Fetches the frames of one tab when the database has none, always asking for page "0". On
     * success each frame is stored with its thumbnail prefixed by languageCode and
     * "/upload/image/", refreshFrames re-reads the now filled table, and the tab's page counter is
     * incremented afterwards.
     */
    public void loadFramesFromServer(int catId) {
        // The grid is hidden and the spinner shown until one of the callbacks below hides the
        // spinner again.
        this.frameRecycler.setVisibility(View.GONE);
        this.progressLayout.setVisibility(View.VISIBLE);
        FrameApiClient.getInstance().getApiService().getSquareFrameCategoryById(String.valueOf(catId), "0", getPackageName()).enqueue(new Callback<FrameResponse>() {
            @Override
            public void onFailure(Call<FrameResponse> call, Throwable th) {
                frameRecycler.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                Toasty.info(SquareFrameListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
            }

            @Override
            public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {
                // A null body or message makes the dereference throw inside the try, which ends in
                // the no-internet toast rather than a crash. A "Success" reply with an empty data
                // list gets the no-data toast instead.
                FrameResponse frameListResponse = response.body();
                try {
                    if (frameListResponse.message.equalsIgnoreCase("Success") && !frameListResponse.data.isEmpty()) {
                        for (int i = 0; i < frameListResponse.data.size(); i++) {
                            frameDatabase.insertSquareFrame(frameListResponse.data.get(i).Id, catId, MyApplication.languageCode + "/upload/image/" + frameListResponse.data.get(i).Thumbnail, frameListResponse.data.get(i).Lock);
                        }
                        // The views are restored before refreshFrames runs, which reads the rows
                        // just inserted rather than the response.
                        frameRecycler.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        refreshFrames(catId);
                        frameDatabase.incrementSquareCategoryPage(catId);
                        return;
                    }
                    frameRecycler.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    Toasty.info(SquareFrameListActivity.this, getString(R.string.no_data_found), Toast.LENGTH_LONG, true).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    frameRecycler.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    Toasty.info(SquareFrameListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
                }
            }
        });
    }

    /**
     * First-run path for a parent category that has no cached tabs. It fetches the subcategories,
     * stores them, and then fetches frames for the first one. That fetch calls showCategories on
     * success, which now finds both tabs and frames in the database and builds both lists.
     */
    public void loadSubCategories() {
        // INVISIBLE keeps the tab strip's space in the layout while loading, whereas the failure
        // paths collapse it with GONE.
        this.categoryRecycler.setVisibility(View.INVISIBLE);
        this.frameRecycler.setVisibility(View.GONE);
        this.progressLayout.setVisibility(View.VISIBLE);
        FrameApiClient.getInstance().getApiService().getSquareFrameSubCategoryById(String.valueOf(this.categoryId), getPackageName()).enqueue(new Callback<FrameSubCategoryResponse>() {
            @Override
            public void onFailure(Call<FrameSubCategoryResponse> call, Throwable th) {
                categoryRecycler.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                Toasty.info(SquareFrameListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
            }

            @Override
            public void onResponse(Call<FrameSubCategoryResponse> call, Response<FrameSubCategoryResponse> response) {
                FrameSubCategoryResponse categoryResponse = response.body();
                try {
                    // Unlike the frame responses, an empty data list is not checked here; it fails
                    // at data.get(0) below.
                    if (categoryResponse.message.equalsIgnoreCase("Success")) {
                        for (int i = 0; i < categoryResponse.data.size(); i++) {
                            // Apostrophes in names are doubled before the insert, so Mom's becomes
                            // Mom''s. The icon path gets languageCode and "/images/catIcon/" in
                            // front of it.
                            frameDatabase.insertSquareCategory(categoryResponse.data.get(i).SubId, categoryResponse.data.get(i).CatId, categoryResponse.data.get(i).CategoryName.replaceAll("'", "''"), MyApplication.languageCode + "/images/catIcon/" + categoryResponse.data.get(i).Icon, 0);
                        }
                        // Uses the first returned subcategory. An empty data list throws here and
                        // lands in the catch with the no-internet toast.
                        loadCategoryFrames(categoryResponse.data.get(0).SubId);
                    } else {
                        categoryRecycler.setVisibility(View.GONE);
                        frameRecycler.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        Toasty.info(SquareFrameListActivity.this, getString(R.string.no_data_found), Toast.LENGTH_LONG, true).show();
                    }
                } catch (Exception e) {
                    categoryRecycler.setVisibility(View.GONE);
                    frameRecycler.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    Toasty.info(SquareFrameListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
                }
            }
        });
    }

    /**
     * Loads the frames for a tab without showing the spinner itself, leaving visibility to its
     * callers. Unlike loadFramesFromServer, it hands off to showCategories on success, which
     * rebuilds the tab list and then renders the frames from the database.
     */
    public void loadCategoryFrames(int catId) {
        FrameApiClient.getInstance().getApiService().getSquareFrameCategoryById(String.valueOf(catId), "0", getPackageName()).enqueue(new Callback<FrameResponse>() {
            @Override
            public void onFailure(Call<FrameResponse> call, Throwable th) {
                frameRecycler.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                Toasty.info(SquareFrameListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
            }

            @Override
            public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {
                FrameResponse frameListResponse = response.body();
                try {
                    // The same checks as loadFramesFromServer: "Success" with at least one frame
                    // is required, and anything else leads to a toast.
                    if (frameListResponse.message.equalsIgnoreCase("Success") && !frameListResponse.data.isEmpty()) {
                        for (int i = 0; i < frameListResponse.data.size(); i++) {
                            frameDatabase.insertSquareFrame(frameListResponse.data.get(i).Id, catId, MyApplication.languageCode + "/upload/image/" + frameListResponse.data.get(i).Thumbnail, frameListResponse.data.get(i).Lock);
                        }
                        // The page counter is increased before showCategories re-queries frames
                        // for the selected tab. Because rows now exist, it goes to
                        // showFramesFromDb instead of calling back here.
                        frameDatabase.incrementSquareCategoryPage(catId);
                        showCategories();
                        return;
                    }
                    frameRecycler.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    Toasty.info(SquareFrameListActivity.this, getString(R.string.no_data_found), Toast.LENGTH_LONG, true).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    frameRecycler.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    Toasty.info(SquareFrameListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
                }
            }
        });
    }

    /**
     * Tells the server that a frame was downloaded. Both callbacks are empty, so the outcome is
     * ignored and never changes the UI.
     */
    public void reportDownload(int frameId) {
        FrameApiClient.getInstance().getApiService().squareDownload(getPackageName(), String.valueOf(frameId)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable th) {
            }

            @Override
            public void onResponse(Call call, Response response) {
            }
        });
    }

    /**
     * Builds the frame grid from scratch for one tab: a new frames list, a new FrameAdapter
     * holding that list, and a two-column GridLayoutManager. refreshFrames later reuses this
     * adapter and list in place.
     */
    public void showFramesFromDb(int catId) {
        this.frameRecycler.setVisibility(View.VISIBLE);
        this.frames = new ArrayList<>();
        this.firstAdPending = true;
        this.nativeAdLoaded = false;
        this.adLoading = false;
        this.nativeAd = null;
        Cursor squareFramesByCatId = this.frameDatabase.getSquareFramesByCatId(catId);
        if (squareFramesByCatId.moveToFirst()) {
            int i = 0;
            do {
                this.frames.add(new FrameModel(squareFramesByCatId.getInt(squareFramesByCatId.getColumnIndex("Id")), squareFramesByCatId.getInt(squareFramesByCatId.getColumnIndex("Cat_Id")), squareFramesByCatId.getString(squareFramesByCatId.getColumnIndex("Thumbnail")), 1, squareFramesByCatId.getInt(squareFramesByCatId.getColumnIndex("Lock"))));
                // Native ad slot after the second frame, then after every eighth frame
                if (MyApplication.openAdStatus.equalsIgnoreCase("Google")) {
                    if (this.firstAdPending) {
                        if (i == 1) {
                            FrameModel frameModel = new FrameModel();
                            frameModel.setId(1);
                            frameModel.setViewType(2);
                            this.frames.add(frameModel);
                            this.firstAdPending = false;
                            i = -1;
                        }
                    } else if (i % 8 == 7) {
                        FrameModel frameModel2 = new FrameModel();
                        frameModel2.setId(1);
                        frameModel2.setViewType(2);
                        this.frames.add(frameModel2);
                    }
                }
                i++;
            } while (squareFramesByCatId.moveToNext());
        }
        squareFramesByCatId.close();
        this.frameAdapter = new FrameAdapter(this.frames, this);
        // Span lookup: view type 1, a frame cell, takes one of the two columns, and any other type
        // takes both. For example, the list f0, f1, ad, f2 lays out as f0 and f1 side by side, the
        // ad across the full row, then f2 in the left column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        this.frameRecycler.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (frameAdapter.getItemViewType(i) == 1) {
                    return 1;
                }
                return 2;
            }
        });
        // The span lookup reads frameAdapter through the field, so it uses whichever adapter the
        // field holds when layout happens.
        this.frameRecycler.setAdapter(this.frameAdapter);
    }

    /**
     * Renders frames and ad placeholders from one list by viewType, and owns the tap flow:
     * selection, lock dialog, rewarded unlock, download, then a result or the image panel. The
     * list it holds is the activity's frames object, so changes the activity makes are visible
     * after a notify.
     */
    public class FrameAdapter extends RecyclerView.Adapter {
        public FrameModel selectedFrame;
        public ArrayList<FrameModel> frames;
        public Activity hostActivity;

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public ProgressBar progressBar;
            public RelativeLayout lockLayout;

            public FrameViewHolder(View view) {
                super(view);
                this.thumbnail = view.findViewById(R.id.item_sticker);
                this.progressBar = view.findViewById(R.id.frame_progress);
                this.lockLayout = view.findViewById(R.id.imgLock);
            }
        }

        public class AdViewHolder extends RecyclerView.ViewHolder {
            public CardView adCard;
            public FrameLayout adContainer;
            public ShimmerFrameLayout shimmerLayout;

            public AdViewHolder(View view) {
                super(view);
                this.adCard = view.findViewById(R.id.theme_ad_relative);
                this.adContainer = view.findViewById(R.id.native_admob_container);
                this.shimmerLayout = view.findViewById(R.id.nativeShimmerLayout);
            }
        }

        public FrameAdapter(ArrayList<FrameModel> arrayList, Activity activity) {
            this.frames = arrayList;
            this.hostActivity = activity;
        }

        /**
         * The stored viewType drives both onCreateViewHolder and the grid's span sizes; 1 inflates
         * a frame cell and any other value an ad cell.
         */
        @Override
        public int getItemViewType(int i) {
            return this.frames.get(i).viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            if (i == 1) {
                return new FrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frame_item_square, viewGroup, false));
            }
            return new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frame_item_ad_theme, viewGroup, false));
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // Frame cells hide the lock overlay for subscribers and otherwise show it only when
            // Lock is 1. Tapping either the image or the overlay runs the same selection logic,
            // through onFrameClick or onFrameLockClick.
            if (getItemViewType(i) == 1) {
                FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
                if (SquareFrameListActivity.this.subscribedFlag.equalsIgnoreCase("TRUE")) {
                    frameViewHolder.lockLayout.setVisibility(View.GONE);
                } else if (this.frames.get(i).Lock == 1) {
                    frameViewHolder.lockLayout.setVisibility(View.VISIBLE);
                } else {
                    frameViewHolder.lockLayout.setVisibility(View.GONE);
                }
                // Glide loads the full thumbnail URL stored in the database; downloading the file
                // for editing is a separate step in downloadFrame.
                Glide.with(this.hostActivity).load(this.frames.get(i).Thumbnail).apply(new RequestOptions()).into(frameViewHolder.thumbnail);
                frameViewHolder.thumbnail.setOnClickListener(view -> onFrameClick(i, frameViewHolder, view));
                frameViewHolder.lockLayout.setOnClickListener(view -> onFrameLockClick(i, frameViewHolder, view));
            } else if (getItemViewType(i) == 2) {
                final AdViewHolder adViewHolder = (AdViewHolder) holder;
                adViewHolder.shimmerLayout.setVisibility(View.VISIBLE);
                adViewHolder.shimmerLayout.startShimmer();
                adViewHolder.adCard.setVisibility(View.GONE);
                if (SquareFrameListActivity.this.nativeAdLoaded) {
                    adViewHolder.shimmerLayout.stopShimmer();
                    adViewHolder.shimmerLayout.setVisibility(View.GONE);
                    adViewHolder.adCard.setVisibility(View.VISIBLE);
                    adViewHolder.adContainer.setVisibility(View.VISIBLE);
                    // A new NativeAdView is inflated for every bind, and the container is emptied
                    // first so that rebinding a recycled cell does not stack ad views.
                    NativeAdView nativeAdView = (NativeAdView) SquareFrameListActivity.this.getLayoutInflater().inflate(R.layout.native_ad_grid, null);
                    NativeAdManager.getInstance().populateBlurredAdView(SquareFrameListActivity.this.nativeAd, nativeAdView);
                    adViewHolder.adContainer.removeAllViews();
                    adViewHolder.adContainer.addView(nativeAdView);
                } else if (!SquareFrameListActivity.this.adLoading) {
                    SquareFrameListActivity.this.adLoading = true;
                    SquareFrameListActivity.this.adLoader = new AdLoader.Builder(SquareFrameListActivity.this, MyApplication.adLoadState).forNativeAd(loadedAd -> bindNativeAd(adViewHolder, loadedAd)).withAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // After the ad is closed, the flags are cleared and every cell is
                            // rebound, so the first ad cell bound afterwards starts a fresh load.
                            nativeAdLoaded = false;
                            adLoading = false;
                            FrameAdapter.this.notifyDataSetChanged();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Clearing adLoading lets the next ad cell bind retry the load.
                            nativeAdLoaded = false;
                            adLoading = false;
                        }
                    }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
                    SquareFrameListActivity.this.adLoader.loadAd(new AdRequest.Builder().build());
                }
            }
        }

        @Override
        public int getItemCount() {
            return this.frames.size();
        }

        /**
         * Selection entry point. Subscribers skip the lock check and, outside edit mode, get the
         * result without an interstitial. Other users see the premium dialog for frames with Lock
         * 1, and an interstitial before the result otherwise. Taps are ignored while the image
         * panel is open, and a frame that is not yet downloaded goes to requestFrame.
         */
        public final void onFrameClick(int i, FrameViewHolder frameViewHolder, View view) {
            if (SquareFrameListActivity.this.subscribedFlag.equalsIgnoreCase("TRUE")) {
                if (SquareFrameListActivity.this.imageSelectLayout.getVisibility() != View.GONE) {
                    return;
                }
                // selectedFrame is remembered so that the download callbacks and the rewarded flow
                // work on the same frame.
                this.selectedFrame = this.frames.get(i);
                String str = this.selectedFrame.Thumbnail;
                // ".../upload/image/abc.png" gives "abc.png". With no '/', lastIndexOf returns -1
                // and the whole string is used.
                String substring = str.substring(str.lastIndexOf('/') + 1, this.selectedFrame.Thumbnail.length());
                // A frame counts as downloaded when a file with that name exists in getFilesDir(),
                // the same directory downloadFrame writes to.
                File file = new File(SquareFrameListActivity.this.getFilesDir(), substring);
                if (file.exists()) {
                    SquareFrameListActivity.this.selectedFramePath = file.toString();
                    // Outside edit mode the path goes back to the caller as "frameName" with
                    // RESULT_OK. In edit mode ("Yes") the camera/gallery panel opens instead, and
                    // openEditor uses the path later.
                    if (!SquareFrameListActivity.this.imageEditMode.equalsIgnoreCase("Yes")) {
                        Intent intent = new Intent();
                        intent.putExtra("frameName", SquareFrameListActivity.this.selectedFramePath);
                        SquareFrameListActivity.this.setResult(RESULT_OK, intent);
                        SquareFrameListActivity.this.finish();
                    } else {
                        SquareFrameListActivity.this.imageSelectLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    requestFrame(this.selectedFrame, frameViewHolder);
                }
            } else if (this.frames.get(i).Lock == 1) {
                // Premium dialog for a locked frame. It cannot be cancelled by back or by an
                // outside touch, so one of its three buttons must close it. The close icon only
                // dismisses it, the no button opens SubscriptionActivity, and the yes button plays
                // a rewarded ad.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.hostActivity);
                builder.setView(((LayoutInflater) this.hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_dialog_layout_premium, null));
                final AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                if (!this.hostActivity.isFinishing()) {
                    try {
                        // ColorDrawable(0) is fully transparent, so only the inflated layout is
                        // visible. The dialog is shown only while the host is not finishing.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_close);
                LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.cv_no);
                RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.cv_yes);
                imageView.setOnClickListener(view2 -> dismissDialog(dialog, view2));
                linearLayout.setOnClickListener(view2 -> dismissAndSubscribe(dialog, view2));
                relativeLayout.setOnClickListener(view2 -> confirmUnlockAd(dialog, i, frameViewHolder, view2));
            } else if (SquareFrameListActivity.this.imageSelectLayout.getVisibility() != View.GONE) {
            } else {
                this.selectedFrame = this.frames.get(i);
                String str2 = this.selectedFrame.Thumbnail;
                String substring2 = str2.substring(str2.lastIndexOf('/') + 1, this.selectedFrame.Thumbnail.length());
                File file2 = new File(SquareFrameListActivity.this.getFilesDir(), substring2);
                if (file2.exists()) {
                    SquareFrameListActivity.this.selectedFramePath = file2.toString();
                    if (!SquareFrameListActivity.this.imageEditMode.equalsIgnoreCase("Yes")) {
                        // For a frame that is not locked, the result is returned only after the
                        // interstitial's completion callback runs.
                        NativeAdManager.getInstance().showInterstitialAd(SquareFrameListActivity.this, this::returnSelectedFrame);
                    } else {
                        SquareFrameListActivity.this.imageSelectLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    requestFrame(this.selectedFrame, frameViewHolder);
                }
            }
        }

        /**
         * The same selection flow as onFrameClick, bound to the lock overlay, with its own dialog
         * handlers that behave the same way.
         */
        public final void onFrameLockClick(int i, FrameViewHolder frameViewHolder, View view) {
            if (SquareFrameListActivity.this.subscribedFlag.equalsIgnoreCase("TRUE")) {
                if (SquareFrameListActivity.this.imageSelectLayout.getVisibility() != View.GONE) {
                    return;
                }
                this.selectedFrame = this.frames.get(i);
                String str = this.selectedFrame.Thumbnail;
                String substring = str.substring(str.lastIndexOf('/') + 1, this.selectedFrame.Thumbnail.length());
                File file = new File(SquareFrameListActivity.this.getFilesDir(), substring);
                if (file.exists()) {
                    SquareFrameListActivity.this.selectedFramePath = file.toString();
                    if (!SquareFrameListActivity.this.imageEditMode.equalsIgnoreCase("Yes")) {
                        Intent intent = new Intent();
                        intent.putExtra("frameName", SquareFrameListActivity.this.selectedFramePath);
                        SquareFrameListActivity.this.setResult(RESULT_OK, intent);
                        SquareFrameListActivity.this.finish();
                    } else {
                        SquareFrameListActivity.this.imageSelectLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    requestFrame(this.selectedFrame, frameViewHolder);
                }
            } else if (this.frames.get(i).Lock == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.hostActivity);
                builder.setView(((LayoutInflater) this.hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_dialog_layout_premium, null));
                final AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                if (!this.hostActivity.isFinishing()) {
                    try {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_close);
                LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.cv_no);
                RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.cv_yes);
                imageView.setOnClickListener(view2 -> dismissDialogOnly(dialog, view2));
                linearLayout.setOnClickListener(view2 -> openSubscriptionFromDialog(dialog, view2));
                relativeLayout.setOnClickListener(view2 -> watchAdToUnlock(dialog, i, frameViewHolder, view2));
            } else if (SquareFrameListActivity.this.imageSelectLayout.getVisibility() != View.GONE) {
            } else {
                this.selectedFrame = this.frames.get(i);
                String str2 = this.selectedFrame.Thumbnail;
                String substring2 = str2.substring(str2.lastIndexOf('/') + 1, this.selectedFrame.Thumbnail.length());
                File file2 = new File(SquareFrameListActivity.this.getFilesDir(), substring2);
                if (file2.exists()) {
                    SquareFrameListActivity.this.selectedFramePath = file2.toString();
                    if (!SquareFrameListActivity.this.imageEditMode.equalsIgnoreCase("Yes")) {
                        NativeAdManager.getInstance().showInterstitialAd(SquareFrameListActivity.this, this::returnSelectedFrameAfterAd);
                    } else {
                        SquareFrameListActivity.this.imageSelectLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    requestFrame(this.selectedFrame, frameViewHolder);
                }
            }
        }

        /**
         * Runs when the AdLoader delivers an ad. It stores the ad as the shared one, so later ad
         * cells bind it directly, then switches the cell that started the load from shimmer to the
         * populated NativeAdView.
         */
        public final void bindNativeAd(AdViewHolder adViewHolder, NativeAd nativeAd) {
            SquareFrameListActivity.this.nativeAd = nativeAd;
            SquareFrameListActivity.this.nativeAdLoaded = true;
            adViewHolder.shimmerLayout.stopShimmer();
            adViewHolder.shimmerLayout.setVisibility(View.GONE);
            adViewHolder.adCard.setVisibility(View.VISIBLE);
            adViewHolder.adContainer.setVisibility(View.VISIBLE);
            NativeAdView nativeAdView = (NativeAdView) SquareFrameListActivity.this.getLayoutInflater().inflate(R.layout.native_ad_grid, null);
            NativeAdManager.getInstance().populateBlurredAdView(SquareFrameListActivity.this.nativeAd, nativeAdView);
            adViewHolder.adContainer.removeAllViews();
            adViewHolder.adContainer.addView(nativeAdView);
        }

        /**
         * Rewarded-ad unlock. launchCount is set to 1 before the ad, so completion counts as
         * cancelled unless the ad flow sets it to 2. On 2, the frame's Lock becomes 0 in the list,
         * its overlay is hidden, and selection continues as for an unlocked frame, with an
         * interstitial before the result.
         */
        public final void watchAdToUnlock(final AlertDialog dialog, final int i, final FrameViewHolder frameViewHolder, View view) {
            MyApplication.launchCount = 1;
            if (!this.hostActivity.isFinishing()) {
                // The dialog is closed before the ad starts, so a cancel leaves only the toast and
                // the frame stays locked.
                dialog.dismiss();
            }
            // The rewarded ad reports its outcome through MyApplication.launchCount: 1 = cancelled, 2 = rewarded
            NativeAdManager.getInstance().showRewardedAd(SquareFrameListActivity.this, new NativeAdManager.AdCallback() {
                @Override
                public void onComplete() {
                    int result = MyApplication.launchCount;
                    if (result == 1) {
                        Toasty.info(SquareFrameListActivity.this, SquareFrameListActivity.this.getString(R.string.operation_cancelled), Toast.LENGTH_LONG).show();
                    } else if (result == 2) {
                        // The unlock is applied to the in-memory FrameModel, and
                        // notifyDataSetChanged rebinds the cell without its overlay.
                        frames.get(i).setLock(0);
                        frameViewHolder.lockLayout.setVisibility(View.GONE);
                        notifyDataSetChanged();
                        if (SquareFrameListActivity.this.imageSelectLayout.getVisibility() != View.GONE) {
                            return;
                        }
                        selectedFrame = frames.get(i);
                        String str = selectedFrame.Thumbnail;
                        // 47 is the character code of '/', so this produces the same file name as
                        // the other branches.
                        String substring = str.substring(str.lastIndexOf(47) + 1, selectedFrame.Thumbnail.length());
                        File file = new File(SquareFrameListActivity.this.getFilesDir(), substring);
                        if (file.exists()) {
                            SquareFrameListActivity.this.selectedFramePath = file.toString();
                            if (SquareFrameListActivity.this.imageEditMode.equalsIgnoreCase("Yes")) {
                                SquareFrameListActivity.this.imageSelectLayout.setVisibility(View.VISIBLE);
                            } else {
                                NativeAdManager.getInstance().showInterstitialAd(SquareFrameListActivity.this, new NativeAdManager.AdCallback() {
                                    @Override
                                    public void onComplete() {
                                        Intent intent = new Intent();
                                        intent.putExtra("frameName", SquareFrameListActivity.this.selectedFramePath);
                                        // -1 is the value of Activity.RESULT_OK.
                                        SquareFrameListActivity.this.setResult(-1, intent);
                                        SquareFrameListActivity.this.finish();
                                    }
                                });
                            }
                        } else {
                            requestFrame(selectedFrame, frameViewHolder);
                        }
                    }
                }
            });
        }

        /**
         * The same rewarded-unlock flow as watchAdToUnlock, used by the dialog opened from
         * onFrameClick.
         */
        public final void confirmUnlockAd(final AlertDialog dialog, final int i, final FrameViewHolder frameViewHolder, View view) {
            MyApplication.launchCount = 1;
            if (!this.hostActivity.isFinishing()) {
                dialog.dismiss();
            }
            // The rewarded ad reports its outcome through MyApplication.launchCount: 1 = cancelled, 2 = rewarded
            NativeAdManager.getInstance().showRewardedAd(SquareFrameListActivity.this, new NativeAdManager.AdCallback() {
                @Override
                public void onComplete() {
                    int result = MyApplication.launchCount;
                    if (result == 1) {
                        Toasty.info(SquareFrameListActivity.this, SquareFrameListActivity.this.getString(R.string.operation_cancelled), Toast.LENGTH_LONG).show();
                    } else if (result == 2) {
                        frames.get(i).setLock(0);
                        frameViewHolder.lockLayout.setVisibility(View.GONE);
                        notifyDataSetChanged();
                        if (SquareFrameListActivity.this.imageSelectLayout.getVisibility() != View.GONE) {
                            return;
                        }
                        selectedFrame = frames.get(i);
                        String str = selectedFrame.Thumbnail;
                        String substring = str.substring(str.lastIndexOf(47) + 1, selectedFrame.Thumbnail.length());
                        File file = new File(SquareFrameListActivity.this.getFilesDir(), substring);
                        if (file.exists()) {
                            SquareFrameListActivity.this.selectedFramePath = file.toString();
                            if (SquareFrameListActivity.this.imageEditMode.equalsIgnoreCase("Yes")) {
                                SquareFrameListActivity.this.imageSelectLayout.setVisibility(View.VISIBLE);
                            } else {
                                NativeAdManager.getInstance().showInterstitialAd(SquareFrameListActivity.this, new NativeAdManager.AdCallback() {
                                    @Override
                                    public void onComplete() {
                                        Intent intent = new Intent();
                                        intent.putExtra("frameName", SquareFrameListActivity.this.selectedFramePath);
                                        SquareFrameListActivity.this.setResult(-1, intent);
                                        SquareFrameListActivity.this.finish();
                                    }
                                });
                            }
                        } else {
                            requestFrame(selectedFrame, frameViewHolder);
                        }
                    }
                }
            });
        }

        /**
         * Close-icon handler: it dismisses only while the host is not finishing and leaves the
         * frame locked.
         */
        private void dismissDialog(AlertDialog dialog, View view) {
            if (!this.hostActivity.isFinishing()) {
                dialog.dismiss();
            }
        }

        /**
         * No-button handler: it closes the dialog and opens SubscriptionActivity. The SUBSCRIBED
         * value is read again in onResume when the user comes back.
         */
        private void dismissAndSubscribe(AlertDialog dialog, View view) {
            if (!this.hostActivity.isFinishing()) {
                dialog.dismiss();
            }
            startActivity(new Intent(SquareFrameListActivity.this, SubscriptionActivity.class));
        }

        public final void openSubscriptionFromDialog(AlertDialog dialog, View view) {
            if (!this.hostActivity.isFinishing()) {
                dialog.dismiss();
            }
            startActivity(new Intent(SquareFrameListActivity.this, SubscriptionActivity.class));
        }

        private void dismissDialogOnly(AlertDialog dialog, View view) {
            if (!this.hostActivity.isFinishing()) {
                dialog.dismiss();
            }
        }

        /**
         * Interstitial completion for an unlocked frame that is already downloaded, outside edit
         * mode. It returns the path as "frameName" with RESULT_OK and closes the list.
         */
        public final void returnSelectedFrame() {
            Intent intent = new Intent();
            intent.putExtra("frameName", SquareFrameListActivity.this.selectedFramePath);
            SquareFrameListActivity.this.setResult(RESULT_OK, intent);
            SquareFrameListActivity.this.finish();
        }

        public final void returnSelectedFrameAfterAd() {
            Intent intent = new Intent();
            intent.putExtra("frameName", SquareFrameListActivity.this.selectedFramePath);
            SquareFrameListActivity.this.setResult(RESULT_OK, intent);
            SquareFrameListActivity.this.finish();
        }

        /**
         * Starts a download only when none is running, and shows the spinner of the tapped cell.
         * Any other frame tapped meanwhile gets the please-wait toast, so tapping frame A and then
         * B quickly downloads only A.
         */
        public void requestFrame(FrameModel frameModel, FrameViewHolder frameViewHolder) {
            if (SquareFrameListActivity.this.downloadState == 0) {
                SquareFrameListActivity.this.downloadState = 1;
                frameViewHolder.progressBar.setVisibility(View.VISIBLE);
                downloadFrame(frameModel, frameViewHolder);
                return;
            }
            Toasty.info(SquareFrameListActivity.this, getString(R.string.please_wait_until), Toast.LENGTH_LONG, true).show();
        }

        /**
         * Saves the file under the last path segment of the thumbnail URL in getFilesDir(), which
         * matches the existence check in the tap handlers. The returned id is kept in downloadId
         * so that refreshFrames and onDestroy can cancel the task.
         */
        public void downloadFrame(FrameModel frameModel, FrameViewHolder frameViewHolder) {
            String str = frameModel.Thumbnail;
            String substring = str.substring(str.lastIndexOf('/') + 1, frameModel.Thumbnail.length());
            SquareFrameListActivity frameSquareActivity = SquareFrameListActivity.this;
            frameSquareActivity.downloadId = ActionHelper.createRecord(frameModel.Thumbnail, String.valueOf(frameSquareActivity.getFilesDir()), substring).setId(frameModel.Id).build().setCallback(new DownloadCallback() {
                @Override
                public void onSuccess() {
                    // On success the guard is released, the download is reported, and the flow
                    // continues as if the file had already existed: the image panel in edit mode,
                    // otherwise an interstitial and then the result.
                    downloadState = 0;
                    reportDownload(frameModel.Id);
                    frameViewHolder.progressBar.setVisibility(View.GONE);
                    File file = new File(SquareFrameListActivity.this.getFilesDir(), substring);
                    SquareFrameListActivity.this.selectedFramePath = file.toString();
                    if (SquareFrameListActivity.this.imageEditMode.equalsIgnoreCase("Yes")) {
                        SquareFrameListActivity.this.imageSelectLayout.setVisibility(View.VISIBLE);
                    } else {
                        NativeAdManager.getInstance().showInterstitialAd(SquareFrameListActivity.this, this::finishWithResult);
                    }
                }

                private void finishWithResult() {
                    Intent intent = new Intent();
                    intent.putExtra("frameName", SquareFrameListActivity.this.selectedFramePath);
                    SquareFrameListActivity.this.setResult(RESULT_OK, intent);
                    SquareFrameListActivity.this.finish();
                }

                @Override
                public void onFailure(DownloadException downloadException) {
                    // On failure only the spinner and the guard are reset, so the same frame can
                    // be tapped again to retry.
                    frameViewHolder.progressBar.setVisibility(View.GONE);
                    Toasty.info(SquareFrameListActivity.this, getString(R.string.download_failed), Toast.LENGTH_LONG, true).show();
                    downloadState = 0;
                }
            });
        }
    }

    /**
     * Horizontal tabs for the subcategories. Each tab's isTrue flag controls its indicator, and
     * tapping a tab reloads the frame grid for its Cat_Id.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {
        public ArrayList<CategoryModel> categories;

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public RelativeLayout indicatorLayout;
            public RelativeLayout contentLayout;

            public CategoryViewHolder(View view) {
                super(view);
                this.nameText = view.findViewById(R.id.tab_name);
                this.indicatorLayout = view.findViewById(R.id.tab_indicator);
                this.contentLayout = view.findViewById(R.id.llMain);
            }
        }

        public CategoryAdapter(ArrayList<CategoryModel> arrayList) {
            this.categories = arrayList;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Tab cells are inflated with the application context, not with the activity.
            return new CategoryViewHolder(LayoutInflater.from(SquareFrameListActivity.this.getApplicationContext()).inflate(R.layout.frame_item_category, viewGroup, false));
        }

        public void bindCategory(CategoryViewHolder categoryViewHolder, int i) {
            categoryViewHolder.nameText.setText(this.categories.get(i).Name);
            categoryViewHolder.nameText.setSelected(true);
            // Tab background cycles through five colours
            int colorIndex = i % 5;
            // For example, position 7 gives 7 % 5 = 2, which selects music_tab_3.
            if (colorIndex == 0) {
                categoryViewHolder.contentLayout.setBackgroundColor(ContextCompat.getColor(SquareFrameListActivity.this.getApplicationContext(), R.color.music_tab_1));
            } else if (colorIndex == 1) {
                categoryViewHolder.contentLayout.setBackgroundColor(ContextCompat.getColor(SquareFrameListActivity.this.getApplicationContext(), R.color.music_tab_2));
            } else if (colorIndex == 2) {
                categoryViewHolder.contentLayout.setBackgroundColor(ContextCompat.getColor(SquareFrameListActivity.this.getApplicationContext(), R.color.music_tab_3));
            } else if (colorIndex == 3) {
                categoryViewHolder.contentLayout.setBackgroundColor(ContextCompat.getColor(SquareFrameListActivity.this.getApplicationContext(), R.color.music_tab_4));
            } else if (colorIndex == 4) {
                categoryViewHolder.contentLayout.setBackgroundColor(ContextCompat.getColor(SquareFrameListActivity.this.getApplicationContext(), R.color.music_tab_5));
            }
            // After a click only the tapped tab has isTrue set, so exactly one indicator shows.
            categoryViewHolder.indicatorLayout.setVisibility(this.categories.get(i).isTrue ? View.VISIBLE : View.GONE);
            categoryViewHolder.itemView.setOnClickListener(view -> onCategoryClick(i, view));
        }

        @Override
        public int getItemCount() {
            return this.categories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindCategory((CategoryViewHolder) holder, i);
        }

        /**
         * Ignored while the image panel is open and when the tapped tab is already selected.
         * Otherwise the flags move to the tapped tab, its Cat_Id becomes selectedCategoryId,
         * refreshFrames rebuilds the grid from the database or the server, and the grid scrolls
         * back to its top.
         */
        private void onCategoryClick(int i, View view) {
            if (SquareFrameListActivity.this.imageSelectLayout.getVisibility() != View.GONE) {
                return;
            }
            if (SquareFrameListActivity.this.selectedCategoryIndex != i) {
                SquareFrameListActivity.this.selectedCategoryId = this.categories.get(i).Cat_Id;
                for (int i2 = 0; i2 < this.categories.size(); i2++) {
                    if (i2 == i) {
                        this.categories.get(i2).setTrue(true);
                    } else {
                        this.categories.get(i2).setTrue(false);
                    }
                }
                SquareFrameListActivity.this.selectedCategoryIndex = i;
                notifyItemChanged(SquareFrameListActivity.this.selectedCategoryId);
                refreshFrames(SquareFrameListActivity.this.selectedCategoryId);
                SquareFrameListActivity.this.frameRecycler.scrollToPosition(0);
                // Rebinding every tab moves the indicator off the previously selected one.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds the tab list from the database for categoryId and highlights selectedCategoryIndex,
     * then shows that tab's frames from the database or fetches them. It reads
     * categories.get(selectedCategoryIndex), so the query must return more rows than that index.
     * When called from loadCategoryFrames the frames are now cached, so showFramesFromDb runs.
     */
    public void showCategories() {
        this.categoryRecycler.setVisibility(View.VISIBLE);
        this.frameRecycler.setVisibility(View.VISIBLE);
        this.progressLayout.setVisibility(View.GONE);
        this.categories.clear();
        Cursor squareCategoriesByCatId = this.frameDatabase.getSquareCategoriesByCatId(this.categoryId);
        if (squareCategoriesByCatId.moveToFirst()) {
            do {
                this.categories.add(new CategoryModel(squareCategoriesByCatId.getInt(squareCategoriesByCatId.getColumnIndex("Id")), squareCategoriesByCatId.getString(squareCategoriesByCatId.getColumnIndex("Cat_Name")), squareCategoriesByCatId.getString(squareCategoriesByCatId.getColumnIndex("Cat_img")), false));
            } while (squareCategoriesByCatId.moveToNext());
        }
        squareCategoriesByCatId.close();
        this.categoryAdapter = new CategoryAdapter(this.categories);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        this.categoryRecycler.setLayoutManager(linearLayoutManager);
        this.categoryRecycler.setAdapter(this.categoryAdapter);
        // Every CategoryModel is created with the flag false, so this call is the only highlight
        // after a rebuild.
        this.categories.get(this.selectedCategoryIndex).setTrue(true);
        this.selectedCategoryId = this.categories.get(this.selectedCategoryIndex).getCat_Id();
        this.categoryRecycler.scrollToPosition(this.selectedCategoryIndex);
        // This cursor is used only for its count; showFramesFromDb opens its own.
        Cursor squareFramesByCatId = this.frameDatabase.getSquareFramesByCatId(this.selectedCategoryId);
        if (squareFramesByCatId.getCount() != 0) {
            showFramesFromDb(this.selectedCategoryId);
        } else {
            loadCategoryFrames(this.selectedCategoryId);
        }
        squareFramesByCatId.close();
    }

    /**
     * Empties the container before adding a banner, so repeated calls do not stack views. Whether
     * a banner appears at all is decided by showBannerIfEnabled.
     */
    public void loadAdBanner() {
        LinearLayout linearLayout = findViewById(R.id.adBanner);
        linearLayout.removeAllViews();
        NativeAdManager.getInstance().showBannerIfEnabled(this, linearLayout);
    }

    /**
     * OK results other than UCrop.REQUEST_CROP come from EasyImage, and the picked list goes to
     * cropImage. A cancelled camera capture deletes its pending file.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only OK results are handled. A crop result goes to onCropResult, and any other request
        // code is passed to EasyImage.
        if (i2 == RESULT_OK) {
            if (i == UCrop.REQUEST_CROP) {
                onCropResult(intent);
            } else {
                // EasyImage resolves the picked files and calls back on this thread, so the crop
                // starts directly from onImagesPicked.
                EasyImage.handleActivityResult(i, i2, intent, this, new EasyImage.Callbacks() {
                    @Override
                    public void onImagesPicked(List list, EasyImage.ImageSource imageSource, int i) {
                        SquareFrameListActivity.cropPickedImages(SquareFrameListActivity.this, list);
                    }

                    @Override
                    public void onImagePickerError(Exception exc, EasyImage.ImageSource imageSource, int i) {
                        exc.printStackTrace();
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource imageSource, int i) {
                        if (imageSource == EasyImage.ImageSource.CAMERA) {
                            File cameraFile = EasyImage.lastlyTakenButCanceledPhoto(SquareFrameListActivity.this);
                            if (cameraFile != null) {
                                cameraFile.delete();
                            }
                        }
                    }
                });
            }
        }
        // Checked separately from the OK branch, so result code 96 from any request reaches
        // onPurchaseResult.
        if (i2 == 96) {
            onPurchaseResult(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_frame_square_list);
        this.frameDatabase = new FrameDatabase(this);
        // ActionHelper is initialized here, before any downloadFrame call can run.
        ActionHelper.initialize(getApplicationContext(), TaskConfig.builder().setEnabled(true).build());
        this.imageEditMode = getIntent().getStringExtra("ImageEdit");
        this.categoryId = getIntent().getIntExtra("categoryID", 0);
        this.backImage = findViewById(R.id.imgBack);
        this.titleText = findViewById(R.id.txtTitle);
        this.categoryRecycler = findViewById(R.id.rvCategoryList);
        this.frameRecycler = findViewById(R.id.rvFrameList);
        this.progressLayout = findViewById(R.id.rlProgressBarThemes);
        this.imageSelectLayout = findViewById(R.id.llImageSelect);
        this.cameraLayout = findViewById(R.id.llCamera);
        this.galleryLayout = findViewById(R.id.llGallery);
        this.dialogCloseButton = findViewById(R.id.imgDialogClose);
        this.dialogTitleText = findViewById(R.id.txtDialogTitle);
        // Both titles use the same regular font loaded from assets.
        this.titleText.setTypeface(Typeface.createFromAsset(getAssets(), FontConstants.regularFontPath));
        this.dialogTitleText.setTypeface(Typeface.createFromAsset(getAssets(), FontConstants.regularFontPath));
        this.moreAppsAnimation = findViewById(R.id.laMoreApps);
        // With a connection, cached tabs go straight to showCategories. When no tabs are cached,
        // subcategories are fetched unless languageCode is empty, in which case the no-internet
        // toast shows and no request is made. Without a connection nothing loads, even if data is
        // cached.
        if (MyApplication.getInstance().isNetworkAvailable(this)) {
            Cursor squareCategoriesByCatId = this.frameDatabase.getSquareCategoriesByCatId(this.categoryId);
            if (squareCategoriesByCatId.getCount() != 0) {
                showCategories();
            } else if (MyApplication.languageCode.equalsIgnoreCase("") || MyApplication.languageCode.isEmpty()) {
                Toasty.info(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
            } else {
                loadSubCategories();
            }
            squareCategoriesByCatId.close();
        } else {
            Toasty.info(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
        }
        // The gallery row runs onCameraClick, which opens the gallery or the document picker, and
        // the camera row runs onGalleryClick, which opens the camera.
        galleryLayout.setOnClickListener(view -> onCameraClick(view));
        cameraLayout.setOnClickListener(view -> onGalleryClick(view));
        dialogCloseButton.setOnClickListener(view -> hideImageSelect(view));
        backImage.setOnClickListener(view -> onBackClick(view));
        moreAppsAnimation.setOnClickListener(view -> onMoreAppsClick(view));
        // The banner loads on every create, whichever loading path was taken above.
        loadAdBanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EasyImage.clearConfiguration(this);
        // A download still running when the activity is destroyed is cancelled and the guard
        // reset. EasyImage's stored configuration is cleared just before.
        if (ActionHelper.getTaskState(this.downloadId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(this.downloadId);
            ActionHelper.cancelAllTasks();
        }
        this.downloadState = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a value changed while SubscriptionActivity was open applies on
        // return. Cells that are already bound keep their lock overlay until they are bound again.
        this.subscribedFlag = new PrefsHelper(getApplicationContext()).getString("SUBSCRIBED");
    }
}
