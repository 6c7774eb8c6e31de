/*
 * Shows the device's images grouped by bucket name in a three-column grid, with an album list in a
 * side drawer, and keeps no template or slot state. onCreate sets the layout, binds views, loads
 * the banner and then calls loadImageFolders, which queries MediaStore and builds both adapters
 * over the shared static imageFolders list. The album list gets the gallery adapter, the drawer
 * and the folder-name view as constructor arguments.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.videomaker.birthdayvideomaker.model.ModelImages;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.util.ArrayList;

import unnamed.AlbumAdapter;
import unnamed.FolderGalleryAdapter;
import unnamed.NativeAdManager;

public class SelectImageOneByOne extends BaseMainActivity {

    /**
     * Image groups rebuilt by each loadImageFolders call; index 0 is the "All" group.
     */
    public static ArrayList imageFolders = new ArrayList<>();
    /**
     * Set to this instance in onCreate.
     */
    public Activity activity;
    public FolderGalleryAdapter galleryAdapter;
    public AlbumAdapter albumAdapter;
    public RecyclerView galleryList, albumList;
    public DrawerLayout drawerLayout;
    public CardView hamburgerIcon;
    public ImageView backButton;
    /**
     * Set per cursor row by the folder search in loadImageFolders and read right after that
     * search.
     */
    public boolean folderMatched;
    public LinearLayout contentLayout;


    public TextView selectedFolderNameView;


    /**
     * Collects only the _data paths of every external image, newest first by date taken.
     */
    private ArrayList loadAllImagePaths(Activity activity) {
        ArrayList listOfAllImages = new ArrayList();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        int columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        while (cursor.moveToNext()) {
            listOfAllImages.add(cursor.getString(columnIndexData));
        }
        return listOfAllImages;
    }

    /**
     * Must follow setContentView, because each lookup searches the inflated layout; it ends by
     * loading the banner ad.
     */
    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        contentLayout = (LinearLayout) findViewById(com.yalantis.ucrop.R.id.content);
        hamburgerIcon = (CardView) findViewById(R.id.ham_burger_icon);
        galleryList = (RecyclerView) findViewById(R.id.rv_gallery_images);
        albumList = (RecyclerView) findViewById(R.id.rv_gallery_album);
        selectedFolderNameView = (TextView) findViewById(R.id.selectedFolderName);
        backButton = (ImageView) findViewById(R.id.imgBack);
        ((TextView) findViewById(R.id.txtTitle)).setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.j0));
        selectedFolderNameView.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.k0));
        loadAdBanner();
    }


    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Wired to the hamburger icon in onCreate.
     */
    private void onMenuClicked(View view) {
        // 8388611 is Gravity.START
        this.drawerLayout.I(8388611);
    }

    /**
     * For each image row, a linear search finds the group whose name equals the row's bucket name.
     * It then appends to that group's copied list, or starts a new group. Example: a(Camera),
     * b(Screens), c(Camera) give Camera:[a,c] and Screens:[b]; "All":[a,b,c] is then put first.
     */
    public ArrayList loadImageFolders() {
        imageFolders.clear();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] strArr = {"_data", "bucket_display_name", "datetaken"};
        Cursor query = getApplicationContext().getContentResolver().query(uri, strArr, null, null, "datetaken DESC");
        int columnIndexOrThrow = query.getColumnIndexOrThrow("_data");
        int folderColumnIndex = query.getColumnIndexOrThrow("bucket_display_name");
        int groupClickPosition = 0;

        // Group every image path under its bucket (folder) name
        while (query.moveToNext()) {
            String string = query.getString(columnIndexOrThrow);
            int i = 0;
            while (true) {
                if (i < imageFolders.size()) {
                    // A group with a null name makes equals throw; the exception is logged and the
                    // search continues with the next group.
                    try {
                        String id = ((ModelImages) imageFolders.get(i)).getStr_folder();
                        String str = query.getString(folderColumnIndex);
                        if (id.equals(str)) {
                            folderMatched = true;
                            groupClickPosition = i;
                            break;
                        }
                        folderMatched = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    i++;
                } else {
                    break;
                }
            }

            if (folderMatched) {
                ArrayList imagePathList = new ArrayList();
                imagePathList.addAll(((ModelImages) imageFolders.get(groupClickPosition)).getAlImagepath());
                imagePathList.add(string);
                ((ModelImages) imageFolders.get(groupClickPosition)).setAlImagepath(imagePathList);
            } else {
                ArrayList imagePathList2 = new ArrayList();
                imagePathList2.add(string);
                ModelImages imageModel2 = new ModelImages();
                String str = query.getString(folderColumnIndex);
                imageModel2.setStr_folder(str);
                imageModel2.setAlImagepath(imagePathList2);
                imageFolders.add(imageModel2);
            }
        }
        // Same sort order as the grouping query, so "All" is also newest first.
        ArrayList allImagesList = loadAllImagePaths(this);
        ModelImages allImagesFolder = new ModelImages("All", allImagesList);
        imageFolders.add(0, allImagesFolder);

        // This gallery adapter gets only the groups, with no selection list.
        galleryAdapter = new FolderGalleryAdapter(this, imageFolders);
        galleryList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        galleryList.setAdapter(galleryAdapter);

        albumAdapter = new AlbumAdapter(getApplicationContext(),
                imageFolders, galleryAdapter, drawerLayout, selectedFolderNameView);

        albumList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        albumList.setAdapter(albumAdapter);

        return imageFolders;
    }


    /**
     * Clearing the container first keeps repeated calls from stacking banner views.
     */
    public void loadAdBanner() {
        LinearLayout adContainer = findViewById(R.id.adBanner);
        adContainer.removeAllViews();
        NativeAdManager.getInstance()
                .showBannerIfEnabled(SelectImageOneByOne.this, adContainer);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.video_activity_select_image_one_by_one);
        initViews();
        activity = this;
        backButton.setOnClickListener(v -> SelectImageOneByOne.this.onBackClicked(v));

        loadImageFolders();
        hamburgerIcon.setOnClickListener(v -> onMenuClicked(v));
    }
}
