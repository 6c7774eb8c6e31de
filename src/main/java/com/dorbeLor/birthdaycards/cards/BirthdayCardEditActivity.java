package com.dorbeLor.birthdaycards.cards;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.dorbeLor.birthdaycards.activity.BirthdayCardSaveActivity;
import com.dorbeLor.birthdaycards.activity.SongSelectActivity;
import com.dorbeLor.birthdaycards.cards.model.StickerModel;
import com.dorbeLor.birthdaycards.cards.model.TemplateModel;
import com.dorbeLor.birthdaycards.cards.model.TextModel;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.dorbeLor.birthdaycards.cards.view.AutoResizeEditText;
import com.dorbeLor.birthdaycards.cards.view.GridLine;
import com.astuetz.PagerSlidingTabStrip;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AnimationLoader;
import unnamed.AppInfo;
import unnamed.BitmapUtils;
import unnamed.CardDatabase;
import unnamed.CardInfo;
import androidx.core.content.ContextCompat;
import unnamed.DeviceUtils;
import unnamed.DialogBuilder;
import unnamed.DimensionUtils;
import unnamed.EditorSettings;
import unnamed.ExitDialog;
import unnamed.ExportImageHolder;
import unnamed.ImageFormat;
import unnamed.ImageLoader;
import unnamed.ImageStickerView;
import unnamed.ImageTouchListener;
import unnamed.LoadingDialog;
import unnamed.NativeAdManager;
import unnamed.PrefsHelper;
import unnamed.RemoveWatermarkDialog;
import unnamed.ResetDialog;
import unnamed.StickerEditHelper;
import unnamed.StickerFragment;
import com.dorbeLor.birthdaycards.cards.model.StickerInfo;
import unnamed.StickerListener;
import unnamed.StickerPagerAdapter;
import unnamed.StickerView;
import unnamed.TextEditController;
import unnamed.TextInfo;
import unnamed.TextSticker;
import es.dmoral.toasty.Toasty;
import unnamed.UniqueIdGenerator;
import com.github.florent37.viewanimator.ViewAnimator;
import unnamed.CardViewFactory;

public class BirthdayCardEditActivity extends BaseMainActivity implements View.OnClickListener, StickerListener.Callback, TextSticker.Listener, StickerView.Listener {

    /**
     * Request code that onActivityResult matches for results carrying a "bg_image" path and a
     * "local" flag; local paths are parsed directly and remote ones go through
     * AnimationLoader.resolveUri before cropping.
     */
    public final int bgImageRequestCode = 8224;
    public final int editRequestCode = 905;
    /**
     * Sent by both pick methods; the picked image is then cropped in free-style mode into a new
     * time-stamped cache file before it comes back under UCrop.REQUEST_CROP.
     */
    public final int galleryRequestCode = 907;
    public final float defaultScaleX = 1.0F;
    public final float defaultScaleY = 1.0F;

    /**
     * Screen y of the scroll view's top edge, read with getLocationOnScreen after a background has
     * been loaded and mainLayout resized.
     */
    public float scrollTop;
    /**
     * Path of the last poster capture. SaveCardTask returns this field as its result, so a
     * template save returns whatever an earlier poster save left here, null at first.
     */
    public String savedPath = null;
    public Bitmap workingBitmap;
    public Bitmap backgroundBitmap;
    public AspectRatioFrameLayout cropFrame;
    public GridLine guideLines;
    public RelativeLayout mainLayout;
    /**
     * Holds every text and sticker view. A child's index in this layout is the identity that
     * snapshot rows store (selectedIndex), so any change in child order changes which view a
     * stored index refers to. It is static and is reassigned in initViews.
     */
    public static RelativeLayout textStickerLayout;
    public ScrollView scrollView;
    public ImageView backgroundImage;
    public RelativeLayout watermarkLayout;
    public RelativeLayout imageLayout;
    public RelativeLayout controlsLayout;
    /**
     * Bounds passed to setMaxSize for rebuilt stickers and texts. They are set from the scaled
     * template background in LoadBackgroundTask, or parsed from a user card's "W:H" size string in
     * LoadUserCardTask.
     */
    public int backgroundWidth, backgroundHeight;
    public String backgroundPath;
    public TextView cameraText;
    public TextView galleryText;
    public TextView dialogTitle;
    public RelativeLayout imageSelectLayout;
    public LinearLayout cameraOption;
    public LinearLayout galleryOption;
    public ImageView dialogCloseImage;
    public ImageView transparentImage;
    public RelativeLayout stickerLayout;
    public RelativeLayout tempLayout;
    public RelativeLayout saveLayout;
    public RelativeLayout progressLayout;
    public RelativeLayout bottomLayout;
    public RelativeLayout stickerMainLayout;
    public RelativeLayout textEditLayout;
    public FrameLayout fragmentContainer;
    public ImageView undoButton;
    public ImageView redoButton;
    public ProgressBar undoRedoProgress;
    public TextEditController textEditHelper;
    public StickerFragment stickerFragment;
    public StickerEditHelper stickerEditHelper;
    public TextView headerText;
    public LinearLayout seekbarContainer;
    public LinearLayout seekbarContainer1;
    public ImageButton upDownButton;
    public ImageButton upDownButton1;
    public Animation slideOutAnimation;
    public Animation fadeInAnimation;
    public Animation bounceAnimation;
    public Animation slideInAnimation;
    public Animation fadeOutAnimation;
    public ImageView watermarkButton;
    public ImageView watermarkCloseButton;
    public LoadingDialog loadingDialog;
    public EditorSettings editorSettings;
    public MLImageSegmentationAnalyzer segmentationAnalyzer;
    public Bitmap foreground;
    public Canvas workingCanvas;
    public int bitmapWidth, bitmapHeight;
    /**
     * Filled from card.txt in onCreate. stickerModels and textModels collect the entries of every
     * "data" object, and each TemplateModel holds a reference to those same two lists.
     * LoadStickersTask and LoadTextsTask read them and take the card id from the first template's
     * post_id.
     */
    public ArrayList templateModels = new ArrayList();
    public ArrayList stickerModels = new ArrayList();
    public ArrayList textModels = new ArrayList();
    /**
     * Staged copy of the layout's items, keyed by each info's getKey and stamped with the card id
     * the next snapshot row is expected to get. saveTextsWithIndex rebuilds it, and the snapshot
     * tasks write it out in sorted key order.
     */
    public HashMap itemsMap = new HashMap();
    /**
     * Items collected in a task's doInBackground and turned into views in its onPostExecute. The
     * sorted key order decides the order of addView and so the child index each item ends up with.
     */
    public HashMap canvasItems;
    public File cacheFile = null;
    /**
     * maxHeight is the display height less toPixels(110); together with screenWidth it bounds
     * every decoded or scaled bitmap and the UCrop result size. imageSize, from DeviceUtils, is
     * the side of the square image layer.
     */
    public int maxHeight, imageSize, screenWidth;
    /**
     * A zero undoCount or redoCount blocks that button in onClick. Tasks that push to undo raise
     * undoCount and reset redoCount to 0; UndoApplyTask moves one step from undo to redo, and
     * RedoApplyTask moves one back. selectedIndex is the child index the current snapshot refers
     * to.
     */
    public int pendingCount = 0, selectedIndex, undoCount, redoCount;
    /**
     * Written on every card row this session creates. LoadUserCardTask replaces it with the stored
     * card's own id, so further snapshots stay under that card.
     */
    public String uniqueId = UniqueIdGenerator.generate();
    /**
     * lastX, lastY, lastRotation and lastWidth/lastHeight hold the view's geometry when it was
     * selected; onItemMoved compares against them to find the first real change. previousX and
     * previousY hold a view's rebuilt position during the undo/redo move animation.
     */
    public float previousX, previousY, lastX, lastY,
            lastRotation;
    public int lastWidth, lastHeight;
    /**
     * Set after the first changed move event so a gesture writes only one "move" snapshot;
     * onItemReleased clears it.
     */
    public boolean isMoving = false;
    /**
     * pendingReload tells onItemReleased to restage itemsMap at once. Otherwise it sets
     * pendingStickerReload, and the next ApplyChangeTask's onPostExecute does the restage instead.
     */
    public boolean pendingReload = false, pendingStickerReload = false;
    /**
     * "template" or "poster" picks which SaveCardTask reruns when a permission is granted; any
     * other value, including the initial empty string, does nothing.
     */
    public String permissionAction = "";
    /**
     * Position written into each snapshot row's x and y. For a move it is the view's position from
     * before the gesture, copied from lastX and lastY.
     */
    public float savedX;
    public float savedY;
    /**
     * Read from the "Temp_Type" extra: "MY_TEMP" loads a template and any other value loads a user
     * card. Snapshot rows store backgroundWidth:backgroundHeight as their size only when this
     * equals "USER"; otherwise they store mainLayout's current size.
     */
    public String templateType;
    public boolean segmentationRunning = false;
    /**
     * templateCode names the folder in the cards directory that holds card.txt, background.png,
     * font files and sticker images. templateKind, "Frame" or "Card", picks which extra layer
     * onCreate adds.
     */
    public String templateCode = "", templateKind = "";
    public boolean isFullScreenSave = false;
    public String subtext = "";
    /**
     * Copied from the "SUBSCRIBED" preference in initViews; "TRUE" in any letter case hides the
     * watermark layout.
     */
    public static String subscriptionStatus = "FALSE";
    public Bitmap frameBitmap;
    /**
     * "Yes" sends the cropped image to processVideo, and any other value adds it as a sticker. The
     * two pick methods set it before opening the picker, and being static it keeps its value
     * across instances.
     */
    public static String outputAsVideo = "Yes";

    /**
     * Copies foreground into a new ARGB_8888 bitmap of the same size, so clearSegmentedPixels can
     * change pixels without touching foreground. It reads foreground's size, so foreground must
     * not be null.
     */
    private void prepareWorkingBitmap() {
        workingCanvas = null;
        workingBitmap = Bitmap.createBitmap(foreground.getWidth(), foreground.getHeight(), Bitmap.Config.ARGB_8888);
        workingCanvas = new Canvas(workingBitmap);
        workingCanvas.drawBitmap(foreground, 0, 0, null);
    }

    /**
     * Locks the crop aspect ratio to mainLayout's size reduced by their greatest common divisor: a
     * 1080x1350 layout has gcd 270 and gives 4:5. The result is capped at screenWidth by
     * maxHeight, and mainLayout must already be laid out for its size to be read.
     */
    private UCrop applyCropOptions(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        final int ratioNumerator = mainLayout.getWidth();
        final int ratioDenominator = mainLayout.getHeight();

        int gcd = DimensionUtils.greatestCommonDivisor(ratioNumerator, ratioDenominator);
        options.withAspectRatio(ratioNumerator / gcd, ratioDenominator / gcd);

        options.withMaxResultSize(screenWidth, maxHeight);

        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setRootViewBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        return uCrop.withOptions(options);
    }

