/*
 * Shows one member's stored photo at full width and lets the user replace or remove it. onCreate
 * reads the item id into a static field, makes the image area square at screen width and loads the
 * photo blob from the member database with Glide. The edit item opens the camera or the gallery
 * through EasyImage. onActivityResult passes the picked file to startCrop, which launches a square
 * UCrop into the cache directory, and the crop result is decoded, turned into bytes and written
 * back. The delete item asks for confirmation before storing null. Both writes refresh other data
 * only when updateImage returns a positive count.
 */
package com.selrilio.agecalculator.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

import pl.aprilapps.easyphotopicker.EasyImage;

import unnamed.AppConstants;
import unnamed.BitmapUtils;
import unnamed.DataRefresher;
import unnamed.MemberDatabase;
import unnamed.ToastHelper;

public class AgeImageViewerActivity extends AgeBaseActivity {
    /**
     * Static, so the last cropped bitmap outlives this instance; it is set after a crop and
     * cleared on removal.
     */
    public static Bitmap currentBitmap;
    /**
     * Row id of the member being shown, set in onCreate and used by each database read and write
     * here; it is 0 when the intent has no itemId extra.
     */
    public static int itemId;
    /**
     * Static, so it keeps its value across instances; loadProfilePicture assigns it only when the
     * cursor returns rows.
     */
    public static byte[] imageBytes;
    public ImageView imageView;
    public int pendingAction = 1;

