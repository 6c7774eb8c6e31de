/*
 * Lets the user pick gallery photos to replace a theme's image files, then writes them over those
 * files and opens ViewActivity. onCreate reads the slot file names and frame size from the intent,
 * and a background thread loads MediaStore images into albums held by a FolderManager. Taps on the
 * grid add to selectedImages, and the done button opens a crop-option dialog that leads to
 * startProcessing. Both branches share currentIndex, which walks selectedImages and allImages in
 * step. The automatic path chains worker threads through processNextImage and saveCroppedImage,
 * and the crop path chains UCrop screens through startCrop and onActivityResult; each then fills
 * leftover slots with copies.
 */
package com.dorbeLor.birthdaycards.custom_gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorbeLor.birthdaycards.model.ImageWidthHeight;
import com.dorbeLor.birthdaycards.story.ViewActivity;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.core.content.ContextCompat;
import unnamed.BlurUtils;
import unnamed.CropOptionDialog;
import unnamed.FileStorage;
import unnamed.FolderInfo;
import unnamed.FolderManager;
import unnamed.FolderPopupWindow;
import unnamed.ImageItem;
import unnamed.LoadingDialog;
import unnamed.NativeAdManager;
import unnamed.OnFolderSelectedListener;
import unnamed.PickedImagesAdapter;

/**
 * Implements OnFolderSelectedListener so the album popup can report a choice back through
 * onFolderSelected.
 */
public class ImagesSelectorActivity extends AppCompatActivity implements OnFolderSelectedListener {

    /**
     * Columns requested from MediaStore; the loader reads only the path, display name, date-added,
     * width and height indexes.
     */
    public final String[] projection = new String[]{
            MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.HEIGHT, MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.TITLE,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.DESCRIPTION,
            MediaStore.Images.ImageColumns.IS_PRIVATE,
            MediaStore.Images.ImageColumns.LATITUDE,
            MediaStore.Images.ImageColumns.LONGITUDE,
            MediaStore.Images.ImageColumns.MINI_THUMB_MAGIC,
            MediaStore.Images.ImageColumns.PICASA_ID

    };
    /**
     * Theme path from the intent; its last segment, up to the first dot, names imageDir.
     */
    public String themeName = "";
    public LoadingDialog progressDialog;
    /**
     * Start as the frame size parsed from videoDetails, then are overwritten with the size of the
     * theme file for the slot being processed.
     */
    public int imageWidth;
    public int imageHeight;
    /**
     * Forwarded unchanged to ViewActivity; videoDetails is parsed as "width:height" in onCreate.
     */
    public String videoDetails;
    /**
     * Comma-separated theme file names, one per replaceable slot; also forwarded to ViewActivity.
     */
    public String imageDetails;
    public String textDetails;
    public File imageDir; // Main directory of the selected theme
    /**
     * ImageItem objects in pick order; entry i replaces the theme file of allImages entry i.
     */
    public ArrayList selectedImages = new ArrayList();
    /**
     * One ImageWidthHeight per name in imageDetails, holding only the file name; its size is the
     * slot count shown in the counter.
     */
    public List allImages = new ArrayList();
    /**
     * Shared cursor for both processing paths, indexing selectedImages and allImages at once;
     * reset to 0 by startProcessing.
     */
    public int currentIndex = 0;

    public TextView countText, doneButton;
    public RecyclerView pickedRecycler;
    public PickedImagesAdapter pickedAdapter;
    /**
     * Holds every album built by the loader; the popup and applyAlbumSelection read its selection.
     */
    public FolderManager albumStore;
    public TextView titleView;
    public RecyclerView imageRecycler;
    public ImageView backButton;
    public LottieAnimationView lottieView;
    /**
     * Created on first use by showAlbumPopup.
     */
    public FolderPopupWindow popupWindow;
    public View footerView;
    public ImageAdapter galleryAdapter;
    public ContentResolver contentResolver;
    /**
     * Path of the album now in the grid, starting as the all-images album's name, which is also
     * its path.
     */
    public String albumTitle;
    public TextView emptyMessageView;


