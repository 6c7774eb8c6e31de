/*
 * Runs the editor screen for one video template. It loads a Lottie animation from the template
 * folder, puts the user's chosen pictures into its editable image assets, and plays it together
 * with a colour-plus-alpha overlay video and a soundtrack. It then exports the result as an MP4.
 * onCreate reads the size extras and finds the views, then calls setupEditor, which reads
 * data.json and template.json and wires up playback. Image paths and the selected index are
 * static, so they are shared with the adapter and with other screens. Export runs in two stages:
 * VideoExporter reports progress and a temporary file to ExportListener, then ffmpeg adds the
 * overlay, watermark and audio, and writes the file into the save directory.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.RenderMode;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.talnedor.videomaker.birthdayvideomaker.GiftVideoView;
import com.talnedor.videomaker.birthdayvideomaker.model.SelectImageModel;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import es.dmoral.toasty.Toasty;

import unnamed.NativeAdManager;
import unnamed.FileUtils;
import unnamed.VideoExporter;
import unnamed.ExportCallback;
import unnamed.ImageListAdapter;
import unnamed.GalleryHelper;

public class VideoEditorActivity extends BaseMainActivity {

    /**
     * Position in imagePaths and in the reversed editableKeys that the crop result replaces. It is
     * static, so code outside this class can set it before a crop starts. The loop in
     * onActivityResult also uses it as its counter.
     */
    public static int selectedImageIndex = -1;
    /**
     * Half of the first-stage render progress (0 to 50). ffmpeg progress is added on top of it, so
     * both stages share one 0 to 100 bar.
     */
    public static int exportProgressOffset = 0;
    /**
     * Together with videoRatioHeight, this gives the aspect ratio that uCrop forces in startCrop.
     */
    public static int videoRatioWidth;
    public static int videoRatioHeight;
    public static int imageRequestCode = 1252;
    public static int songRequestCode = 1253;
    /**
     * One path per selection model, in selection order. Entry i feeds the asset whose key sits at
     * index i of the reversed editableKeys.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    public static ProgressBar exportProgressBar;
    /**
     * Audio file used for preview playback and in both ffmpeg commands. setupEditor sets it to the
     * first of audio.aac, audio.mp3 or music.mp3.
     */
    public static String audioPath;
    public Activity activity;
    public Dialog exportDialog;
    public MediaPlayer mediaPlayer;
    public int imageCount = 0;
    /**
     * Counts editable elements while template.json is parsed, is reset to 0 straight after, and
     * then counts editable bitmaps as loadImageAsset supplies them.
     */
    public int editableCount = 0;
    /**
     * Pixel height that the watermark is scaled to in the overlay export. onExportClick sets it to
     * 50.
     */
    public int watermarkHeight = 0;
    /**
     * Animation length in milliseconds as reported by lottieView. It is the denominator for ffmpeg
     * progress.
     */
    public int totalDuration = 0;
    public int halfDurationSeconds = 0;
    public int videoDurationSeconds = 0;
    /**
     * Passed to ffmpeg's amovie loop option so that short songs repeat. The output is still cut at
     * videoDurationSeconds.
     */
    public String audioLoopCount = "100";
    public ArrayList<String> imageKeys = new ArrayList<>();
    /**
     * Keys of template elements marked editable. setupEditor reverses this list in place, so after
     * that the last editable element comes first.
     */
    public ArrayList<String> editableKeys = new ArrayList<>();
    /**
     * Asset widths and heights from data.json, kept as strings and parsed with Integer.parseInt
     * when a bitmap is scaled. Index i matches imagePaths index i.
     */
    public ArrayList<String> imageWidths = new ArrayList<>();
    public ArrayList<String> imageHeights = new ArrayList<>();
    /**
     * Output size used by the ffmpeg scale filters. It defaults to 540x960 unless the videoSize
     * extra overrides it.
     */
    public int videoWidth = 540;
    public int videoHeight = 960;
    public boolean isPaused = false;
    public int frameRate = 30;
    /**
     * Export path selector: 1 composes the overlay video and timed watermarks, and any other value
     * uses a corner watermark over the render.
     */
    public int exportMode = 1;
    /**
     * Temporary render file. startExport builds a path, and onTempFileReady replaces it with the
     * file the exporter actually produced. It is deleted after a successful ffmpeg run.
     */
    public String outputPath;
    public String exportName;
    public String imagesFolderPath;
    public String overlayPath;
    public PowerManager powerManager;
    public PowerManager.WakeLock wakeLock;
    /**
     * End frame of the loaded composition, handed to VideoExporter.
     */
    public int compositionFrameCount = 0;
    public GiftVideoView giftVideoView;
    public LottieAnimationView lottieView;
    public RecyclerView imageRecyclerView;
    public TextView saveText;
    public TextView musicText;
    public ImageView backButton, playButton;
    public CardView videoCard;
    public ImageListAdapter imageAdapter;
    /**
     * Starts as the template folder, but setupEditor appends the chosen audio file name, so after
     * setup it holds the audio file path.
     */
    public String videoFolderPath;
    public String dataJsonPath;
    public ProgressDialog progressDialog;
    public String dataJsonContent;
    public String templatePath;

    /**
     * Static access to computePercent, so that ExportListener can turn ffmpeg time into a
     * percentage.
     */
    public static int toPercent(VideoEditorActivity videoEditorActivity, int currentTime, int totalDuration) {
        return videoEditorActivity.computePercent(currentTime, totalDuration);
    }

    /**
     * Opens uCrop on the picked image, cropping to videoRatioWidth:videoRatioHeight. The JPEG
     * result goes into the cache directory under the source file's name, and it comes back to
     * onActivityResult as UCrop.REQUEST_CROP. Null URIs are ignored, and any error is only
     * printed.
     */
    private void startCrop(Uri imageUri) {
        if (imageUri != null) {
            try {
                File croppedImageFile = new File(this.activity.getCacheDir(), new File(imageUri.getPath()).getName());

                Uri outputUri = Uri.fromFile(croppedImageFile);
                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);

                int primaryColor = ContextCompat.getColor(getApplicationContext(), com.cakephotoeditor.belvaria.birthdaysongwithname.R.color.colorPrimary);
                int whiteColor = ContextCompat.getColor(getApplicationContext(), com.cakephotoeditor.belvaria.birthdaysongwithname.R.color.white);

                options.setToolbarColor(primaryColor);
                options.setActiveControlsWidgetColor(primaryColor);
                options.setToolbarWidgetColor(whiteColor);
                options.setStatusBarColor(primaryColor);

                String titleText = this.activity.getString(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.edit_photo);
                options.setToolbarTitle(titleText);

                UCrop.of(imageUri, outputUri)
                        .withAspectRatio(videoRatioWidth, videoRatioHeight)
                        .withOptions(options)
                        .start(this.activity);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins all lines with no separators, so "a\nb" becomes "ab". This is harmless for JSON.
     * Unlike readFileContent, it throws IOException to the caller.
     */
    public static String readFileAsString(String filePath) throws IOException {
        StringBuilder contentBuilder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(filePath));

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                contentBuilder.append(line);
            }
        } finally {
            reader.close();
        }

        return contentBuilder.toString();
    }

    /**
     * Returns the _data column of the first row matching the selection, or null when nothing
     * matches. The cursor is closed on every path.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String columnName = "_data";
        String[] projection = new String[]{columnName};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(columnName);
                return cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return null;
    }

    /**
     * Resolves a URI to a file-system path. For an external-storage document "primary:DCIM/a.jpg",
     * the result is the external storage directory plus "/DCIM/a.jpg". Downloads documents are
     * looked up by numeric id. Media documents are looked up by _id in the image, video or audio
     * table, chosen by the id's prefix. Plain content URIs are queried directly and file URIs
     * return their path. Every other case, including non-primary volumes, returns null.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String filePath;
        String docId;
        Uri contentUri;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String storageType = split[0];
                if ("primary".equalsIgnoreCase(storageType)) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                    return filePath;
                }
            } else {
                if (isDownloadsDocument(uri)) {
                    docId = DocumentsContract.getDocumentId(uri);
                    // The document id is parsed as a number here, so a non-numeric id throws
                    // NumberFormatException.
                    contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    filePath = queryDataColumn(context, contentUri, null, null);
                    return filePath;
                }

                if (isMediaDocument(uri)) {
                    docId = DocumentsContract.getDocumentId(uri);
                    String[] split = docId.split(":");
                    String type = split[0];
                    Uri externalContentUri = null;
                    if ("image".equals(type)) {
                        externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        externalContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    String selection = "_id=?";
                    String[] selectionArgs = new String[]{split[1]};
                    filePath = queryDataColumn(context, externalContentUri, selection, selectionArgs);
                    return filePath;
                }
            }
        } else {
            String scheme = uri.getScheme();
            if ("content".equalsIgnoreCase(scheme)) {
                filePath = queryDataColumn(context, uri, null, null);
                return filePath;
            }

            if ("file".equalsIgnoreCase(scheme)) {
                filePath = uri.getPath();
                return filePath;
            }
        }
        return null;
    }

    /**
     * Caps the result at 100. For example, 4500 of 9000 gives 50. When total is 0, 0/0 is NaN and
     * casts to 0, while a positive value over 0 gives infinity and is capped at 100.
     */
    private int computePercent(int value, int total) {
        int percent = (int) (((float) value / (float) total) * 100.0F);
        return percent >= 100 ? 100 : percent;
    }

    private void findViews() {
        this.backButton = this.findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.imgBack);
        this.videoCard = this.findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.videoCard);
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private void onBackClick(View view) {
        this.onBackPressed();
    }

    private void onMusicClick(View view) {
        Intent intent = new Intent(this, SongSelectActivity.class);
        this.startActivityForResult(intent, songRequestCode);
    }

    /**
     * Same joining as readFileAsString, but a missing or unreadable file gives "" instead of an
     * exception.
     */
    public static String readFileContent(String arg) {
        InputStream inputStream = null;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            inputStream = new FileInputStream(new File(arg));
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String receiveString = "";

                while ((receiveString = reader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
            } finally {
                if (reader != null) {
                    reader.close();
                }

            }

            inputStream.close();
        } catch (FileNotFoundException e) {
            (new StringBuilder()).append("File not found: ").append(e.toString());
            return "";
        } catch (IOException e) {
            (new StringBuilder()).append("Can not read file: ").append(e.toString());
            return "";
        }

        return stringBuilder.toString();
    }

    public final boolean fileExists(String folderPath, String fileName) {
        File file = new File(folderPath, fileName);
        return file.exists();
    }

    /**
     * Must run after onCreate has found playButton, saveText, giftVideoView and imageRecyclerView,
     * because every one of them is used here. Steps run in order: paths, audio, image list,
     * data.json sizes, player, adapter, template keys, Lottie setup, listeners, export dialog, and
     * autoplay.
     */
    public void setupEditor() {
        String getVideoFolderPath = this.getIntent().getStringExtra("filepath");
        String videoFolderName = this.getIntent().getStringExtra("videoTitle");
        String folderPath = getVideoFolderPath + "/" + videoFolderName;
        this.overlayPath = folderPath + "/overlay.mp4";
        this.videoFolderPath = folderPath;
        this.dataJsonPath = folderPath + "/res/data.json";
        this.imagesFolderPath = folderPath + "/res/images";
        this.templatePath = folderPath + "/template.json";
        this.lottieView = this.findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.lottieAnimationView);
        this.lottieView.setRenderMode(RenderMode.AUTOMATIC);
        this.lottieView.setOnClickListener((view -> this.onPlayClick(view)));
        // Audio preference order is audio.aac, then audio.mp3. music.mp3 is assumed when neither
        // exists.
        if (this.fileExists(this.videoFolderPath, "audio.aac")) {
            this.videoFolderPath += "/audio.aac";
        } else if (this.fileExists(this.videoFolderPath, "audio.mp3")) {
            this.videoFolderPath += "/audio.mp3";
        } else {
            this.videoFolderPath += "/music.mp3";
        }

        audioPath = this.videoFolderPath;
        imagePaths.clear();

        String data = "";
        // A model without a path falls back to the default image at the same position
        for (int j = 0; j < SelectImageActivity.selectionModels.size(); ++j) {
            String path = ((SelectImageModel) SelectImageActivity.selectionModels.get(j)).getPath();
            if (path.equals("")) {
                imagePaths.add((String) SelectImageActivity.imagePaths.get(j));
            } else {
                imagePaths.add(((SelectImageModel) SelectImageActivity.selectionModels.get(j)).getPath());
            }
        }

        try {
            // An unreadable file leaves data as "". The JSONException that follows is caught, and
            // the frame rate and size lists stay empty.
            data = readFileAsString(this.dataJsonPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray array = jsonObject.getJSONArray("assets");
            // "fr" may hold a fractional value such as "29.97". It is parsed as a double and
            // truncated, giving 29.
            this.frameRate = (int) Double.parseDouble(jsonObject.getString("fr"));

            for (int i = 0; i < array.length(); ++i) {
                JSONObject assetObject = array.getJSONObject(i);
                imageWidths.add(assetObject.getString("w"));
                imageHeights.add(assetObject.getString("h"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // MediaPlayer.create returns null when the source cannot be opened. The calls that
            // follow then throw, and the exception is printed.
            this.mediaPlayer = MediaPlayer.create(this, Uri.parse(audioPath));
            this.mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.dataJsonContent = readFileContent(this.dataJsonPath);

        lottieView.setImageAssetsFolder(String.valueOf(new File(imagesFolderPath).lastModified()));
        this.imageAdapter = new ImageListAdapter(this, imagePaths, imageWidths, imageHeights, lottieView);

        imageRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageRecyclerView.setAdapter(this.imageAdapter);

        try {
            // Note that data still holds data.json if template.json cannot be read. In that case
            // the lookup of "elements" fails and no keys are collected.
            data = SelectImageActivity.readFileAsString(templatePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            JSONObject template = new JSONObject(data);
            JSONArray jsonArray = template.getJSONArray("elements");
            this.editableCount = 0;

            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject element = jsonArray.getJSONObject(i);
                int editable = element.getInt("editable");
                String key = element.getString("key");
                if (editable == 1) {
                    this.editableKeys.add(key);
                    ++this.editableCount;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The composition loads asynchronously, so applyComposition, and with it the duration
        // fields, may run after the rest of this method.
        LottieCompositionFactory.fromJsonString(this.dataJsonContent, null).addListener((composition) -> {
            this.applyComposition(composition);
        });
        this.imageCount = imagePaths.size();
        this.editableCount = 0;
        ArrayList<String> arrayPath = this.editableKeys;
        // arrayPath is the same list object as editableKeys, so this reversal also changes
        // editableKeys. Template keys [k0, k1, k2] become [k2, k1, k0], and k2 then takes
        // imagePaths[0].
        Collections.reverse(arrayPath);
        this.lottieView.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                // Fonts named by the animation are read from res/fonts/<family>.ttf inside the
                // template folder.
                String fontFilePath = folderPath + "/res/fonts/" + fontFamily + ".ttf";
                return Typeface.createFromFile(fontFilePath);
            }
        });
        this.lottieView.setImageAssetDelegate(assetInfo -> this.loadImageAsset(arrayPath, folderPath, assetInfo));

        // If the composition has not been applied yet, this can be 0. onExportClick reads the
        // duration again before exporting.
        this.totalDuration = (int) this.lottieView.getDuration();
        this.imageAdapter.refresh();
        this.giftVideoView.setVideoFromSD(this.overlayPath);
        this.giftVideoView.pauseVideo();
        this.playButton.setOnClickListener(view -> this.onReplayClick(view));

        this.lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            // Keeps the overlay video in step: whenever the animation starts, the overlay starts
            // too, unless it is already playing.
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (!giftVideoView.isVideoPlaying()) {
                    giftVideoView.playVideo();
                }

            }

            // When the animation ends, audio and overlay are rewound to 0 and paused, and the play
            // button reappears, so a later resume starts from the beginning.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.pause();
                }
                playButton.setVisibility(View.VISIBLE);
                selectedImageIndex = 0;
                giftVideoView.seekVideoTo(0);
                giftVideoView.pauseVideo();
            }
        });
        this.setupExportDialog();
        this.saveText.setOnClickListener(view -> this.onExportClick(view));

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this.overlayPath);
            // Width and height are the raw overlay frame size, in which colour and alpha halves
            // sit side by side.
            int videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            retriever.release();

            this.videoCard.getHeight();
            // The overlay video holds colour and alpha side by side, so the visible width is half
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoWidth / 2, videoHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            // The card is resized only when the overlay matches one of these sizes. Other overlays
            // keep the layout's own size.
            if (videoWidth == 864 || videoHeight == 1080) {
                this.videoCard.setLayoutParams(layoutParams);
            }

            this.lottieView.playAnimation();
            this.mediaPlayer.start();
            this.playButton.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Prepares and starts an export. It pauses audio and animation, shows the non-cancellable
     * dialog with ads, creates the save folder, and hands off to launchExportTask on the UI
     * thread. The outputPath and exportName set here are replaced in onTempFileReady.
     */
    public void startExport() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }

        this.exportDialog.show();

        FrameLayout nativeAdFrame = exportDialog.findViewById(R.id.llNativeAds);
        FrameLayout adContainer = exportDialog.findViewById(R.id.frame_ad_container);

        MyApplication.premiumMode = false;
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, adContainer, "Yes");
        loadBannerAd();

        this.outputPath = FileUtils.getFolderPath(this.activity, "VideoOutput/tmp") + "/" + "tmp_" + System.currentTimeMillis() + ".mp4";

        this.lottieView.pauseAnimation();

        this.exportName = "BirthdayVideoMaker_" + System.currentTimeMillis();
        File videoDir = new File(MyApplication.getInstance().getSaveDirectory(), "Birthday_Video_Maker");
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

        runOnUiThread(() -> launchExportTask());
    }

    public final void onPlayClick(View view) {
        loadBannerAd();
        // Acts only when lottieView.isAnimating() returns true. It pauses overlay and audio and shows the
        // play button.
        if (this.lottieView.isAnimating()) {
            this.giftVideoView.pauseVideo();
            this.lottieView.pauseAnimation();
            if (this.mediaPlayer != null) {
                this.mediaPlayer.pause();
            }
            this.playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the end frame and the duration rounded to whole seconds. For example, 9400 ms rounds
     * to 9 s, so videoDurationSeconds is 9 and halfDurationSeconds is (int)(9/2.0) = 4. The ffmpeg
     * overlay export uses these to switch watermarks and to cut the output.
     */
    public final void applyComposition(LottieComposition composition) {
        this.lottieView.setComposition(composition);
        this.compositionFrameCount = (int) composition.getEndFrame();
        double dura = (double) this.lottieView.getDuration();
        double duraInSeconds = Math.round(dura / 1000.0);
        this.halfDurationSeconds = (int) (duraInSeconds / 2L);
        double dur = (double) this.lottieView.getDuration();
        double duInSeconds = Math.round(dur / 1000.0);
        this.videoDurationSeconds = (int) duInSeconds;
    }

    /**
     * Image delegate for Lottie. An editable asset takes the user image whose index matches its
     * position in keys, re-encoded as JPEG quality 90. Any other asset loads its file from
     * res/images, re-encoded as lossless PNG. The bitmap is then scaled to the asset's size and
     * pushed into the view. Only a missing file is caught, and in that case null is returned.
     */
    public final Bitmap loadImageAsset(ArrayList<String> keys, String videoFolderPath, LottieImageAsset assetInfo) {
        Bitmap originalBitmap = null;
        Bitmap finalBitmap = null;

        try {
            if (this.editableKeys.contains(assetInfo.getId())) {
                File imageFile = new File(imagePaths.get(keys.indexOf(assetInfo.getId())));
                originalBitmap = BitmapFactory.decodeStream(new FileInputStream(imageFile));
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                originalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
                finalBitmap = BitmapFactory.decodeStream(inputStream);
                ++this.editableCount;
            } else {
                File file = new File(videoFolderPath + "/res/images", assetInfo.getFileName());
                originalBitmap = BitmapFactory.decodeStream(new FileInputStream(file));
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                finalBitmap = BitmapFactory.decodeStream(byteArrayInputStream);
            }

            finalBitmap = Bitmap.createScaledBitmap(finalBitmap, assetInfo.getWidth(), assetInfo.getHeight(), false);
            this.lottieView.updateBitmap(assetInfo.getId(), finalBitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return finalBitmap;
    }

    /**
     * isPaused is cleared just before it is checked, so audio resumes whenever a player exists.
     */
    public final void onReplayClick(View view) {
        loadBannerAd();
        this.isPaused = false;
        if (this.giftVideoView != null) {
            this.giftVideoView.playVideo();
        }

        this.lottieView.resumeAnimation();
        this.playButton.setVisibility(View.GONE);
        if (!this.isPaused && this.mediaPlayer != null) {
            this.mediaPlayer.start();
        }
    }

    /**
     * Reads the duration again here because the composition may have loaded after setupEditor ran.
     * This gives ffmpeg progress the right denominator.
     */
    public final void onExportClick(View view) {
        this.totalDuration = (int) this.lottieView.getDuration();
        this.watermarkHeight = 50;
        this.startExport();
    }

    public final void launchExportTask() {
        // Passes the composition's end frame and the view's max frame. The ExportListener receives
        // render progress and the finished temporary file.
        new VideoExporter(this, this.lottieView, this.compositionFrameCount, (int) this.lottieView.getMaxFrame()).start(new ExportListener(exportProgressBar));
    }

    public void setupExportDialog() {
        this.exportDialog = new Dialog(this);
        // The dialog cannot be cancelled, so it stays until an export finishes, and it fills the
        // window.
        this.exportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.exportDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.exportDialog.setContentView(com.cakephotoeditor.belvaria.birthdaysongwithname.R.layout.video_dialog_export_file);
        this.exportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.exportDialog.setCanceledOnTouchOutside(false);
        this.exportDialog.setCancelable(false);
        // The progress bar is static so that ExportListener can write to it. Its 0 to 100 range is
        // split evenly between render and ffmpeg.
        exportProgressBar = this.exportDialog.findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.progress_download_video);
        exportProgressBar.setMax(100);
        exportProgressBar.setProgress(0);

        Window window = this.exportDialog.getWindow();
        window.getAttributes().windowAnimations = com.cakephotoeditor.belvaria.birthdaysongwithname.R.style.DialogAnimation;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Empties the container first, so repeated calls on resume, play and crop do not stack
     * banners.
     */
    public void loadBannerAd() {
        LinearLayout bannerAdContainer = findViewById(R.id.adBanner);

        bannerAdContainer.removeAllViews();

        NativeAdManager.getInstance().showBannerIfEnabled(this, bannerAdContainer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            // Request 1005 is a picked image that goes on to cropping. Its crop result returns as
            // UCrop.REQUEST_CROP.
            if (requestCode == 1005) {
                if (data != null) {
                    startCrop(data.getData());
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                if (data != null) {
                    Uri outputUri = UCrop.getOutput(data);
                    loadBannerAd();
                    // Replaces the selected image with the cropped file and rebuilds the adapter.
                    // The path may be null if the URI cannot be resolved, and decoding it then
                    // throws inside the try below.
                    imagePaths.set(selectedImageIndex, getFilePathFromUri(this, outputUri));
                    imageAdapter = new ImageListAdapter(this, imagePaths, imageWidths, imageHeights, lottieView);
                    imageAdapter.refresh();
                    imageRecyclerView.setAdapter(imageAdapter);
                    // imageKeys becomes the same reversed list as editableKeys, so index
                    // selectedImageIndex addresses the asset fed by
                    // imagePaths[selectedImageIndex].
                    imageKeys = editableKeys;
                    try {
                        Bitmap originalBitmap = BitmapFactory.decodeStream(new FileInputStream(imagePaths.get(selectedImageIndex)));
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                        originalBitmap = BitmapFactory.decodeStream(byteArrayInputStream);
                        lottieView.updateBitmap(imageKeys.get(selectedImageIndex), Bitmap.createScaledBitmap(originalBitmap, Integer.parseInt(imageWidths.get(selectedImageIndex)), Integer.parseInt(imageHeights.get(selectedImageIndex)), false));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // After a crop result, with or without data, playback restarts from the beginning:
                // overlay seek to 0, animation progress 0, and audio seek to 0.
                isPaused = false;
                giftVideoView.seekVideoTo(0);
                giftVideoView.playVideo();
                lottieView.setProgress(0.0F);
                lottieView.playAnimation();
                playButton.setVisibility(View.GONE);
                if (!isPaused && mediaPlayer != null) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                }
            } else if (requestCode == imageRequestCode) {
                // Reloads every image into its asset, one index at a time. Errors are printed per
                // image and the loop moves on. When it ends, selectedImageIndex equals
                // imagePaths.size().
                selectedImageIndex = 0;

                while (selectedImageIndex < imagePaths.size()) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(imagePaths.get(selectedImageIndex)));
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                        bitmap = BitmapFactory.decodeStream(byteArrayInputStream);
                        // Here assets are addressed through the reversed editableKeys, matching
                        // loadImageAsset.
                        this.lottieView.updateBitmap(this.editableKeys.get(selectedImageIndex), Bitmap.createScaledBitmap(bitmap, Integer.parseInt(this.imageWidths.get(selectedImageIndex)), Integer.parseInt(this.imageHeights.get(selectedImageIndex)), false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    selectedImageIndex++;
                }
                imageAdapter.refresh();

                isPaused = false;
                giftVideoView.playVideo();
                lottieView.resumeAnimation();
                playButton.setVisibility(View.GONE);
                if (!isPaused && mediaPlayer != null) {
                    mediaPlayer.start();
                }
            } else if (requestCode == songRequestCode) {
                try {
                    loadBannerAd();
                    // Rebuilds the player from whatever audioPath holds now, so a song chosen on
                    // the song screen is picked up if that path was updated. Playback then
                    // restarts from the start.
                    this.mediaPlayer = MediaPlayer.create(this, Uri.parse(audioPath));
                    this.mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                isPaused = false;
                giftVideoView.seekVideoTo(0);
                giftVideoView.playVideo();
                lottieView.playAnimation();
                playButton.setVisibility(View.GONE);
                if (!isPaused && mediaPlayer != null) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_video_editor);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen on. It is held while the screen is resumed and let go
        // in onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "MyApp::MyWakelockTag");
        this.activity = this;
        this.findViews();
        Intent intent = this.getIntent();
        if (intent.getExtras() != null) {
            // The videoSize extra is "width,height,mode". For example, "540,960,1" gives a 540x960
            // output with the overlay export. If the extras exist but this one is missing, split
            // throws on null.
            String sizes = intent.getStringExtra("videoSize");
            List<String> orientationValues = Arrays.asList(sizes.split(","));
            this.videoWidth = Integer.parseInt(orientationValues.get(0));
            this.videoHeight = Integer.parseInt(orientationValues.get(1));
            this.exportMode = Integer.parseInt(orientationValues.get(2));
            intent.getStringExtra("videoTitle");
        }

        this.backButton.setOnClickListener(view -> this.onBackClick(view));
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);

        playButton = this.findViewById(R.id.btn_play);
        this.saveText = this.findViewById(R.id.txtSave);
        this.giftVideoView = this.findViewById(R.id.gift_video_view);
        this.imageRecyclerView = this.findViewById(R.id.image_rv);
        this.musicText = this.findViewById(R.id.txtMusic);
        this.musicText.setOnClickListener(view -> this.onMusicClick(view));

        // The song picker is shown only when privacyStatus is "Yes", ignoring case.
        if (MyApplication.privacyStatus.equalsIgnoreCase("Yes")) {
            this.musicText.setVisibility(View.VISIBLE);
        } else {
            this.musicText.setVisibility(View.GONE);
        }

        Typeface regularTypeface = Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath);
        this.musicText.setTypeface(regularTypeface);
        this.saveText.setTypeface(regularTypeface);


        // Runs last, after every view it touches has been found.
        setupEditor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here as well as in onPause, covering a destroy that is not preceded by a pause
        // while the lock is held.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.giftVideoView != null) {
            this.giftVideoView.pauseVideo();
        }

        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }

        // Pausing everything and showing the play button means onResume does not restart playback.
        // The user resumes with the play button.
        this.lottieView.pauseAnimation();
        this.playButton.setVisibility(View.VISIBLE);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The wake lock is reference counted and released once in onPause
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadBannerAd();
    }

    /**
     * Receives the two export stages. Render progress and the temporary file come from
     * VideoExporter, and ffmpeg statistics and completion come from mobile-ffmpeg. All of these
     * write to the shared progress bar.
     */
    public class ExportListener implements ExportCallback {
        public final ProgressBar progressBar;

        public ExportListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void updateProgress(float progress) {
            // Render progress from 0 to 100 fills the bar's first half. For example, 80 gives an
            // offset of 40, which ffmpeg progress then builds on.
            int progressValue = (int) progress;
            exportProgressOffset = progressValue / 2;
            this.progressBar.setProgress(exportProgressOffset);
        }

        @Override
        public void onTempFileReady(File tempOutputFile) {
            // Adopts the exporter's actual file as outputPath and names the final file with the
            // current time. The ffmpeg command is built and started on the UI thread.
            outputPath = tempOutputFile.getAbsolutePath();
            exportName = "BirthdayVideoMaker_" + System.currentTimeMillis();

            File videoDir = new File(MyApplication.getInstance().getSaveDirectory(), "Birthday_Video_Maker");
            if (!videoDir.exists()) {
                videoDir.mkdirs();
            }
            String mpath = videoDir.getAbsolutePath() + "/" + exportName + ".mp4";

            activity.runOnUiThread(() -> runFfmpegExport(mpath, videoDir));
        }

        public final void runFfmpegExport(String mpath, File videoDir) {
            String[] ffmpegCommand;
            // If the temporary render is missing, no ffmpeg command runs and the export ends as
            // failed.
            if (new File(outputPath).exists()) {
                if (exportMode == 1) {
                    // Inputs: 0 is the overlay, 1 is the render, and 2 and 3 are the watermark.
                    // The overlay is cropped into colour and alpha halves, alpha-merged, scaled to
                    // videoWidth x videoHeight, and laid over the scaled render. The watermark is
                    // merged the same way and scaled to watermarkHeight. Copy 1 shows from 0 to
                    // halfDurationSeconds, and copy 2 is shifted by that amount and shows until
                    // videoDurationSeconds, both at x=-90, y=-90. Audio is the looped song, and
                    // the output is cut at videoDurationSeconds.
                    ffmpegCommand = new String[]{"-i", overlayPath, "-i", outputPath,
                            "-i", FileUtils.getFolderPath(activity, ".watermark") + "/watermark.png",
                            "-i", FileUtils.getFolderPath(activity, ".watermark") + "/watermark.png",
                            "-filter_complex", "amovie=" + audioPath + ":loop=" + audioLoopCount + ",asetpts=N/SR/TB[aud];[1]scale=" + videoWidth + ":" + videoHeight + "[sp1];[0]split[a][b];[a]crop=iw/2:ih:0:0[color];[b]crop=iw/2:ih:iw/2:0[tmp];[color][tmp]alphamerge[vTop];[2]split[watermark_a][watermark_b];[3]split[watermark_a1][watermark_b1];[watermark_a]crop=iw/2:ih:0:0[watermark_color];[watermark_a1]crop=iw/2:ih:0:0[watermark_color1];[watermark_b]crop=iw/2:ih:iw/2:0[watermark_tmp];[watermark_b1]crop=iw/2:ih:iw/2:0[watermark_tmp1];[watermark_color][watermark_tmp]alphamerge[watermark_final];[watermark_color1][watermark_tmp1]alphamerge[watermark_final1];[vTop]scale=" + videoWidth + ":" + videoHeight + "[sp0];[sp1][sp0]overlay[videoOutt];[watermark_final]scale=-2:" + watermarkHeight + "[wf1];[watermark_final1]scale=-2:" + watermarkHeight + "[wf21];[wf21]setpts=PTS-STARTPTS+" + halfDurationSeconds + "/TB[wf2];[videoOutt][wf1]overlay=enable='between(t,0," + halfDurationSeconds + ")':x=-90:y=-90[water_mark_1];[water_mark_1][wf2]overlay=enable='between(t," + halfDurationSeconds + "," + videoDurationSeconds + ")':x=-90:y=-90",
                            "-map", "[aud]", "-t", "" + videoDurationSeconds, "-vcodec", "libx264",
                            "-profile:v", "high444", "-refs", "16",
                            "-preset", "ultrafast", "-crf", "15", mpath};
                } else {
                    // Inputs: 0 is the render, 1 is the watermark and 2 is the audio. scale2ref
                    // sizes the watermark to 150x150, and it is placed 10 pixels in from the
                    // bottom-right corner. -shortest ends the file with the shorter of video and
                    // audio, and -y overwrites any existing file.
                    ffmpegCommand = new String[]{"-y", "-i", outputPath,
                            "-i", FileUtils.getFolderPath(activity, ".watermark") + "/watermark.png",
                            "-i", audioPath,
                            "-filter_complex", "[1:v][0:v]scale2ref=150:150[logo1][base]; [base][logo1]overlay=(main_w-overlay_w-10)/1:(main_h-overlay_h-10)/1[v]",
                            "-map", "[v]", "-map", "2:a",
                            "-shortest", "-preset", "ultrafast", mpath.toString()};
                }

                FFmpeg.executeAsync(ffmpegCommand, (executionId, returnCode) -> {
                    if (exportMode == 1) {
                        onVideoExported(mpath, videoDir, executionId, returnCode);
                    } else {
                        onSimpleVideoExported(mpath, videoDir, executionId, returnCode);
                    }
                });

                if (exportMode == 1) {
                    // The statistics callback is registered after the asynchronous run starts.
                    // Each export mode gets the progress handler that matches its completion
                    // handler.
                    Config.enableStatisticsCallback(statistics -> onExportProgress(statistics));
                } else {
                    Config.enableStatisticsCallback(statistics -> onSimpleExportProgress(statistics));
                }
            } else {
                exportDialog.dismiss();
                Toasty.error(VideoEditorActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }

        // ---------- Export with overlay video and watermarks (exportMode == 1) ----------

        public final void onExportProgress(Statistics statistics) {
            // ffmpeg time and totalDuration are both in milliseconds. For example, 4500 of 9000
            // gives 50 percent, which adds 25 to the render offset of 50, so the bar shows 75.
            int progress = toPercent(VideoEditorActivity.this, (int) statistics.getTime(), totalDuration);
            this.progressBar.setProgress(progress / 2 + exportProgressOffset);
        }

        public final void onVideoExported(String mpath, File videoDir, long executionId, int rc) {
            // Return code 0 means success. Only then is the temporary render deleted, the output
            // scanned into the media store and gallery, and an interstitial shown before
            // SaveVideoActivity opens. On failure, the dialog closes, an error toast appears, and
            // the temporary file stays.
            if (rc == 0) {
                exportDialog.dismiss();

                File file = new File(outputPath);
                file.delete();

                Toasty.info(VideoEditorActivity.this, getString(R.string.saved_gallery), Toast.LENGTH_SHORT).show();

                try {
                    MediaScannerConnection.scanFile(activity, new String[]{new File(mpath).getAbsolutePath()}, null,
                            (path, uri) -> onVideoScanned(path, uri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GalleryHelper.addToGallery(activity, new File(mpath).getAbsolutePath());
                MyApplication.minRetries = MyApplication.maxRetries;
                NativeAdManager.getInstance().showInterstitialAd(VideoEditorActivity.this, () -> openSaveVideoScreen(mpath));
            } else {
                exportDialog.dismiss();
                Toasty.error(VideoEditorActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Passes the final path as "finalVideo" and finishes the editor, so going back does not
         * return to this screen.
         */
        public final void openSaveVideoScreen(String mpath) {
            Intent intent = new Intent(activity, SaveVideoActivity.class);
            intent.putExtra("finalVideo", mpath);
            startActivity(intent);
            finish();
        }

        // ---------- Export with corner watermark (exportMode != 1) ----------

        public final void onSimpleExportProgress(Statistics statistics) {
            // Same progress formula as the overlay export: ffmpeg time over totalDuration, halved,
            // plus the render offset.
            int progress = toPercent(VideoEditorActivity.this, (int) statistics.getTime(), totalDuration);
            this.progressBar.setProgress(progress / 2 + exportProgressOffset);
        }

        /**
         * Same success and failure handling as onVideoExported, for the corner-watermark export.
         */
        public final void onSimpleVideoExported(String mpath, File videoDir, long executionId, int rc) {
            if (rc == 0) {
                exportDialog.dismiss();

                File file = new File(outputPath);
                file.delete();

                Toasty.info(VideoEditorActivity.this, getString(R.string.saved_gallery), Toast.LENGTH_SHORT).show();

                try {
                    MediaScannerConnection.scanFile(activity, new String[]{new File(mpath).getAbsolutePath()}, null,
                            (path, uri) -> onAudioScanned(path, uri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GalleryHelper.addToGallery(activity, new File(mpath).getAbsolutePath());
                MyApplication.minRetries = MyApplication.maxRetries;
                NativeAdManager.getInstance().showInterstitialAd(VideoEditorActivity.this, () -> openSavedVideo(mpath));
            } else {
                exportDialog.dismiss();
                Toasty.error(VideoEditorActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }

        public final void openSavedVideo(String mpath) {
            Intent intent = new Intent(activity, SaveVideoActivity.class);
            intent.putExtra("finalVideo", mpath);
            startActivity(intent);
            finish();
        }

        public void onVideoScanned(String path, Uri uri) {
        }

        public void onAudioScanned(String path, Uri uri) {
        }
    }

}
