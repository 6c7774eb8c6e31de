/*
 * Lets the user pick one image from the device and returns it to the caller as a file Uri in the
 * result intent. onCreate builds the grid with an empty ImageAdapter. A background thread then
 * reads MediaStore newest first and posts each found file to the main thread, which adds it to an
 * all-images folder and to a folder for its parent directory in the FolderManager. The first image
 * fills the grid with the all-images list, and tapping the title opens a FolderPopupWindow whose
 * choice swaps the grid to that folder. A cell tap sets RESULT_OK and finishes; back sets
 * RESULT_CANCELED.
 */
package com.dorbeLor.birthdaycards.custom_gallery;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.io.File;
import java.util.ArrayList;

import unnamed.FolderInfo;
import unnamed.FolderManager;
import unnamed.FolderPopupWindow;
import unnamed.ImageItem;
import unnamed.OnFolderSelectedListener;

public class ImagesSelectorViewActivity extends AppCompatActivity implements OnFolderSelectedListener {

    /**
     * Columns requested from MediaStore; the query loop reads only the path, display name, date
     * added, width and height indices from them.
     */
    public final String[] projection = {"_id", "_data", "date_added", "date_modified", "_display_name", "height", "mime_type",
            "_size", "title", "width", "description", "isprivate", "latitude", "longitude", "mini_thumb_magic",
            "picasa_id"};
    public ContentResolver contentResolver;
    public ImageAdapter adapter2;
    public View itemView;
    public LottieAnimationView lottieAnimationView;
    public RecyclerView mRecyclerView2;
    public TextView noimage_textview;
    public FolderPopupWindow popup;
    public LinearLayout lnrBottom;
    public ImageView onBackPress;
    public TextView txt_title;
    public FolderManager mFolderManager;
    /**
     * Path of the folder the grid shows. It starts as the select_Images string, which is also the
     * all-images folder's path, so picking that folder first changes nothing.
     */
    public String mCurrentFolderId;

    private void initView() {
        mFolderManager = new FolderManager();
        mRecyclerView2 = findViewById(R.id.image_rv);
        // Large and extra-large screens get four columns, all others three.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            mRecyclerView2.setLayoutManager(new GridLayoutManager(this, 4));
        } else {
            mRecyclerView2.setLayoutManager(new GridLayoutManager(this, 3));
        }

        ArrayList<ImageItem> imageSet = new ArrayList<>();

        adapter2 = new ImageAdapter(this, imageSet, image -> {
            Intent resultIntent = new Intent();
            resultIntent.setData(Uri.fromFile(new File(image.getPath())));
            setResult(RESULT_OK, resultIntent);
            finish();

        });
        onBackPress = findViewById(R.id.imgBack);
        txt_title = findViewById(R.id.txtTitle);
        lottieAnimationView = findViewById(R.id.lottieAnimationView);
        lnrBottom = findViewById(R.id.llBottomView);
        lnrBottom.setVisibility(View.GONE);

        lottieAnimationView.setOnClickListener(view -> {
          MyApplication.getInstance().openPrivacyPage(this);
        });

        onBackPress.setOnClickListener(view -> onBackPressed());

        mRecyclerView2.setAdapter(adapter2);
        itemView = findViewById(R.id.selector_footer);
        txt_title.setText(R.string.select_Images);
        txt_title.setOnClickListener(v -> showPopup(v));

