/*
 * Lets the user decorate one photo inside a greeting frame, then saves the result as a JPEG or,
 * when a song was chosen, as an MP4. onCreate decodes the photo named by the launching Intent,
 * places it under the frame image and wires the toolbar buttons, which open panels for stickers,
 * effects and text. Touches are routed in dispatchTouchEvent to select, tint or reopen the
 * FrameStickerView children of frameContainer. The toolbar action uses editMode to decide between
 * committing a text sticker and starting SaveTask. SaveTask renders frameContainer to a file, and
 * MyApplication.moreAppsUrl, which holds the song path, decides whether createVideo runs FFmpeg
 * before SaveActivity opens.
 */
package com.jalralix.selrilio.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.autofittextview.AutofitTextView;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AssetUtils;
import unnamed.BitmapLoader;
import unnamed.BitmapUtils;
import unnamed.ColorGridAdapter;
import unnamed.ColorPaletteAdapter;
import unnamed.EffectAdapter;
import unnamed.FontGridAdapter;
import unnamed.FontConstants;
import unnamed.ImageSticker;
import unnamed.NativeAdManager;
import unnamed.ScreenUtils;
import unnamed.StickerAdapter;
import unnamed.FrameStickerView;
import unnamed.ToastHelper;
import unnamed.ViewFactory;

/**
 * Keeps every piece of editor state in fields shared by the click handlers, the touch dispatcher
 * and SaveTask; the views are only looked up in onCreate, so none of the handlers can run before
 * it.
 */
public class EditActivity extends BaseMainActivity implements ImageSticker.ImageStickerListener {
    /**
     * Asset path of the font last applied by applyTextStyle; it is copied onto each new or updated
     * text sticker.
     */
    public String textFont;
    public ImageView abcButton;
    public ImageView backgroundButton;
    public ImageView effectButton;
    public ImageView stickerButton;
    public ImageView textButton;
    public ImageView songButton;
    public ImageView alignButton;
    public ImageView circleButton;
    public ImageView frameImage;
    /**
     * Color strings from R.array.color_list; each one is later passed to Color.parseColor, so
     * every entry must be in a form that method accepts, such as "#ffffff".
     */
    public String[] mColors;
    /**
     * Shared by showAbcStickers, showStickers and showEffects, so it holds whichever list was
     * built last.
     */
    public String[] assetPaths;
    /**
     * Asset-relative font paths, rebuilt from a fresh directory listing on each showFonts call.
     */
    public String[] mFontsPath;
    /**
     * 50 dp converted to pixels in setupViews for the current display density.
     */
    public int toolbarHeightPx;
    public int toolbarColor;
    public int widgetColor;
    /**
     * Screen width in pixels; the photo is laid out as a square of this size, and stickers are
     * fitted to half of it.
     */
    public int screenWidth;
    /**
     * Container for the ImageSticker photo views that updatePhotoEffect repaints.
     */
    public RelativeLayout photoLayout;
    /**
     * Container for the FrameStickerView stickers; SaveTask draws this whole view into the saved
     * image.
     */
    public RelativeLayout frameContainer;
    /**
     * Live preview of the text being typed; onOptionsItemSelected captures its drawing cache as
     * the text sticker's bitmap.
     */
    public AutofitTextView textPreview;
    /**
     * Last committed text, which is stored on the sticker so that it can be edited again later.
     */
    public String textContent;
    /**
     * Untouched source photo; every effect is rebuilt from it, so applying a second effect
     * replaces the first instead of stacking on it.
     */
    public Bitmap originalBitmap;
    public String toolbarTitle;
    /**
     * Set on ACTION_DOWN when the touch landed on a sticker and read on ACTION_UP to decide
     * whether the selection is kept.
     */
    public boolean hasTouchedItem;
    /**
     * Time of the first tap of a possible double tap, in milliseconds from
     * System.currentTimeMillis.
     */
    public long lastTapTime;
    /**
     * Kept so dispatchTouchEvent can test by identity whether effectList currently shows the tint
     * palette.
     */
    public ColorPaletteAdapter colorAdapter;
    public TextView titleView;
    /**
     * Color string last applied to the preview, copied onto text stickers.
     */
    public String textColor;
    public RecyclerView stickerList;
    public EditText textInput;
    public RecyclerView effectList;
    public RecyclerView fontList;
    public RelativeLayout textPanel;
    public RelativeLayout stickerPanel;
    public RelativeLayout progressLayout;
    public ImageView stickerBackButton;
    public ImageView textBackButton;
    public ImageView textDoneButton;
    public StickerAdapter stickerAdapter;
    public EffectAdapter effectAdapter;
    public boolean cropping;
    /**
     * True after a first tap on a sticker; a second tap within 300 ms consumes it.
     */
    public boolean tapPending = false;
    // 0 = none, 1 = text editing, 2 = other panel
    public int editMode = 0;
    /**
     * Drives onPrepareOptionsMenu: while true, the loader item shows and the save item is hidden.
     */
    public boolean isLoading = true;
    /**
     * "Square" (any case) selects the square frame list in openFrameList; any other value selects
     * the portrait list.
     */
    public String frameOrientation = "";
    /**
     * The initial value comes from the "frameName" extra and is read as an asset path; frames
     * picked later are read as file paths.
     */
    public String framePath = "";
    /**
     * Category passed through to the frame list screens under "categoryID".
     */
    public int categoryId = 0;
    /**
     * Set by the first back press outside the panels and cleared 2000 ms later, so only a second
     * press within that window leaves the screen.
     */
    public boolean backPressedOnce = false;

    /**
     * Runs on the main thread after a successful encode: it hides the progress overlay and opens
     * the result only once the interstitial's callback fires.
     */
    private void onVideoCreated(String imagePath, String videoPath) {
        progressLayout.setVisibility(View.GONE);
        // minRetries is set to maxRetries before the interstitial is requested. The result screen
        // opens only from the interstitial's callback, so it must not also be started here.
        MyApplication.minRetries = MyApplication.maxRetries;
        NativeAdManager.getInstance().showInterstitialAd(this, () -> openVideoResult(imagePath, videoPath));
    }

    /**
     * Already posted to the main looper by onFfmpegComplete, so runOnUiThread runs the body
     * immediately on that thread.
     */
    private void postVideoCreated(String imagePath, String videoPath) {
        runOnUiThread(() -> onVideoCreated(imagePath, videoPath));
    }