    /**
     * Draws the bitmap fitted into the target size on top of a blurred copy of the background bitmap.
     */
    public Bitmap createBlurredBackground(Bitmap foreground, Bitmap background, int targetWidth, int targetHeight, Activity activity) {
        try {
            Bitmap blurBitmap = BlurUtils.blur(background, 25, true, activity);
            Canvas canvas = new Canvas(blurBitmap);
            Paint paint = new Paint();
            Matrix matrix = new Matrix();
            float scaleFactorX;
            float scaleFactorY;
            float dx = 0, dy = 0;
            // Fit-inside scale: the smaller ratio wins so all of the foreground is visible. Target
            // 1080x1920 with a 2000x1000 source gives ratioX 0.54; 0.54*1000=540 fits, so it is
            // drawn at 1080x540 with dy=(1920-540)/2=690.
            float ratioX = (float) targetWidth / foreground.getWidth();
            float ratioY = (float) targetHeight / foreground.getHeight();
            // Picks the case where the width ratio keeps the height inside the target; otherwise
            // the height ratio is used and the image is centred horizontally with dx.
            if (ratioX * foreground.getHeight() <= targetHeight) {
                scaleFactorX = ratioX;
                scaleFactorY = ratioX;
                dy = (targetHeight - foreground.getHeight() * scaleFactorY) / 2;
            } else {
                scaleFactorX = ratioY;
                scaleFactorY = ratioY;
                dx = (targetWidth - foreground.getWidth() * scaleFactorX) / 2;
            }
            // The scale is pre-multiplied, so it applies first and the translation then moves the
            // scaled image by dx, dy in target pixels.
            matrix.postTranslate(dx, dy);
            matrix.preScale(scaleFactorX, scaleFactorY);
            canvas.drawBitmap(foreground, matrix, paint);
            return blurBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; saveCroppedImage then saves the plain decoded image
        // instead.
        return null;
    }

    /**
     * Loads all gallery images on a background thread.
     */
    public void loadImagesAsync() {
        // MediaStore querying runs off the main thread; the loader posts every album change back
        // with runOnUiThread.
        new Thread(this::loadImagesFromMediaStore).start();
    }

    /**
     * When user selects an album from the popup this function refreshes the grid adapter
     * with the images of that album.
     */
    public void applyAlbumSelection() {
        popupWindow.dismiss();
        FolderInfo selectedAlbum = albumStore.getSelectedFolder();
        // Picking the album already shown only closes the popup and keeps the scroll position.
        if (!TextUtils.equals(selectedAlbum.path, albumTitle)) {
            albumTitle = selectedAlbum.path;
            titleView.setText(selectedAlbum.name);
            galleryAdapter.setItems(selectedAlbum.images);
            galleryAdapter.notifyDataSetChanged();
            // Jumps back to the top, since the previous position may be past the end of the new
            // album.
            imageRecycler.scrollToPosition(0);
        }
    }

    /**
     * This function will check checking EXIF data and also returns a rotated image.
     */
    public Bitmap decodeRotatedBitmap(String imagePath) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // Bounds-only decode: fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeFile(imagePath, o);

            Bitmap bmp = BitmapFactory.decodeFile(imagePath, new BitmapFactory.Options());
            try {
                ExifInterface ei = new ExifInterface(imagePath);
                String szExFmt = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
                int nrOrient = 1;
                // A missing orientation tag counts as normal (1); a tag that is not a number
                // throws and the method returns null.
                if (szExFmt != null) nrOrient = Integer.parseInt(szExFmt);
                int nrRotate = 0;
                // Only the three plain rotations are mapped; any other value, including mirrored
                // ones, leaves the rotation at 0.
                switch (nrOrient) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        nrRotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        nrRotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        nrRotate = 270;
                        break;
                }
                Matrix mtx = new Matrix();
                mtx.setRotate(nrRotate, bmp.getWidth() / 2f, bmp.getHeight() / 2f);
                // Copies the bitmap through the rotation matrix with filtering, so for 90 or 270
                // degrees the returned width and height are swapped.
                return Bitmap.createBitmap(bmp, 0, 0, o.outWidth, o.outHeight, mtx, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * this function will save those newly selected images in respected dir.
     */
    public void saveCroppedImage() {
        // Runs on a worker thread started by processNextImage and handles the image at
        // currentIndex.
        try {
            //Normal Image Path
            String imagePath = imageDir.getAbsolutePath() +
                    new String(Base64.decode(FileStorage.encodedPathPart, Base64.DEFAULT), StandardCharsets.UTF_8) +
                    ((ImageWidthHeight) allImages.get(currentIndex)).getFileName();
            // Loads the theme file this slot will overwrite, only to learn its size, so each
            // replacement keeps that file's dimensions.
            Bitmap bitmap = FileStorage.getInstance().loadBitmap(imagePath);
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();

            File destinationFile = new File(imageDir.getAbsolutePath() +
                    new String(Base64.decode(FileStorage.encodedPathPart, Base64.DEFAULT), StandardCharsets.UTF_8) +
                    ((ImageWidthHeight) allImages.get(currentIndex)).getFileName());
            // The picked image at the same index, upright after EXIF rotation.
            Bitmap cropImage = decodeRotatedBitmap(((ImageItem) selectedImages.get(currentIndex)).getPath());
            // A cover-scaled copy that fills the whole target; it becomes the blurred backdrop,
            // while the unscaled crop is fitted on top.
            Bitmap scaleImg = scaleBitmapToFill(cropImage, imageWidth, imageHeight);
            // Null only when scaling threw, so the rotated image is saved as is.
            if (scaleImg == null) {
                try {
                    if (destinationFile.exists()) destinationFile.delete();
                    FileOutputStream out = new FileOutputStream(destinationFile);
                    cropImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Bitmap blurBitmap = createBlurredBackground(cropImage, scaleImg, imageWidth, imageHeight, ImagesSelectorActivity.this);
                    if (blurBitmap != null) {
                        try {
                            // Forces exact slot dimensions before saving; the blur output is
                            // assumed to match but this guarantees it.
                            Bitmap sB = Bitmap.createScaledBitmap(blurBitmap, imageWidth, imageHeight, false);
                            // Deletes first so the new PNG replaces the theme file rather than
                            // writing over stale bytes.
                            if (destinationFile.exists()) destinationFile.delete();
                            FileOutputStream out = new FileOutputStream(destinationFile);
                            sB.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (destinationFile.exists()) destinationFile.delete();
                            FileOutputStream out = new FileOutputStream(destinationFile);
                            cropImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Each image ends by starting the next one on a new thread, so images are processed
            // one after another. An exception before this point skips this image and moves on.
            ++currentIndex;
            processNextImage();
        } catch (Exception e) {
            e.printStackTrace();
            ++currentIndex;
            processNextImage();
        }
    }

    /**
     * Starts automatic processing of the selected images (0) or opens the crop screen for them.
     */
    public void startProcessing(int controlCrop) {
        // Both paths start from the first picked image.
        currentIndex = 0;
        // Mode 0 resizes every image automatically; any other value opens the crop screen for each
        // image in turn.
        if (controlCrop == 0) {
            Collections.reverse(selectedImages);
            Collections.reverse(selectedImages);
            // Shows the dialog made in onCreate through runOnUiThread; updates and the close come
            // from processNextImage.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog();
                }
            });
            processNextImage();
        } else {
            Collections.reverse(selectedImages);
            Collections.reverse(selectedImages);
            startCrop();
        }
    }

    /**
     * Hide or dismiss progress dialog.
     */
    public void dismissProgress() {
        // Safe to call when the dialog was never shown or is already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Creates the progress dialog with the given message.
     */
    public void showProgress(Context context, String message) {
        // Only builds the dialog; showProgressDialog displays it when processing starts.
        progressDialog = new LoadingDialog(context, message, true);
    }

    /**
     * Fills the grid with the album's images while it is still empty.
     */
    public final void refreshAdapterWithAlbum(FolderInfo album) {
        // Callbacks posted from the loader thread may run after the activity is gone, so they stop
        // there.
        if (!isDestroyed()) {
            // Sets the all-images list only while the grid is empty, so only the first call per
            // load changes the adapter.
            if (galleryAdapter != null && galleryAdapter.getItemCount() == 0) {
                galleryAdapter.setItems(album.images);
            }
        }
    }

    /**
     * Called when an album is picked in the popup.
     */
    @Override
    public void onFolderSelected(FolderInfo newAlbum) {
        // The passed album is not used; the selection is read again from albumStore.
        applyAlbumSelection();
    }

    /**
     * Update UI to show that current album which we are showing  is empty
     */
    public final void showEmptyState() {
        // Runs once after loading ends; with no images the grid is hidden and the empty message
        // shown.
        if (!isDestroyed()) {
            if (galleryAdapter != null && galleryAdapter.getItemCount() == 0) {
                emptyMessageView.setVisibility(View.VISIBLE);
                imageRecycler.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This function will iterate in gallery and add images in stored or current folder.
     */
    public final void loadImagesFromMediaStore() {
        Uri images;
        images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        contentResolver = getContentResolver();

        // Newest images come first, which sets the order inside every album.
        Cursor cursor = contentResolver.query(images, projection, null, null, "date_added DESC");

        // With no cursor or no rows, loading skips straight to the empty-state check.
        if (cursor != null && cursor.moveToFirst()) {
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            int dateColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
            int widthColumn = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
            int heightColumn = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
            do {
                String imagePath = cursor.getString(dataColumn);
                String imageName = cursor.getString(nameColumn);
                long imageDate = cursor.getLong(dateColumn);
                File imageFile = new File(imagePath);
                // In a do-while, continue jumps to moveToNext, so the row is skipped without
                // ending the loop.
                if (!imageFile.exists()) continue;
                int width = widthColumn;
                int height = heightColumn;
                if (width <= 0 || height <= 0) {
                    continue;
                }

                ImageItem selectedImage = new ImageItem(imageName, imagePath, imageDate);
                // The albums are read by the grid and the popup, so they change on the main thread.
                runOnUiThread(() -> {
                FolderInfo allImagesAlbum = albumStore.findFolder(getString(R.string.select_Images));

                // All images album
                if (albumStore.folders.size() == 0) {
                    albumStore.selectedIndex = 0;
                    allImagesAlbum = new FolderInfo(getString(R.string.select_Images), getString(R.string.select_Images), imagePath);
                    albumStore.addFolder(allImagesAlbum);
                }
                if (allImagesAlbum != null) {
                    allImagesAlbum.addImage(selectedImage);
                }

                // Folder album
                String folderPath = new File(imagePath).getParentFile().getAbsolutePath();
                FolderInfo album = albumStore.findFolder(folderPath);
                if (album == null) {
                    album = new FolderInfo(new File(folderPath).getName(), folderPath, imagePath);
                    albumStore.addFolder(album);
                }
                album.addImage(selectedImage);

                FolderInfo finalAllImagesAlbum = allImagesAlbum;
                // Already on the main thread; this posts the grid refresh to run after the current
                // task.
                runOnUiThread(() -> refreshAdapterWithAlbum(finalAllImagesAlbum));
                });

            } while (cursor.moveToNext());

            cursor.close();
        }
        // Posted after all row tasks, so it runs once the albums are filled.
        runOnUiThread(() -> {
            showEmptyState();
        });
    }

    /**
     * This function will move next activity with intent
     */
    public final void openViewActivity() {
        // Sets the app-wide debugMode flag to false before leaving.
        MyApplication.debugMode = false;
        Intent intent = new Intent(ImagesSelectorActivity.this, ViewActivity.class);
        intent.putExtra("themeName", themeName);
        intent.putExtra("textDetails", textDetails);
        intent.putExtra("imageDetails", imageDetails);
        intent.putExtra("videoDetails", videoDetails);
        startActivity(intent);
        // Finishes so Back from ViewActivity does not return here.
        finish();
    }

    /**
     * Adds an image picked from the grid to the selected list.
     */
    public final void addSelectedImage(ImageItem image) {
        try {
            // The limit is the slot count set in onCreate; a full list only shows a toast naming
            // that limit.
            if (selectedImages.size() >= MyApplication.lastSyncIndex) {
                Toast.makeText(getApplicationContext(), getString(R.string.select_maximum) + " " + MyApplication.lastSyncIndex + " " + getString(R.string.image), Toast.LENGTH_SHORT).show();
            } else {
                // There is no duplicate check, so tapping one photo twice fills two slots with it.
                selectedImages.add(image);
                pickedAdapter.notifyDataSetChanged();
                // Shows picked count over slot count, for example "(2/5)".
                countText.setText(getString(R.string.selected_Images) + " (" + selectedImages.size() + "/" + allImages.size() + ")");
                // Scrolls the strip to the image just added.
                pickedRecycler.smoothScrollToPosition(selectedImages.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Handles taps on the animation view.
     */
    public final void onLottieClicked(View v) {
        MyApplication.getInstance().openPrivacyPage(this);
    }

    /**
     * The back arrow behaves like system Back.
     */
    public final void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * This function is responsible for pop up
     */
    public final void showAlbumPopup(View v) {
        if (popupWindow == null) {
            popupWindow = new FolderPopupWindow();
            // Built once and bound to albumStore; later calls only toggle it.
            popupWindow.init(this, albumStore);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Anchored to the footer view at the bottom, 10 px from the left edge.
            popupWindow.showAtLocation(footerView, Gravity.BOTTOM, 10, 0);
        }
    }

    /**
     * When ever user wants to remove images that time this function will call
     */
    public final void removeSelectedImage(int position) {
        try {
            // Removes by object, so with a duplicated photo the first equal entry goes; an invalid
            // position throws and is only logged.
            selectedImages.remove(selectedImages.get(position));
            pickedAdapter.notifyDataSetChanged();
            countText.setText(getString(R.string.selected_Images) + " (" + selectedImages.size() + "/" + allImages.size() + ")");
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * When user clicks the done button this function shows the crop options dialog
     */
    public final void onDoneClicked(View v) {
        // Nothing to process, so a toast asks for images instead of opening the crop options.
        if (selectedImages.size() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.please_select_Images), Toast.LENGTH_SHORT).show();
        } else {
            CropOptionDialog cropImageDialog = new CropOptionDialog(ImagesSelectorActivity.this);
            cropImageDialog.show();
        }
    }

    //This function will scale bitmap to fill
    public Bitmap scaleBitmapToFill(Bitmap source, int targetWidth, int targetHeight) {
        // Centre-crop scaling: the larger ratio makes the image cover the target and the overflow
        // is cut equally from both sides.
        try {
            int width = source.getWidth();
            int height = source.getHeight();
            // Returns the same object, not a copy, when the size already matches.
            if (width == targetWidth && height == targetHeight) {
                return source;
            }
            // For 1000x500 into 1080x1920 the scale is max(1.08, 3.84)=3.84, giving 3840x1920
            // drawn from left=-1380, top=0.
            float scale = Math.max((float) targetWidth / width, (float) targetHeight / height);
            float scaledWidth = scale * width;
            float scaledHeight = scale * height;
            float left = (targetWidth - scaledWidth) / 2;
            float top = (targetHeight - scaledHeight) / 2;
            RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
            Bitmap dest = Bitmap.createBitmap(targetWidth, targetHeight, source.getConfig());
            Canvas canvas = new Canvas(dest);
            canvas.drawBitmap(source, null, targetRect, null);
            return dest;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs the dialog made in onCreate by showProgress.
     */
    public void updateProgressMessage(String message) {
        progressDialog.setMessage(message);
    }

    public void showProgressDialog() {
        progressDialog.show();
    }

    //This function will processing new images to apply size
    public void processNextImage() {
        // Each step runs on a fresh thread; saveCroppedImage calls back here, so images are
        // handled strictly one after another.
        new Thread() {
            public void run() {
                super.run();
                try {
                    if (currentIndex < selectedImages.size()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the main thread, which updates the dialog text; it
                                // reads currentIndex when it runs, showing e.g. "(2/5)" for index
                                // 1.
                                updateProgressMessage(getString(R.string.crop_images) + " (" + (currentIndex + 1) + "/" + selectedImages.size() + ")");
                            }
                        });
                        saveCroppedImage();
                    } else {
                        try {
                            // Slots left without a picked image once every picked one is saved.
                            int diffOfImg = allImages.size() - selectedImages.size();
                            if (diffOfImg != 0) {
                                // Fills slot selected+i with a copy of slot i. With 5 slots and 2
                                // picks: 0 to 2, 1 to 3, then 2 to 4, and slot 2 already holds
                                // slot 0's image, so the picks repeat in order.
                                for (int i = 0; i < diffOfImg; i++) {
                                    File fileSource = new File(imageDir.getAbsolutePath() +
                                            new String(Base64.decode(FileStorage.encodedPathPart, Base64.DEFAULT), StandardCharsets.UTF_8) +
                                            ((ImageWidthHeight) allImages.get(i)).getFileName());
                                    FileInputStream in = new FileInputStream(fileSource);
                                    FileOutputStream out = new FileOutputStream(new File(imageDir.getAbsolutePath() +
                                            new String(Base64.decode(FileStorage.encodedPathPart, Base64.DEFAULT), StandardCharsets.UTF_8) +
                                            ((ImageWidthHeight) allImages.get(selectedImages.size() + i)).getFileName()));
                                    // Streams the file in 1024-byte chunks until read returns no
                                    // more data.
                                    byte[] buffer = new byte[1024];
                                    int read;
                                    while ((read = in.read(buffer)) > 0) {
                                        out.write(buffer, 0, read);
                                    }
                                    in.close();
                                    out.close();
                                }
                            }
                            dismissProgress();
                            MyApplication.debugMode = false;
                            Intent intent = new Intent(ImagesSelectorActivity.this, ViewActivity.class);
                            intent.putExtra("themeName", themeName);
                            intent.putExtra("textDetails", textDetails);
                            intent.putExtra("imageDetails", imageDetails);
                            intent.putExtra("videoDetails", videoDetails);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    // Opens the crop screen for the current image
    public void startCrop() {
        // The crop is written straight to the theme file for this slot, through the app's
        // FileProvider authority.
        Uri destinationUri = FileProvider.getUriForFile(getApplicationContext(),
                getPackageName() + ".provider",
                new File(imageDir.getAbsolutePath() +
                        new String(Base64.decode(FileStorage.encodedPathPart, Base64.DEFAULT), StandardCharsets.UTF_8) +
                        ((ImageWidthHeight) allImages.get(currentIndex)).getFileName()));
        try {
            //Normal Image Path
            String imagePath = imageDir.getAbsolutePath() +
                    new String(Base64.decode(FileStorage.encodedPathPart, Base64.DEFAULT), StandardCharsets.UTF_8) +
                    ((ImageWidthHeight) allImages.get(currentIndex)).getFileName();
            // The current slot file's size chooses the aspect ratio; if loading fails, the
            // previous imageWidth and imageHeight are used.
            Bitmap bitmap = FileStorage.getInstance().loadBitmap(imagePath);
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri sourceUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(((ImageItem) selectedImages.get(currentIndex)).getPath()));
        //Options
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        options.setActiveControlsWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        options.setToolbarWidgetColor(getResources().getColor(R.color.white));
        options.setToolbarTitle(getString(R.string.crop_images) + " (" + (currentIndex + 1) + "/" + selectedImages.size() + ")");
        // Equal sides give 1:1 and portrait gives 9:16. For landscape, the width minus height
        // decides: 840 (1920x1080) gives 16:9, 200 (1200x1000) gives 3:2, and 50 (1050x1000) gives
        // 1:1.
        int diff = imageWidth - imageHeight;
        UCrop uCrop;
        if (imageWidth == imageHeight) { // Square image
            uCrop = UCrop.of(sourceUri, destinationUri).withAspectRatio(1, 1);// Square Aspect Ratio
        } else if (imageWidth < imageHeight) { // For Portrait Mode
            uCrop = UCrop.of(sourceUri, destinationUri).withAspectRatio(9, 16); // Portrait Aspect Ratio
        } else if (100 <= diff) {// Landscape
            uCrop = UCrop.of(sourceUri, destinationUri);// Aspect Ratio
            if (250 > diff) {
                uCrop = uCrop.withAspectRatio(3, 2);
            } else {
                uCrop = uCrop.withAspectRatio(16, 9);// Aspect Ratio
            }
        } else {
            uCrop = UCrop.of(sourceUri, destinationUri).withAspectRatio(1, 1);// Square Aspect Ratio
        }
        // The request code is the image index; onActivityResult does not read it and relies on
        // currentIndex instead.
        uCrop.withOptions(options).start(this, currentIndex);
    }

    // Result From Activity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A finished crop moves to the next image, or after the last one fills leftover slots and
        // continues.
        if (resultCode == RESULT_OK) {
            ++currentIndex;
            if (currentIndex < selectedImages.size()) {
                startCrop();
            } else {
                try {
                    // Same slot filling as the automatic path: slot selected+i gets a copy of slot
                    // i, in ascending order.
                    int diffOfImg = allImages.size() - selectedImages.size();
                    if (diffOfImg != 0) {
                        for (int i = 0; i < diffOfImg; i++) {
                            File fileSource = new File(imageDir.getAbsolutePath() +
                                    new String(Base64.decode(FileStorage.encodedPathPart, Base64.DEFAULT), StandardCharsets.UTF_8) +
                                    ((ImageWidthHeight) allImages.get(i)).getFileName());
                            FileInputStream in = new FileInputStream(fileSource);
                            FileOutputStream out = new FileOutputStream(new File(imageDir.getAbsolutePath() +
                                    new String(Base64.decode(FileStorage.encodedPathPart, Base64.DEFAULT), StandardCharsets.UTF_8) +
                                    ((ImageWidthHeight) allImages.get(selectedImages.size() + i)).getFileName()));
                            byte[] buffer = new byte[1024];
                            int read;
                            while ((read = in.read(buffer)) > 0) {
                                out.write(buffer, 0, read);
                            }
                            in.close();
                            out.close();
                        }
                    }
                    // ViewActivity opens from the ad manager's callback, which takes an activity
                    // and a completion action.
                    NativeAdManager.getInstance().showInterstitialAd(ImagesSelectorActivity.this, () -> {
                        openViewActivity();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // The error is fetched but not used. On error or cancel currentIndex is not advanced;
            // startProcessing resets it, so a later run starts from the first image.
            UCrop.getError(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Reports a cancelled result to whoever started this screen.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }


    /**
     * OnCreate method Called when Activity Open First Time
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_image_picker);
        // The four extras are used without null checks; imageDetails, videoDetails and themeName
        // must be present.
        themeName = getIntent().getStringExtra("themeName");
        textDetails = getIntent().getStringExtra("textDetails");
        imageDetails = getIntent().getStringExtra("imageDetails");
        videoDetails = getIntent().getStringExtra("videoDetails");
        // Each comma-separated name is one slot, and the count caps how many images may be picked;
        // "a.png,b.png" allows two.
        String[] imageInput = imageDetails.split(",");
        MyApplication.lastSyncIndex = imageInput.length;
        for (String img : imageInput) {
            ImageWidthHeight imageWidthHeight = new ImageWidthHeight();
            imageWidthHeight.setFileName(img);
            allImages.add(imageWidthHeight);
            Collections.reverse(allImages);
            Collections.reverse(allImages);
        }
        // Expects "width:height", for example "1080:1920", as the starting target size.
        String[] videoWH = videoDetails.split(":");
        imageWidth = Integer.parseInt(videoWH[0]);
        imageHeight = Integer.parseInt(videoWH[1]);
        // For a theme path ".../party.zip" the folder name is "party", resolved under
        // FileStorage's base directory.
        String imageDir1 = themeName.substring(themeName.lastIndexOf('/') + 1);
        String[] mainImageName = imageDir1.split("[.]", 0);
        imageDir = new File(FileStorage.getInstance().getBaseDir(getApplicationContext()), mainImageName[0].toString());
        // Creates the dialog now; it is shown only when automatic processing starts.
        showProgress(this, getString(R.string.please_wait));
        albumStore = new FolderManager();
        // Replaces the VM policy with one that has no checks enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        emptyMessageView = findViewById(R.id.tv_empty_msg);
        imageRecycler = findViewById(R.id.image_rv);
        // Four grid columns on large or larger screens, three otherwise.
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            imageRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        } else {
            imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        }
        // Grid taps feed addSelectedImage; the adapter starts empty and is filled by the loader.
        galleryAdapter = new ImageAdapter(this, new ArrayList(), selectedImage -> {
            addSelectedImage(selectedImage);
        });

        backButton = findViewById(R.id.imgBack);
        titleView = findViewById(R.id.txtTitle);
        lottieView = findViewById(R.id.lottieAnimationView);
        lottieView.setOnClickListener(this::onLottieClicked);
        backButton.setOnClickListener(this::onBackClicked);
        imageRecycler.setAdapter(galleryAdapter);
        footerView = findViewById(R.id.selector_footer);
        titleView.setText(R.string.select_Images);
        titleView.setOnClickListener(this::showAlbumPopup);
        albumTitle = getString(R.string.select_Images);
        // Runs after albumStore and the grid adapter exist, since the loader's posted tasks use
        // both.
        loadImagesAsync();

        // Picked recycler view
        countText = findViewById(R.id.tv_count_selected_img);
        doneButton = findViewById(R.id.btnDone);
        pickedRecycler = findViewById(R.id.rv_picked_image);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pickedRecycler.setLayoutManager(layoutManager);
        // Shares the selectedImages list itself, so notifyDataSetChanged after an add or remove
        // shows the change.
        pickedAdapter = new PickedImagesAdapter(selectedImages, ImagesSelectorActivity.this, pos -> removeSelectedImage(pos));
        pickedAdapter.setHasStableIds(true);
        pickedRecycler.setAdapter(pickedAdapter);
        // Starts the counter at zero over the slot count, for example "(0/5)".
        countText.setText(getString(R.string.selected_Images) + " (" + selectedImages.size() + "/" + allImages.size() + ")");
        doneButton.setOnClickListener(this::onDoneClicked);
    }
}
