/*
 * Lists portrait photo frames grouped into sub categories of one parent category, then leads the
 * user either through picking, cropping and editing a photo with the chosen frame, or back to the
 * caller with the frame's file path. Sub categories and frames are always read from a local
 * FrameDatabase. When a table has no rows, Retrofit fetches the data, stores it, and the screen is
 * rebuilt from the database through showCategories, showFramesFromDatabase and
 * loadFramesForCategory. Two inner adapters work on shared activity fields: CategoryAdapter
 * switches the shown sub category, and FrameAdapter handles locks, ad cells, downloads and the
 * final choice. showFramesFromDatabase must run before loadFramesForCategory, because the latter
 * refills the adapter and list the former creates.
 */
package com.jalralix.selrilio.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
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
 * Displays all portrait frames belonging to a specific category.
 * Users can browse portrait frame categories, download frames, and pick one
 * to use as a photo overlay for their portrait.
 */
public class PortraitFrameListActivity extends BaseMainActivity {
    /**
     * Full-screen loading overlay. It is shown while a fetch runs and hidden on the success,
     * empty-data and failure paths.
     */
    public RelativeLayout progressLayout;
    /**
     * Gate used by requestDownload so only one frame download starts at a time. It is reset in the
     * download callbacks, in onDestroy and whenever loadFramesForCategory cancels the running
     * task.
     */
    public int downloadState; /* 1 while a frame download is running, 0 otherwise */

    /**
     * subscriptionStatus stays "FALSE" until onResume reads the stored preference, and only a
     * case-insensitive "TRUE" hides locks. selectedFramePath holds the local file of the chosen
     * frame and is what is passed on as "frameName".
     */
    public String subscriptionStatus = "FALSE",selectedFramePath="";
    /**
     * categoryId is the parent category from the intent and keys the sub-category query.
     * selectedCategoryIndex starts at 0, so showCategories selects the first tab on a fresh
     * screen. downloadRequestId keeps the last download task id so it can be cancelled.
     */
    public int categoryId, selectedCategoryId, downloadRequestId, selectedCategoryIndex = 0,
            placeholderCount = 0;

    public RecyclerView categoryRecycler, frameRecycler;
    /**
     * CategoryAdapter holds this same list object, so showCategories clearing and refilling it
     * changes what that adapter shows.
     */
    public ArrayList<CategoryModel> categories = new ArrayList<>();
    public FrameAdapter frameAdapter;
    public CategoryAdapter categoryAdapter;
    public TextView titleText, dialogTitleText;
    public ImageView backButton, closeDialogButton;
    public RelativeLayout imageSelectLayout;
    public LinearLayout cameraLayout, galleryLayout;
    public FrameDatabase frameDatabase;
    public LottieAnimationView moreAppsView;
    /**
     * After showFramesFromDatabase this is the same list the FrameAdapter holds, so
     * loadFramesForCategory can refill it in place and notify. It mixes frame rows (viewType 1)
     * with ad placeholders (viewType 2).
     */
    public ArrayList<FrameModel> frames = new ArrayList<>();
    /**
     * Value of the "ImageEdit" extra. "Yes" makes a chosen frame open the camera/gallery overlay;
     * any other value returns the frame path to the caller.
     */
    public String imageEditFlag = "";
    /**
     * adReady means nativeAd holds a loaded ad ready to bind, and adRequested means a load has
     * started, so at most one load runs at a time. firstAdPending tells the grid builders that the
     * first ad cell is still to be placed.
     */
    public boolean adReady = false, adRequested = false, firstAdPending = true;
    public NativeAd nativeAd;
    public AdLoader nativeAdLoader;