    /**
     * Receives FFmpeg progress statistics and ignores them.
     */
    public static void onStatistics(Statistics statistics) {}

    private void openSongSelect() {
        startActivity(new Intent(this, SongSelectActivity.class));
    }

    /**
     * The song picker opens from the interstitial callback, not directly.
     */
    private void onSongClick(View view) {
        NativeAdManager.getInstance().showInterstitialAd(this, () -> openSongSelect());
    }

    /**
     * Swaps the text field for a four-column font grid and hides the keyboard so the grid is not
     * covered.
     */
    private void onFontClick(View view) {
        fontList.setVisibility(View.VISIBLE);
        textInput.setVisibility(View.GONE);
        hideKeyboard();
        fontList.setLayoutManager(new GridLayoutManager(this, 4));
        showFonts();
    }

    /**
     * Shows the same grid with six columns of color swatches; a pick passes empty font and text,
     * so only the color changes.
     */
    private void onColorClick(View view) {
        fontList.setVisibility(View.VISIBLE);
        textInput.setVisibility(View.GONE);
        hideKeyboard();
        fontList.setLayoutManager(new GridLayoutManager(this, 6));
        ColorGridAdapter colorGridAdapter = new ColorGridAdapter(mColors, this);
        fontList.setAdapter(colorGridAdapter);
        colorGridAdapter.setOnItemClickListener((itemView, color) -> onColorSelected(itemView, color));
    }

    private void onAlignClick(View view) {
        toggleAlignment();
    }

    /**
     * Leaves text editing without committing: clearing every edit flag means no sticker is
     * updated, and the tools are enabled again.
     */
    private void onTextBackClick(View view) {
        stopTextEditing();
        textPanel.setVisibility(View.GONE);
        editMode = 0;
        titleView.setText(getResources().getString(R.string.str_edit_photo));
        setButtonsClickable(true);
        hideKeyboard();
    }

    /**
     * Closes the sticker panel without adding anything; editMode and the button states are left as
     * they are.
     */
    private void onStickerBackClick(View view) {
        stickerPanel.setVisibility(View.GONE);
    }

    /**
     * Opens the horizontal effect strip and fills it with effect thumbnails.
     */
    private void onEffectClick(View view) {
        titleView.setText(getResources().getString(R.string.str_effects));
        effectList.setVisibility(View.VISIBLE);
        showEffects();
    }

    /**
     * Opens the sticker panel with the general sticker folders.
     */
    private void onStickerClick(View view) {
        stickerPanel.setVisibility(View.VISIBLE);
        showStickers();
    }

    /**
     * Opens the same sticker panel with the lettering sticker folders.
     */
    private void onAbcClick(View view) {
        stickerPanel.setVisibility(View.VISIBLE);
        showAbcStickers();
    }

