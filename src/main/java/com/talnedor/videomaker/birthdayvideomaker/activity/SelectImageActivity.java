/*
 * Lets the user fill each image slot of a video template, then hands the result to the video
 * editor. onCreate reads template.json from the folder named by the launching intent and creates
 * one SelectImageModel per element, with that element's size and an empty path. It then groups the
 * device's images by bucket name, puts an "All" group first, and shows them in a three-column grid
 * with an album list in a drawer. When a successful UCrop result arrives, the cropped file's path
 * goes into the slot at currentIndex and that index moves forward. Done starts VideoEditorActivity
 * only once no slot path is empty. The slot list, the cursor index and both adapters are public
 * static fields, so other classes can reach them.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.videomaker.birthdayvideomaker.model.ModelImages;
import com.talnedor.videomaker.birthdayvideomaker.model.SelectImageModel;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlbumAdapter;
import unnamed.FileUtils;
import unnamed.ImageGalleryAdapter;
import unnamed.NativeAdManager;
import unnamed.SelectedImageAdapter;
import es.dmoral.toasty.Toasty;

public class SelectImageActivity extends BaseMainActivity {
    /**
     * Per template element, the path of that element's bundled image inside the template folder,
     * in the same order as selectionModels; it is recreated in every onCreate.
     */
    public static ArrayList imagePaths;
    /**
     * Image groups built by loadImageFolders; after a load, index 0 is always the "All" group.
     */
    public static ArrayList imageFolders = new ArrayList<>();
    public static SelectedImageAdapter selectedImageAdapter;
    /**
     * One SelectImageModel per template element; a path of "" marks a slot that has no image yet.
     */
    public static ArrayList selectionModels;
    public static int pendingIndex = 0;
    /**
     * Slot that receives the next crop result; it is reset to 0 in onCreate and never passes
     * elementCount - 1.
     */
    public static int currentIndex = 0;
    public static ImageGalleryAdapter galleryAdapter;
    public RecyclerView galleryList, albumList, replaceList;
    /**
     * Set by the folder search in loadImageFolders for the current cursor row and read right after
     * that search.
     */
    public boolean folderMatched;
    public AlbumAdapter albumAdapter;
    /**
     * Distinct slot indices that have received a crop; once its size equals the slot count, the
     * done button is shown.
     */
    public ArrayList doneIndices = new ArrayList<>();
    public DrawerLayout drawerLayout;
    public TextView selectedFolderNameView;
    public CardView hamburgerIcon;
    public ImageView backButton;
    public LinearLayout contentLayout;
    public String templateJson;

    public TextView doneButton;
    /**
     * Taken from the launching intent and passed on unchanged to the video editor.
     */
    public String videoSize;

    /**
     * Lines are appended without their terminators, so the result is one unbroken string; the
     * reader is closed on both the normal and the failing path, and any read error is rethrown.
     */
    public static String readFileAsString(String path) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new FileReader(path));
        while (true) {
            try {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
            } catch (Throwable th) {
                bufferedReader.close();
                throw th;
            }
        }
        bufferedReader.close();
        return sb.toString();
    }

    /**
     * Number of entries in the template's "elements" array; it is the upper bound for
     * currentIndex.
     */
    public int elementCount;

    /**
     * Returns the "_data" column of the first row matching the query, or null when the cursor is
     * null or empty; the finally block closes the cursor even on the early return.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {"_data"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Maps a URI to a filesystem path. A non-document "content" URI queries _data directly, and a
     * "file" URI returns its path. For a document URI, an external-storage id "primary:DCIM/a.jpg"
     * becomes the external storage directory + "/DCIM/a.jpg". A media id "image:42" queries the
     * images table with _id=42. Any other case returns null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        Uri withAppendedId;
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(context, uri, null, null);
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            return null;
        } else if (isExternalStorageDocument(uri)) {
            // The part before ":" is the storage volume; only the primary volume is resolved.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("primary".equalsIgnoreCase(split[0])) {
                StringBuilder sb = new StringBuilder();
                sb.append(Environment.getExternalStorageDirectory());
                sb.append("/");
                sb.append(split[1]);
                return sb.toString();
            }
            return null;
        } else if (isDownloadsDocument(uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            // The document id must be a plain number; Long.valueOf throws NumberFormatException
            // otherwise.
            return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId).longValue()), null, null);
        } else if (!isMediaDocument(uri)) {
            return null;
        } else {
            String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
            String str = split2[0];
            if ("image".equals(str)) {
                withAppendedId = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(str)) {
                withAppendedId = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(str)) {
                withAppendedId = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                withAppendedId = null;
            }
            return getDataColumn(context, withAppendedId, "_id=?", new String[]{split2[1]});
        }
    }

    /**
     * Must run after setContentView, because every lookup searches the inflated layout; it ends by
     * loading the banner ad.
     */
    private void initViews() {
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        this.contentLayout = (LinearLayout) findViewById(com.yalantis.ucrop.R.id.content);
        this.hamburgerIcon = (CardView) findViewById(R.id.ham_burger_icon);
        this.galleryList = (RecyclerView) findViewById(R.id.rv_gallery_images);
        this.albumList = (RecyclerView) findViewById(R.id.rv_gallery_album);
        this.selectedFolderNameView = (TextView) findViewById(R.id.selectedFoldername);
        this.replaceList = (RecyclerView) findViewById(R.id.replaceImage);
        this.doneButton = (TextView) findViewById(R.id.txDone);
        this.backButton = (ImageView) findViewById(R.id.imgBack);
        ((TextView) findViewById(R.id.txtTitle)).setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        doneButton.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        selectedFolderNameView.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath));
        loadAdBanner();

    }


    /**
     * Each of these three checks compares the URI authority with a fixed provider name and chooses
     * the branch taken in getPathFromUri.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onMenuClicked(View view) {
        this.drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Any slot still holding "" blocks moving on and shows a toast; otherwise the editor starts
     * from the interstitial ad's callback.
     */
    private void onDoneClicked(View v) {

        boolean isDeleted = false;

        for (int i = 0; i < selectionModels.size(); i++) {
            if (((SelectImageModel) selectionModels.get(i)).getPath().equalsIgnoreCase(""))
                isDeleted = true;
        }
        if (isDeleted) {
            Toasty.info(SelectImageActivity.this, getString(R.string.please_select_images), Toast.LENGTH_LONG).show();
        } else {
            NativeAdManager.getInstance().showInterstitialAd(this, () -> startVideoEditor());
        }
    }

    /**
     * Forwards videoTitle and numbers_of_images from this screen's own intent, plus videoSize.
     * finish() removes this screen, so going back from the editor does not return here.
     */
    private void startVideoEditor() {
        Intent startIntent = new Intent(SelectImageActivity.this, VideoEditorActivity.class);
        startIntent.putExtra("filepath", FileUtils.getFolderPath(SelectImageActivity.this, "ae"));
        startIntent.putExtra("videoTitle", getIntent().getStringExtra("videoTitle"));
        startIntent.putExtra("videoSize", videoSize);
        startIntent.putExtra("numbers_of_images", getIntent().getStringExtra("numbers_of_images"));
        startActivity(startIntent);
        finish();
    }

    /**
     * Groups image paths by bucket name with a linear search over the existing groups for each
     * row. Example: rows a(Camera), b(Screens), c(Camera), newest first, give Camera:[a,c] and
     * Screens:[b]; "All":[a,b,c] is then inserted at 0. Needs initViews first, since it binds the
     * lists.
     */
    public ArrayList loadImageFolders() {
        String str;
        imageFolders.clear();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"_data", "bucket_display_name", "datetaken"};
        Cursor cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, "datetaken DESC");
        int dataColumnIndex = cursor.getColumnIndexOrThrow("_data");
        int folderColumnIndex = cursor.getColumnIndexOrThrow("bucket_display_name");
        int groupClickPosition = 0;

        // Group every image path under its bucket (folder) name
        while (cursor.moveToNext()) {
            String imagePath = cursor.getString(dataColumnIndex);
            int i = 0;
            while (true) {
                // A group with a null folder name makes equals throw; the exception is caught and
                // logged, and the search moves on to the next group.
                if (i < imageFolders.size()) {
                    try {
                        String id = ((ModelImages) imageFolders.get(i)).getStr_folder();
                        str = cursor.getString(folderColumnIndex);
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
                // The group's list is copied, extended and set back, rather than changed in place.
                ArrayList imagePathList = new ArrayList();
                imagePathList.addAll(((ModelImages) imageFolders.get(groupClickPosition)).getAlImagepath());
                imagePathList.add(imagePath);
                ((ModelImages) imageFolders.get(groupClickPosition)).setAlImagepath(imagePathList);
            } else {
                ArrayList imagePathList2 = new ArrayList();
                imagePathList2.add(imagePath);
                ModelImages imageModel2 = new ModelImages();
                str = cursor.getString(folderColumnIndex);
                imageModel2.setStr_folder(str);
                imageModel2.setAlImagepath(imagePathList2);
                imageFolders.add(imageModel2);
            }
        }
        // A second query with the same sort, so "All" also lists the newest images first.
        ArrayList allImagesList = loadAllImagePaths(this);
        ModelImages allImagesFolder = new ModelImages("All", allImagesList);
        imageFolders.add(0, allImagesFolder);

        // The gallery adapter gets the current slot list, so selectionModels must already be
        // filled, as onCreate ensures.
        galleryAdapter = new ImageGalleryAdapter(this, imageFolders, selectionModels);
        galleryList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        galleryList.setAdapter(galleryAdapter);

        albumAdapter = new AlbumAdapter(getApplicationContext(), imageFolders, galleryAdapter, drawerLayout, selectedFolderNameView);
        albumList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        albumList.setAdapter(albumAdapter);
        return imageFolders;
    }

    /**
     * Returns only the _data paths, newest first by date taken; the other two projected columns
     * are not read.
     */
    public final ArrayList loadAllImagePaths(Activity activity) {
        ArrayList imagePaths = new ArrayList();
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN
        };

        Cursor cursor = activity.getContentResolver().query(
                mediaUri,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC"
        );

        int dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        while (cursor.moveToNext()) {
            String imagePath = cursor.getString(dataColumnIndex);
            imagePaths.add(imagePath);
        }

        return imagePaths;
    }

    /**
     * Clearing the container first keeps repeated calls from stacking banner views.
     */
    public void loadAdBanner() {
        LinearLayout adContainer = findViewById(R.id.adBanner);
        adContainer.removeAllViews();
        NativeAdManager.getInstance()
                .showBannerIfEnabled(SelectImageActivity.this, adContainer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            ((SelectImageModel) selectionModels.get(currentIndex)).setPath(getPathFromUri(this, UCrop.getOutput(intent)));
            // A slot cropped twice is counted once, so the size comparison below counts distinct
            // filled slots.
            if (!doneIndices.contains(currentIndex)) {
                doneIndices.add(currentIndex);
            }

            if (doneIndices.size() == selectionModels.size()) {
                doneButton.setVisibility(View.VISIBLE);
            }

            if (currentIndex < elementCount - 1) {
                currentIndex++;
            }

            // The whole strip is redrawn, because both the filled slot and the current index may
            // have changed.
            selectedImageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.video_activity_select_image);
        initViews();
        backButton.setOnClickListener(v -> SelectImageActivity.this.onBackClicked(v));


        // The static lists are recreated and the index reset, so a new instance drops any earlier
        // choices.
        selectionModels = new ArrayList();
        imagePaths = new ArrayList();
        currentIndex = 0;
        this.hamburgerIcon.setOnClickListener(v -> onMenuClicked(v));

        videoSize = getIntent().getStringExtra("videoSize");
        try {
            // The template lives at <filepath>/<videoTitle>/template.json, both taken from the
            // launching intent. A read failure is logged and closes this screen.
            this.templateJson = readFileAsString(getIntent().getStringExtra("filepath") + "/" + getIntent().getStringExtra("videoTitle") + "/" + "template.json");
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        JSONObject jSONObject;
        // Each element must have size, editable, key and image entries, or a JSONException is
        // thrown. That exception is logged, and the lists keep the elements parsed before it.
        // Example: a size of [720.5, 1280] gives width 720 and height 1280, since intValue
        // truncates.
        try {
            imagePaths.clear();
            selectionModels.clear();
            jSONObject = new JSONObject(templateJson);
            JSONArray jSONArray = jSONObject.getJSONArray("elements");
            this.elementCount = jSONArray.length();
            for (int i = 0; i < this.elementCount; i++) {
                JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                JSONArray jSONArray2 = jSONObject2.getJSONArray("size");
                String string = jSONObject2.getString("editable");
                String string2 = jSONObject2.getString("key");
                SelectImageModel model = new SelectImageModel();
                model.setWidth(Float.valueOf(Float.parseFloat(jSONArray2.get(0).toString())).intValue());
                model.setHeight(Float.valueOf(Float.parseFloat(jSONArray2.get(1).toString())).intValue());
                model.setPath("");
                imagePaths.add(getIntent().getStringExtra("filepath") + "/" + getIntent().getStringExtra("videoTitle") + "/" + jSONObject2.getString("image"));
                selectionModels.add(model);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after parsing, because the gallery adapter is built with selectionModels.
        loadImageFolders();
        // Built with currentIndex, which is 0 at this point.
        SelectImageActivity.selectedImageAdapter = new SelectedImageAdapter(getApplicationContext(), selectionModels, currentIndex);
        replaceList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        replaceList.setAdapter(SelectImageActivity.selectedImageAdapter);
        doneButton.setOnClickListener(v -> SelectImageActivity.this.onDoneClicked(v));
    }
}