    void segmentForeground(Bitmap bitmap) {
        // The analyzer is built and assigned before the bitmap check, so stopSegmentation has one
        // to stop even when the bitmap is rejected below.
        segmentationAnalyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(
                new MLImageSegmentationSetting.Factory()
                        .setExact(true)
                        .setAnalyzerType(0)
                        .setScene(2)
                        .create());

        // A null or recycled bitmap ends the call with no callback, no sticker and no change to
        // foreground.
        if (bitmap == null || bitmap.isRecycled()) return;

        MLFrame frame = MLFrame.fromBitmap(bitmap);
        Task<MLImageSegmentation> task = segmentationAnalyzer.asyncAnalyseFrame(frame);

        task.addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
            @Override
            public void onSuccess(MLImageSegmentation result) {
                // A null result or missing foreground keeps the earlier foreground. In that case,
                // and on the failure path, foreground must already hold a bitmap or
                // prepareWorkingBitmap throws.
                if (result != null && result.getForeground() != null) {
                    foreground = result.getForeground();
                }
                // Success and failure run the same steps: stop the analyzer, copy foreground,
                // clear pixels whose alpha is exactly 150, store the result as PNG in
                // ExportImageHolder, and add it as a sticker.
                stopSegmentation();
                prepareWorkingBitmap();
                ExportImageHolder.setBitmap(clearSegmentedPixels());
                ExportImageHolder.setQuality(0);
                ExportImageHolder.setFormat(ImageFormat.png);

                saveTempSticker(ExportImageHolder.getBitmap());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                stopSegmentation();
                prepareWorkingBitmap();
                ExportImageHolder.setBitmap(clearSegmentedPixels());
                ExportImageHolder.setQuality(0);
                ExportImageHolder.setFormat(ImageFormat.png);

                saveTempSticker(ExportImageHolder.getBitmap());
            }
        });
    }

    /**
     * Releases the analyzer; an IOException from stop is only logged, and a null analyzer is
     * skipped.
     */
    private void stopSegmentation() {
        if (segmentationAnalyzer != null) {
            try {
                segmentationAnalyzer.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void onFfmpegStatistics(Statistics statistics) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A gallery pick is cropped into a cache file named with the current millis, so repeated
        // picks never share a file. Free-style cropping lets the user choose any ratio here,
        // unlike startCrop.
        if (resultCode == RESULT_OK && requestCode == galleryRequestCode && data != null) {
            Uri imageUri = data.getData();
            long timestamp = System.currentTimeMillis();
            File cacheDir = new File(getCacheDir(), "SampleCropImage" + timestamp + ".png");
            Uri destinationUri = Uri.fromFile(cacheDir);
            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            options.setActiveControlsWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            options.setToolbarWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            options.setToolbarTitle(getString(R.string.edit_photo));
            options.setFreeStyleCropEnabled(true);
            UCrop.of(imageUri, destinationUri)
                    .withOptions(options)
                    .start(this);
        }

        // A result under request code 8217 carries a file path in the "sticker" extra. It is added
        // with kind "user", so addStickerFromPath uses the path as is, without a temp copy.
        if (resultCode == RESULT_OK && requestCode == 8217 && data != null) {
            String stickerPath = data.getStringExtra("sticker");
            addStickerFromPath(stickerPath, "user");
        }

        // The "local" flag defaults to true when absent. A remote image that is null or that
        // resolveUri cannot turn into a URI shows a toast and nothing is cropped.
        if (resultCode == RESULT_OK && requestCode == bgImageRequestCode && data != null) {
            String image = data.getStringExtra("bg_image");
            boolean isLocal = data.getBooleanExtra("local", true);
            if (isLocal) {
                startCrop(Uri.parse(image));
            } else {
                if (image != null) {
                    Uri uri = AnimationLoader.resolveUri(this, image);
                    if (uri != null) {
                        startCrop(uri);
                    } else {
                        Toast.makeText(this, "Something went wrong!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Something went wrong!!", Toast.LENGTH_SHORT).show();
                }

            }
        }


        // A finished crop sets MyApplication.adsEnabled back to true after the pick methods
        // cleared it. The following else-if reacts to UCrop.RESULT_ERROR whatever the request
        // code.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);

            try {
                MyApplication.adsEnabled = true;
                // When outputAsVideo is "Yes", the crop's file path goes to the video worker
                // thread; otherwise the image is decoded and added as a sticker on the UI thread.
                if (outputAsVideo.equalsIgnoreCase("Yes")) {
                    File saveFile = new File(resultUri.getPath());
                    String pathToSavedFile = saveFile.getAbsolutePath();

                    processVideo(pathToSavedFile);
                } else {
                    runOnUiThread(() -> addCroppedImage(resultUri));
                }
            } catch (Exception e) {
                Toasty.error(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toasty.error(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds a 140-by-140 sticker from a file path. Kind "sticker" loads the image, writes a temp
     * copy and recycles the loaded bitmap, so the view reads the copy; any other kind uses
     * stickerPath directly.
     */
    public final void addStickerFromPath(String stickerPath, String sticker) {

        String filePath;
        if (sticker.equals("sticker")) {
            Bitmap b = BitmapUtils.loadBitmap(this, stickerPath);
            filePath = BitmapUtils.saveTempFile(BirthdayCardEditActivity.this, "temp", b);
            b.recycle();
        } else {
            filePath = stickerPath;
        }
        StickerInfo info = new StickerInfo();
        // post defers the centering until this method has returned, so addStickerView below has
        // already called setInfo when centerStickerAgain writes x and y into the same info object.
        mainLayout.post(() -> centerStickerAgain(info));
        info.setWidth(DimensionUtils.toPixels(BirthdayCardEditActivity.this, 140));
        info.setHeight(DimensionUtils.toPixels(BirthdayCardEditActivity.this, 140));
        info.setRotation(0);
        info.setText("");
        info.setPreviewBitmap(null);
        info.setColorMode("colored");
        info.setKind("STICKER");
        info.setOpacity(100);
        info.setLayer(0);
        info.setImagePath(filePath);
        info.setScale(1);
        info.setPositionString("0,0");

        StickerView view = new StickerView(this);
        addStickerView(view, info, true);

    }

    /**
     * Swaps the fragment in lay_container under the tag "fragment". commit only schedules the
     * transaction, so the fragment is not attached yet when this returns.
     */
    public final void showFragment(androidx.fragment.app.Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.lay_container, fragment, "fragment")
                .commit();
    }

    /**
     * Adds a row to the external video collection with the file path, an "video/mp4" MIME type and
     * the current time as date taken, and returns the new row's URI.
     */
    public Uri insertVideoUri(Context context, String videoFilePath) {
        ContentValues content = new ContentValues();
        content.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        content.put(MediaStore.Images.Media.DATA, videoFilePath);
        return context.getContentResolver().insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                content);
    }

    /**
     * Opens a non-cancelable dialog for entering text. Pass an existing TextSticker to edit it, or
     * null to create a new one; both paths end in addTextOrEdit.
     */
    public void showTextDialog(String text, TextSticker textSticker) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(BirthdayCardEditActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater
                .inflate(R.layout.pm_add_text_popup, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown only while the activity is not finishing; its window gets a
        // transparent background so the inflated layout's own background shows.
        if (!BirthdayCardEditActivity.this.isFinishing()) {
            try {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AutoResizeEditText autoFitEditText = (AutoResizeEditText) dialog.findViewById(R.id.auto_fit_edit_text);
        TextView btnDone = (TextView) dialog.findViewById(R.id.btnCancelDialog);
        TextView btnAddTextS = (TextView) dialog.findViewById(R.id.btnAddTextSDialog);
        autoFitEditText.setText(text);
        btnDone.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Empty text shows an info toast and leaves the dialog open. Non-empty text is applied and
        // the dialog closes.
        btnAddTextS.setOnClickListener(v -> {
            String fitText = autoFitEditText.getText().toString();
            if (fitText.length() == 0) {
                Toasty.info(BirthdayCardEditActivity.this, R.string.please_enter_text_here, Toast.LENGTH_SHORT).show();
                return;
            }
            addTextOrEdit(fitText, textSticker);
            dialog.dismiss();
        });
    }

    /**
     * Shows the image-source panel. The camera option is bound to pickFromGalleryKeepVideo and the
     * gallery option to pickFromGalleryNoVideo. Both open the image picker and differ only in the
     * outputAsVideo value they set.
     */
    public final void showImageSourceOptions() {
        imageSelectLayout.setVisibility(View.VISIBLE);
        dialogCloseImage.setOnClickListener(this::closeImageSource);
        cameraOption.setOnClickListener(this::pickFromGalleryKeepVideo);
        galleryOption.setOnClickListener(this::pickFromGalleryNoVideo);
    }

    /**
     * Crops into the fixed cache file SampleCropImage.png, so each crop overwrites the last. The
     * aspect ratio and size limits come from applyCropOptions.
     */
    public final void startCrop(Uri source) {
        String name = "SampleCropImage.png";
        Uri destination = Uri.fromFile(new File(getCacheDir(), name));

        UCrop uCrop = UCrop.of(source, destination);

        uCrop = applyCropOptions(uCrop);

        uCrop.start(BirthdayCardEditActivity.this);
    }

    /**
     * Scans workingBitmap's ARGB pixels row by row and sets to 0 (fully transparent) each pixel
     * whose alpha byte is exactly 150. For example, 0x96FF0000 has alpha 0x96 = 150 and is
     * cleared, while 0xFFFF0000 (alpha 255) is kept. It edits workingBitmap in place, returns it,
     * and leaves its size in bitmapWidth/bitmapHeight.
     */
    public Bitmap clearSegmentedPixels() {
        bitmapWidth = workingBitmap.getWidth();
        bitmapHeight = workingBitmap.getHeight();

        int[] pixels = new int[bitmapWidth * bitmapHeight];
        workingBitmap.getPixels(pixels, 0, workingBitmap.getWidth(), 0, 0,
                workingBitmap.getWidth(), workingBitmap.getHeight());
        int alpha;
        for (int i = 0; i < bitmapHeight; i++) {
            for (int j = 0; j < bitmapWidth; j++) {
                // Shifting right 24 bits and masking with 0xFF isolates the alpha byte of a packed
                // ARGB int; the mask removes the sign bits that the arithmetic shift copies in.
                alpha = (pixels[i * bitmapWidth + j] >> 24) & 0xFF;
                if (alpha == 150) {
                    pixels[i * bitmapWidth + j] = 0;
                }
            }
        }
        workingBitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        return workingBitmap;

    }


    /**
     * Start of a touch, scale or rotate gesture: marks the item, records its baseline geometry and
     * hides the editing panels while it is dragged.
     */
    public final void onItemSelected(View view, String s) {
        // Touch-down passes "hideBorder", which clears every border first, so only the touched
        // item keeps one. Scale and rotate pass "viewBorder" and leave other borders as they are.
        if (s.equals("hideBorder")) {
            removeBorders();
        }
        if (view instanceof StickerView) {
            StickerView sticker = (StickerView) view;
            sticker.setBorderVisibility(true);
        }

        if (view instanceof TextSticker) {
            TextSticker text = (TextSticker) view;
            text.setBorderVisibility(true);
        }

        // Baseline read by onItemMoved; without it, the first move event could not tell whether
        // anything changed.
        selectedIndex = textStickerLayout.indexOfChild(view);
        lastWidth = view.getWidth();
        lastHeight = view.getHeight();
        lastX = view.getX();
        lastY = view.getY();
        lastRotation = view.getRotation();
        stickerMainLayout.setVisibility(View.GONE);
        textEditLayout.setVisibility(View.GONE);
        hideControls();
        if (guideLines.getVisibility() == View.GONE) {
            guideLines.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called for every move event. Only the first event that changes size, position or rotation
     * writes a snapshot; isMoving blocks the rest until release.
     */
    public final void onItemMoved(View view) {
        if (!isMoving && (lastWidth != view.getWidth() || lastHeight != view.getHeight() ||
                lastX != view.getX() || lastY != view.getY() || lastRotation != view.getRotation())) {
            // The pre-gesture position from onItemSelected goes into the "move" row, which is what
            // undo and redo animate back to.
            savedX = lastX;
            savedY = lastY;
            String kind;
            selectedIndex = textStickerLayout.indexOfChild(view);
            if (view instanceof TextSticker) {
                kind = "text";
            } else {
                kind = "sticker";
            }
            // pushToUndo and reloadCard are both true: the rows come from the staged itemsMap, and
            // the step counts toward undo and clears redo.
            new ApplyChangeTask(true, true, "move", kind).execute();
            isMoving = true;

        }
        textEditLayout.setVisibility(View.GONE);
        stickerMainLayout.setVisibility(View.GONE);
        hideControls();
    }

    /**
     * Returning true consumes every touch on the scroll view, so a drag never scrolls it; the
     * canvas listener handles touches instead.
     */
    public static boolean onScrollTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Falls back to black for any parse failure, including a null or malformed string;
     * Color.parseColor accepts forms such as "#RRGGBB".
     */
    public int parseColorOrDefault(String colour) {
        try {
            return Color.parseColor(colour);
        } catch (Throwable ignore) {
            return Color.BLACK;
        }
    }

    /**
     * End of a gesture: restages itemsMap if a reload finished, opens the matching editor panel
     * and hides the guide lines.
     */
    public final void onItemReleased(View view) {
        selectedIndex = textStickerLayout.indexOfChild(view);
        textStickerScrollView(view);
        // If a reloading ApplyChangeTask has already finished, itemsMap is restaged now with the
        // id after the latest index (latest 7 stamps card id 8). Otherwise the restage is left to
        // the next task's onPostExecute.
        if (pendingReload) {
            saveTextsWithIndex(CardDatabase.getInstance(
                    getApplicationContext()).getLatestIndex() + 1);
        } else {
            pendingStickerReload = true;
        }

        pendingReload = false;

        // The editor panel binds only while it is hidden, so a release on an item whose panel is
        // already open does not rebind it.
        if ((view instanceof TextSticker) && (textEditLayout.getVisibility() == View.GONE)) {
            textEditLayout.setVisibility(View.VISIBLE);
            TextSticker text = (TextSticker) view;
            textEditHelper.bindText(text, guideLines);
        }

        if ((view instanceof StickerView) && (stickerMainLayout.getVisibility() == View.GONE)) {
            stickerMainLayout.setVisibility(View.VISIBLE);
            StickerView sticker = (StickerView) view;
            stickerEditHelper.bindSticker(sticker, guideLines);
        }

        if (guideLines.getVisibility() == View.VISIBLE) {
            guideLines.setVisibility(View.GONE);
        }

        isMoving = false;
    }

    public void textStickerScrollView(View view) {
    }

    /**
     * An open sticker picker is closed first. Otherwise ExitDialog opens, and the activity
     * finishes only if MyApplication.launchCount is 2 when the dialog is dismissed.
     */
    @Override
    public void onBackPressed() {
        if (stickerLayout.getVisibility() == View.VISIBLE) {
            hideTextPanel();
        } else {
            Dialog dialog = new ExitDialog(BirthdayCardEditActivity.this);
            dialog.setCancelable(false);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (MyApplication.launchCount == 2) {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Joins a still image and an audio file into an mp4 at outputFile, sized to the image's own
     * pixels. FFmpeg runs asynchronously, and success leads to finishSave.
     */
    public void exportVideo(String inputImage, String inputAudio, String outputFile) throws IOException {
        int width;
        int height;
        try {
            // A file that cannot be decoded leaves bitmap null, so getWidth throws and the catch
            // falls back to 720x1280.
            Bitmap bitmap = BitmapFactory.decodeFile(inputImage);
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
            width = 720;
            height = 1280;
        }

        File output = new File(outputFile);
        String resolution = width + "x" + height;

        // The image is looped as a 1 fps input and the audio is the second input. Audio is encoded
        // as aac at 64k and video as mpeg4 at the image resolution. -shortest stops at the shorter
        // stream, which for an endless looped image is the audio. Output is an mp4 at 2 fps, and
        // -y overwrites an existing file.
        final String[] command = new String[]{"-y", "-loop", "1", "-r", "1", "-i", new File(inputImage).getCanonicalPath(), "-i", new File(inputAudio).getCanonicalPath(), "-acodec", "aac", "-vcodec", "mpeg4",
                "-s", resolution, "-strict", "experimental", "-b:a", "64k", "-shortest", "-f", "mp4", "-r", "2",
                "-preset", "ultrafast", output.getCanonicalPath()};
        // runFfmpeg takes finalVideoPath before outputImagePath, so outputFile becomes the video
        // and inputImage the still image that finishSave deletes after success.
        runFfmpeg(command, outputFile, inputImage);
    }

    /**
     * Each branch first closes the panels that would overlap its own, then starts its action.
     */
    @Override
    public void onClick(View view) {
        clearPendingAction();

        int id = view.getId();

        if (id == R.id.add_text) {
            hideEditors();
            hideTextPanel();
            hideControls();
            showTextDialog("", null);

        } else if (id == R.id.add_sticker) {
            hideEditors();
            hideControls();
            // Toggles the sticker picker; while it is open, the bottom and save bars are hidden
            // and the header reads "Choose Sticker".
            if (stickerLayout.getVisibility() == View.GONE) {
                stickerLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                saveLayout.setVisibility(View.GONE);
                headerText.setText("Choose Sticker");
            } else {
                hideTextPanel();
            }

        } else if (id == R.id.add_user_image) {
            hideEditors();
            hideTextPanel();
            hideControls();
            showImageSourceOptions();

        } else if (id == R.id.add_music) {
            hideEditors();
            hideTextPanel();
            hideControls();
            // The song picker opens from the interstitial's callback rather than directly.
            NativeAdManager.getInstance().showInterstitialAd(BirthdayCardEditActivity.this, this::openSongSelect);

        } else if (id == R.id.btn_layControls) {
            hideEditors();
            hideTextPanel();
            // Toggles the controls fragment. It is refreshed before showing, and the fragment and
            // the controls button fade from 0 to 1 over 200 ms.
            if (fragmentContainer.getVisibility() == View.GONE) {
                stickerFragment.refresh();
                fragmentContainer.setVisibility(View.VISIBLE);

                ViewAnimator.animate(fragmentContainer, controlsLayout)
                        .duration(200L)
                        .alpha(0.0F, 1.0F)
                        .start();

            } else {
                hideControls();
            }

        } else if (id == R.id.btn_save_template) {
            hideEditors();
            hideTextPanel();
            hideControls();
            // false means a template save: the capture still runs, but onPostExecute only hides
            // the progress.
            new SaveCardTask(false).execute();

        } else if (id == R.id.btn_save_poster) {
            hideEditors();
            hideTextPanel();
            hideControls();
            new SaveCardTask(true).execute();

        } else if (id == R.id.btn_reset) {
            // On dismiss with launchCount 2, every stored row is discarded and committed, and
            // recreate runs onCreate again from the same intent.
            Dialog dialog = new ResetDialog(BirthdayCardEditActivity.this);
            dialog.setCancelable(false);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (MyApplication.launchCount == 2) {
                        CardDatabase database = CardDatabase.getInstance(BirthdayCardEditActivity.this);
                        database.discardAll();
                        database.commit();
                        recreate();
                    }
                }
            });

        } else if (id == R.id.btn_undo) {
            // A zero count blocks the action. The buttons are replaced by a spinner until
            // hideSpinner runs 500 ms after the layout is rebuilt.
            if (undoCount == 0) return;

            hideEditors();
            hideTextPanel();
            hideControls();

            undoButton.setVisibility(View.GONE);
            redoButton.setVisibility(View.GONE);
            undoRedoProgress.setVisibility(View.VISIBLE);

            new UndoFetchTask().execute();

        } else if (id == R.id.btn_redo) {
            if (redoCount == 0) return;

            hideEditors();
            hideTextPanel();
            hideControls();

            undoButton.setVisibility(View.GONE);
            redoButton.setVisibility(View.GONE);
            undoRedoProgress.setVisibility(View.VISIBLE);

            new RedoFetchTask().execute();

        }
    }

    /**
     * Clears all borders and guide lines and closes the text and sticker edit panels when they are
     * open.
     */
    public final void hideEditors() {
        removeBorders();

        if (textEditLayout.getVisibility() == View.VISIBLE) {
            textEditLayout.setVisibility(View.GONE);
        }

        if (stickerMainLayout.getVisibility() == View.VISIBLE) {
            stickerMainLayout.setVisibility(View.GONE);
        }
    }

    public void scanMediaFile(Context context, String videoFilePath) {
        MediaScannerConnection.scanFile(context,
                new String[]{videoFilePath}, new String[]{"video/mp4"},
                null);
    }

    /**
     * Starts a SaveStateTask; its doInBackground writes the staged itemsMap under a new card row.
     */
    public void startSaveStateTask(String type, String action, int index) {
        new SaveStateTask(type, action, index).execute();
    }

    /**
     * Hides the guide lines and turns off the border of every TextSticker and StickerView child;
     * other child types are skipped.
     */
    public void removeBorders() {
        guideLines.setVisibility(View.GONE);

        int count = textStickerLayout.getChildCount();
        for (int index = 0; index < count; index++) {
            View view = textStickerLayout.getChildAt(index);
            if (view instanceof TextSticker) {
                TextSticker text = (TextSticker) view;
                text.setBorderVisibility(false);
            }

            if (view instanceof StickerView) {
                StickerView sticker = (StickerView) view;
                sticker.setBorderVisibility(false);
            }
        }
    }

    public final void clearPendingAction() {
    }

    /**
     * Restamps every child under card id cardId with its child index; texts are handled here and
     * other children go to updateStickerForTemplate. Every non-text child must be a StickerView or
     * the cast throws. The long id is narrowed to int.
     */
    public final void updateTextsForTemplate(long cardId, CardDatabase database) {

        int count = textStickerLayout.getChildCount();
        for (int i = 0; i < count; i++) {

            View view = textStickerLayout.getChildAt(i);
            if (view instanceof TextSticker) {
                TextInfo tInfo = ((TextSticker) view).getTextInfo();
                tInfo.setCardId((int) cardId);
                tInfo.setIndex(i);
                tInfo.setKind("TEXT");
                database.updateText(tInfo);

            } else {
                updateStickerForTemplate(cardId, i, database);
            }
        }
    }

    /**
     * Casts the child at index to StickerView and writes its info back under cardId, narrowed to
     * int, with kind "STICKER" and its child index.
     */
    public void updateStickerForTemplate(long cardId, int index, CardDatabase database) {
        StickerView view = (StickerView) textStickerLayout.getChildAt(index);
        StickerInfo info = view.getComponentInfo();
        info.setCardId((int) cardId);
        info.setKind("STICKER");
        info.setIndex(index);
        database.updateSticker(info);
    }

    /**
     * Adds the segmentable image layer to imageLayout: a square of imageSize at 0,0, tagged
     * "isimage". Its segment callback goes to onSegmentChanged.
     */
    public final void addImageLayer(Bitmap bitmap) {
        ImageStickerView imageStickerView = (ImageStickerView)
                CardViewFactory.create(0, this);
        imageStickerView.setSegmentListener(this::onSegmentChanged, backgroundImage);
        imageStickerView.setImage(bitmap);
        imageStickerView.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize));
        imageStickerView.setPosition(0, 0);

        imageLayout.addView(imageStickerView);
        imageStickerView.setTag("isimage");
    }


    /**
     * Rebuilds itemsMap from the layout, stamping every item with card id index and its child
     * position. Children text, sticker, text with index 8 become three entries with card id 8 and
     * indexes 0, 1 and 2. Every non-text child must be a StickerView or the cast in
     * saveStickerWithIndex throws.
     */
    public final void saveTextsWithIndex(int index) {
        itemsMap.clear();
        int itemCount = textStickerLayout.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View view = textStickerLayout.getChildAt(i);
            if (view instanceof TextSticker) {
                TextInfo info = ((TextSticker) view).getTextInfo();
                info.setCardId(index);
                info.setIndex(i);
                info.setKind("TEXT");
                // Entries with equal getKey values replace one another, so only the last child
                // with a given key stays in itemsMap.
                itemsMap.put(info.getKey(), info);
            } else {
                saveStickerWithIndex(index, i);
            }
        }
    }

    /**
     * The snapshot task starts before the view is added. Its rows come only from itemsMap, so the
     * new text enters the staged copy when that task's onPostExecute calls saveTextsWithIndex.
     */
    public void addTextView(TextSticker text, TextInfo info) {
        SaveStateTask task = new SaveStateTask("text", "nothing", -1);
        task.execute();

        textStickerLayout.addView(text);
        removeBorders();
        text.setInfo(info, true);
        text.setId(View.generateViewId());
        text.setListener(this);
        text.setBorderVisibility(true);
    }

    /**
     * Inserts every child as a new row under card id cardId, using the same index and cast rules as
     * updateTextsForTemplate.
     */
    public final void saveTemplateTexts(long cardId, CardDatabase database) {
        int textStickerCount = textStickerLayout.getChildCount();
        for (int i = 0; i < textStickerCount; i++) {
            View view = textStickerLayout.getChildAt(i);
            if (view instanceof TextSticker) {
                TextInfo tInfo = ((TextSticker) view).getTextInfo();
                tInfo.setCardId((int) cardId);
                tInfo.setIndex(i);
                tInfo.setKind("TEXT");
                database.saveText(tInfo);
            } else {

                saveTemplateSticker(cardId, i, database);
            }
        }

    }

    /**
     * Adds a sticker to the layout after starting a snapshot of the state before it, then gives it
     * the only border. showEditor also opens the sticker panel bound to it.
     */
    public void addStickerView(StickerView sticker, StickerInfo info, boolean showEditor) {
        new SaveStateTask("sticker", "nothing", -1).execute();

        textStickerLayout.addView(sticker);
        removeBorders();
        sticker.setInfo(info, true);
        // Bounds the sticker's size to mainLayout's current width and height.
        sticker.setMaxSize(mainLayout.getWidth(), mainLayout.getHeight());
        sticker.setId(View.generateViewId());
        sticker.setListener(this);
        sticker.setBorderVisibility(true);

        if (showEditor) {
            stickerMainLayout.setVisibility(View.VISIBLE);
            stickerEditHelper.bindSticker(sticker, guideLines);
        }
    }

    /**
     * Stamps the StickerView at stickerIndex with card id index and puts it into itemsMap; the
     * child at that index must be a StickerView.
     */
    public void saveStickerWithIndex(int index, int stickerIndex) {
        StickerView view = (StickerView) textStickerLayout.getChildAt(stickerIndex);
        StickerInfo info = view.getComponentInfo();
        info.setCardId(index);
        info.setKind("STICKER");
        info.setIndex(stickerIndex);
        itemsMap.put(info.getKey(), info);
    }


    /**
     * Creates a new text sticker or, when textSticker is not null, only replaces that sticker's
     * text and shows its border. The snapshot task starts first, so the state before the change is
     * what gets written.
     */
    public final void addTextOrEdit(String text, TextSticker textSticker) {
        startSaveStateTask("text", "nothing", -1);
        TextInfo info = new TextInfo();


        // Centres a 200-by-200 box: with a 1080x1200 layout and toPixels(100) = 300, x = 540 - 300
        // = 240 and y = 600 - 300 = 300.
        info.setX(textStickerLayout.getWidth() / 2 - DimensionUtils.toPixels(this, 100));
        info.setY(textStickerLayout.getHeight() / 2 - DimensionUtils.toPixels(this, 100));

        info.setWidth(DimensionUtils.toPixels(this, 200));
        info.setHeight(DimensionUtils.toPixels(this, 200));

        info.setText(text);

        // Defaults for a new text: the bundled "Default.ttf" font, black text at size 100, and the
        // given background colour with alpha 0.
        info.setFontName("Default.ttf");
        info.setTextColor(getResources().getColor(R.color.black));
        info.setTextSize(100);
        info.setBackgroundColor(Color.parseColor("#7641b6"));
        info.setAlpha(0);
        info.setShadowRadius(0);
        info.setShadowColor("0");
        info.setBorderWidth(0);
        info.setRotation(0);
        info.setAlign("");

        // The default info built above is used only for a new sticker; an edited one keeps its own
        // style and position.
        if (textSticker != null) {
            textSticker.setText(text);
            textSticker.setBorderVisibility(true);

        } else {
            TextSticker textSticker1 = new TextSticker(this);
            textStickerLayout.addView(textSticker1);
            textSticker1.setInfo(info, true);

            textSticker1.setId(View.generateViewId());
            textSticker1.setMaxSize(mainLayout.getWidth(), mainLayout.getHeight());

            textSticker1.setListener(this);
            textSticker1.setBorderVisibility(true);
            textEditLayout.setVisibility(View.VISIBLE);
            textEditHelper.bindText(textSticker1, guideLines);
        }
    }


    /**
     * Casts the child at index to StickerView and inserts its info as a new row under cardId,
     * narrowed to int, with its child index.
     */
    public void saveTemplateSticker(long cardId, int index, CardDatabase database) {
        StickerView view = (StickerView) textStickerLayout.getChildAt(index);
        StickerInfo info = view.getComponentInfo();
        info.setCardId((int) cardId);
        info.setKind("STICKER");
        info.setIndex(index);
        database.saveSticker(info);

    }

    /**
     * Writes the bitmap to a temp file first, so the sticker's imagePath points at a file rather
     * than the bitmap. Centering is posted and runs after addStickerView, as in
     * addStickerFromPath.
     */
    public final void addStickerFromBitmap(Bitmap bitmap, String sticker) {
        String path = BitmapUtils.saveTempFile(BirthdayCardEditActivity.this, "temp", bitmap);
        StickerInfo info = new StickerInfo();

        mainLayout.post(() -> centerSticker(info));
        info.setWidth(DimensionUtils.toPixels(BirthdayCardEditActivity.this, 140));
        info.setHeight(DimensionUtils.toPixels(BirthdayCardEditActivity.this, 140));
        info.setRotation(0);
        info.setText("");
        info.setPreviewBitmap(null);
        info.setColorMode("colored");
        info.setKind("STICKER");
        info.setOpacity(100);
        info.setLayer(0);
        info.setImagePath(path);
        info.setScale(1);
        info.setPositionString("0,0");

        StickerView view = new StickerView(this);
        addStickerView(view, info, true);
    }

    /**
     * Binds views and click handlers, reads screen bounds, decides watermark and music visibility,
     * creates the edit helpers and attaches the controls fragment and sticker pager. The
     * preferences field must already be set, since the subscription flag is read from it.
     */
    public final void initViews() {
        scrollView = findViewById(R.id.lay_scroll);
        headerText = findViewById(R.id.txtHeader);
        saveLayout = findViewById(R.id.save_ly);
        cropFrame = findViewById(R.id.center_rel);
        mainLayout = findViewById(R.id.main_rel);
        textStickerLayout = findViewById(R.id.txt_stkr_rel);
        guideLines = findViewById(R.id.guidelines);
        backgroundImage = findViewById(R.id.background_img);
        transparentImage = findViewById(R.id.trans_img);
        imageLayout = findViewById(R.id.image_rel);
        bottomLayout = findViewById(R.id.bottom_ly);
        stickerLayout = findViewById(R.id.lay_sticker);
        textEditLayout = findViewById(R.id.lay_textEdit);
        stickerMainLayout = findViewById(R.id.lay_StkrMain);
        tempLayout = findViewById(R.id.temp_ly);
        upDownButton = findViewById(R.id.btn_up_down);
        upDownButton1 = findViewById(R.id.btn_up_down1);
        seekbarContainer = findViewById(R.id.seekbar_container);
        seekbarContainer1 = findViewById(R.id.seekbar_container1);

        watermarkButton = findViewById(R.id.btn_watermark);
        watermarkLayout = findViewById(R.id.rl_watermark);
        watermarkCloseButton = findViewById(R.id.btn_watermark_close);

        fragmentContainer = findViewById(R.id.lay_container);

        ImageView resetButton = findViewById(R.id.btn_reset);
        undoButton = findViewById(R.id.btn_undo);
        redoButton = findViewById(R.id.btn_redo);
        undoRedoProgress = findViewById(R.id.progress_undo_redo);

        ImageView saveTemplateButton = findViewById(R.id.btn_save_template);
        ImageView saveGifButton = findViewById(R.id.btn_save_poster);

        LinearLayout addTextButton = findViewById(R.id.add_text);
        LinearLayout addStickerButton = findViewById(R.id.add_sticker);
        LinearLayout addImageButton = findViewById(R.id.add_user_image);
        LinearLayout addMusicButton = findViewById(R.id.add_music);

        // The music button shows only when MyApplication.privacyStatus equals "Yes" in any letter
        // case.
        if (MyApplication.privacyStatus.equalsIgnoreCase("Yes")) {
            addMusicButton.setVisibility(View.VISIBLE);
        } else {
            addMusicButton.setVisibility(View.GONE);
        }

        imageSelectLayout = findViewById(R.id.llImageSelect);
        cameraOption = findViewById(R.id.llCamera);
        galleryOption = findViewById(R.id.llGallery);
        dialogCloseImage = findViewById(R.id.imgDialogClose);
        dialogTitle = findViewById(R.id.txtDialogTitle);
        cameraText = findViewById(R.id.txtCamera);
        galleryText = findViewById(R.id.txtGallery);
        progressLayout = findViewById(R.id.llProgressBar);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int w = getResources().getDisplayMetrics().widthPixels;

        screenWidth = w;
        // The 110 units taken off the display height bound the canvas height for decoding, scaling
        // and cropping.
        maxHeight = getResources().getDisplayMetrics().heightPixels -
                DimensionUtils.toPixels(this, 110);

        subscriptionStatus = preferences.getString("SUBSCRIBED");

        if (subscriptionStatus.equalsIgnoreCase("TRUE")){
            watermarkLayout.setVisibility(View.GONE);
        }else {
            watermarkLayout.setVisibility(View.VISIBLE);
        }
        // Both helpers receive guideLines, which they later get again through bindText and
        // bindSticker.
        textEditHelper = new TextEditController(this, guideLines);
        stickerEditHelper = new StickerEditHelper(this, guideLines);

        // A click on the watermark opens RemoveWatermarkDialog through showExitDialog.
        watermarkLayout.setOnClickListener(v -> {
            showExitDialog(v);
        });

        // onResume attaches a new fragment if this field is ever null.
        stickerFragment = new StickerFragment();
        showFragment(stickerFragment);

        initStickerPager();

        addTextButton.setOnClickListener(this);
        addStickerButton.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        addMusicButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        saveTemplateButton.setOnClickListener(this);
        saveGifButton.setOnClickListener(this);

        controlsLayout = findViewById(R.id.btn_layControls);
        controlsLayout.setOnClickListener(this);

        // AnimationLoader supplies the panel animations: slide-in and slide-out are used by the
        // panel toggles.
        slideOutAnimation = AnimationLoader.loadSlideOut(this);
        fadeInAnimation = AnimationLoader.loadFadeIn(this);
        slideInAnimation = AnimationLoader.loadSlideIn(this);
        fadeOutAnimation = AnimationLoader.loadFadeOut(this);
        bounceAnimation = AnimationLoader.loadBounce(this);

        upDownButton.setOnClickListener(this::toggleStickerPanel);
        upDownButton1.setOnClickListener(this::toggleTextPanel);

        RelativeLayout backPressLayout = findViewById(R.id.btn_backPress);
        backPressLayout.setOnClickListener(this::onBackButtonClick);
    }

    public void hideAllEditors() {
        hideEditors();
        hideTextPanel();
    }

    /**
     * Only when the controls fragment is showing: its button is hidden, the fragment slides left
     * by its own right edge over 200 ms, and after the same 200 ms hideControlsLayer hides it and
     * brings the button back.
     */
    public final void hideControls() {
        if (fragmentContainer.getVisibility() == View.VISIBLE) {
            controlsLayout.setVisibility(View.GONE);

            fragmentContainer.animate().translationX(-fragmentContainer.getRight())
                    .setDuration(200L)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();

            new Handler().postDelayed(this::hideControlsLayer, 200L);
        }
    }

    /**
     * Closes the sticker picker, restores the bottom and save bars and clears the header. Nothing
     * happens when the picker is already hidden.
     */
    public final void hideTextPanel() {
        if (stickerLayout.getVisibility() == View.VISIBLE) {
            stickerLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            saveLayout.setVisibility(View.VISIBLE);
            headerText.setText("");
        }
    }

    /**
     * Puts the sticker pages into the pager, opens the first page and links the tab strip to it.
     */
    public final void initStickerPager() {
        PagerSlidingTabStrip tabStrip = findViewById(R.id.pagerSlidingTabStrip);
        ViewPager pager = findViewById(R.id.stickerViewPager);
        pager.setAdapter(new StickerPagerAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(0);
        tabStrip.setViewPager(pager);
    }

    /**
     * The image layer's segment callback closes the edit panels and the controls fragment.
     */
    public final void onSegmentChanged(ImageStickerView imageStickerView) {
        hideEditors();
        hideControls();
        clearPendingAction();
    }

    /**
     * Offsets the centre by toPixels(70), half of the toPixels(140) sticker size. With a 1000x1400
     * layout and toPixels(70) = 210, x = 500 - 210 = 290 and y = 700 - 210 = 490.
     */
    public final void centerSticker(StickerInfo info) {
        info.setX(mainLayout.getWidth() / 2 - DimensionUtils.toPixels(BirthdayCardEditActivity.this, 70));
        info.setY(mainLayout.getHeight() / 2 - DimensionUtils.toPixels(BirthdayCardEditActivity.this, 70));
    }

    /**
     * Same formula as centerSticker; addStickerFromPath posts this one.
     */
    public final void centerStickerAgain(StickerInfo info) {
        info.setX(mainLayout.getWidth() / 2 - DimensionUtils.toPixels(BirthdayCardEditActivity.this, 70));
        info.setY(mainLayout.getHeight() / 2 - DimensionUtils.toPixels(BirthdayCardEditActivity.this, 70));
    }

    public final void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Finishes a video save. The still image's media rows are removed before the file itself, the
     * video is published, and the save screen opens with the video path while this activity
     * finishes.
     */
    public final void finishSave(String outputImagePath, String finalVideoPath) {
        String filePath = new File(outputImagePath).getAbsolutePath();
        // Deletes any MediaStore file rows whose data column equals the image path. The second
        // delete runs only if the file still exists, and the scan broadcast lets the media index
        // see the change.
        getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{filePath});

        File f = new File(outputImagePath);
        if (f.exists()) {
            getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{f.getAbsolutePath()});
        }

        Uri contentUri = Uri.fromFile(f);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));

        if (f.exists()) {
            f.delete();
        }

        File saveGifEnd = new File(finalVideoPath);

        // The returned URI is not kept; the row and the scan below make the video visible in the
        // media index.
        insertVideoUri(
                BirthdayCardEditActivity.this,
                saveGifEnd.getAbsolutePath()
        );

        scanMediaFile(BirthdayCardEditActivity.this, saveGifEnd.getAbsolutePath());
        Intent intent = new Intent().setClass(BirthdayCardEditActivity.this, BirthdayCardSaveActivity.class);
        intent.setData(Uri.parse(saveGifEnd.getAbsolutePath()));
        startActivity(intent);
        finish();
    }

    /**
     * Runs 200 ms after hideControls starts its slide, once the animation has ended.
     */
    public final void hideControlsLayer() {
        fragmentContainer.setVisibility(View.GONE);
        controlsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the progress, sets the ad counter to its limit and calls finishSave from the
     * interstitial's callback.
     */
    public final void saveAfterAd(String outputImagePath, String finalVideoPath) {
        progressLayout.setVisibility(View.GONE);
        MyApplication.adCounter = MyApplication.adCounterLimit;

        NativeAdManager.getInstance().showInterstitialAd(
                this,
                () -> finishSave(outputImagePath, finalVideoPath));
    }

    /**
     * Moves the save onto the UI thread, because the views and the dialog are touched there.
     */
    public final void saveOnUiThread(String outputImagePath, String finalVideoPath) {

        runOnUiThread(() -> saveAfterAd(outputImagePath, finalVideoPath));
    }

    public final void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Called on FFmpeg's callback thread, so both outcomes are posted to the main looper. Success
     * leads to the save chain; any other return code only hides the progress and leaves the image
     * file in place.
     */
    public final void onFfmpegDone(String outputImagePath, String finalVideoPath, long executionId, int returnCode) {
        if (returnCode == Config.RETURN_CODE_SUCCESS) {
            new Handler(Looper.getMainLooper()).post(() -> saveOnUiThread(outputImagePath, finalVideoPath));
        } else {
            new Handler(Looper.getMainLooper()).post(this::hideProgress);
        }
    }

    /**
     * executeAsync returns at once. The statistics callback is registered after the start and
     * forwards to onFfmpegStatistics.
     */
    public void runFfmpeg(String[] command, String finalVideoPath, String outputImagePath) {
        FFmpeg.executeAsync(command, (executionId, returnCode) -> onFfmpegDone(outputImagePath, finalVideoPath, executionId, returnCode));
        Config.enableStatisticsCallback(statistics -> onFfmpegStatistics(statistics));
    }

    /**
     * Writes the bitmap to a cache PNG, then adds it as a sticker. A null or recycled bitmap does
     * nothing, and any exception is logged without adding a sticker.
     */
    private void saveTempSticker(Bitmap bitmap) {
        try {
            if (bitmap == null || bitmap.isRecycled()) return;

            // The name carries the current millis; an existing file of that name is deleted and
            // recreated.
            File file = new File(getCacheDir(), String.format("%s_%d.png", "temp", System.currentTimeMillis()));
            if (file.exists() && file.delete()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // PNG is lossless, so Android ignores the quality value of 100. addStickerFromBitmap
            // then writes its own temp copy, and the sticker uses that copy's path.
            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

            progressLayout.setVisibility(View.GONE);
            addStickerFromBitmap(bitmap, "sticker");
            progressLayout.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Toggles the sticker panel's seekbar row: when it is visible it slides in, is hidden and the
     * arrow shows "up"; otherwise it slides out, shows and the arrow shows "down". Layout is
     * requested before and after the change.
     */
    public final void toggleStickerPanel(View view) {
        stickerMainLayout.requestLayout();
        stickerMainLayout.postInvalidate();
        if (seekbarContainer.getVisibility() == View.VISIBLE) {
            upDownButton.animate().setDuration(500).start();
            upDownButton.setBackgroundResource(R.drawable.textlib_up);
            stickerMainLayout.startAnimation(slideInAnimation);
            seekbarContainer.setVisibility(View.GONE);
        } else {
            upDownButton.animate().setDuration(500).start();
            upDownButton.setBackgroundResource(R.drawable.textlib_down);
            stickerMainLayout.startAnimation(slideOutAnimation);
            seekbarContainer.setVisibility(View.VISIBLE);
        }
        stickerMainLayout.requestLayout();
        stickerMainLayout.postInvalidate();
    }

    /**
     * The same toggle for the text panel, using seekbarContainer1 and upDownButton1.
     */
    public final void toggleTextPanel(View view) {
        textEditLayout.requestLayout();
        textEditLayout.postInvalidate();
        if (seekbarContainer1.getVisibility() == View.VISIBLE) {
            upDownButton1.animate().setDuration(500).start();
            upDownButton1.setBackgroundResource(R.drawable.textlib_up);
            textEditLayout.startAnimation(slideInAnimation);
            seekbarContainer1.setVisibility(View.GONE);
        } else {
            upDownButton1.animate().setDuration(500).start();
            upDownButton1.setBackgroundResource(R.drawable.textlib_down);
            textEditLayout.startAnimation(slideOutAnimation);
            seekbarContainer1.setVisibility(View.VISIBLE);
        }
        textEditLayout.requestLayout();
        textEditLayout.postInvalidate();
    }

    /**
     * Decodes the cropped file within screenWidth by maxHeight, scales it into the same bounds and
     * adds it as a sticker; an IOException is logged and nothing is added.
     */
    public final void addCroppedImage(Uri uri) {
        try {
            Bitmap raw = BitmapUtils.decodeUri(
                    BirthdayCardEditActivity.this,
                    uri, screenWidth, maxHeight);
            Bitmap scaled = BitmapUtils.scaleBitmap("", raw, screenWidth, maxHeight);
            addStickerFromBitmap(scaled, "sticker");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the song picker; this is the callback the interstitial in onClick calls.
     */
    public final void openSongSelect() {
        startActivity(new Intent(BirthdayCardEditActivity.this, SongSelectActivity.class));
    }

    /**
     * Opens RemoveWatermarkDialog. If MyApplication.launchCount is 2 when it is dismissed, the
     * count resets to 0 and the watermark is hidden.
     */
    public final void showExitDialog(View view) {
        Dialog dialog = new RemoveWatermarkDialog(BirthdayCardEditActivity.this);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnDismissListener(dialogInterface -> {
            if (MyApplication.launchCount == 2) {
                MyApplication.launchCount = 0;
                watermarkLayout.setVisibility(View.GONE);
            }
        });
    }

    public final void closeImageSource(View view) {
        imageSelectLayout.setVisibility(View.GONE);
    }

    /**
     * Clears adsEnabled while the picker is open and sets outputAsVideo to "Yes", so the cropped
     * image goes to processVideo. The chooser title comes from a string resource of the ML SDK.
     */
    public final void pickFromGalleryKeepVideo(View view) {
        MyApplication.adsEnabled = false;
        imageSelectLayout.setVisibility(View.GONE);
        outputAsVideo = "Yes";
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent,
                getResources().getString( com.huawei.hms.mlsdk.R.string.app_name)), galleryRequestCode);
    }

    /**
     * Like pickFromGalleryKeepVideo but sets outputAsVideo to "No", so the cropped image becomes a
     * sticker.
     */
    public final void pickFromGalleryNoVideo(View view) {
        MyApplication.adsEnabled = false;
        imageSelectLayout.setVisibility(View.GONE);
        outputAsVideo = "No";
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent,
                getResources().getString(com.huawei.hms.mlsdk.R.string.app_name)), galleryRequestCode);
    }

    /**
     * Shows the progress and runs ProcessVideoRunnable with the cropped file path on a new thread,
     * away from the UI thread.
     */
    public void processVideo(String cropPath) {
        progressLayout.setVisibility(View.VISIBLE);
        new Thread(new ProcessVideoRunnable(BirthdayCardEditActivity.this, cropPath)).start();
    }

    /**
     * Closes the editors and controls on a canvas touch. Returning false leaves the touch
     * unconsumed, so other handlers still receive it.
     */
    public final boolean onCanvasTouch(View view, MotionEvent motionEvent) {
        hideEditors();
        hideControls();
        clearPendingAction();
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reattaches a new sticker fragment when the field is null; this runs before the
        // superclass onResume.
        if (stickerFragment == null) {
            showFragment(stickerFragment = new StickerFragment());
        }
        super.onResume();
    }

    /**
     * Touch, scale and rotate callbacks each map to the same three steps: down selects, move
     * records the first change, and up releases.
     */
    @Override
    public void onTouchUp(View view) {
        onItemReleased(view);
    }

    @Override
    public void onTouchDown(View view) {
        onItemSelected(view, "hideBorder");
    }

    @Override
    public void onTouchMove(View view) {
        onItemMoved(view);
    }

    /**
     * Scale and rotate start with "viewBorder", which keeps the other items' borders.
     */
    @Override
    public void onScaleDown(View view) {
        onItemSelected(view, "viewBorder");
    }

    @Override
    public void onScaleUp(View view) {
        onItemReleased(view);
    }

    @Override
    public void onScaleMove(View view) {
        onItemMoved(view);
    }

    @Override
    public void onRotateDown(View view) {
        onItemSelected(view, "viewBorder");
    }

    @Override
    public void onRotateUp(View view) {
        onItemReleased(view);
    }

    @Override
    public void onRotateMove(View view) {
        onItemMoved(view);
    }

    /**
     * A double tap on a text opens the edit dialog filled with its text; stickers ignore it.
     */
    @Override
    public void onDoubleTap(View view) {
        if (view instanceof TextSticker) {
            TextSticker text = (TextSticker) view;
            showTextDialog(text.getText(), text);
        }
    }

    /**
     * Records a "delete" snapshot with the view's child index and kind. It counts as an undo step
     * and writes the staged itemsMap.
     */
    @Override
    public void onDelete(View view) {
        selectedIndex = textStickerLayout.indexOfChild(view);
        hideEditors();
        guideLines.setVisibility(View.GONE);
        clearPendingAction();

        String kind;
        if (view instanceof TextSticker) {
            kind = "text";
        } else {
            kind = "sticker";
        }
        new ApplyChangeTask(true, true, "delete", kind).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * When the first requested permission is granted, the save named by permissionAction runs
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (permissionAction.equals("template")) {
                new SaveCardTask(false).execute();
            } else if (permissionAction.equals("poster")) {
                new SaveCardTask(true).execute();
            }
        }
    }

    /**
     * Closes the picker and adds the chosen sticker with kind "sticker", so a temp copy is made
     * first.
     */
    @Override
    public void onStickerChosen(String s) {
        hideTextPanel();
        addStickerFromPath(s, "sticker");
    }

    /**
     * setGuides(midX, midY) shows the centre guides: none here, vertical centre in onMidX,
     * horizontal in onMidY and both in onMidXY.
     */
    @Override
    public void onXY(View view) {
        guideLines.setGuides(false, false);
    }

    @Override
    public void onMidX(View view) {
        guideLines.setGuides(true, false);
    }

    @Override
    public void onMidY(View view) {
        guideLines.setGuides(false, true);
    }

    @Override
    public void onMidXY(View view) {
        guideLines.setGuides(true, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.pm_activity_cards_edit);

        editorSettings = new EditorSettings(this);
        // preferences must be set before initViews, which reads "SUBSCRIBED" from it.
        preferences = new PrefsHelper(this);

        initViews();

        // Touches on the canvas close the editors without consuming the event; touches on the
        // scroll view are consumed.
        mainLayout.setOnTouchListener(
                (view, motionEvent) -> onCanvasTouch(view, motionEvent)
        );

        scrollView.setOnTouchListener(
                (view, motionEvent) -> onScrollTouch(view, motionEvent)
        );

        imageSize = DeviceUtils.getImageSize(this);
        getIntent().getBooleanExtra("loadUserFrame", true);
        templateType = getIntent().getStringExtra("Temp_Type");
        // The "Temp_Type" extra is required, since equals is called on it.
        if (templateType.equals("MY_TEMP")) {

            templateCode = getIntent().getStringExtra("templateCode");
            templateKind = getIntent().getStringExtra("Type");

            // "Frame" loads the image at the intent data's path and adds it as the segmentable
            // image layer; a failure is only logged.
            if (templateKind.equalsIgnoreCase("Frame")) {
                try {
                    frameBitmap = ImageLoader.load(
                            getApplicationContext(),
                            new File(getIntent().getData().getPath()).getAbsolutePath()
                    );
                    addImageLayer(frameBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (templateKind.equalsIgnoreCase("Card")) {
                try {
                    frameBitmap = ImageLoader.load(
                            getApplicationContext(),
                            MyApplication.termsUrl
                    );
                    transparentImage.setImageBitmap(frameBitmap);
                    transparentImage.setOnTouchListener(new ImageTouchListener());

                    hideEditors();
                    hideControls();
                    clearPendingAction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // card.txt holds a "data" array; each entry has "sticker_info" and "text_info" arrays.
            // Any parse error is logged and keeps the entries read so far.
            File directoryAbsolutePath = new File(MyApplication.getCardsDirectory(this), templateCode);
            File templateFile = new File(directoryAbsolutePath, "card.txt");

            if (templateFile.exists()) {
                try {
                    String jsonString = MyApplication.getInstance().readFile(templateFile.getAbsolutePath());
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {

                        TemplateModel model = new TemplateModel();

                        JSONObject obj = jsonArray.getJSONObject(i);
                        JSONArray stickArray = obj.getJSONArray("sticker_info");
                        for(int j=0;j<stickArray.length();j++)
                        {
                            JSONObject obj1 = stickArray.getJSONObject(j);
                            // The StickerModel arguments follow the constructor's order, with
                            // empty strings in the two slots that card.txt does not supply.
                            stickerModels.add(
                                    new StickerModel(obj1.getString("st_order"),
                                            obj1.getString("st_image"),
                                            obj1.getString("st_rotation"),
                                            obj1.getString("st_height"),
                                            obj1.getString("st_y_pos"),
                                            obj1.getString("st_x_pos"),
                                            "",
                                            obj1.getString("st_width"),
                                            obj1.getString("sticker_id"),
                                            ""));
                        }

                        JSONArray txtArray = obj.getJSONArray("text_info");
                        for(int j=0;j<txtArray.length();j++)
                        {
                            JSONObject obj1 = txtArray.getJSONObject(j);
                            textModels.add(
                                    new TextModel(
                                            obj1.getString("txt_height"),
                                            obj1.getString("txt_width"),
                                            obj1.getString("text"),
                                            obj1.getString("txt_x_pos"),
                                            obj1.getString("font_family"),
                                            obj1.getString("txt_y_pos"),
                                            obj1.getString("txt_order"),
                                            obj1.getString("text_id"),
                                            obj1.getString("txt_rotation"),
                                            obj1.getString("txt_color")));
                        }

                        model.setPost_id(obj.getString("post_id"));
                        model.setBack_image(obj.getString("post_thumb"));
                        model.setPost_thumb(obj.getString("back_image"));
                        model.setRatio(obj.getString("ratio"));
                        model.setCat_id(obj.getString("cat_id"));
                        // Every TemplateModel gets the same two shared lists, so each one sees the
                        // entries of all "data" objects.
                        model.setSticker_model(stickerModels);
                        model.setText_model(textModels);
                        templateModels.add(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Starts the template chain: background, then stickers, then texts, then
            // ApplyChangeTask.
            new LoadBackgroundTask(false, null).execute();
        } else {
            // A user card is picked by its "position" (default 0) in the list of "USER" cards.
            int position = getIntent().getIntExtra("position", 0);
            new LoadUserCardTask(position).execute();
        }
    }

    /**
     * Writes the staged itemsMap under a new card row as one undo step, then restages itemsMap for
     * the id after it. type, action and index go into the row as its kind, action and index.
     */
    public class SaveStateTask extends AsyncTask {
        String type;
        String action;
        int index;
        int nextCardId;

        public SaveStateTask(String type, String action, int index) {
            this.type = type;
            this.action = action;
            this.index = index;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds the card row from the shared fields. insertCard's id, narrowed to int, becomes
         * every staged item's card id, and commit follows the writes; undoCount rises and
         * redoCount resets to 0.
         */
        @Override
        public String doInBackground(Object... objects) {
            int count;
            CardInfo cardInfo = new CardInfo();
            cardInfo.setTitle("");
            cardInfo.setFilePath(backgroundPath);
            cardInfo.setType("USER");
            cardInfo.setUniqueId(uniqueId);
            cardInfo.setDescription("");
            cardInfo.setQuality(100);
            cardInfo.setAction(action);
            cardInfo.setKind(type);
            cardInfo.setIndex(index);
            cardInfo.setX((int) savedX);
            cardInfo.setY((int) savedY);

            if (templateType.equals("USER")) {
                cardInfo.setSize(backgroundWidth + ":" + backgroundHeight);
            } else {
                cardInfo.setSize(mainLayout.getWidth() + ":" + mainLayout.getHeight());
            }
            CardDatabase database = CardDatabase.getInstance(BirthdayCardEditActivity.this.getApplicationContext());
            count = (int) database.insertCard(cardInfo);
            List keys = new ArrayList(itemsMap.keySet());
            Collections.sort(keys);
            for (int i = 0, len = keys.size(); i < len; i++) {
                Object object = itemsMap.get(keys.get(i));
                if (object instanceof StickerInfo) {
                    StickerInfo stickerInfo = (StickerInfo) object;
                    stickerInfo.setCardId(count);
                    database.saveSticker(stickerInfo);

                } else if (object instanceof TextInfo) {
                    TextInfo textInfo = (TextInfo) object;
                    textInfo.setCardId(count);
                    database.saveText(textInfo);
                }
            }
            // The next snapshot is expected to get the id after this one, so onPostExecute stages
            // itemsMap with it.
            nextCardId = count + 1;

            ++undoCount;
            database.commit();
            redoCount = 0;
            return null;
        }

        /**
         * Restages itemsMap on the UI thread. The undo icon is enabled when undoCount is above 0;
         * redoCount is always 0 after doInBackground, so the redo icon is disabled.
         */
        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);

            saveTextsWithIndex(nextCardId);

            if (BirthdayCardEditActivity.this.undoCount > 0) {
                BirthdayCardEditActivity.this.undoButton.setImageResource(R.drawable.ic_enabled_undo);
            }

            if (BirthdayCardEditActivity.this.redoCount == 0) {
                BirthdayCardEditActivity.this.redoButton.setImageResource(R.drawable.ic_disabled_redo);
            }
        }
    }

    /**
     * Turns the template's text models into TextInfo items off the UI thread, then adds them as
     * TextSticker views and records the loaded state.
     */
    public class LoadTextsTask extends AsyncTask {
        ArrayList textInfo = new ArrayList();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Each TextInfo takes its card id from the first template's post_id, its font file from
         * the template folder and its colour through parseColorOrDefault. Position and size are
         * scaled from template coordinates to mainLayout, and order comes from txt_order.
         * templateModels must not be empty when textModels has entries, and non-numeric strings
         * make parseInt/parseFloat throw.
         */
        @Override
        public String doInBackground(Object... objects) {

            File file = new File(MyApplication.getCardsDirectory(BirthdayCardEditActivity.this), templateCode);
            for (int i = 0; i < textModels.size(); i++) {
                textInfo.add(new TextInfo(Integer.parseInt(
                        ((TemplateModel) templateModels.get(0)).getPost_id()),
                        ((TextModel) textModels.get(i)).getText(),
                        file.getAbsolutePath() + "/" + ((TextModel) textModels.get(i)).getFont_family(),
                        parseColorOrDefault(((TextModel) textModels.get(i)).getTxt_color()),
                        100, Color.BLACK, 0, "0", Color.BLACK,
                        0, DimensionUtils.getScaledX(mainLayout, Float.parseFloat(((TextModel) textModels.get(i)).getTxt_x_pos())),
                        DimensionUtils.getScaledY(mainLayout, Float.parseFloat(((TextModel) textModels.get(i)).getTxt_y_pos())),
                        DimensionUtils.getScaledWidth(mainLayout, Float.parseFloat(((TextModel) textModels.get(i)).getTxt_x_pos()),
                                Float.parseFloat(((TextModel) textModels.get(i)).getTxt_width())),
                        DimensionUtils.getScaledHeight(mainLayout, Float.parseFloat(((TextModel) textModels.get(i)).getTxt_y_pos()),
                                Float.parseFloat(((TextModel) textModels.get(i)).getTxt_height())),
                        Float.parseFloat(((TextModel) textModels.get(i)).getTxt_rotation()),
                        "TEXT", Integer.parseInt(((TextModel) textModels.get(i)).getTxt_order()),
                        0, 0, 0, 0, 0, "", "", ""));

            }
            // Items are keyed by getKey; a later item with the same key replaces the earlier one.
            canvasItems = new HashMap();
            for (TextInfo textObj : (ArrayList<TextInfo>) textInfo) {
                canvasItems.put(textObj.getKey(), textObj);
            }
            return null;
        }

        /**
         * Texts are added in sorted key order without borders. ApplyChangeTask(false, false) then
         * writes the loaded state without counting an undo step, and the progress hides.
         */
        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);

            List keys = new ArrayList(canvasItems.keySet());
            Collections.sort(keys);
            for (int i = 0, len = keys.size(); i < len; i++) {
                Object object = canvasItems.get(keys.get(i));
                if (object instanceof TextInfo) {
                    TextSticker textSticker = new TextSticker(BirthdayCardEditActivity.this);
                    textStickerLayout.addView(textSticker);
                    TextInfo textInfo = (TextInfo) object;
                    textSticker.setInfo(textInfo, false);
                    textSticker.setId(View.generateViewId());
                    textSticker.setMaxSize(mainLayout.getWidth(), mainLayout.getHeight());
                    textSticker.setScale(1f, 1f);
                    textSticker.setListener(BirthdayCardEditActivity.this);
                    textSticker.setBorderVisibility(false);
                }
            }
            new ApplyChangeTask(false, false, "nothing", "both").execute();
            progressLayout.setVisibility(View.GONE);
            mainLayout.startAnimation(AnimationUtils.loadAnimation(BirthdayCardEditActivity.this, R.anim.bounce));
        }
    }

    /**
     * Reloads a stored user card: its background, stickers and texts come from CardDatabase in the
     * background, and the views are built on the UI thread.
     */
    public class LoadUserCardTask extends AsyncTask {
        Drawable frame = null;
        private Bitmap bitmap;
        private int position;
        private int cardStyle = 0;
        private List cardList = new ArrayList();
        private ArrayList textInfo = new ArrayList();
        private ArrayList stickerInfo = new ArrayList();

        public LoadUserCardTask(int position) {
            this.position = position;
        }

        /**
         * A non-cancelable loading dialog with a transparent window stays up until onPostExecute.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            loadingDialog = DialogBuilder.getInstance().create(BirthdayCardEditActivity.this);
            Window window = loadingDialog.getWindow();
            Objects.requireNonNull(window)
                    .setBackgroundDrawableResource(android.R.color.transparent);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        /**
         * position must be a valid index into the "USER" card list. The card's stored uniqueId
         * becomes this session's, so further snapshots stay under it.
         */
        @Override
        public String doInBackground(Object... objects) {
            CardDatabase userCards = CardDatabase.getInstance(getApplicationContext());

            cardList = userCards.getCards("USER");
            textInfo = userCards.getTexts(((CardInfo) cardList.get(position)).getCardId());
            stickerInfo = userCards.getComponents(((CardInfo) cardList.get(position)).getCardId(), "STICKER");

            CardInfo userCard = (CardInfo) cardList.get(position);

            String path = userCard.getFilePath(),
                    frameAsset = userCard.getFrameAsset();
            cardStyle = userCard.getQuality();

            uniqueId = userCard.getUniqueId();
            backgroundPath = path;
            // Decodes the stored background and scales it within screenWidth by maxHeight.
            bitmap = BitmapFactory.decodeFile(path);
            bitmap = BitmapUtils.scaleBitmap("", bitmap, screenWidth, maxHeight);

            // The size string "1080:1350" splits into backgroundWidth 1080 and backgroundHeight
            // 1350; a string without ':' throws on index 1.
            String mainLayoutSize = userCard.getSizeString();
            String[] sizeSplit = mainLayoutSize.split(":");
            backgroundWidth = Integer.parseInt(sizeSplit[0]);
            backgroundHeight = Integer.parseInt(sizeSplit[1]);

            // A non-empty frame asset name is opened from the app's assets as a Drawable; an
            // IOException is logged.
            if (!frameAsset.equals("")) {
                try {
                    frame = Drawable.createFromResourceStream(getResources(),
                            new TypedValue(),
                            getAssets().open(frameAsset),
                            null
                    );
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Stickers are put in first, then texts, so a text with the same key as a sticker
            // replaces it.
            canvasItems = new HashMap();
            for (StickerInfo stickerObj : (ArrayList<StickerInfo>) stickerInfo) {
                canvasItems.put(stickerObj.getKey(), stickerObj);
            }
            for (TextInfo textObj : (ArrayList<TextInfo>) textInfo) {
                canvasItems.put(textObj.getKey(), textObj);
            }
            return null;
        }

        /**
         * Sizes mainLayout and the aspect frame to the scaled bitmap, shows it, and rebuilds views
         * in sorted key order bounded by the stored background size.
         */
        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);

            cropFrame.setAspectRatio((float) bitmap.getWidth() / bitmap.getHeight());

            mainLayout.getLayoutParams().width = bitmap.getWidth();
            mainLayout.getLayoutParams().height = bitmap.getHeight();
            mainLayout.postInvalidate();
            mainLayout.requestLayout();

            backgroundImage.setImageBitmap(bitmap);
            backgroundBitmap = bitmap;

            int[] location = new int[2];
            scrollView.getLocationOnScreen(location);
            scrollTop = location[1];

            List keys = new ArrayList(canvasItems.keySet());
            Collections.sort(keys);
            for (int i = 0, len = keys.size(); i < len; i++) {
                Object object = canvasItems.get(keys.get(i));
                if (object instanceof StickerInfo) {
                    StickerView stickerView = new StickerView(BirthdayCardEditActivity.this);
                    textStickerLayout.addView(stickerView);
                    stickerView.setCanvasSize(screenWidth, maxHeight);
                    stickerView.setMaxSize(backgroundWidth, backgroundHeight);
                    StickerInfo stickerInfo = (StickerInfo) object;
                    stickerView.setInfo(stickerInfo, false);
                    stickerView.setId(View.generateViewId());
                    stickerView.setScale(1f, 1f);
                    stickerView.setListener(BirthdayCardEditActivity.this);
                    stickerView.setBorderVisibility(false);

                } else if (object instanceof TextInfo) {
                    TextSticker textSticker = new TextSticker(BirthdayCardEditActivity.this);
                    textStickerLayout.addView(textSticker);
                    TextInfo textInfo = (TextInfo) object;
                    textSticker.setInfo(textInfo, false);
                    textSticker.setId(View.generateViewId());
                    textSticker.setMaxSize(backgroundWidth, backgroundHeight);
                    textSticker.setScale(1f, 1f);
                    textSticker.setListener(BirthdayCardEditActivity.this);
                    textSticker.setBorderVisibility(false);
                }
            }
            // Records the loaded state without an undo step, then closes the loading dialog.
            new ApplyChangeTask(false, false, "nothing", "both").execute();

            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            mainLayout.startAnimation(AnimationUtils.loadAnimation(BirthdayCardEditActivity.this, R.anim.bounce));
        }
    }

    /**
     * Writes a snapshot row. pushToUndo commits and counts the step; reloadCard writes the staged
     * itemsMap instead of the live layout.
     */
    public class ApplyChangeTask extends AsyncTask {

        boolean pushToUndo = true;
        boolean reloadCard = false;
        String action;
        String kind;
        ArrayList cardsText = new ArrayList();
        ArrayList cardsSticker = new ArrayList();

        public ApplyChangeTask(boolean pushToUndo, boolean reloadCard, String action, String kind) {
            this.pushToUndo = pushToUndo;
            this.reloadCard = reloadCard;
            this.action = action;
            this.kind = kind;
        }

        /**
         * Builds the card row from the shared fields; selectedIndex and savedX/savedY tell which
         * item changed and from where.
         */
        @Override
        public String doInBackground(Object... objects) {
            int count = 0;
            CardInfo cardInfo = new CardInfo();
            cardInfo.setTitle("");
            cardInfo.setFilePath(backgroundPath);
            cardInfo.setType("USER");
            cardInfo.setUniqueId(uniqueId);
            cardInfo.setDescription("");
            cardInfo.setQuality(100);
            cardInfo.setAction(action);
            cardInfo.setKind(kind);
            cardInfo.setIndex(selectedIndex);
            cardInfo.setX((int) savedX);
            cardInfo.setY((int) savedY);

            if (templateType.equals("USER")) {

                cardInfo.setSize(backgroundWidth + ":" + backgroundHeight);

            } else {

                cardInfo.setSize(mainLayout.getWidth() + ":" + mainLayout.getHeight());
            }
            CardDatabase database = CardDatabase.getInstance(BirthdayCardEditActivity.this);
            // Without reload: the new row's id becomes the card id of every child, inserted from
            // the live layout, and itemsMap is restaged for id + 1.
            if (!reloadCard) {
                count = (int) database.insertCard(cardInfo);
                saveTemplateTexts(count, database);
                saveTextsWithIndex(count + 1);
            } else {
                database.insertCard(cardInfo);
                List keys = new ArrayList(itemsMap.keySet());
                Collections.sort(keys);
                for (int i = 0, len = keys.size(); i < len; i++) {
                    Object object = itemsMap.get(keys.get(i));
                    if (object instanceof StickerInfo) {
                        database.saveSticker((StickerInfo) object);
                    } else if (object instanceof TextInfo) {
                        database.saveText((TextInfo) object);
                    }
                }
            }
            // Only an undo step commits; redo history is cleared whenever a new step is recorded.
            if (pushToUndo) {
                database.commit();
                ++undoCount;
                redoCount = 0;
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Updates the icons. After a reload it sets pendingReload and restages, so the next
         * release restages at once; a restage deferred by onItemReleased runs here too.
         */
        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (undoCount > 0) {
                undoButton.setImageResource(R.drawable.ic_enabled_undo);
            }

            if (redoCount == 0) {
                redoButton.setImageResource(R.drawable.ic_disabled_redo);
            }

            if (reloadCard) {
                pendingReload = true;
                int latestIndex = CardDatabase.getInstance(getApplicationContext()).getLatestIndex();
                saveTextsWithIndex(latestIndex + 1);
            }
            if (pendingStickerReload) {
                int latestIndex = CardDatabase.getInstance(getApplicationContext()).getLatestIndex();
                saveTextsWithIndex(latestIndex + 1);
                pendingStickerReload = false;
            }
        }
    }

    /**
     * Loads the template's sticker images in the background, builds StickerInfo items scaled to
     * mainLayout, adds them as views and then starts LoadTextsTask.
     */
    public class LoadStickersTask extends AsyncTask {
        ArrayList stickerInfo = new ArrayList();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Object... objects) {
            File file = new File(MyApplication.getCardsDirectory(BirthdayCardEditActivity.this), templateCode);
            for (int i = 0; i < stickerModels.size(); i++) {
                // Models with an empty st_image are skipped and get no view.
                if (!((StickerModel) stickerModels.get(i)).getSt_image().equals("")) {
                    Bitmap bit;
                    try {
                        // submit(...).get() blocks this background thread until Glide has the
                        // bitmap within screenWidth by maxHeight; a failed load leaves it null.
                        bit = com.bumptech.glide.Glide.with(BirthdayCardEditActivity.this)
                                .asBitmap()
                                .load(file.getAbsolutePath() + "/" + ((StickerModel) stickerModels.get(i)).getSt_image())
                                .submit(screenWidth, maxHeight)
                                .get();
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                        bit = null;
                    }
                    int w = DimensionUtils.getScaledWidth(mainLayout, Float.parseFloat(((StickerModel) stickerModels.get(i)).getSt_x_pos()),
                            Float.parseFloat(((StickerModel) stickerModels.get(i)).getSt_width()));
                    int h = DimensionUtils.getScaledStickerHeight(mainLayout, Float.parseFloat(((StickerModel) stickerModels.get(i)).getSt_y_pos()),
                            Float.parseFloat(((StickerModel) stickerModels.get(i)).getSt_height()));
                    // Small sizes are raised: below 10 becomes 20, 11 to 20 becomes 35, and larger
                    // sizes stay. A scaled width of 4 gives 20, 15 gives 35 and 64 stays 64.
                    int finalw = 20;
                    int finalh = 20;
                    if (w < 10) {
                        finalw = 20;
                    } else if (w > 10 && w <= 20) {
                        finalw = 35;
                    } else {
                        finalw = w;
                    }

                    if (h < 10) {
                        finalh = 20;
                    } else if (h > 10 && h <= 20) {
                        finalh = 35;
                    } else {
                        finalh = h;
                    }

                    // Card id from the first template's post_id; position scaled from the
                    // template; order from st_order; opacity 100; "colored" mode; the loaded
                    // bitmap is passed last.
                    stickerInfo.add(new StickerInfo(Integer.parseInt(
                            ((TemplateModel) templateModels.get(0)).getPost_id()),
                            DimensionUtils.getScaledX(mainLayout, Float.parseFloat(((StickerModel) stickerModels.get(i)).getSt_x_pos())),
                            DimensionUtils.getScaledY(mainLayout, Float.parseFloat(((StickerModel) stickerModels.get(i)).getSt_y_pos())),
                            finalw, finalh, 0, 0, "",
                            "STICKER", Integer.parseInt(((StickerModel) stickerModels.get(i)).getSt_order()), 0, 100,
                            0, 0, 0, 0, file.getAbsolutePath() + "/" + ((StickerModel) stickerModels.get(i)).getSt_image(), "colored",
                            1, 0, "", "", "", null, bit));
                }
            }
            canvasItems = new HashMap();
            for (StickerInfo stickerObj : (ArrayList<StickerInfo>) stickerInfo) {
                canvasItems.put(stickerObj.getKey(), stickerObj);
            }
            return null;
        }

        /**
         * Stickers are added first and LoadTextsTask runs after, so texts get higher child indexes
         * than all stickers.
         */
        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);

            List keys = new ArrayList(canvasItems.keySet());
            Collections.sort(keys);
            for (int i = 0, len = keys.size(); i < len; i++) {
                Object object = canvasItems.get(keys.get(i));
                if (object instanceof StickerInfo) {
                    StickerView stickerView = new StickerView(BirthdayCardEditActivity.this);
                    textStickerLayout.addView(stickerView);
                    stickerView.setCanvasSize(screenWidth, maxHeight);
                    stickerView.setMaxSize(mainLayout.getWidth(), mainLayout.getHeight());
                    StickerInfo stickerInfo = (StickerInfo) object;
                    stickerView.setInfo(stickerInfo, false);
                    stickerView.setId(View.generateViewId());
                    stickerView.setScale(1f, 1f);
                    stickerView.setListener(BirthdayCardEditActivity.this);
                    stickerView.setBorderVisibility(false);
                }
            }
            new LoadTextsTask().execute();
        }
    }

    /**
     * First half of undo: records the current state under a new snapshot, then starts
     * UndoApplyTask to rebuild from the latest stored one.
     */
    public class UndoFetchTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingDialog = DialogBuilder.getInstance().create(BirthdayCardEditActivity.this);
            Window window = loadingDialog.getWindow();
            Objects.requireNonNull(window).setBackgroundDrawableResource(android.R.color.transparent);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        /**
         * Reads the action, child index and point of the snapshot at getLatestIndex and copies
         * them into a new row. When that child exists, its current position goes to savedX/savedY
         * for the move animation.
         */
        @Override
        public String doInBackground(Object... objects) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setTitle("");
            cardInfo.setFilePath(backgroundPath);
            cardInfo.setType("USER");
            cardInfo.setUniqueId(uniqueId);
            cardInfo.setDescription("");
            cardInfo.setQuality(100);

            if (templateType.equals("USER")) {
                cardInfo.setSize(backgroundWidth + ":" + backgroundHeight);
            } else {
                cardInfo.setSize(mainLayout.getWidth() + ":" + mainLayout.getHeight());
            }
            CardDatabase database = CardDatabase.getInstance(BirthdayCardEditActivity.this);
            int index = database.getLatestIndex();
            cardInfo.setAction(database.getSnapshotPath(index));
            selectedIndex = database.getSnapshotIndex(index);
            cardInfo.setIndex(selectedIndex);
            Point p = database.getSnapshotPoint(index);
            cardInfo.setX(p.x);
            cardInfo.setY(p.y);

            if (selectedIndex != -1) {
                final View view = textStickerLayout.getChildAt(selectedIndex);
                if (view != null) {
                    savedX = view.getX();
                    savedY = view.getY();
                }
            }
            // insertSnapshot's id becomes the card id that updateTextsForTemplate writes onto
            // every child.
            updateTextsForTemplate(database.insertSnapshot(cardInfo), database);
            return null;
        }

        /**
         * UndoApplyTask runs only after this write has finished.
         */
        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            new UndoApplyTask().execute();
        }
    }

    /**
     * First half of redo: copies the row at getLastIndex into a new card, inserts every child
     * under it, then starts RedoApplyTask.
     */
    public class RedoFetchTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingDialog = DialogBuilder.getInstance().create(BirthdayCardEditActivity.this);
            Window window = loadingDialog.getWindow();
            Objects.requireNonNull(window).setBackgroundDrawableResource(android.R.color.transparent);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        public String doInBackground(Object... objects) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setTitle("");
            cardInfo.setFilePath(backgroundPath);
            cardInfo.setType("USER");
            cardInfo.setUniqueId(uniqueId);
            cardInfo.setDescription("");
            cardInfo.setQuality(100);

            if (templateType.equals("USER")) {
                cardInfo.setSize(backgroundWidth + ":" + backgroundHeight);
            } else {
                cardInfo.setSize(mainLayout.getWidth() + ":" + mainLayout.getHeight());
            }
            CardDatabase database = CardDatabase.getInstance(BirthdayCardEditActivity.this);
            int index = database.getLastIndex();
            cardInfo.setAction(database.getPathAt(index));
            selectedIndex = database.getIndexAt(index);
            cardInfo.setIndex(selectedIndex);
            Point p = database.getPointAt(index);
            cardInfo.setX(p.x);
            cardInfo.setY(p.y);
            String type = database.getTypeAt(index);

            // A "text" or "sticker" type takes savedX/savedY from the stored point; no type takes
            // them from the child's current position. Nothing changes when the index is -1.
            if (type != null) {
                if (type.equals("text") || type.equals("sticker")) {
                    if (selectedIndex != -1) {
                        savedX = p.x;
                        savedY = p.y;
                    }
                }
            } else {
                if (selectedIndex != -1) {
                    final View view = textStickerLayout.getChildAt(selectedIndex);
                    if (view != null) {
                        savedX = view.getX();
                        savedY = view.getY();
                    }
                }
            }
            saveTemplateTexts(database.insertCard(cardInfo), database);
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            new RedoApplyTask().execute();
        }
    }

    /**
     * Second half of redo: reads the stored items at getLastIndex, removes that record, moves one
     * step from redo to undo and rebuilds the layout from the items.
     */
    public class RedoApplyTask extends AsyncTask {
        Drawable frame = null;
        int cardStyle = 0;
        ArrayList stickerInfo = new ArrayList();
        ArrayList textInfo = new ArrayList();
        private String action;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The action is read before deleteAt, then the texts and stickers of the same index, and
         * discardIndex follows.
         */
        @Override
        public String doInBackground(Object... objects) {
            CardDatabase database = CardDatabase.getInstance(getApplicationContext());
            int index = database.getLastIndex();
            action = database.getPathAt(index);
            database.deleteAt(index);
            textInfo = database.getTextsAt(index);
            stickerInfo = database.getComponentsAt(index, "STICKER");
            database.discardIndex(index);
            ++undoCount;
            --redoCount;
            canvasItems = new HashMap();
            for (StickerInfo stickerObj : (ArrayList<StickerInfo>) stickerInfo) {
                canvasItems.put(stickerObj.getKey(), stickerObj);
            }

            for (TextInfo textObj : (ArrayList<TextInfo>) textInfo) {
                canvasItems.put(textObj.getKey(), textObj);
            }
            return null;
        }

        /**
         * Brings back the undo and redo buttons in place of the spinner.
         */
        public final void hideSpinner() {
            undoButton.setVisibility(View.VISIBLE);
            redoButton.setVisibility(View.VISIBLE);
            undoRedoProgress.setVisibility(View.GONE);
        }

        /**
         * Closes the loading dialog, updates the icons, removes every view and adds the stored
         * items back in sorted key order, fading mainLayout in over 500 ms.
         */
        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            if (undoCount > 0) {
                undoButton.setImageResource(R.drawable.ic_enabled_undo);
            }

            if (redoCount == 0) {
                redoButton.setImageResource(R.drawable.ic_disabled_redo);
            }
            textStickerLayout.removeAllViews();
            ViewAnimator
                    .animate(mainLayout)
                    .duration(500L)
                    .alpha(0.0F, 1.0F)
                    .start();

            List keys = new ArrayList(canvasItems.keySet());
            Collections.sort(keys);
            for (int i = 0, len = keys.size(); i < len; i++) {
                Object object = canvasItems.get(keys.get(i));
                if (object instanceof StickerInfo) {
                    StickerView stickerView = new StickerView(BirthdayCardEditActivity.this);
                    textStickerLayout.addView(stickerView);
                    stickerView.setCanvasSize(screenWidth, maxHeight);
                    stickerView.setMaxSize(backgroundWidth, backgroundHeight);
                    StickerInfo stickerInfo = (StickerInfo) object;
                    stickerView.setInfo(stickerInfo, false);
                    stickerView.setId(View.generateViewId());
                    stickerView.setScale(1f, 1f);
                    stickerView.setListener(BirthdayCardEditActivity.this);
                    stickerView.setBorderVisibility(false);
                } else if (object instanceof TextInfo) {
                    TextSticker textSticker = new TextSticker(BirthdayCardEditActivity.this);
                    textStickerLayout.addView(textSticker);
                    TextInfo textInfo = (TextInfo) object;
                    textSticker.setInfo(textInfo, false);
                    textSticker.setId(View.generateViewId());
                    textSticker.setMaxSize(backgroundWidth, backgroundHeight);
                    textSticker.setScale(1f, 1f);
                    textSticker.setListener(BirthdayCardEditActivity.this);
                    textSticker.setBorderVisibility(false);
                }
            }
            // Restages itemsMap from the rebuilt layout for the id after the latest index.
            int latestIndex = CardDatabase.getInstance(getApplicationContext()).getLatestIndex();
            saveTextsWithIndex(latestIndex + 1);

            // For a "move", the view at selectedIndex is placed at savedX/savedY, then its
            // translation animates to previousX/previousY over 500 ms.
            if (action != null) {
                if (action.equals("move")) {
                    View view = textStickerLayout.getChildAt(selectedIndex);
                    if (view != null) {
                        previousX = view.getX();
                        previousY = view.getY();
                        view.setX(savedX);
                        view.setY(savedY);
                        ViewAnimator.animate(view)
                                .translationX(previousX)
                                .translationY(previousY)
                                .duration(500L)
                                .start();
                    }
                }

            }
            // The spinner stays until the 500 ms animations end.
            new Handler().postDelayed(this::hideSpinner, 500L);
        }
    }

    /**
     * Second half of undo: reads the items of the latest snapshot, removes it, moves one step from
     * undo to redo and rebuilds the layout from them.
     */
    public class UndoApplyTask extends AsyncTask {
        String action;
        Drawable frame = null;
        int cardStyle = 0;
        List cardList = new ArrayList();
        ArrayList textInfo = new ArrayList();
        ArrayList stickerInfo = new ArrayList();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The action, texts and stickers are read before removeIndex drops that snapshot.
         */
        @Override
        public String doInBackground(Object... objects) {
            CardDatabase database = CardDatabase.getInstance(getApplicationContext());
            int index = database.getLatestIndex();
            action = database.getSnapshotPath(index);
            textInfo = database.getTextsFor(index);
            stickerInfo = database.fetchStickers(index, "STICKER");
            database.removeIndex(index);
            --undoCount;
            ++redoCount;
            canvasItems = new HashMap();
            for (StickerInfo stickerObj : (ArrayList<StickerInfo>) stickerInfo) {
                canvasItems.put(stickerObj.getKey(), stickerObj);
            }

            for (TextInfo textObj : (ArrayList<TextInfo>) textInfo) {
                canvasItems.put(textObj.getKey(), textObj);
            }
            return null;
        }

        /**
         * Brings back the undo and redo buttons in place of the spinner.
         */
        public final void hideSpinner() {
            undoButton.setVisibility(View.VISIBLE);
            redoButton.setVisibility(View.VISIBLE);
            undoRedoProgress.setVisibility(View.GONE);
        }

        /**
         * The undo icon is disabled when no undo steps remain and redo is enabled when any exist;
         * the layout is then rebuilt as in RedoApplyTask.
         */
        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            if (undoCount == 0) {
                undoButton.setImageResource(R.drawable.ic_disabled_undo);
            }

            if (redoCount > 0) {
                redoButton.setImageResource(R.drawable.ic_enabled_redo);
            }
            textStickerLayout.removeAllViews();
            ViewAnimator
                    .animate(mainLayout)
                    .duration(500L)
                    .alpha(0.0F, 1.0F)
                    .start();

            List keys = new ArrayList(canvasItems.keySet());
            Collections.sort(keys);
            for (int i = 0, len = keys.size(); i < len; i++) {
                Object object = canvasItems.get(keys.get(i));
                if (object instanceof StickerInfo) {
                    StickerView stickerView = new StickerView(BirthdayCardEditActivity.this);
                    textStickerLayout.addView(stickerView);
                    stickerView.setCanvasSize(screenWidth, maxHeight);
                    stickerView.setMaxSize(backgroundWidth, backgroundHeight);
                    StickerInfo stickerInfo = (StickerInfo) object;
                    stickerView.setInfo(stickerInfo, false);
                    stickerView.setId(View.generateViewId());
                    stickerView.setScale(1f, 1f);
                    stickerView.setListener(BirthdayCardEditActivity.this);
                    stickerView.setBorderVisibility(false);
                } else if (object instanceof TextInfo) {
                    TextSticker textSticker = new TextSticker(BirthdayCardEditActivity.this);
                    textStickerLayout.addView(textSticker);
                    TextInfo textInfo = (TextInfo) object;
                    textSticker.setInfo(textInfo, false);
                    textSticker.setId(View.generateViewId());
                    textSticker.setMaxSize(backgroundWidth, backgroundHeight);
                    textSticker.setScale(1f, 1f);
                    textSticker.setListener(BirthdayCardEditActivity.this);
                    textSticker.setBorderVisibility(false);
                }
            }
            // Restages itemsMap from the rebuilt layout for the id after the latest index.
            int latestIndex = CardDatabase.getInstance(getApplicationContext()).getLatestIndex();
            saveTextsWithIndex(latestIndex + 1);

            // A "move" is shown by placing the view at savedX/savedY, then animating its
            // translation to the rebuilt position over 500 ms.
            if (action != null) {
                if (action.equals("move")) {
                    View view = textStickerLayout.getChildAt(selectedIndex);
                    if (view != null) {
                        previousX = view.getX();
                        previousY = view.getY();
                        view.setX(savedX);
                        view.setY(savedY);
                        ViewAnimator.animate(view)
                                .translationX(previousX)
                                .translationY(previousY)
                                .duration(500L)
                                .start();
                    }
                }

            }
            // The spinner stays until the 500 ms animations end.
            new Handler().postDelayed(this::hideSpinner, 500L);
        }
    }

    /**
     * Loads the template's background.png, sizes the canvas to it, then either starts the sticker
     * and text chain or only records the state.
     */
    public class LoadBackgroundTask extends AsyncTask {
        private Bitmap bitmap;
        private boolean applyOnly;
        private Uri cropUri;

        public LoadBackgroundTask(boolean applyOnly, Uri cropUri) {
            this.applyOnly = applyOnly;
            this.cropUri = cropUri;
        }

        /**
         * The file path is kept in backgroundPath, which every later snapshot row stores; the
         * bitmap is scaled within screenWidth by maxHeight.
         */
        @Override
        public String doInBackground(Object... objects) {
            File file = new File(MyApplication.getCardsDirectory(BirthdayCardEditActivity.this),
                    templateCode + "/" + "background.png");

            backgroundPath = file.getAbsolutePath();
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            bitmap = BitmapUtils.scaleBitmap("", bitmap, screenWidth, maxHeight);
            return null;
        }

        /**
         * Sizes mainLayout and the aspect frame to the scaled bitmap and shows it.
         */
        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);

            cropFrame.setAspectRatio((float) bitmap.getWidth() / bitmap.getHeight());
            mainLayout.getLayoutParams().width = bitmap.getWidth();
            mainLayout.getLayoutParams().height = bitmap.getHeight();
            mainLayout.postInvalidate();
            mainLayout.requestLayout();
            backgroundImage.setImageBitmap(bitmap);

            backgroundBitmap = bitmap;
            int[] location = new int[2];
            scrollView.getLocationOnScreen(location);

            scrollTop = location[1];
            // The background size comes from the scaled bitmap, so the setMaxSize bounds match the
            // image on screen.
            backgroundWidth = bitmap.getWidth();
            backgroundHeight = bitmap.getHeight();

            // false continues with LoadStickersTask, whose LoadTextsTask hides the progress; true
            // records the state and hides it here.
            if (!applyOnly) {
                new LoadStickersTask().execute();
            } else {
                new ApplyChangeTask(false, false, "nothing", "both").execute();
                progressLayout.setVisibility(View.GONE);
            }
        }

        /**
         * The progress shown here stays until the load chain ends.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Captures the card to a file. A poster save then opens the save screen or, in debug mode,
     * builds a video; a template save only hides the progress.
     */
    public class SaveCardTask extends AsyncTask {
        Bitmap bitmap;
        boolean savePoster;

        public SaveCardTask(boolean savePoster) {
            this.savePoster = savePoster;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
            // The close button is hidden here, on the main thread, before the capture starts.
            if (savePoster && watermarkLayout.getVisibility() == View.VISIBLE) {
                watermarkCloseButton.setVisibility(View.GONE);
            }
        }

        /**
         * A poster save captures cropFrame while the watermark shows and mainLayout otherwise;
         * isFullScreenSave records which. Every save also copies cropFrame's drawing cache into
         * the bitmap field.
         */
        @Override
        public String doInBackground(Object... objects) {
            if (savePoster) {
                if (watermarkLayout.getVisibility() == View.VISIBLE) {
                    savedPath = BitmapUtils.saveBitmapFile(BirthdayCardEditActivity.this, BitmapUtils.captureView(
                            BirthdayCardEditActivity.this, cropFrame));
                    isFullScreenSave = false;
                } else {
                    savedPath = BitmapUtils.saveBitmapFile(BirthdayCardEditActivity.this, BitmapUtils.captureView(
                            BirthdayCardEditActivity.this, mainLayout));
                    isFullScreenSave = true;
                }
            }
            // The drawing cache is turned on only for the copy and off again afterwards.
            cropFrame.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(cropFrame.getDrawingCache());
            cropFrame.setDrawingCacheEnabled(false);
            return savedPath;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            String savePath = (String) o;

            // Only poster saves act on the result; other saves only hide the progress. In
            // MyApplication.debugMode, the image and the
            // audio at MyApplication.moreAppsUrl become an mp4 in the save directory's
            // Birthday_Cards folder. Otherwise a success toast, then the interstitial, then the
            // save screen. A null path shows an error toast.
            if (savePoster) {
                if (savePath != null) {
                    if (MyApplication.debugMode) {
                        File export = new File(MyApplication.getInstance().getSaveDirectory(), "Birthday_Cards");
                        File audio = new File(MyApplication.moreAppsUrl);
                        String exportedVideo = AppInfo.appName + "_" + System.currentTimeMillis() + ".mp4";
                        File video = new File(export, exportedVideo);
                        try {
                            exportVideo(savePath, audio.getAbsolutePath(), video.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        progressLayout.setVisibility(View.GONE);
                        Toasty.success(BirthdayCardEditActivity.this, getString(R.string.saved_gallery), Toast.LENGTH_SHORT).show();
                        MyApplication.adCounter = MyApplication.adCounterLimit;

                        NativeAdManager.getInstance().showInterstitialAd(
                                BirthdayCardEditActivity.this,
                                () -> finishWith(savePath)
                        );

                    }

                } else {

                    Toasty.error(BirthdayCardEditActivity.this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            } else {
                progressLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Opens the save screen with the image path as its data and finishes this activity.
         */
        public final void finishWith(String saveImagePath) {
            Intent intent = new Intent().setClass(BirthdayCardEditActivity.this, BirthdayCardSaveActivity.class);
            intent.setData(Uri.parse(saveImagePath));
            startActivity(intent);
            finish();
        }
    }
}