    /**
     * Starts a new text sticker from defaults: align tag 1 (center), circle tag 0 (no shadow),
     * white color and the default font. The other tools are disabled until the text is committed
     * or dropped.
     */
    private void onTextClick(View view) {
        editMode = 1;
        titleView.setText(getResources().getString(R.string.add_text));
        textPanel.setVisibility(View.VISIBLE);
        fontList.setVisibility(View.GONE);
        textInput.setVisibility(View.VISIBLE);
        textInput.requestFocus();
        textPreview.setText("");
        textInput.setText("");
        // Align tags are 1 center, 2 left and 3 right, matching toggleAlignment and the tag
        // restore in dispatchTouchEvent.
        alignButton.setTag(Integer.valueOf(1));
        alignButton.setImageResource(R.drawable.iccentertextalignment);
        circleButton.setTag(Integer.valueOf(0));
        circleButton.setImageResource(R.drawable.iccircle);
        textPreview.setShadowLayer(0.0F, 0.0F, 0.0F, -1);
        setButtonsClickable(false);
        // The text argument is empty, so the text cleared just above stays cleared.
        applyTextStyle("#ffffff", FontConstants.defaultFont, "");
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Returns from the font or color grid to the text field and brings the keyboard back.
     */
    private void onChangeTextClick(View view) {
        fontList.setVisibility(View.GONE);
        textInput.setVisibility(View.VISIBLE);
        textInput.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Creates view type 0 from ViewFactory as an ImageSticker, links it to the frame image, and
     * lays it out as a screenWidth square at the top-left of photoLayout.
     */
    private void addPhoto(Bitmap bitmap) {
        ImageSticker imageSticker = (ImageSticker) ViewFactory.create(0, this);
        imageSticker.attachTo(this, frameImage);
        imageSticker.setImage(bitmap);
        imageSticker.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
        imageSticker.setPosition(0, 0);
        photoLayout.addView(imageSticker);
        imageSticker.setTag("isimage");
    }

    /**
     * Does nothing when no view has focus, because there is no window token to hide the keyboard
     * from.
     */
    private void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Ignored while the text panel is open; only thumbnail paths containing "thumb_effect_" are
     * applied, and the strip then closes.
     */
    public final void onEffectSelected(View view, String path) {
        if (textPanel.getVisibility() == View.GONE && path.contains("thumb_effect_")) {
            applyEffect(path);
            effectList.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the intermediate JPEG with the finished video. It deletes the JPEG's media-store
     * row and the file, registers and scans the MP4, then opens SaveActivity with the video path
     * and closes this screen.
     */
    public final void openVideoResult(String imagePath, String videoPath) {
        String[] selectionArgs = new String[1];
        File imageFile = new File(imagePath);
        selectionArgs[0] = imageFile.getAbsolutePath();
        ContentResolver contentResolver = getContentResolver();
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // Rows are matched on the _data column against the file's absolute path.
        contentResolver.delete(contentUri, "_data=?", selectionArgs);
        if (imageFile.exists()) {
            contentResolver.delete(contentUri, "_data=?", selectionArgs);
        }
        Uri uri = Uri.fromFile(imageFile);
        // Requests a media scan of the JPEG's file Uri so that the gallery refreshes its entry.
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
        if (imageFile.exists()) {
            imageFile.delete();
        }
        File videoFile = new File(videoPath);
        insertVideo(this, videoFile.getAbsolutePath());
        scanVideo(this, videoFile.getAbsolutePath());
        Intent intent = new Intent().setClass(this, SaveActivity.class);
        intent.setData(Uri.parse(videoFile.getAbsolutePath()));
        startActivity(intent);
        finish();
    }

    public final void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Called from FFmpeg's asynchronous completion callback, so both outcomes are posted to the
     * main looper before views are touched. Any return code other than success only hides the
     * progress overlay, with no message shown.
     */
    public final void onFfmpegComplete(String imagePath, String videoPath, long executionId, int returnCode) {
        if (returnCode == Config.RETURN_CODE_SUCCESS) {
            new Handler(Looper.getMainLooper()).post(() -> postVideoCreated(imagePath, videoPath));
        } else {
            new Handler(Looper.getMainLooper()).post(() -> hideProgress());
        }
    }

    /**
     * Posted 2000 ms after the first back press to reopen the exit window.
     */
    public final void resetBackPressed() {
        backPressedOnce = false;
    }

    /**
     * Applies only the color; the empty font and text leave those unchanged.
     */
    public final void onColorSelected(View view, String color) {
        applyTextStyle(color, "", "");
    }

    public final void onCircleClick(View view) {
        toggleShadow();
    }

    /**
     * The chosen frame comes back through the launcher registered in onCreate, which reads its
     * "frameName" extra.
     */
    public final void openFrameList(ActivityResultLauncher launcher) {
        Intent intent;
        if (frameOrientation.equalsIgnoreCase("Square")) {
            intent = new Intent(this, SquareFrameListActivity.class);
        } else {
            intent = new Intent(this, PortraitFrameListActivity.class);
        }
        intent.putExtra("ImageEdit", "No");
        intent.putExtra("categoryID", categoryId);
        launcher.launch(intent);
    }

    /**
     * The frame list opens from the interstitial callback.
     */
    public final void onBackgroundClick(ActivityResultLauncher launcher, View view) {
        NativeAdManager.getInstance().showInterstitialAd(this, () -> openFrameList(launcher));
    }

    /**
     * Concatenates three sticker asset folders in order into one grid. A pick closes the panel and
     * adds the sticker; any exception while listing leaves the previous adapter in place.
     */
    public final void showAbcStickers() {
        ArrayList list = new ArrayList<>();
        try {
            list.addAll(AssetUtils.listFiles(getApplicationContext(), "stickers/Happy Birthday"));
            list.addAll(AssetUtils.listFiles(getApplicationContext(), "stickers/HBD"));
            list.addAll(AssetUtils.listFiles(getApplicationContext(), "stickers/Unicorn"));
            // The raw ArrayList is converted to a String array here, so every element must be a
            // String.
            assetPaths = (String[]) list.toArray(new String[list.size()]);
            stickerAdapter = new StickerAdapter(assetPaths, this);
            stickerList.setAdapter(stickerAdapter);
            stickerAdapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, String path) {
                    stickerPanel.setVisibility(View.GONE);
                    addSticker(path);
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Lists the "effects" asset folder, keeps only names containing "thumb_" and prefixes the
     * folder. For example, "thumb_effect_00002.jpg" becomes "effects/thumb_effect_00002.jpg", and
     * non-thumbnail files are dropped.
     */
    public final void showEffects() {
        try {
            assetPaths = getAssets().list("effects");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (assetPaths != null) {
            List<String> list = new ArrayList<>();
            for (String name : assetPaths) {
                if (name.contains("thumb_")) {
                    list.add("effects/" + name);
                }
            }
            assetPaths = list.toArray(new String[list.size()]);
            // The adapter gets the strip's current height, which is 0 if the strip has not been
            // laid out yet.
            effectAdapter = new EffectAdapter(assetPaths, this, effectList.getHeight());
            effectList.setAdapter(effectAdapter);
            setEffectClickListener();
        }
    }

    /**
     * Prefixes each listed name with "font/" in place. Because the array is re-listed on every
     * call, the prefix is never added twice.
     */
    public final void showFonts() {
        try {
            mFontsPath = getAssets().list("font");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (mFontsPath != null) {
            for (int index = 0; index < mFontsPath.length; index++) {
                mFontsPath[index] = "font/" + mFontsPath[index];
            }
            FontGridAdapter fontAdapter = new FontGridAdapter(mFontsPath, this);
            fontList.setAdapter(fontAdapter);
            fontAdapter.setOnItemClickListener(new FontGridAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, String font) {
                    // Only the font changes; the color and text are left as they are.
                    applyTextStyle("", font, "");
                }
            });
        }
    }

    // Empty arguments leave the matching style unchanged.
    public final void applyTextStyle(String color, String font, String text) {
        if (!text.equals("")) {
            textPreview.setText(text);
            textInput.setText(text);
            this.textContent = text;
        }
        if (!color.equals("")) {
            textPreview.setTextColor(Color.parseColor(color));
            textColor = color;
        }
        if (!font.equals("")) {
            textPreview.setTypeface(Typeface.createFromAsset(getAssets(), font));
            textFont = font;
        }
    }

    @Override
    public void onStickerSelected(ImageSticker sticker) {}

    /**
     * Same flow as showAbcStickers, over four different asset folders.
     */
    public final void showStickers() {
        ArrayList list = new ArrayList<>();
        try {
            list.addAll(AssetUtils.listFiles(getApplicationContext(), "stickers/Birthday"));
            list.addAll(AssetUtils.listFiles(getApplicationContext(), "stickers/Cake"));
            list.addAll(AssetUtils.listFiles(getApplicationContext(), "stickers/Cap"));
            list.addAll(AssetUtils.listFiles(getApplicationContext(), "stickers/Emojis"));
            assetPaths = (String[]) list.toArray(new String[list.size()]);
            stickerAdapter = new StickerAdapter(assetPaths, this);
            stickerList.setAdapter(stickerAdapter);
            stickerAdapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, String path) {
                    stickerPanel.setVisibility(View.GONE);
                    addSticker(path);
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    // Builds an mp4 from the still image and the selected song.
    public void createVideo(String imagePath, String audioPath, String videoPath) throws IOException {
        int width;
        int height;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } catch (Exception e1) {
            e1.printStackTrace();
            width = 720;
            height = 1280;
        }
        // The array is fixed at 27 slots, indices 0 to 26, so adding an option means resizing it
        // and shifting the output path, which must stay last.
        String[] command = new String[27];
        command[0] = "-y";
        command[1] = "-loop";
        command[2] = "1";
        command[3] = "-r";
        command[4] = "1";
        command[5] = "-i";
        File videoFile = new File(videoPath);
        // For a 1080x1350 image this becomes "1080x1350", used as the -s value.
        String size = width + "x" + height;
        // getCanonicalPath can throw IOException, which createVideo declares.
        command[6] = new File(imagePath).getCanonicalPath();
        command[7] = "-i";
        command[8] = new File(audioPath).getCanonicalPath();
        command[9] = "-acodec";
        command[10] = "aac";
        command[11] = "-vcodec";
        command[12] = "mpeg4";
        command[13] = "-s";
        command[14] = size;
        command[15] = "-strict";
        command[16] = "experimental";
        command[17] = "-b:a";
        command[18] = "64k";
        command[19] = "-shortest";
        command[20] = "-f";
        command[21] = "mp4";
        command[22] = "-r";
        command[23] = "2";
        command[24] = "-preset";
        command[25] = "ultrafast";
        command[26] = videoFile.getCanonicalPath();
        executeFfmpeg(command, videoPath, imagePath);
    }

    /**
     * Asks the system media scanner to index the file as video/mp4, with no completion callback.
     */
    public void scanVideo(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"video/mp4"}, null);
    }

    /**
     * Clears the edit flag on every sticker, so the next Done in onOptionsItemSelected finds none
     * and adds a new sticker instead of overwriting one. A failure on one child is swallowed so
     * the loop reaches the rest.
     */
    public final void stopTextEditing() {
        for (int index = 0; index < frameContainer.getChildCount(); index++) {
            try {
                if (frameContainer.getChildAt(index) instanceof FrameStickerView) {
                    ((FrameStickerView) frameContainer.getChildAt(index)).setEdit(false);
                }
            } catch (Exception e1) {
                e1.getMessage();
            }
        }
    }

    /**
     * Focusable is used as the "selected" marker: only focusable stickers react to their handles
     * and main area, and only they can be tinted.
     */
    public final void clearStickerFocus() {
        for (int index = 0; index < frameContainer.getChildCount(); index++) {
            try {
                if (frameContainer.getChildAt(index) instanceof FrameStickerView) {
                    frameContainer.getChildAt(index).setFocusable(false);
                }
            } catch (Exception e1) {
                e1.getMessage();
            }
        }
    }

    // Cycles center -> left -> right -> center.
    public final void toggleAlignment() {
        Object tag = alignButton.getTag();
        if (tag.equals(1)) {
            textPreview.setGravity(Gravity.LEFT);
            alignButton.setImageResource(R.drawable.icalignleft);
            alignButton.setTag(2);
        } else if (alignButton.getTag().equals(2)) {
            textPreview.setGravity(Gravity.RIGHT);
            alignButton.setImageResource(R.drawable.icalignright);
            alignButton.setTag(3);
        } else if (alignButton.getTag().equals(3)) {
            textPreview.setGravity(Gravity.CENTER);
            alignButton.setImageResource(R.drawable.iccentertextalignment);
            alignButton.setTag(1);
        }
    }

    /**
     * Tag 0 turns the shadow on (radius 1.6, offset 4,4) and sets tag 1; tag 1 removes it and sets
     * tag 0.
     */
    public final void toggleShadow() {
        Object tag = circleButton.getTag();
        if (tag.equals(0)) {
            circleButton.setImageResource(R.drawable.iccirclepressed);
            circleButton.setTag(1);
            textPreview.setShadowLayer(1.6F, 4.0F, 4.0F, -1);
        } else if (circleButton.getTag().equals(1)) {
            circleButton.setTag(0);
            circleButton.setImageResource(R.drawable.iccircle);
            textPreview.setShadowLayer(0.0F, 0.0F, 0.0F, -1);
        }
    }

    /**
     * Called from onResume, so the banner is rebuilt on each return; removeAllViews keeps banners
     * from stacking.
     */
    public void loadBanner() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.adBanner);
        layout.removeAllViews();
        NativeAdManager.getInstance().showBannerIfEnabled(this, layout);
    }

    /**
     * Adds a full-size FrameStickerView aligned to the image view, then decodes the full asset by
     * removing "thumb_" from the thumbnail path, with 720x720 requested.
     */
    public final void addSticker(String path) {
        FrameStickerView sticker = new FrameStickerView(this, true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, com.yalantis.ucrop.R.id.image);
        params.addRule(RelativeLayout.ALIGN_TOP, com.yalantis.ucrop.R.id.image);
        frameContainer.addView(sticker, params);
        Bitmap bitmap = BitmapLoader.decodeAsset(this, new int[]{720, 720}, path.replace("thumb_", ""));
        Bitmap scaled;
        // Fit the longer side to half the screen width
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            int size = screenWidth / 2;
            scaled = BitmapUtils.resize(bitmap, size, bitmap.getHeight() * size / bitmap.getWidth());
        } else {
            int size = screenWidth / 2;
            scaled = BitmapUtils.resize(bitmap, bitmap.getWidth() * size / bitmap.getHeight(), size);
        }
        sticker.setBitmap(scaled, true);
        sticker.setTag(path);
    }

    /**
     * A path containing "effect_00001" passes null, which restores the original photo. Otherwise
     * the overlay path drops "thumb_" and swaps every occurrence of "jpg" for "png".
     */
    public final void applyEffect(String path) {
        updatePhotoEffect(path.contains("effect_00001") ? null
                : BitmapLoader.decodeAsset(this, new int[]{512, 512}, path.replace("thumb_", "").replace("jpg", "png")));
    }

    /**
     * Glide loads framePath into the frame image asynchronously, and the asset decoded from path
     * is set directly right after; the Glide request can finish later and set its own image.
     */
    public final void loadFrame(String path) {
        Glide.with(getApplicationContext()).load(framePath)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(frameImage);
        frameImage.setImageBitmap(BitmapLoader.decodeAsset(this, new int[]{1440, 1440},
                path.replace("thumb_", "").replace(".jpg", ".png")));
        stickerPanel.setVisibility(View.GONE);
    }

    /**
     * Stores the text, color, font, alignment and shadow tags on the sticker so that a later tap
     * can reopen the editor with the same style. Both button tags must hold Integers for the casts
     * to succeed.
     */
    public final void addTextSticker(Bitmap bitmap) {
        FrameStickerView sticker = new FrameStickerView(this, true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, com.yalantis.ucrop.R.id.image);
        params.addRule(RelativeLayout.ALIGN_TOP, com.yalantis.ucrop.R.id.image);
        frameContainer.addView(sticker, params);
        sticker.setBitmap(bitmap, true);
        sticker.setTag("text");
        sticker.setColor(textColor);
        sticker.setFont(textFont);
        sticker.setText(textContent);
        sticker.setAlign((Integer) alignButton.getTag());
        sticker.setCircle((Integer) circleButton.getTag());
    }

    /**
     * Inserts a media-store row for the MP4, with the current time as date taken and the path in
     * _data.
     */
    public Uri insertVideo(Context context, String path) {
        ContentValues values = new ContentValues();
        values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
        values.put("mime_type", "video/mp4");
        values.put("_data", path);
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    // A null effect restores the original photo.
    public final void updatePhotoEffect(Bitmap effect) {
        for (int index = 0; index < photoLayout.getChildCount(); index++) {
            try {
                if (photoLayout.getChildAt(index) instanceof ImageSticker) {
                    ImageSticker imageSticker;
                    Bitmap bitmap;
                    if (effect != null) {
                        imageSticker = (ImageSticker) photoLayout.getChildAt(index);
                        bitmap = BitmapUtils.applyOverlay(this, originalBitmap, effect);
                    } else {
                        imageSticker = (ImageSticker) photoLayout.getChildAt(index);
                        bitmap = originalBitmap;
                    }
                    imageSticker.setImage(bitmap);
                }
            } catch (Exception e1) {
                e1.getMessage();
            }
        }
    }

    /**
     * Sets FontConstants.saveType to 3 before starting SaveTask, which receives no arguments.
     */
    public final void saveImage() {
        try {
            FontConstants.saveType = 3;
            new SaveTask().execute(new String[0]);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Locks or unlocks the main tools and the sticker container together, so a text edit cannot be
     * interrupted by another tool.
     */
    public final void setButtonsClickable(boolean clickable) {
        backgroundButton.setClickable(clickable);
        effectButton.setClickable(clickable);
        stickerButton.setClickable(clickable);
        textButton.setClickable(clickable);
        abcButton.setClickable(clickable);
        frameContainer.setClickable(clickable);
    }

    public final void setEffectClickListener() {
        effectAdapter.setOnItemClickListener((view, path) -> onEffectSelected(view, path));
    }

    /**
     * Starts the encode asynchronously; the statistics callback is registered globally on Config
     * after the run has started.
     */
    public void executeFfmpeg(String[] command, String videoPath, String imagePath) {
        FFmpeg.executeAsync(command, (executionId, returnCode) -> onFfmpegComplete(imagePath, videoPath, executionId, returnCode));
        Config.enableStatisticsCallback(statistics -> onStatistics(statistics));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (textPanel.getVisibility() == View.GONE) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hasTouchedItem = false;
                int x = (int) event.getX() - FontConstants.getViewLeft(frameContainer);
                int y = (int) event.getY() - FontConstants.getViewTop(frameContainer);
                // Topmost sticker first
                for (int index = frameContainer.getChildCount() - 1; index >= 0; index--) {
                    try {
                        if (frameContainer.getChildAt(index) instanceof FrameStickerView) {
                            FrameStickerView sticker = (FrameStickerView) frameContainer.getChildAt(index);
                            float touchX = x;
                            float touchY = y;
                            // This branch is skipped when the touch is on the top-left or
                            // top-right handle of a selected sticker; that case falls through to
                            // mark the touch and stop scanning.
                            if ((!sticker.hitTopLeft(touchX, touchY) || !sticker.isFocusable())
                                    && (!sticker.hitTopRight(touchX, touchY) || !sticker.isFocusable())) {
                                // A selected sticker hit in its main area reopens it: an image
                                // sticker gets the tint palette and a text sticker opens the text
                                // editor. The continue statements then go on to the stickers
                                // beneath.
                                if (sticker.hitMain(touchX, touchY) && sticker.isFocusable()) {
                                    hasTouchedItem = true;
                                    if (sticker.getText().equals("")) {
                                        // Image sticker: show the color palette to tint it
                                        colorAdapter = new ColorPaletteAdapter(mColors, this, effectList.getHeight());
                                        effectList.setAdapter(colorAdapter);
                                        // Tints the first selected sticker that reports itself
                                        // tintable, then returns, so at most one sticker changes
                                        // per pick.
                                        colorAdapter.setOnItemClickListener(new ColorPaletteAdapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, String color) {
                                                for (int child = 0; child < frameContainer.getChildCount(); child++) {
                                                    try {
                                                        if (frameContainer.getChildAt(child) instanceof FrameStickerView
                                                                && ((FrameStickerView) frameContainer.getChildAt(child))
                                                                .isFocusable()
                                                                && ((FrameStickerView) frameContainer.getChildAt(child)).isTintable()) {
                                                            ((FrameStickerView) frameContainer.getChildAt(child))
                                                                    .setColorValue(Color.parseColor(color));
                                                            return;
                                                        }
                                                    } catch (Exception e1) {}
                                                }
                                            }
                                        });
                                        continue;
                                    }
                                    titleView.setText(getResources().getString(R.string.str_edit_text));
                                    editMode = 1;
                                    sticker.setEdit(true);
                                    textPanel.setVisibility(View.VISIBLE);
                                    fontList.setVisibility(View.GONE);
                                    textInput.setVisibility(View.VISIBLE);
                                    // Restores the sticker's alignment tag and the matching
                                    // gravity and icon, using the same 1/2/3 mapping as
                                    // toggleAlignment.
                                    alignButton.setTag(Integer.valueOf(sticker.getAlign()));
                                    textInput.requestFocus();
                                    if (alignButton.getTag().equals(1)) {
                                        textPreview.setGravity(Gravity.CENTER);
                                        alignButton.setImageResource(R.drawable.iccentertextalignment);
                                    } else if (alignButton.getTag().equals(2)) {
                                        textPreview.setGravity(Gravity.LEFT);
                                        alignButton.setImageResource(R.drawable.icalignleft);
                                    } else if (alignButton.getTag().equals(3)) {
                                        textPreview.setGravity(Gravity.RIGHT);
                                        alignButton.setImageResource(R.drawable.icalignright);
                                    }
                                    circleButton.setTag(Integer.valueOf(sticker.getCircle()));
                                    if (circleButton.getTag().equals(0)) {
                                        circleButton.setImageResource(R.drawable.iccircle);
                                        textPreview.setShadowLayer(0.0F, 0.0F, 0.0F, -1);
                                    } else if (circleButton.getTag().equals(1)) {
                                        circleButton.setImageResource(R.drawable.iccirclepressed);
                                        textPreview.setShadowLayer(1.6F, 4.0F, 4.0F, -1);
                                    }
                                    applyTextStyle(sticker.getColor(), sticker.getFont(), sticker.getText());
                                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                            .showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
                                    continue;
                                }
                                // The bottom-right handle of a selected sticker skips this block
                                // and falls through to mark the touch and stop.
                                if (!sticker.hitBottomRight(touchX, touchY) || !sticker.isFocusable()) {
                                    if (sticker.getContentRect().contains(touchX, touchY)) {
                                        hasTouchedItem = true;
                                        // Selecting a sticker deselects all others first and
                                        // raises it above its siblings.
                                        if (!sticker.isFocusable()) {
                                            clearStickerFocus();
                                            sticker.setFocusable(true);
                                            sticker.bringToFront();
                                        }
                                        // Double tap on a text sticker opens it for editing
                                        if (tapPending && System.currentTimeMillis() - lastTapTime <= 300L) {
                                            tapPending = false;
                                            if (!sticker.getText().equals("")) {
                                                titleView.setText(getResources().getString(R.string.str_edit_text));
                                                editMode = 1;
                                                sticker.setEdit(true);
                                                textPanel.setVisibility(View.VISIBLE);
                                                fontList.setVisibility(View.GONE);
                                                textInput.setVisibility(View.VISIBLE);
                                                alignButton.setTag(Integer.valueOf(sticker.getAlign()));
                                                textInput.requestFocus();
                                                if (alignButton.getTag().equals(1)) {
                                                    textPreview.setGravity(Gravity.CENTER);
                                                    alignButton.setImageResource(R.drawable.iccentertextalignment);
                                                } else if (alignButton.getTag().equals(2)) {
                                                    textPreview.setGravity(Gravity.LEFT);
                                                    alignButton.setImageResource(R.drawable.icalignleft);
                                                } else if (alignButton.getTag().equals(3)) {
                                                    textPreview.setGravity(Gravity.RIGHT);
                                                    alignButton.setImageResource(R.drawable.icalignright);
                                                }
                                                circleButton.setTag(Integer.valueOf(sticker.getCircle()));
                                                if (circleButton.getTag().equals(0)) {
                                                    circleButton.setImageResource(R.drawable.iccircle);
                                                    textPreview.setShadowLayer(0.0F, 0.0F, 0.0F, -1);
                                                } else if (circleButton.getTag().equals(1)) {
                                                    circleButton.setImageResource(R.drawable.iccirclepressed);
                                                    textPreview.setShadowLayer(1.6F, 4.0F, 4.0F, -1);
                                                }
                                                applyTextStyle(sticker.getColor(), sticker.getFont(), sticker.getText());
                                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                                        .showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
                                            }
                                            break;
                                        }
                                        tapPending = true;
                                        lastTapTime = System.currentTimeMillis();
                                        break;
                                    }
                                    continue;
                                }
                            }
                            // A handle touch on a selected sticker counts as touching an item, and
                            // scanning stops.
                            hasTouchedItem = true;
                            break;
                        }
                    } catch (Exception e1) {
                        e1.getMessage();
                    }
                }
            }
            // The band spans effectList's vertical extent across the full width. The selection is
            // kept when a sticker was touched, or when the tint palette is showing and the finger
            // lifts inside the band, so the selected sticker can still be tinted.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Rect rect = new Rect(0, effectList.getTop(), screenWidth, effectList.getTop() + effectList.getHeight());
                if (!hasTouchedItem && (effectList.getAdapter() != colorAdapter
                        || !rect.contains((int) event.getX(), (int) event.getY()))) {
                    clearStickerFocus();
                }
            }
        }
        try {
            handled = super.dispatchTouchEvent(event);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        View panel;
        if (this.textPanel.getVisibility() == View.VISIBLE) {
            stopTextEditing();
            titleView.setText(getResources().getString(R.string.str_edit_photo));
            editMode = 0;
            setButtonsClickable(true);
            panel = this.textPanel;
        } else {
            if (stickerPanel.getVisibility() != View.VISIBLE) {
                if (backPressedOnce) {
                    super.onBackPressed();
                    return;
                }
                backPressedOnce = true;
                ToastHelper.make(this, getString(R.string.back_again), Toast.LENGTH_SHORT).show();
                // new Handler() binds to the current thread's looper, the main thread here.
                new Handler().postDelayed(() -> resetBackPressed(), 2000L);
                return;
            }
            editMode = 0;
            setButtonsClickable(true);
            panel = stickerPanel;
        }
        panel.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.frame_activity_edit);
        Intent intent = getIntent();
        setupViews(intent);
        // Clears any song chosen in an earlier editor session. An empty moreAppsUrl (the song path)
        // means the save produces a photo only.
        MyApplication.moreAppsUrl = "";
        cropping = false;
        screenWidth = ScreenUtils.getScreenWidth(this);
        try {
            mColors = getResources().getStringArray(R.array.color_list);
            // The frame type and name come from the "frames" and "frameName" extras, and the photo
            // path from the Intent's data.
            frameOrientation = intent.getStringExtra("frames");
            framePath = intent.getStringExtra("frameName");
            categoryId = getIntent().getIntExtra("categoryID", 0);
            originalBitmap = BitmapLoader.decodeFile(getApplicationContext(),
                    new File(intent.getData().getPath()).getAbsolutePath());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        frameContainer = (RelativeLayout) findViewById(R.id.rlphoto);
        photoLayout = (RelativeLayout) findViewById(R.id.rlend);
        frameImage = (ImageView) findViewById(R.id.ivframe);
        stickerPanel = (RelativeLayout) findViewById(R.id.llStickerView);
        stickerBackButton = (ImageView) findViewById(R.id.imgBack_Sticker);
        textBackButton = (ImageView) findViewById(R.id.imgBack_Text);
        textDoneButton = (ImageView) findViewById(R.id.imgDone_Text);
        progressLayout = (RelativeLayout) findViewById(R.id.llProgressBar);
        songButton = (ImageView) findViewById(R.id.icSong);
        songButton.setOnClickListener(view -> onSongClick(view));
        // rateUsStatus "Yes", in any case, shows the song button.
        if (MyApplication.rateUsStatus.equalsIgnoreCase("Yes")) {
            songButton.setVisibility(View.VISIBLE);
        } else {
            songButton.setVisibility(View.GONE);
        }
        // frameImage is looked up before this call and before addPhoto, because both use it.
        loadFrame(framePath);
        addPhoto(originalBitmap);
        stickerList = (RecyclerView) findViewById(R.id.rvList);
        stickerList.setLayoutManager(new GridLayoutManager(this, 3));
        effectList = (RecyclerView) findViewById(R.id.rvEffect);
        effectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Registered during onCreate, as the Activity Result API requires registration before the
        // activity starts. On RESULT_OK the returned "frameName" is decoded as a file path and
        // replaces the frame image.
        ActivityResultLauncher frameLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object o) {
                handleResult((ActivityResult) o);
            }

            public void handleResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    framePath = data.getStringExtra("frameName");
                    try {
                        Bitmap bitmap = BitmapLoader.decodeFile(getApplicationContext(),
                                new File(framePath).getAbsolutePath());
                        frameImage.setImageBitmap(bitmap);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
        backgroundButton = (ImageView) findViewById(R.id.icbackground);
        backgroundButton.setOnClickListener(view -> onBackgroundClick(frameLauncher, view));
        stickerBackButton.setOnClickListener(view -> onStickerBackClick(view));
        effectButton = (ImageView) findViewById(R.id.iceffect);
        effectButton.setOnClickListener(view -> onEffectClick(view));
        stickerButton = (ImageView) findViewById(R.id.icsticker);
        stickerButton.setOnClickListener(view -> onStickerClick(view));
        abcButton = (ImageView) findViewById(R.id.icabc);
        abcButton.setOnClickListener(view -> onAbcClick(view));
        textButton = (ImageView) findViewById(R.id.ictext);
        textButton.setOnClickListener(view -> onTextClick(view));
        textPanel = (RelativeLayout) findViewById(R.id.llTextView);
        fontList = (RecyclerView) findViewById(R.id.rvText);
        textPreview = (AutofitTextView) findViewById(R.id.aflText);
        textInput = (EditText) findViewById(R.id.edtText);
        ((ImageView) findViewById(R.id.imgChangeText)).setOnClickListener(view -> onChangeTextClick(view));
        // The input field always uses the Roboto-Light asset; only the preview takes the chosen
        // font.
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "font/Roboto-Light.ttf"));
        // Mirrors every keystroke into the preview, so the preview always holds the text that Done
        // will render.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                textPreview.setText(sequence.toString());
            }
        });
        ((ImageView) findViewById(R.id.imgChangeFont)).setOnClickListener(view -> onFontClick(view));
        ((ImageView) findViewById(R.id.imgChangeColor)).setOnClickListener(view -> onColorClick(view));
        alignButton = (ImageView) findViewById(R.id.imgAlign);
        alignButton.setOnClickListener(view -> onAlignClick(view));
        circleButton = (ImageView) findViewById(R.id.imgCircle);
        circleButton.setOnClickListener(view -> onCircleClick(view));
        textBackButton.setOnClickListener(view -> onTextBackClick(view));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);
        MenuItem loaderItem = menu.findItem(R.id.menu_loader);
        Drawable loaderIcon = loaderItem.getIcon();
        if (loaderIcon != null) {
            try {
                loaderIcon.mutate();
                loaderIcon.setColorFilter(widgetColor, PorterDuff.Mode.SRC_ATOP);
                loaderItem.setIcon(loaderIcon);
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            }
            ((Animatable) loaderItem.getIcon()).start();
        }
        MenuItem cropItem = menu.findItem(R.id.menu_crop);
        Drawable cropIcon = cropItem.getIcon();
        if (cropIcon != null) {
            cropIcon.mutate();
            cropIcon.setColorFilter(widgetColor, PorterDuff.Mode.SRC_ATOP);
            cropItem.setIcon(cropIcon);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int mode = editMode;
        if (mode == 0) {
            if (item.getItemId() == R.id.menu_crop) {
                cropping = true;
                saveImage();
            } else if (item.getItemId() == android.R.id.home) {
                cropping = false;
                finish();
            }
        } else if (mode == 1) {
            // break updateText skips addTextSticker once the sticker being edited has been
            // updated, so text is never both updated and added.
            updateText:
            {
                if (item.getItemId() == R.id.menu_crop) {
                    // Empty preview text adds nothing, but the panel is still closed below.
                    if (!(textContent = textPreview.getText().toString()).equals("")) {
                        // The preview is captured from its drawing cache while caching is enabled,
                        // and caching is turned off again afterwards.
                        textPreview.setDrawingCacheEnabled(true);
                        textPreview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        Bitmap bitmap = Bitmap.createBitmap(textPreview.getDrawingCache());
                        textPreview.setDrawingCacheEnabled(false);
                        // Update the sticker being edited, or add a new one
                        for (int index = 0; index < frameContainer.getChildCount(); index++) {
                            try {
                                if (frameContainer.getChildAt(index) instanceof FrameStickerView
                                        && ((FrameStickerView) frameContainer.getChildAt(index)).isEditing()) {
                                    try {
                                        ((FrameStickerView) frameContainer.getChildAt(index)).setEdit(false);
                                        ((FrameStickerView) frameContainer.getChildAt(index)).setText(textContent);
                                        ((FrameStickerView) frameContainer.getChildAt(index)).setColor(textColor);
                                        ((FrameStickerView) frameContainer.getChildAt(index)).setFont(textFont);
                                        ((FrameStickerView) frameContainer.getChildAt(index)).setAlign((Integer) alignButton.getTag());
                                        ((FrameStickerView) frameContainer.getChildAt(index)).setCircle((Integer) circleButton.getTag());
                                        ((FrameStickerView) frameContainer.getChildAt(index)).setBitmap(bitmap, false);
                                        break updateText;
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                index++;
                            }
                        }
                        addTextSticker(bitmap);
                    }
                } else if (item.getItemId() == android.R.id.home) {
                    stopTextEditing();
                }
            }
            // Runs for any menu item in mode 1, so the text panel always closes and the tools
            // unlock.
            textPanel.setVisibility(View.GONE);
            editMode = 0;
            titleView.setText(getResources().getString(R.string.str_edit_photo));
            setButtonsClickable(true);
            hideKeyboard();
        } else if (mode == 2) {
            editMode = 0;
            titleView.setText(getResources().getString(R.string.str_edit_photo));
            setButtonsClickable(true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only one of the save and loader items is visible at a time, selected by isLoading.
        menu.findItem(R.id.menu_crop).setVisible(!isLoading);
        menu.findItem(R.id.menu_loader).setVisible(isLoading);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 102) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Only the first result is checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveImage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadBanner();
    }

    /**
     * Setting isLoading to false makes the save item available once the toolbar is ready. The
     * cross icon becomes the navigation icon, whose clicks arrive as android.R.id.home.
     */
    public final void setupAppBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(widgetColor);
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setTextColor(widgetColor);
        titleView.setText(getResources().getString(R.string.str_edit_photo));
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), FontConstants.defaultFont));
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        drawable.setColorFilter(widgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        isLoading = false;
    }

    /**
     * Reads the toolbar colors and title from the Intent extras, falling back to colorPrimaryDark,
     * white and the str_edit_photo string when they are missing or empty.
     */
    public final void setupViews(Intent intent) {
        toolbarHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0F,
                getResources().getDisplayMetrics());
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor",
                ContextCompat.getColor(this, R.color.colorPrimaryDark));
        widgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor",
                ContextCompat.getColor(this, R.color.white));
        toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        toolbarTitle = !TextUtils.isEmpty(toolbarTitle) ? toolbarTitle
                : getResources().getString(R.string.str_edit_photo);
        setupAppBar();
    }

    // Renders the edited frame to a JPEG and then opens it or turns it into a video.
    public class SaveTask extends AsyncTask {
        /**
         * Written by writeImage and read afterwards by openSaveScreen and onSaved for the video
         * input.
         */
        public File savedFile;

        public SaveTask() {}

        /**
         * Inserts a media-store row for the JPEG, with the current time as date taken and the path
         * in _data.
         */
        public Uri insertImage(Context context, String path) {
            ContentValues values = new ContentValues();
            values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
            values.put("mime_type", "image/jpeg");
            values.put("_data", path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        /**
         * Draws frameContainer into a new bitmap and writes it as a JPEG at quality 100, named
         * FontConstants.filePrefix + "_" + time + ".jpg" in the Birthday_Photo_Frame folder. The
         * photo is registered in the media store only when no song is set. A failure is returned
         * rather than thrown, so onSaved can report it.
         */
        public Exception writeImage(String... args) {
            frameContainer.setDrawingCacheEnabled(true);
            Bitmap bitmap = getBitmapFromView(frameContainer);
            File folder = new File(MyApplication.getInstance().getSaveDirectory(), "Birthday_Photo_Frame");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String fileName = FontConstants.filePrefix + "_" + System.currentTimeMillis() + ".jpg";
            savedFile = new File(folder, fileName);
            try {
                FileOutputStream stream = new FileOutputStream(savedFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
                if (MyApplication.moreAppsUrl.equalsIgnoreCase("")) {
                    insertImage(EditActivity.this, savedFile.getAbsolutePath());
                    // The scan is given the folder path, not the file path.
                    scanImage(EditActivity.this, folder.getAbsolutePath());
                }
            } catch (Exception e1) {
                return e1;
            } finally {
                // Runs whether the write succeeds or fails, so the drawing cache is turned off in
                // every case.
                frameContainer.setDrawingCacheEnabled(false);
            }
            return null;
        }

        /**
         * The bitmap matches the view's current size, and Bitmap.createBitmap throws
         * IllegalArgumentException if either dimension is 0.
         */
        public Bitmap getBitmapFromView(View view) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        }

        /**
         * Opens SaveActivity with the JPEG path as its data and closes the editor.
         */
        public final void openSaveScreen() {
            Intent intent = new Intent().setClass(EditActivity.this, SaveActivity.class);
            intent.setData(Uri.parse(savedFile.getAbsolutePath()));
            EditActivity.this.startActivity(intent);
            EditActivity.this.finish();
        }

        public void scanImage(Context context, String path) {
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/jpeg"}, null);
        }

        /**
         * On success with no song, the progress overlay hides and SaveActivity opens after the
         * interstitial. With a song, an MP4 is built in the same folder and the overlay stays
         * until onFfmpegComplete hides it. On failure, a toast reports that nothing was saved.
         */
        public void onSaved(Exception error) {
            super.onPostExecute(error);
            if (error == null) {
                isLoading = false;
                if (MyApplication.moreAppsUrl.equalsIgnoreCase("")) {
                    progressLayout.setVisibility(View.GONE);
                    MyApplication.minRetries = MyApplication.maxRetries;
                    NativeAdManager.getInstance().showInterstitialAd(EditActivity.this, () -> openSaveScreen());
                } else {
                    File folder = new File(MyApplication.getInstance().getSaveDirectory(), "Birthday_Photo_Frame");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    File audioFile = new File(MyApplication.moreAppsUrl);
                    String fileName = FontConstants.filePrefix + "_" + System.currentTimeMillis() + ".mp4";
                    File videoFile = new File(folder, fileName);
                    try {
                        // An exception here, such as an IOException from resolving a canonical
                        // path, is only printed.
                        createVideo(savedFile.getAbsolutePath(), audioFile.getAbsolutePath(), videoFile.getAbsolutePath());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                progressLayout.setVisibility(View.GONE);
                ToastHelper.make(EditActivity.this, getString(R.string.not_save), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return writeImage((String[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            onSaved((Exception) result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
            progressLayout.setVisibility(View.VISIBLE);
        }
    }
}