    /**
     * Static bridge that lets the anonymous EasyImage callback pass the picked files to the
     * private startCrop.
     */
    public static void retrofitBitmap(AgeImageViewerActivity imageViewerActivity, List list) {
        imageViewerActivity.startCrop(list);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any code other than RESULT_OK skips both the crop result and the picker callbacks.
        if (resultCode == RESULT_OK) {
            // UCrop results are recognized by their request code; any other successful result is
            // handed to EasyImage to resolve as a picker result.
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            } else {
                EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource imageSource, int i) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onImagesPicked(List list, EasyImage.ImageSource imageSource, int i) {
                        AgeImageViewerActivity.retrofitBitmap(AgeImageViewerActivity.this, list);
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource imageSource, int i) {
                        // For a cancelled camera capture, the photo file EasyImage reports is
                        // deleted; a cancelled gallery pick needs no cleanup.
                        if (imageSource == EasyImage.ImageSource.CAMERA) {
                            File cameraFile = EasyImage.lastlyTakenButCanceledPhoto(AgeImageViewerActivity.this);
                            if (cameraFile != null) {
                                cameraFile.delete();
                            }
                        }
                    }
                });
            }
        }
        // Checked apart from the RESULT_OK branch. UCrop.RESULT_ERROR differs from RESULT_OK, so
        // at most one of the two runs.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * Styles the crop screen with the app colors and the edit title, and saves the result as JPEG.
     */
    private UCrop applyCropOptions(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        options.setActiveControlsWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        options.setToolbarWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        options.setToolbarTitle(getString(R.string.edit_photo));
        return uCrop.withOptions(options);
    }

    private UCrop applyAspectRatio(UCrop uCrop) {
        // Uses a 1:1 ratio with the result capped at 1440 by 1440 pixels, matching the square
        // image area.
        return uCrop.withAspectRatio(1, 1)
                .withMaxResultSize(1440, 1440);
    }

    public final void showRemoveDialog() {

        // Inflated with a null parent because the dialog supplies the window; the window
        // background is then made transparent so the layout's own background shapes the box.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.age_cdialog_alert_box, null);
        final AlertDialog alertDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Shown before the buttons are wired; both listeners capture this dialog so either button
        // can dismiss it.
        alertDialog.show();

        @SuppressLint("CutPasteId") TextView tvTitle = view.findViewById(R.id.tvalertbox_title);
        @SuppressLint("CutPasteId") TextView tvMessage = view.findViewById(R.id.tvalertbox_message);
        Button btnYes = view.findViewById(R.id.btnalertbox_yes);
        Button btnNo = view.findViewById(R.id.btnalertbox_no);

        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectable background so both buttons get the standard pressed
        // feedback.
        this.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        btnYes.setClickable(true);
        btnNo.setClickable(true);
        btnYes.setBackgroundResource(outValue.resourceId);
        btnNo.setBackgroundResource(outValue.resourceId);

        tvTitle.setText(R.string.heading_remove_photo);
        tvMessage.setText(R.string.message_remove_photo);
        btnNo.setText(R.string.no);
        btnYes.setText(R.string.yes);
        btnYes.setOnClickListener(v -> AgeImageViewerActivity.this.removePhoto(alertDialog, v));
        btnNo.setOnClickListener(v -> AgeImageViewerActivity.dismissDialog(alertDialog, v));
    }

    private void handleCropError(Intent result) {
        final Throwable cropError = UCrop.getError(result);
        cropError.getMessage();
    }

    private void handleCropResult(Intent data) {
        final Uri resultUri = UCrop.getOutput(data);
        if (resultUri != null) {
            // Reads the cropped file from its path and shows it, then passes the image view to
            // ToastHelper.getImageBytes to get the bytes that are stored.
            currentBitmap = BitmapUtils.decodeFile(resultUri.getPath());
            imageView.setImageBitmap(currentBitmap);
            byte[] imageInByte = ToastHelper.getImageBytes(this, imageView, true);
            long ret;
            MemberDatabase db = new MemberDatabase(this);
            db.open();
            ret = db.updateImage(itemId, imageInByte);
            // The return is treated as a row count: positive means the member row changed, and
            // only then is DataRefresher called.
            if (ret > 0) {
                ToastHelper.showToast(this, "Photo Updated", false, false);
                DataRefresher.refresh();
            } else {
                ToastHelper.showToast(this, "Unable to update photo", false, false);
            }
            db.close();
        }
    }

    private void startCrop(List list) {
        // Only the first picked file is cropped, and the output always goes to the same cache file
        // name. The builder is wrapped inside out: aspect ratio first, then styling, then start.
        applyCropOptions(applyAspectRatio(UCrop.of(Uri.fromFile(((File) list.get(0))), Uri.fromFile(new File(getCacheDir(), AppConstants.CROP_FILE_NAME))))).start(this);
    }

    /**
     * Static so the No button lambda can close the dialog; the view argument only matches the
     * listener's shape.
     */
    public static void dismissDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.age_activity_image_viewer);
        // Precondition: the launching intent must carry extras, because getExtras returns null
        // otherwise and the next line would dereference it.
        Bundle bundle = getIntent().getExtras();
        String imageTitle = bundle.getString("ImageTitle");
        setTitle(imageTitle);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        itemId = getIntent().getIntExtra("itemId", 0);

        imageView = findViewById(R.id.imgIV_image);
        DisplayMetrics dimension = new DisplayMetrics();
        @SuppressLint("ServiceCast")
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dimension);
        // Full display width in pixels; for example, a 1080-pixel-wide screen gives a 1080 by 1080
        // image area.
        int mDeviceWidth = dimension.widthPixels;
        // square image: height follows the screen width
        imageView.getLayoutParams().height = mDeviceWidth;
        loadProfilePicture();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_member_details, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Clears EasyImage's temporary public files before the activity is torn down.
        EasyImage.clearPublicTemp(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int i = item.getItemId();

        if (i == R.id.action_edit) {
            try {
                pendingAction = 1;
                // With camera permission the camera opens; without it the gallery opens instead,
                // so no permission prompt is raised here.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    EasyImage.openCamera(this, 0);
                } else {
                    EasyImage.openGallery(this, 0);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (i == R.id.action_delete) {
            showRemoveDialog();
        } else if (i == android.R.id.home) {
            supportFinishAfterTransition();
        }
        // Returns false for every item, whether handled or not.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 102 is handled here; any other code goes to the superclass.
        if (requestCode != 102) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        try {
            // 0 equals PackageManager.PERMISSION_GRANTED. An empty grantResults throws on this
            // index and lands in the catch below.
            if (grantResults[0] == 0) {
                // pickerType selects the source: 1 tries the camera when allowed and otherwise
                // opens the gallery, 2 always opens the gallery, and any other value does nothing.
                if (AppConstants.pickerType == 1) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        EasyImage.openCamera(this, 0);
                    } else {
                        EasyImage.openGallery(this, 0);
                    }
                } else if (AppConstants.pickerType == 2) {
                    EasyImage.openGallery(this, 0);
                }
            }
        } catch (Exception ignored) {
            // Repeats the same picker choice without reading the grant results, so an empty result
            // array still opens a picker.
            try {
                if (AppConstants.pickerType == 1) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        EasyImage.openCamera(this, 0);
                    } else {
                        EasyImage.openGallery(this, 0);
                    }
                } else if (AppConstants.pickerType == 2) {
                    EasyImage.openGallery(this, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void removePhoto(AlertDialog dialog, View view) {
        long ret;
        // Cleared before the write, whether or not the write succeeds.
        currentBitmap = null;
        MemberDatabase db = new MemberDatabase(this);
        db.open();
        ret = db.updateImage(itemId, null);
        dialog.dismiss();
        if (ret > 0) {
            // On success the viewer closes, since there is no photo left to show; finish only
            // schedules the close, so the toast and refresh after it still run.
            finish();
            ToastHelper.showToast(this, "Photo Removed", false, false);
            DataRefresher.refresh();
        } else {
            ToastHelper.showToast(this, "Unable to remove photo", false, false);
        }
        db.close();
    }

    private void loadProfilePicture() {

        MemberDatabase db = new MemberDatabase(this);
        db.open();
        Cursor c = db.getImageCursor(itemId);
        if (c != null && c.getCount() > 0) {
            if (c.moveToFirst()) {
                // Each row overwrites imageBytes, so when there are several rows the last one
                // wins.
                do {
                    // column 7 holds the photo blob
                    imageBytes = c.getBlob(7);
                } while (c.moveToNext());
            }
        } else {
            ToastHelper.showToast(this, "Sorry, Enable to load Image", false, false);
        }
        // Closed before Glide runs, since imageBytes already holds the blob and the cursor is no
        // longer needed.
        db.close();
        if (imageBytes != null) {
            RequestOptions mOption = new RequestOptions();
            // Center-crop fills the square area, and the placeholder shows until Glide has decoded
            // the bytes.
            mOption.centerCrop();
            mOption.placeholder(R.drawable.if_user);
            com.bumptech.glide.Glide.with(this).load(imageBytes).apply(mOption).into(imageView);
        } else {
            ToastHelper.showToast(this, "No profile picture", true, false);
        }


    }
}
