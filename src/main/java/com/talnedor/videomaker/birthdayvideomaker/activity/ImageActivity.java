/*
 * Lets the user pick a photo from device storage in two steps, first a grid of albums and then a
 * grid of that album's images, and returns the chosen file as the activity result. onCreate goes
 * through loadAlbums, which asks for storage permission when needed. AlbumLoadTask then scans
 * MediaStore off the main thread to fill three parallel album lists, and setupRecyclers attaches
 * both adapters. Tapping an album runs ImageLoadTask for its folder, which refills imagePaths and
 * switches to the image grid. Back from the image grid returns to the albums instead of closing.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import androidx.core.app.ActivityCompat;
import unnamed.LoadingDialog;
import androidx.core.content.ContextCompat;
import unnamed.NativeAdManager;

public class ImageActivity extends AppCompatActivity  {

    public ImageAdapter imageAdapter;
    public RecyclerView albumRecycler;
    public RecyclerView imageRecycler;
    public AlbumAdapter albumAdapter;
    /**
     * True while imageRecycler is visible; onBackPressed reads it to return to the albums instead
     * of leaving.
     */
    public boolean showingImages = false;
    /**
     * albumNames, albumFolderPaths and albumThumbnails are parallel lists: index i in each
     * describes the same album, and AlbumLoadTask always adds to all three together.
     */
    public ArrayList<String> albumNames = new ArrayList<>();
    public ArrayList<String> albumFolderPaths = new ArrayList<>();
    public ArrayList<String> albumThumbnails = new ArrayList<>();
    /**
     * Image file paths of the selected album, newest first; cleared and refilled by ImageLoadTask.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    public String selectedAlbumName;
    /**
     * Position of the last tapped album; loadAlbumImages uses it to index albumFolderPaths.
     */
    public int selectedAlbumIndex = 0;
    /**
     * Static so the static show and dismiss helpers can reach it; each createProgressDialog call
     * replaces it.
     */
    public static LoadingDialog progressDialog = null;
    public Context context;
    public int thumbnailSpacing;
    public ImageView backButton;
    public DisplayMetrics displayMetrics;
    public Typeface typeface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_image);

        context = ImageActivity.this;
        displayMetrics = this.getResources().getDisplayMetrics();
        // The dialog must exist before loadAlbums, because AlbumLoadTask.onPreExecute calls
        // showProgressDialog, which would throw on a null dialog.
        createProgressDialog(context, "Fetching Images Plz Wait");
        // 5dp converted to pixels, e.g. 15px on a screen with density 3.0.
        thumbnailSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, displayMetrics);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, displayMetrics);
        int itemWidth = ((displayMetrics.widthPixels - (thumbnailSpacing * 6)) / 3);
        this.albumRecycler = findViewById(R.id.album_recycler);
        this.imageRecycler = findViewById(R.id.image_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        backButton = findViewById(R.id.img_select_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayout adView = findViewById(R.id.creation_banner);
        NativeAdManager.getInstance().showBannerIfEnabled(ImageActivity.this, adView);

        // Either requests the storage permission or starts the album scan.
        loadAlbums();
    }

    /**
     * Does nothing when no dialog has been created or it is already hidden.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }
    public static void createProgressDialog(Context context, String message) {
        progressDialog = new LoadingDialog(context, message);
    }

    /**
     * Requires createProgressDialog to have run first; with progressDialog still null this throws.
     */
    public static void showProgressDialog() {
        progressDialog.show();
    }

    public void showImageGrid() {
        this.showingImages = true;
        this.albumRecycler.setVisibility(View.GONE);
        this.imageRecycler.setVisibility(View.VISIBLE);
    }

    public void loadAlbums() {
        // Without the permission it asks for it, with request code 1, instead of
        // loading. The answer comes back through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        } else {
            new AlbumLoadTask().execute();
        }
    }


    /**
     * Runs on the main thread after the album scan. It builds each adapter once, a 2-column album
     * grid and a 3-column image grid, and closes the loading dialog. The image adapter stays empty
     * until an album is tapped.
     */
    public void setupRecyclers() {
        this.showAlbumList();
        this.albumAdapter = new AlbumAdapter();
        GridLayoutManager gridManager = new GridLayoutManager(context, 2);
        this.albumRecycler.setLayoutManager(gridManager);
        this.albumRecycler.setAdapter(this.albumAdapter);
        this.imageAdapter = new ImageActivity.ImageAdapter();
        GridLayoutManager gridManager2 = new GridLayoutManager(context, 3);
        this.imageRecycler.setLayoutManager(gridManager2);
        this.imageRecycler.setAdapter(this.imageAdapter);
        dismissProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // From the image grid, back only swaps to the album list.
        if (showingImages) {
            showAlbumList();
        } else {
            super.onBackPressed();
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses requests on the application-level Glide request manager once the screen is gone.
        Glide.with(getApplicationContext()).pauseRequests();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 matches loadAlbums. loadAlbums runs again only once the permission is
        // granted, so it then starts loading.
        if (requestCode == 1) {
            // When the result is denied or empty, for example a cancelled request, nothing loads
            // and neither recycler gets an adapter.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadAlbums();
            }
        }

    }

    /**
     * Passes the selected album's folder path to ImageLoadTask, which matches it against each
     * image path.
     */
    public void loadAlbumImages() {
        new ImageActivity.ImageLoadTask().execute(this.albumFolderPaths.get(this.selectedAlbumIndex));
    }

    public void showAlbumList() {
        this.showingImages = false;
        this.imageRecycler.setVisibility(View.GONE);
        this.albumRecycler.setVisibility(View.VISIBLE);
    }
    /**
     * Scans all external images once and keeps one entry per distinct folder path. The first image
     * met in a folder becomes that album's thumbnail.
     */
    public class AlbumLoadTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(String... images) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{"_data", "_display_name", "bucket_display_name", "bucket_id"};
            // No selection or sort order, so every image is returned, and which image becomes a
            // folder's thumbnail follows the provider's default order.
            Cursor cursor = ImageActivity.this.context.getContentResolver().query(uri, projection, null, null, null);

            try {
                // A null cursor throws NullPointerException here. The catch below swallows it, so
                // the album lists stay empty but onPostExecute still runs.
                if (cursor.moveToFirst()) {
                    do {
                        String name = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                        String album = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
                        String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        // Folder path up to and including the album's own directory
                        int albumIndex = path.lastIndexOf(album + "/");
                        // Example: path /storage/emulated/0/DCIM/Camera/a.jpg with album Camera
                        // gives /storage/emulated/0/DCIM/Camera/. If the album name does not occur
                        // in the path, which includes a null name turned into "null/", the file's
                        // parent directory plus a slash is used instead.
                        String parent = albumIndex >= 0 ? path.substring(0, albumIndex) + album + "/" : new File(path).getParent() + "/";
                        // Adding to all three lists only together keeps their indexes aligned.
                        if (!ImageActivity.this.albumFolderPaths.contains(parent)) {
                            ImageActivity.this.albumThumbnails.add(path);
                            ImageActivity.this.albumFolderPaths.add(parent);
                            ImageActivity.this.albumNames.add(album);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // onPostExecute ignores this value.
            return "hello";
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background scan starts.
            showProgressDialog();
        }
        @Override
        public void onPostExecute(String result) {
            // Also runs after a failed scan, so the dialog is still dismissed and empty adapters
            // are attached.
            setupRecyclers();
        }
    }

    /**
     * Reads the activity's parallel album lists directly; the item count comes from albumNames.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
        public AlbumAdapter() {
        }

        @NonNull
        @Override
        public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return new AlbumViewHolder(inflater.inflate(R.layout.video_item_album_name, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
            holder.titleText.setTypeface(typeface, Typeface.NORMAL);
            // A null bucket name is shown with the fixed label Images.
            if (albumNames.get(position) != null) {
                holder.titleText.setText(albumNames.get(position).toString());
            } else {
                holder.titleText.setText("Images");
            }
            Glide.with(context).load(albumThumbnails.get(position)).into(holder.thumbnailImage);
            holder.titleText.setSelected(true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Notifies both the previously selected row and the new one so each rebinds,
                    // then loads the new album's images. The position used is the one captured
                    // when this row was bound.
                    selectedAlbumName = albumNames.get(position);
                    notifyItemChanged(selectedAlbumIndex);
                    selectedAlbumIndex = position;
                    notifyItemChanged(position);
                    ImageActivity.this.loadAlbumImages();
                }
            });
        }


        @Override
        public int getItemCount() {
            return albumNames.size();
        }

        public class AlbumViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public ImageView thumbnailImage;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                this.titleText = itemView.findViewById(R.id.album_video_name);
                this.thumbnailImage = itemView.findViewById(R.id.album_thumb_image);
            }
        }
    }

    /**
     * Shows imagePaths in the 3-column grid. Tapping a thumbnail returns that file with RESULT_OK
     * and closes the activity.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        public boolean scrolling;

        public ImageAdapter() {
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return new ImageViewHolder(inflater.inflate(R.layout.video_item_gallery, parent, false));
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    ImageActivity.ImageAdapter.this.scrolling = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            Glide.with(context).load(imagePaths.get(position)).into(holder.thumbnail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Uri.fromFile turns the raw path into a file-scheme Uri, which the caller
                    // reads from the result Intent's data.
                    intent.setData(Uri.fromFile(new File(imagePaths.get(position))));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ImageViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.album_image);
                CardView galleryCard = itemView.findViewById(R.id.gallery_rl);
            }
        }
    }

    /**
     * Collects the images whose path contains the given folder path, ordered newest first by
     * date_added.
     */
    public class ImageLoadTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(String... images) {
            // Starts from an empty list so the previous album's images do not remain.
            imagePaths.clear();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{"_data", "_display_name"};
            // The pattern %folder% matches the folder anywhere in a path, so images in its
            // subfolders are included too. For example, a folder path ending in /DCIM/ also picks
            // up .../DCIM/Camera/x.jpg. Any % or _ in the folder name also acts as a LIKE
            // wildcard.
            Cursor cursor = ImageActivity.this.getContentResolver().query(uri, projection, "_data like ? ", new String[]{"%" + images[0] + "%"}, "date_added DESC");
            try {
                if (cursor.moveToFirst()) {
                    do {
                        imagePaths.add(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return "hello";
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public void onPostExecute(String result) {

            // Rebinds the grid with the new list and scrolls back to the top, since the grid may
            // still be scrolled from the previous album, then makes the grid visible.
            ImageActivity.this.imageAdapter.notifyDataSetChanged();
            ImageActivity.this.imageRecycler.scrollToPosition(0);
            ImageActivity.this.showImageGrid();
        }
    }
}