        mCurrentFolderId = getString(R.string.select_Images);
        // The load starts last, after the adapter and title exist, because the results posted back
        // use both.
        loadImagesAsync();
    }

    private void showPopup(View v) {
        // The popup is built on the first tap and reused afterwards, so later taps only toggle it.
        if (popup == null) {
            popup = new FolderPopupWindow();
            popup.init(this, mFolderManager);
        }
        // Gravity 80 is Gravity.BOTTOM, so the popup sits at the bottom of the footer's window
        // with a 10-pixel horizontal offset.
        if (popup.isShowing())
            popup.dismiss();
        else
            popup.showAtLocation(itemView, 80, 10, 0);
    }

    public void loadImagesAsync() {
        new Thread(this::queryDeviceImages).start();
    }

    @Override
    public void onFolderSelected(FolderInfo folderInfo) {
        applySelectedFolder();
    }

    /**
     * Expects the popup to exist already, since it is dismissed without a null check. Choosing the
     * folder already shown only closes the popup; any other folder replaces the grid's list and
     * title and scrolls back to the top.
     */
    public void applySelectedFolder() {
        popup.dismiss();
        FolderInfo folder = mFolderManager.getSelectedFolder();
        if (!TextUtils.equals(folder.path, mCurrentFolderId)) {
            mCurrentFolderId = folder.path;
            txt_title.setText(folder.name);
            adapter2.setItems(folder.images);
            adapter2.notifyDataSetChanged();
            mRecyclerView2.scrollToPosition(0);
        }
    }

    public final void refreshFolderGrid(FolderInfo currentFolder) {
        // The query can finish after the activity is gone, so a destroyed activity is left alone.
        // Only an empty adapter takes the folder's list, so this fills the grid once and later
        // calls change nothing here.
        if (!isDestroyed()) {
            if (adapter2 != null && adapter2.getItemCount() == 0) {
                adapter2.setItems(currentFolder.images);
            }
        }
    }

    public final void showEmptyIfNoImages() {
        if (!isDestroyed()) {
            // Runs after the load; if the grid is still empty, it hides the grid and shows the
            // empty-message view instead.
            if (adapter2 != null && adapter2.getItemCount() == 0) {
                noimage_textview.setVisibility(View.VISIBLE);
                mRecyclerView2.setVisibility(View.GONE);
            }
        }
    }

    public final void queryDeviceImages() {

        Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        contentResolver = getContentResolver();
        // Sorting by DATE_ADDED descending makes the rows arrive newest first.
        Cursor cursor = contentResolver.query(imagesUri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor or one with no rows skips the loop and goes straight to the empty-state
        // check.
        if (cursor != null && cursor.moveToFirst()) {
            int imagePath = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int imageName = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            int imageDateAdded = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
            int imageWidth = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
            int imageHeight = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
            do {

                String path = cursor.getString(imagePath);
                String name = cursor.getString(imageName);
                long dateAdded = cursor.getLong(imageDateAdded);
                // Rows whose file is no longer on disk are skipped.
                if (new File(path).exists() && imageWidth > 0 && imageHeight > 0) {
                    ImageItem imageData = new ImageItem(name, path, dateAdded);
                    // The folder lists are read by the grid and the popup, so they change on the main thread.
                    runOnUiThread(() -> {
                    // Looked up by the select_Images string, which the all-images folder uses as
                    // both its name and its path.
                    FolderInfo allMediaFolder = mFolderManager.findFolder(getString(R.string.select_Images));

                    // the first folder collects every image
                    if (mFolderManager.folders.size() == 0) {
                        // Runs only for the first kept image: it creates the all-images folder and
                        // selects it at index 0.
                        mFolderManager.selectedIndex = 0;
                        allMediaFolder = new FolderInfo(getString(R.string.select_Images), getString(R.string.select_Images), path);

                        mFolderManager.addFolder(allMediaFolder);
                    }
                    if (allMediaFolder != null) allMediaFolder.addImage(imageData);

                    // Groups by parent directory. For example,
                    // /storage/emulated/0/DCIM/Camera/a.jpg goes into a folder with path
                    // /storage/emulated/0/DCIM/Camera and name Camera, created the first time that
                    // directory appears.
                    String parent = new File(path).getParentFile().getAbsolutePath();
                    FolderInfo variableFolder = mFolderManager.findFolder(parent);
                    if (variableFolder == null) {
                        variableFolder = new FolderInfo(new File(parent).getName(), parent, path);
                        mFolderManager.addFolder(variableFolder);
                    }

                    variableFolder.addImage(imageData);
                    FolderInfo currentFolder = allMediaFolder;
                    // This lambda already runs on the main thread, so runOnUiThread runs the
                    // refresh at once instead of posting it.
                    runOnUiThread(() -> refreshFolderGrid(currentFolder));
                    });
                }

            } while (cursor.moveToNext());
            cursor.close();
        }
        // Posted after every per-image task from this thread, so the main thread runs it only
        // after all of them. By then onCreate has also set noimage_textview.
        runOnUiThread(() -> showEmptyIfNoImages());
    }


    @Override
    public void onBackPressed() {
        // Both the system back action and the back arrow end here and report a cancelled pick.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_image_picker);

        initView();
        // Installs a VM policy with no checks enabled, replacing any policy set before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Assigned after initView starts the load, which is enough because the empty-state check
        // is posted to the main thread and can only run after onCreate returns.
        noimage_textview = findViewById(R.id.tv_empty_msg);
    }

}