    /**
     * Sets JPEG output and the app colours for the toolbar, status bar and active controls of the
     * crop screen, and returns the configured instance so calls can be chained.
     */
    private UCrop applyCropOptions(UCrop uCrop) {
        UCrop.Options option = new UCrop.Options();
        option.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        option.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        option.setActiveControlsWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        option.setToolbarWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        option.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));

        return uCrop.withOptions(option);
    }

	/**
	 * Configures the crop aspect ratio.
	 *
	 * @param uCrop the UCrop instance to configure
	 * @return the configured UCrop instance
	 */
    private UCrop applyCropAspectRatio(UCrop uCrop) {
        // Width to height of 2:3 keeps the crop a portrait rectangle; for example, a crop 1000 px
        // wide is 1500 px high.
        return uCrop.withAspectRatio(2, 3);
    }

	/**
	 * Handles the result code 96.
	 *
	 * @param intent the intent
	 */
    private void handleFlagResult(Intent intent) {
        // Turns ads back on after onGalleryClick or onCameraClick turned them off; the intent
        // itself is not read.
        MyApplication.adsEnabled = true;
    }

	/**
	 * Opens the editor with the cropped image after an interstitial ad.
	 *
	 * @param data the data
	 */
    private void handleCropResult(Intent data) {
        // UCrop.getOutput reads the destination URI from the result intent. When it is null
        // nothing happens and the screen stays as it is.
        final Uri resultUri = UCrop.getOutput(data);
        if (resultUri != null) {
            // The editor opens only from the interstitial callback, so it starts after the ad flow
            // ends.
            NativeAdManager.getInstance().showInterstitialAd(this, () -> openEditActivity(resultUri));
        }
    }
		/**
		 * Invoked when gallery click.
		 *
	 * @param view the view
	 */
		private void onGalleryClick(View view){
        try {
            // Ads stay off while the user is in the picker; openEditActivity or result code 96
            // turns them back on.
            MyApplication.adsEnabled = false;
            imageSelectLayout.setVisibility(View.GONE);
            // Records the source in shared state: 1 for gallery here, 2 for camera in
            // onCameraClick.
            FontConstants.pickerSource = 1;
            // Falls back to the document picker when no gallery app can take the request. The 0 is
            // the request type that EasyImage hands back to its callbacks.
            if (EasyImage.canDeviceHandleGallery(this))
                EasyImage.openGallery(this, 0);
            else
                EasyImage.openDocuments(this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
		/**
		 * Invoked when camera click.
		 *
	 * @param view the view
	 */
		private void onCameraClick(View view){
        try {
            MyApplication.adsEnabled = false;
            imageSelectLayout.setVisibility(View.GONE);
            FontConstants.pickerSource = 2;
            // The camera opens here only when permission is already granted. Otherwise the request
            // goes through requestPermissionWithRationale with request code 102.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionWithRationale(Manifest.permission.CAMERA, getString(R.string.permission_write_storage_rationale), 102);
            } else {
                EasyImage.openCamera(this, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
		/**
		 * Invoked when close dialog click.
		 *
	 * @param view the view
	 */
		private void onCloseDialogClick(View view){
		// Only hides the overlay; selectedFramePath keeps the last chosen frame, so a later pick
		// reuses it.
		imageSelectLayout.setVisibility(View.GONE);
	}
		/**
		 * Handles on backbutton click.
		 */
		private void onBackClick(View view){onBackPressed();}
		/**
		 * Invoked when more apps click.
		 *
	 * @param view the view
	 */
		private void onMoreAppsClick(View view){startActivity(new Intent(this, SubscriptionActivity.class));}



    /**
     * Opens the activity as a crop activity by creating a crop intent.
     */
    private void cropPickedImage(List<File> imageFiles) {
        // Only the first picked file is cropped; an empty list throws here.
        File sourceFile = imageFiles.get(0);
        // The output name in the cache directory is fixed, so each crop overwrites the previous
        // result.
        File outputFile = new File(getCacheDir(), FontConstants.cropFileName);
        final UCrop uCrop = UCrop.of(Uri.fromFile(sourceFile), Uri.fromFile(outputFile));

        // The aspect ratio is applied before the options. The result comes back to
        // onActivityResult with UCrop.REQUEST_CROP.
        applyCropOptions((applyCropAspectRatio(uCrop))).start(this);
    }

    /**
	 * Handles the crop result and the images returned by the image picker.
	 *
	 * @param requestCode  the request code
	 * @param resultCode   the result code
	 * @param data the data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are dispatched; a cancelled crop or picker does nothing here.
		if (resultCode == RESULT_OK) {
			// Crop results are told apart by request code. Every other OK result goes to
			// EasyImage, which matches its own request codes.
			if (requestCode == UCrop.REQUEST_CROP) {
				handleCropResult(data);
			} else {
				EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
					@Override
					public void onImagePickerError(Exception exception, EasyImage.ImageSource imageSource, int requestType) {
						exception.printStackTrace();
					}
					@Override
					public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource imageSource, int requestType) {
						forwardPickedImages(imageFiles);
					}
					@Override
					public void onCanceled(EasyImage.ImageSource imageSource, int requestType) {
						// Only a cancelled camera capture is cleaned up: the file EasyImage
						// reports as taken but cancelled is deleted when one exists.
						if (imageSource == EasyImage.ImageSource.CAMERA) {
							File capturedImageFile = EasyImage.lastlyTakenButCanceledPhoto(PortraitFrameListActivity.this);
							if (capturedImageFile != null) {
								capturedImageFile.delete();
							}
						}
					}
				});
			}
		}
		// This check sits outside the RESULT_OK branch, so code 96 is handled for any request
		// code.
		if (resultCode == 96) {
			handleFlagResult(data);
		}

	}
    /**
     * Forwards newly picked files to the activity-specific handler.
     */
    private void forwardPickedImages(List<File> imageFiles) {
        cropPickedImage(imageFiles);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_frame_list);

        // The database is where every list on this screen is read from; network fetches only fill
        // it.
        frameDatabase = new FrameDatabase(this);

        TaskConfig config = TaskConfig.builder()
                .setEnabled(true)
                .build();

        // Sets up the download helper before any downloadFrame, getTaskState or cancel call can
        // run.
        ActionHelper.initialize(getApplicationContext(), config);

        // Null when the extra is absent.
        imageEditFlag = getIntent().getStringExtra("ImageEdit");

        // Defaults to 0 when the extra is absent.
        categoryId = getIntent().getIntExtra("categoryID", 0);

        backButton = findViewById(R.id.imgBack);
        titleText = findViewById(R.id.txtTitle);
        categoryRecycler = findViewById(R.id.rvCategoryList);
        frameRecycler = findViewById(R.id.rvFrameList);
        progressLayout = findViewById(R.id.rlProgressBarThemes);
        imageSelectLayout = findViewById(R.id.llImageSelect);
        cameraLayout = findViewById(R.id.llCamera);
        galleryLayout = findViewById(R.id.llGallery);
        closeDialogButton = findViewById(R.id.imgDialogClose);
        dialogTitleText = findViewById(R.id.txtDialogTitle);
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), FontConstants.regularFontAsset));
        dialogTitleText.setTypeface(Typeface.createFromAsset(getAssets(), FontConstants.regularFontAsset));
        moreAppsView = findViewById(R.id.laMoreApps);
        // Without a network nothing is loaded, even when categories are already stored.
        if (MyApplication.getInstance().isNetworkAvailable(this)) {

            // When sub categories for this parent are already stored, the network fetch is
            // skipped.
            Cursor c = frameDatabase.getPortraitCategoriesByCatId(categoryId);

            if (c.getCount() != 0)
                showCategories();
            else {
                // Every stored icon and thumbnail path is prefixed with the language code, so the
                // fetch runs only when that code is set. Otherwise the no-connection toast is
                // shown.
                if (!MyApplication.languageCode.equalsIgnoreCase("") && !MyApplication.languageCode.isEmpty()) {
                    fetchSubCategories();
                } else {
                    Toasty.error(PortraitFrameListActivity.this, getString(R.string.no_internet_connection),
                            Toast.LENGTH_LONG, true).show();
                }
            }

            // The cursor served only for its count and is closed after either branch.
            c.close();
        } else
            Toasty.error(PortraitFrameListActivity.this, getString(R.string.no_internet_connection),
                    Toast.LENGTH_LONG, true).show();

        galleryLayout.setOnClickListener(v -> onGalleryClick(v));

        cameraLayout.setOnClickListener(v -> onCameraClick(v));

        closeDialogButton.setOnClickListener(v -> onCloseDialogClick(v));

        backButton.setOnClickListener(v -> onBackClick(v));

        moreAppsView.setOnClickListener(v -> onMoreAppsClick(v));
        loadBannerAd();



    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EasyImage.clearConfiguration(this);

        // A download still running when the screen closes is cancelled, together with all other
        // tasks of the helper.
        if (ActionHelper.getTaskState(downloadRequestId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(downloadRequestId);
            ActionHelper.cancelAllTasks();
        }
        downloadState = 0;
    }
	@Override
	public void onResume(){
        super.onResume();
        // Read again on each resume, so coming back from SubscriptionActivity changes lock
        // handling; rows already bound change only when they are rebound.
        subscriptionStatus = new PrefsHelper(getApplicationContext()).getString("SUBSCRIBED");
    }

    public void loadBannerAd() {
        LinearLayout bannerAdLayout = findViewById(R.id.adBanner);
        // Clearing first keeps repeated calls from stacking banners.
        bannerAdLayout.removeAllViews();

        NativeAdManager.getInstance().showBannerIfEnabled(this, bannerAdLayout);
    }

    /**
     * Downloads the sub categories of the current category, stores them and loads the frames of the first one.
     */
    public void fetchSubCategories() {
        // Hides both lists behind the progress overlay until the request ends.
        categoryRecycler.setVisibility(View.INVISIBLE);
        frameRecycler.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
		FrameApiClient.getInstance().getApiService().getPortraitFrameSubCategoryById(String.valueOf(categoryId), getPackageName()).enqueue(new Callback<FrameSubCategoryResponse>() {
			@Override
			public void onResponse(Call<FrameSubCategoryResponse> call, Response<FrameSubCategoryResponse> response) {
				try {

					FrameSubCategoryResponse subCategoryResponse = response.body();

					// The message is compared case-insensitively. A null body or message throws
					// and lands in the catch below.
					if (subCategoryResponse.message.equalsIgnoreCase("Success")) {

						// Each sub category is stored with its icon path built as languageCode +
						// "/images/catIcon/" + icon, and 0 as the last argument.
						for (int i = 0; i < subCategoryResponse.data.size(); i++) {
							frameDatabase.insertPortraitCategory(subCategoryResponse.data.get(i).SubId,
									subCategoryResponse.data.get(i).CatId,
									subCategoryResponse.data.get(i).CategoryName.replaceAll("'", "''"),
									MyApplication.languageCode + "/images/catIcon/" + subCategoryResponse.data.get(i).Icon,
									0);
						}
						// Frames are fetched only for the first returned sub category. An empty
						// data list makes get(0) throw into the catch.
						fetchFramesThenCategories(subCategoryResponse.data.get(0).SubId);
					} else {
						categoryRecycler.setVisibility(View.GONE);
						frameRecycler.setVisibility(View.GONE);
						progressLayout.setVisibility(View.GONE);
						Toasty.error(PortraitFrameListActivity.this, getString(R.string.no_data_found),
								Toast.LENGTH_LONG, true).show();
					}
				} catch (Exception e) {
					// Any exception here is reported with the no-connection message, including a
					// null body.
					categoryRecycler.setVisibility(View.GONE);
					frameRecycler.setVisibility(View.GONE);
					progressLayout.setVisibility(View.GONE);
					Toasty.error(PortraitFrameListActivity.this, getString(R.string.no_internet_connection),
							Toast.LENGTH_LONG, true).show();
				}
			}

			@Override
			public void onFailure(Call<FrameSubCategoryResponse> call, Throwable t) {
				categoryRecycler.setVisibility(View.GONE);
				frameRecycler.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
				Toasty.error(PortraitFrameListActivity.this, getString(R.string.no_internet_connection),
						Toast.LENGTH_LONG, true).show();
			}
		});
    }

    /**
     * Downloads and stores the frames of a sub category, then shows the category list.
     *
     * @param subCategoryId the sub category id
     */
    public void fetchFramesThenCategories(int subCategoryId) {
		// On success the frames are stored and showCategories rebuilds both lists from the
		// database.
		FrameApiClient.getInstance().getApiService().getPortraitFrameCategoryById(String.valueOf(subCategoryId), "0", getPackageName()).enqueue(new Callback<FrameResponse>() {
			@Override
			public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {
				try {

					FrameResponse frameResponse = response.body();

					// A non-success message and an empty list both show "no data found".
					if (frameResponse.message.equalsIgnoreCase("Success") && !frameResponse.data.isEmpty()) {
						for (int j = 0; j < frameResponse.data.size(); j++) {
							// The thumbnail path is built as languageCode + "/upload/image/" +
							// thumbnail. Its text after the last '/' later names the downloaded
							// file.
							frameDatabase.insertPortraitFrame(frameResponse.data.get(j).Id,
									subCategoryId,
									MyApplication.languageCode + "/upload/image/" + frameResponse.data.get(j).Thumbnail,
									frameResponse.data.get(j).Lock);
						}
						frameDatabase.incrementPortraitCategoryPage(subCategoryId);
						// showCategories now reads the stored frames. It calls back into this
						// method only when the selected sub category's frame table is still empty.
						showCategories();
					} else {
						frameRecycler.setVisibility(View.GONE);
						progressLayout.setVisibility(View.GONE);
						Toasty.error(PortraitFrameListActivity.this, getString(R.string.no_data_found),
								Toast.LENGTH_LONG, true).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					frameRecycler.setVisibility(View.GONE);
					progressLayout.setVisibility(View.GONE);
					Toasty.error(PortraitFrameListActivity.this, getString(R.string.no_internet_connection),
							Toast.LENGTH_LONG, true).show();
				}
			}

			@Override
			public void onFailure(Call<FrameResponse> call, Throwable t) {

				frameRecycler.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
				Toasty.error(PortraitFrameListActivity.this, getString(R.string.no_internet_connection),
						Toast.LENGTH_LONG, true).show();
			}
		});
    }

    /**
     * Downloads and stores the frames of a sub category, then shows them.
     *
     * @param subCategoryId the sub category id
     */
    public void fetchFramesForCategory(int subCategoryId) {
        // Unlike fetchFramesThenCategories, this keeps the category strip visible and hides only
        // the frame grid.
        frameRecycler.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
		FrameApiClient.getInstance().getApiService().getPortraitFrameCategoryById(String.valueOf(subCategoryId), "0", getPackageName()).enqueue(new Callback<FrameResponse>() {
			@Override
			public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {
				try {

					FrameResponse frameResponse = response.body();

					if (frameResponse.message.equalsIgnoreCase("Success") && !frameResponse.data.isEmpty()) {

						for (int j = 0; j < frameResponse.data.size(); j++) {
							frameDatabase.insertPortraitFrame(frameResponse.data.get(j).Id,
									subCategoryId,
									MyApplication.languageCode + "/upload/image/" + frameResponse.data.get(j).Thumbnail,
									frameResponse.data.get(j).Lock);
						}

						frameRecycler.setVisibility(View.VISIBLE);
						progressLayout.setVisibility(View.GONE);
						// loadFramesForCategory now finds rows, so it refills the existing adapter
						// instead of fetching again.
						loadFramesForCategory(subCategoryId);
						frameDatabase.incrementPortraitCategoryPage(subCategoryId);
					} else {
						frameRecycler.setVisibility(View.GONE);
						progressLayout.setVisibility(View.GONE);
						Toasty.error(PortraitFrameListActivity.this, getString(R.string.no_data_found),
								Toast.LENGTH_LONG, true).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					frameRecycler.setVisibility(View.GONE);
					progressLayout.setVisibility(View.GONE);
					Toasty.error(PortraitFrameListActivity.this, getString(R.string.no_internet_connection),
							Toast.LENGTH_LONG, true).show();
				}
			}

			@Override
			public void onFailure(Call<FrameResponse> call, Throwable t) {

				frameRecycler.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
				Toasty.error(PortraitFrameListActivity.this, getString(R.string.no_internet_connection),
						Toast.LENGTH_LONG, true).show();
			}
		});
    }

    /**
     * Reports a frame download to the server; the response is ignored.
     *
     * @param frameId the frame id
     */
    public void reportPortraitDownload(int frameId) {
		// Both callbacks are empty, so success and failure look the same to this screen.
		FrameApiClient.getInstance().getApiService().portraitDownload(getPackageName(), String.valueOf(frameId)).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) {
			}

			@Override
			public void onFailure(Call call, Throwable t) {

			}
		});
    }

    /**
     * Opens the editor with the selected frame and the cropped image.
     *
     * @param resultUrl the cropped image
     */
    public final void openEditActivity(Uri resultUrl) {
        // Turns ads back on; onGalleryClick and onCameraClick turned them off before the picker.
        MyApplication.adsEnabled = true;
        Intent intent = new Intent(PortraitFrameListActivity.this, EditActivity.class);
        // The editor receives "Portrait" as the frame kind, the local frame path and the parent
        // category; the cropped image goes in as the intent data.
        intent.putExtra("frames", "Portrait");
        intent.putExtra("frameName", selectedFramePath);
        intent.putExtra("categoryID", categoryId);
        intent.setData(resultUrl);
        startActivity(intent);
        // Finishing removes this list from the back stack, so going back from the editor does not
        // return here.
        finish();
    }

    /**
     * Horizontal strip of sub-category tabs over the activity's shared categories list. A tap
     * moves the selection flag and asks loadFramesForCategory for the frames of the tapped sub
     * category.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {

        public ArrayList<CategoryModel> categories;

        public CategoryAdapter(ArrayList<CategoryModel> categories) {
            this.categories = categories;
        }
		@Override
		public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new CategoryViewHolder(LayoutInflater.from(getApplicationContext()).
					inflate(R.layout.frame_item_category, parent, false));
		}
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindCategoryItem((CategoryViewHolder) holder, position);
		}

		public void bindCategoryItem(CategoryViewHolder holder, final int position) {
			// A TextView set to marquee ellipsizing scrolls only while it is selected; this turns
			// that on for each name.
			holder.nameText.setText(categories.get(position).Name);
			holder.nameText.setSelected(true);
			// Backgrounds cycle through five colours by position; for example, position 7 gives 7
			// % 5 = 2, which is music_tab_3.
			switch (position % 5) {
				case 0:
					holder.containerLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.music_tab_1));
					break;
				case 1:
					holder.containerLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.music_tab_2));
					break;
				case 2:
					holder.containerLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.music_tab_3));
					break;
				case 3:
					holder.containerLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.music_tab_4));
					break;
				case 4:
					holder.containerLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.music_tab_5));
					break;
			}
			// isTrue marks the selected tab, and only that tab shows the indicator.
			if (categories.get(position).isTrue) {
				holder.indicatorLayout.setVisibility(View.VISIBLE);
			} else {
				holder.indicatorLayout.setVisibility(View.GONE);
			}
			holder.itemView.setOnClickListener(v -> onCategoryClick(position, v));
		}
		/**
		 * Invoked when category click.
		 *
		 * @param position the position
		 * @param v        the v
		 */
		private void onCategoryClick(final int position, View v) {
			// Taps are ignored while the camera/gallery overlay is up, so the chosen frame set
			// can't change under it.
			if (imageSelectLayout.getVisibility() != View.GONE) {
				return;
			}

			// Tapping the tab that is already selected does nothing.
			if (selectedCategoryIndex != position) {
				selectedCategoryId = categories.get(position).Cat_Id;

				// Exactly one entry ends up flagged: the tapped one.
				for (int i = 0; i < categories.size(); i++) {
					CategoryModel item = categories.get(i);
					if (i == position) {
						item.setTrue(true);
					} else {
						item.setTrue(false);
					}
				}

				selectedCategoryIndex = position;
				notifyItemChanged(selectedCategoryId);
				// Cancels any running download, then refills the shared frame list from the
				// database or starts a fetch.
				loadFramesForCategory(selectedCategoryId);
				frameRecycler.scrollToPosition(0);
				// A full rebind redraws every tab's indicator from the new flags.
				notifyDataSetChanged();
			}
		}

		@Override
		public int getItemCount() {
			return categories.size();
		}
		public class CategoryViewHolder extends RecyclerView.ViewHolder {
			public TextView nameText;
			public RelativeLayout containerLayout, indicatorLayout;

            public CategoryViewHolder(View view) {
                super(view);
                nameText = view.findViewById(R.id.tab_name);
                indicatorLayout = view.findViewById(R.id.tab_indicator);
                containerLayout = view.findViewById(R.id.llMain);
            }
        }
    }
    /**
     * Two-column grid whose row kind comes from each FrameModel's viewType: 1 for a frame, 2 for
     * an ad cell. Tapping a frame picks a stored file, downloads it first, or, for a locked frame
     * without a subscription, opens a dialog leading to the subscription screen or a rewarded ad.
     * Download state, the selected path and native ad state are activity fields shared with the
     * list builders.
     */
    public class FrameAdapter extends RecyclerView.Adapter {

		/**
		 * In onCreateViewHolder only this type gets the frame layout; any other type gets the ad
		 * layout.
		 */
		private final int VIEW_TYPE_ITEM = 1;
        public ArrayList<FrameModel> frames;
        public Activity activity;
        public FrameModel selectedFrame;
        public FrameAdapter(ArrayList<FrameModel> frames, Activity activity) {
            this.frames = frames;
            this.activity = activity;

        }
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if(viewType==VIEW_TYPE_ITEM){
				return new FrameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_item_gallery, parent, false));
			}else{
				return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_item_ad_theme, parent, false));
			}
		}
		@Override
		public int getItemViewType(int position) {
			return frames.get(position).viewType;
		}
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			if(getItemViewType(position)==VIEW_TYPE_ITEM) {

				final FrameViewHolder frameHolder = (FrameViewHolder) holder;

				// Subscribers never see the lock overlay; for everyone else it follows the frame's
				// Lock value, with 1 meaning locked.
				if (subscriptionStatus.equalsIgnoreCase("TRUE")) {
					frameHolder.lockLayout.setVisibility(View.GONE);
				} else {
					if (frames.get(position).Lock == 1) {
						frameHolder.lockLayout.setVisibility(View.VISIBLE);
					} else {
						frameHolder.lockLayout.setVisibility(View.GONE);
					}
				}

				// Each thumbnail is loaded from its stored path with default request options.
				Glide.with(activity).load(frames.get(position).Thumbnail).apply(new RequestOptions()).into(frameHolder.thumbnailView);

				// The thumbnail and the lock overlay call handlers with identical bodies, so a tap
				// on either behaves the same.
				frameHolder.thumbnailView.setOnClickListener(v -> onFrameClick(position, frameHolder, v));
				frameHolder.lockLayout.setOnClickListener(v -> onLockedFrameClick(position, frameHolder, v));
			}else if(getItemViewType(position)==2){
				final AdViewHolder adHolder = (AdViewHolder) holder;
				adHolder.shimmerLayout.setVisibility(View.VISIBLE);
				adHolder.shimmerLayout.startShimmer();
				adHolder.adCard.setVisibility(View.GONE);
				// Once an ad is loaded, the same nativeAd fills every ad cell bound afterwards.
				if (adReady) {
					adHolder.shimmerLayout.stopShimmer();
					adHolder.shimmerLayout.setVisibility(View.GONE);
					adHolder.adCard.setVisibility(View.VISIBLE);
					adHolder.adContainer.setVisibility(View.VISIBLE);
					NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_grid, null);
					NativeAdManager.getInstance().populateBlurredAdView(nativeAd, adView);
					adHolder.adContainer.removeAllViews();
					adHolder.adContainer.addView(adView);
				} else if (!adRequested) {
					adRequested = true;
					// MyApplication.adLoadState is passed as the ad unit id argument of
					// AdLoader.Builder.
					nativeAdLoader = new AdLoader.Builder(PortraitFrameListActivity.this, MyApplication.adLoadState)
							.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
								@Override
								public void onNativeAdLoaded(NativeAd loadedAd) {
									// Keeps the ad for later binds and draws it into the holder
									// captured when this load started.
									nativeAd = loadedAd;
									adReady = true;
									adHolder.shimmerLayout.stopShimmer();
									adHolder.shimmerLayout.setVisibility(View.GONE);
									adHolder.adCard.setVisibility(View.VISIBLE);
									adHolder.adContainer.setVisibility(View.VISIBLE);
									NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_grid, null);
									NativeAdManager.getInstance().populateBlurredAdView(nativeAd, adView);
									adHolder.adContainer.removeAllViews();
									adHolder.adContainer.addView(adView);
								}
							})
							.withAdListener(new AdListener() {
								@Override
								public void onAdClicked() {
									super.onAdClicked();
									// After a click both flags clear and the whole list rebinds, so the
									// next ad cell bind starts a fresh load.
									adReady = false;
									adRequested = false;
									FrameAdapter.this.notifyDataSetChanged();
								}

								@Override
								public void onAdFailedToLoad(LoadAdError adError) {
									// Clearing both flags lets the next ad-cell bind try again.
									adReady = false;
									adRequested = false;
								}
							})
							.withNativeAdOptions(new NativeAdOptions.Builder().build())
							.build();
					nativeAdLoader.loadAd(new AdRequest.Builder().build());
				}
			}
		}

		/**
		 * Invoked when frame click.
		 *
		 * @param position    the position
		 * @param frameHolder the frame holder
		 * @param v           the v
		 */
		private void onFrameClick(final int position, final FrameViewHolder frameHolder, View v) {
			// Subscribers skip the lock dialog and the interstitial; the frame path goes straight
			// back as the result.
			if (subscriptionStatus.equalsIgnoreCase("TRUE")) {
				if (imageSelectLayout.getVisibility() != View.GONE) {
					return;
				}

				selectedFrame = frames.get(position);
				String temp = selectedFrame.Thumbnail;
				// The file name is the text after the last '/'; for example,
				// "xx/upload/image/f12.png" gives "f12.png". Frames are cached under that name in
				// the app files directory.
				String fileName = temp.substring(temp.lastIndexOf('/') + 1, selectedFrame.Thumbnail.length());
				final File localFile = new File(getFilesDir(), fileName);
				// A frame downloaded earlier is used without downloading again.
				if (localFile.exists()) {
					selectedFramePath = localFile.toString();
					// With "Yes" the overlay opens, and after the crop openEditActivity passes
					// selectedFramePath to the editor. Otherwise the path returns to the caller
					// with RESULT_OK.
					if (imageEditFlag.equalsIgnoreCase("Yes")) {
						imageSelectLayout.setVisibility(View.VISIBLE);
					} else {
						Intent intent2 = new Intent();
						intent2.putExtra("frameName", selectedFramePath);
						setResult(RESULT_OK, intent2);
						finish();
					}
				} else {
					// When the frame is not on disk yet, it is downloaded; the download callback
					// then makes the same choice.
					requestDownload(selectedFrame, frameHolder);
				}

			} else {


				// A locked frame for a non-subscriber selects nothing; only the dialog buttons go
				// further.
				if (frames.get(position).Lock == 1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					LayoutInflater factory = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					@SuppressLint("InflateParams") final View view = factory.inflate(
							R.layout.video_dialog_layout_premium, null);

					builder.setView(view);
					final AlertDialog dialog = builder.create();
					// The dialog can close only through its buttons.
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					// The dialog is not shown on a finishing activity, and errors while showing
					// are printed and ignored.
					if (!activity.isFinishing()) {

						try {
							dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
							dialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// iv_close only dismisses, cv_no opens the subscription screen, and cv_yes
					// plays a rewarded ad that can unlock the frame.
					ImageView bonusClose = dialog.findViewById(R.id.iv_close);
					LinearLayout cancel = dialog.findViewById(R.id.cv_no);
					RelativeLayout YesBtn = dialog.findViewById(R.id.cv_yes);

					bonusClose.setOnClickListener(view12 -> closeLockDialog(dialog, view12));

					cancel.setOnClickListener(view1 -> upgradeFromLockDialog(dialog, view1));

					YesBtn.setOnClickListener(view13 -> unlockFrameWithAd(dialog, position, frameHolder, view13));
				} else {
					// An unlocked frame for a non-subscriber follows the subscriber path, except
					// that returning the path waits for an interstitial.
					if (imageSelectLayout.getVisibility() != View.GONE) {
						return;
					}

					selectedFrame = frames.get(position);
					String temp = selectedFrame.Thumbnail;
					String fileName = temp.substring(temp.lastIndexOf('/') + 1, selectedFrame.Thumbnail.length());
					final File localFile = new File(getFilesDir(), fileName);
					if (localFile.exists()) {
						selectedFramePath = localFile.toString();
						if (imageEditFlag.equalsIgnoreCase("Yes")) {
							imageSelectLayout.setVisibility(View.VISIBLE);
						} else {
							// Setting the result and finishing happen only inside the ad callback.
							NativeAdManager.getInstance().showInterstitialAd(PortraitFrameListActivity.this, new NativeAdManager.AdCallback() {
								@Override
								public void onComplete() {
									Intent intent2 = new Intent();
									intent2.putExtra("frameName", selectedFramePath);
									setResult(RESULT_OK, intent2);
									finish();
								}
							});
						}
					} else {
						requestDownload(selectedFrame, frameHolder);
					}

				}
			}
		}
		/**
		 * Invoked when locked frame click.
		 *
		 * @param position    the position
		 * @param frameHolder the frame holder
		 * @param v           the v
		 */
		private void onLockedFrameClick(final int position, final FrameViewHolder frameHolder, View v) {
			// Same flow as onFrameClick, wired to the lock overlay, which receives the tap instead
			// of the thumbnail while it is visible.
			if (subscriptionStatus.equalsIgnoreCase("TRUE")) {
				if (imageSelectLayout.getVisibility() != View.GONE) {
					return;
				}

				selectedFrame = frames.get(position);
				String temp = selectedFrame.Thumbnail;
				String fileName = temp.substring(temp.lastIndexOf('/') + 1, selectedFrame.Thumbnail.length());
				final File localFile = new File(getFilesDir(), fileName);
				if (localFile.exists()) {
					selectedFramePath = localFile.toString();
					if (imageEditFlag.equalsIgnoreCase("Yes")) {
						imageSelectLayout.setVisibility(View.VISIBLE);
					} else {
						Intent intent2 = new Intent();
						intent2.putExtra("frameName", selectedFramePath);
						setResult(RESULT_OK, intent2);
						finish();
					}
				} else {
					requestDownload(selectedFrame, frameHolder);
				}

			} else {


				if (frames.get(position).Lock == 1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					LayoutInflater factory = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					@SuppressLint("InflateParams") final View view = factory.inflate(
							R.layout.video_dialog_layout_premium, null);

					builder.setView(view);
					final AlertDialog dialog = builder.create();
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					if (!activity.isFinishing()) {

						try {
							dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
							dialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					ImageView bonusClose = dialog.findViewById(R.id.iv_close);
					LinearLayout cancel = dialog.findViewById(R.id.cv_no);
					RelativeLayout YesBtn = dialog.findViewById(R.id.cv_yes);

					bonusClose.setOnClickListener(view15 -> closeLockDialog(dialog, view15));

					cancel.setOnClickListener(view13 -> upgradeFromLockDialog(dialog, view13));

					YesBtn.setOnClickListener(view12 -> unlockFrameWithAd(dialog, position, frameHolder, view12));
				} else {
					if (imageSelectLayout.getVisibility() != View.GONE) {
						return;
					}

					selectedFrame = frames.get(position);
					String temp = selectedFrame.Thumbnail;
					String fileName = temp.substring(temp.lastIndexOf('/') + 1, selectedFrame.Thumbnail.length());
					final File localFile = new File(getFilesDir(), fileName);
					if (localFile.exists()) {
						selectedFramePath = localFile.toString();
						if (imageEditFlag.equalsIgnoreCase("Yes")) {
							imageSelectLayout.setVisibility(View.VISIBLE);
						} else {
							NativeAdManager.getInstance().showInterstitialAd(PortraitFrameListActivity.this, new NativeAdManager.AdCallback() {
								@Override
								public void onComplete() {
									Intent intent2 = new Intent();
									intent2.putExtra("frameName", selectedFramePath);
									setResult(RESULT_OK, intent2);
									finish();
								}
							});
						}
					} else {
						requestDownload(selectedFrame, frameHolder);
					}

				}
			}
		}

		/**
		 * Invoked when close lock dialog.
		 *
		 * @param dialog the dialog
		 * @param view   the view
		 */
		private void closeLockDialog(AlertDialog dialog, View view){
			// A dialog of a finishing activity is left alone.
			if (!activity.isFinishing()) {
				dialog.dismiss();
			}
		}

		/**
		 * Invoked when upgrade from lock dialog.
		 *
		 * @param dialog the dialog
		 * @param view   the view
		 */
		private void upgradeFromLockDialog(AlertDialog dialog, View view){
			if (!activity.isFinishing()) {
				dialog.dismiss();
			}
			// The subscription screen opens even when the dialog was not dismissed.
			Intent i = new Intent(PortraitFrameListActivity.this, SubscriptionActivity.class);
			startActivity(i);
		}

		/**
		 * Unlocks frame with ad.
		 *
		 * @param dialog      the dialog
		 * @param position    the position
		 * @param frameHolder the frame holder
		 * @param view        the view
		 */
		private void unlockFrameWithAd(AlertDialog dialog, int position, FrameViewHolder frameHolder, View view){
			// Set to 1 before the rewarded ad; the callback reads it afterwards. A value still at
			// 1 shows "operation cancelled", 2 unlocks the frame, and any other value does
			// nothing.
			MyApplication.launchCount = 1;
			if (!activity.isFinishing()) {
				dialog.dismiss();
			}

			NativeAdManager.getInstance().showRewardedAd(PortraitFrameListActivity.this, new NativeAdManager.AdCallback() {
				@Override
				public void onComplete() {
					if (MyApplication.launchCount == 1) {
						Toasty.info(PortraitFrameListActivity.this, getString(R.string.operation_cancelled), Toast.LENGTH_LONG).show();
					} else if (MyApplication.launchCount == 2) {
						// The unlock changes only the in-memory model and nothing here writes it
						// to frameDatabase, so a list rebuilt from the cursor shows the stored
						// Lock again.
						frames.get(position).setLock(0);
						frameHolder.lockLayout.setVisibility(View.GONE);
						notifyDataSetChanged();

						// After unlocking, the tap continues as a normal pick of an unlocked
						// frame, unless the overlay is already up.
						if (imageSelectLayout.getVisibility() != View.GONE) {
							return;
						}

						selectedFrame = frames.get(position);
						String temp = selectedFrame.Thumbnail;
						String fileName = temp.substring(temp.lastIndexOf('/') + 1, selectedFrame.Thumbnail.length());
						final File localFile = new File(getFilesDir(), fileName);
						if (localFile.exists()) {
							selectedFramePath = localFile.toString();
							if (imageEditFlag.equalsIgnoreCase("Yes")) {
								imageSelectLayout.setVisibility(View.VISIBLE);
							} else {
								NativeAdManager.getInstance().showInterstitialAd(PortraitFrameListActivity.this, new NativeAdManager.AdCallback() {
									@Override
									public void onComplete() {
										Intent intent2 = new Intent();
										intent2.putExtra("frameName", selectedFramePath);
										setResult(RESULT_OK, intent2);
										finish();
									}
								});
							}
						} else {
							requestDownload(selectedFrame, frameHolder);
						}
					}
				}
			});
		}

		@Override
		public long getItemId(int position) {
			// Item ids are simply row positions.
			return position;
		}
		@Override
		public int getItemCount() {
			return frames.size();
		}
		public void requestDownload(FrameModel frame, FrameViewHolder holder) {
			// While downloadState is 1, a second tap only shows the wait toast, so one download
			// runs at a time.
			if (downloadState == 0) {
				downloadState = 1;
				// The spinner shows on the tapped row's holder and is hidden by either callback.
				holder.progressBar.setVisibility(View.VISIBLE);
				downloadFrame(frame, holder);
			} else {
				Toasty.error(PortraitFrameListActivity.this, getString(R.string.please_wait_until), Toast.LENGTH_LONG, true).show();
			}
		}
		public void downloadFrame(final FrameModel frame, final FrameViewHolder holder) {
			String temp = frame.Thumbnail;
			String fileName = temp.substring(temp.lastIndexOf('/') + 1, temp.length());
			// createRecord gets the thumbnail URL, the files directory and the derived file name,
			// and setId ties the task to the frame id. The returned id is kept so
			// loadFramesForCategory and onDestroy can cancel the task.
			downloadRequestId = ActionHelper.createRecord(frame.Thumbnail, String.valueOf(getFilesDir()), fileName).setId(frame.Id).build().setCallback(new DownloadCallback() {
				@Override
				public void onSuccess() {
					downloadState = 0;
					// The download is reported to the server before the UI moves on; that report's
					// result is ignored.
					reportPortraitDownload(frame.Id);

					holder.progressBar.setVisibility(View.GONE);

					// Uses the same file name the click handlers check, so a later tap on this
					// frame finds it on disk.
					final File localFile = new File(getFilesDir(), fileName);

					selectedFramePath = localFile.toString();

					if (imageEditFlag.equalsIgnoreCase("Yes")) {
						imageSelectLayout.setVisibility(View.VISIBLE);
					} else {
						NativeAdManager.getInstance().showInterstitialAd(PortraitFrameListActivity.this, new NativeAdManager.AdCallback() {
							@Override
							public void onComplete() {
								Intent intent2 = new Intent();
								intent2.putExtra("frameName", selectedFramePath);
								setResult(RESULT_OK, intent2);
								finish();
							}
						});
					}
				}

				@Override
				public void onFailure(DownloadException error) {
					holder.progressBar.setVisibility(View.GONE);
					Toasty.error(PortraitFrameListActivity.this, getString(R.string.download_failed),
							Toast.LENGTH_LONG, true).show();
					// The gate is reset after the toast, so another download can start.
					downloadState = 0;
				}
			});
		}
		public class FrameViewHolder extends RecyclerView.ViewHolder {
			public ImageView thumbnailView;
			public ProgressBar progressBar;
			public RelativeLayout lockLayout;

            public FrameViewHolder(View view) {
                super(view);
                thumbnailView = view.findViewById(R.id.item_sticker);
                progressBar = view.findViewById(R.id.frame_progress);
                lockLayout = view.findViewById(R.id.imgLock);
            }
        }

		public class AdViewHolder extends RecyclerView.ViewHolder {
			public CardView adCard;
			public FrameLayout adContainer;
			public ShimmerFrameLayout shimmerLayout;

			public AdViewHolder(View itemView) {
                super(itemView);
				adCard = itemView.findViewById(R.id.theme_ad_relative);
                adContainer = itemView.findViewById(R.id.native_admob_container);
                shimmerLayout = itemView.findViewById(R.id.nativeShimmerLayout);
            }
        }
    }

    /**
     * Cancels a running download and shows the stored frames of a category, fetching them when none are stored.
     *
     * @param subCategoryId the sub category id
     */
    public void loadFramesForCategory(int subCategoryId) {

        // Switching sub category cancels a download still running for the old one and clears the
        // gate.
        if (ActionHelper.getTaskState(downloadRequestId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(downloadRequestId);
            ActionHelper.cancelAllTasks();
        }
        downloadState = 0;

        Cursor c = frameDatabase.getPortraitFramesByCatId(subCategoryId);

        // With no stored rows, fetchFramesForCategory stores them and calls back into this method.
        if (c.getCount() == 0) {
            c.close();
            fetchFramesForCategory(subCategoryId);
        } else {
            frameRecycler.setVisibility(View.VISIBLE);

            // Clears the list the adapter holds and drops the old row views before refilling. This
            // needs frameAdapter, so showFramesFromDatabase must have run first.
            frames.clear();
            frameAdapter.notifyDataSetChanged();
            frameRecycler.removeAllViewsInLayout();
            int i = 0;
            // The ad state is reset so the refilled list starts a fresh ad load.
            firstAdPending = true;
            adReady = false;
            adRequested = false;
            nativeAd = null;

            if (c.moveToFirst()) {

                do {
                    // The 1 passed as the fourth argument marks each row as a frame.
                    FrameModel themeModel = new FrameModel(c.getInt(c.getColumnIndex("Id")), c.getInt(c.getColumnIndex("Cat_Id")),
                             c.getString(c.getColumnIndex("Thumbnail")),1,c.getInt(c.getColumnIndex("Lock")));
                    frames.add(themeModel);

						// An ad cell follows the second frame, then one after every eight frames.
						if (MyApplication.openAdStatus.equalsIgnoreCase("Google")) {
							if (firstAdPending) {
								// Here i counts frames since the last ad. Frame 0 has i = 0; frame
								// 1 has i = 1, so an ad is added, i becomes -1 and then 0. Frames
								// 2 to 9 take i = 0 to 7, and at 7 another ad follows, giving f0,
								// f1, ad, f2 to f9, ad, f10 and so on.
								if (i == 1) {
									FrameModel modelForAds = new FrameModel();
									// Placeholders carry id 1 and viewType 2; the span lookup in
									// showFramesFromDatabase gives them both columns.
									modelForAds.setId(1);
									modelForAds.setViewType(2);
									frames.add(modelForAds);
									firstAdPending = false;
									i = -1;
								}
							} else {
								// i keeps growing, so i % 8 == 7 holds at 7, 15, 23 and so on,
								// which is once every eight frames.
								if (i % 8 == 7) {
									FrameModel modelForAds = new FrameModel();
									modelForAds.setId(1);
									modelForAds.setViewType(2);
									frames.add(modelForAds);
								}
							}
						}
					i++;
                } while (c.moveToNext());
            }
			c.close();
            frameAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the stored sub categories and the frames of the selected one.
     */
    public void showCategories() {
        // Shows both lists and hides the overlay first; this method can run again after a fetch
        // finishes.
        categoryRecycler.setVisibility(View.VISIBLE);
        frameRecycler.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        // The list is cleared and refilled from the database on each call.
        categories.clear();
        Cursor c = frameDatabase.getPortraitCategoriesByCatId(categoryId);
        if (c.moveToFirst()) {
            do {

                // Every tab starts unselected; the selected one is flagged below.
                CategoryModel tab = new CategoryModel(c.getInt(c.getColumnIndex("Id")),
                        c.getString(c.getColumnIndex("Cat_Name")), c.getString(c.getColumnIndex("Cat_img")), false);

                categories.add(tab);
            } while (c.moveToNext());
        }
        c.close();

        // A new adapter and layout manager are created on every call.
        categoryAdapter = new CategoryAdapter(categories);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        categoryRecycler.setLayoutManager(layoutManager);
        categoryRecycler.setAdapter(categoryAdapter);


        // selectedCategoryIndex keeps the previous choice across rebuilds. The list must not be
        // empty here, or get throws.
        categories.get(selectedCategoryIndex).setTrue(true);
        selectedCategoryId = categories.get(selectedCategoryIndex).getCat_Id();
        categoryRecycler.scrollToPosition(selectedCategoryIndex);

        Cursor cursor = frameDatabase.getPortraitFramesByCatId(selectedCategoryId);
        // Stored frames are shown directly. Otherwise fetchFramesThenCategories fetches them and
        // calls showCategories again.
        if (cursor.getCount() != 0) {
            showFramesFromDatabase(selectedCategoryId);
        } else {
            fetchFramesThenCategories(selectedCategoryId);
        }

        cursor.close();
    }

    /**
     * Builds the frame grid from the stored frames of a category.
     *
     * @param subCategoryId the sub category id
     */
    public void showFramesFromDatabase(int subCategoryId) {

        frameRecycler.setVisibility(View.VISIBLE);

		getResources().getDisplayMetrics();

		// A new list object; the adapter built below holds it, and loadFramesForCategory later
		// refills this same object.
		frames = new ArrayList<>();
        Cursor frameCursor = frameDatabase.getPortraitFramesByCatId(subCategoryId);
        int pos = 0;
        // The ad state is reset so this grid starts its own ad load.
        firstAdPending = true;
        adReady = false;
        adRequested = false;
        nativeAd = null;
        if (frameCursor.moveToFirst()) {
            do {
                FrameModel themeModel = new FrameModel(frameCursor.getInt(frameCursor.getColumnIndex("Id")), frameCursor.getInt(frameCursor.getColumnIndex("Cat_Id")),
                        frameCursor.getString(frameCursor.getColumnIndex("Thumbnail")),1,frameCursor.getInt(frameCursor.getColumnIndex("Lock")));
                frames.add(themeModel);

					// An ad cell follows the second frame, then one after every eight frames.
					if (MyApplication.openAdStatus.equalsIgnoreCase("Google")) {
						// Uses the same placement as loadFramesForCategory: an ad after frame 1,
						// then one after every eight frames.
						if (firstAdPending) {
							if (pos == 1) {
								FrameModel modelForAds = new FrameModel();
								modelForAds.setId(1);
								modelForAds.setViewType(2);
								frames.add(modelForAds);
								firstAdPending = false;
								pos = -1;
							}
						} else {
							if (pos % 8 == 7) {
								FrameModel modelForAds = new FrameModel();
								modelForAds.setId(1);
								modelForAds.setViewType(2);
								frames.add(modelForAds);
							}
						}
					}
				pos++;
            } while (frameCursor.moveToNext());
        }
        frameCursor.close();

        // This adapter must exist before loadFramesForCategory runs, because that method only
        // refills and notifies it.
        frameAdapter = new FrameAdapter(frames, PortraitFrameListActivity.this);

        final GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        frameRecycler.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = frameAdapter.getItemViewType(position);
                // Frames take one of the two columns, and an ad cell of any other type spans both;
                // for example, f0 | f1, then a full-width ad row.
                return viewType == 1 ? 1 : 2;
            }
        });
        frameRecycler.setAdapter(frameAdapter);
    }
}
