/*
 * Runs the photo editor: the photo passed in the intent is decoded once and shown as a full-width
 * image layer under a frame image, and the user can swap the frame, tint the photo with an effect
 * overlay, and stack image and text stickers on top. Stickers are children of rlphoto, and the
 * text panel's state lives in shared fields: editMode, the align and circle button tags, and the
 * last text style. dispatchTouchEvent decides which sticker is focused and when a text sticker
 * reopens for editing. Saving snapshots rlphoto to a JPEG in a background task, then either opens
 * SaveActivity or has FFmpeg join the JPEG with the chosen audio into an MP4 that
 * SaveResultRunnable publishes.
 */
package com.jalralix.selrilio.activity;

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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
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

import es.dmoral.toasty.Toasty;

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
import unnamed.ViewFactory;

/**
 * Editor activity that also receives image sticker selection callbacks; its onStickerSelected is
 * empty, so selecting an image layer changes nothing here.
 */
public class EditSquareActivity extends BaseMainActivity implements ImageSticker.ImageStickerListener {
    /**
     * Shared by loadEffects and both sticker loaders, so it holds whichever asset path list was
     * built last: effect thumbnails or sticker paths.
     */
    public String[] assetList;
    /**
     * Re-listed from the "font" asset folder on each loadFonts call and then prefixed in place, so
     * a name is never prefixed twice.
     */
    public String[] fontNames;

    /**
     * 0 is normal editing and 1 means the text panel is open for a new or existing text sticker.
     * Value 2 is only read in onOptionsItemSelected, where it is reset to 0.
     */
    public int editMode = 0;
    public int toolbarColor;
    /**
     * While true, onPrepareOptionsMenu shows the animated loader item instead of the save item.
     * setupAppBar clears it, the save task sets it again and clears it on success.
     */
    public boolean loading = true;
    /**
     * Screen width in pixels, read once in onCreate. It is the side of the square image layer and
     * the base for sticker scaling.
     */
    public int screenWidth;
    /**
     * Its tag encodes text alignment: 1 is center, 2 is left, 3 is right. cycleAlignment,
     * onAddTextClick and the touch handler keep the tag and the icon in step.
     */
    public ImageView alignButton;
    public ImageView backgroundButton;
    /**
     * Its tag is 0 or 1 and says whether the white shadow layer is on the preview text. The value
     * is copied into text stickers with setCircle.
     */
    public ImageView circleButton;
    public ImageView ivStickerSets;
    public ImageView icSong;

    public RelativeLayout rlText;
    public AutofitTextView aflText;
    public EditText editText;
    public RecyclerView rvText, rvSticker, rvEffect;

    public EffectAdapter effectAdapter;
    public ColorPaletteAdapter colorAdapter;
    public StickerAdapter stickerAdapter;

    public String[] colorList;
    /**
     * textColor, fontPath and textContent hold the last style applied through setTextStyle. They
     * are copied onto a text sticker when one is added or updated from the panel.
     */
    public String textColor;
    public String fontPath;
    public String textContent;

    public ImageView ivframe;
    public RelativeLayout rlend;

    /**
     * Time of the first tap on a sticker's content area. A second tap within 300 ms of it counts
     * as a double tap.
     */
    public long firstTouch;
    /**
     * Armed by a first tap on a sticker's content area and cleared when the double tap is
     * consumed.
     */
    public boolean doubleTap = false;

    /**
     * The photo decoded in onCreate. It is never drawn on, so each effect is blended onto this
     * original instead of onto the previous effect, and choosing the first effect restores it.
     */
    public Bitmap originalBitmap;

    public TextView titleTextView;

    public int toolbarWidgetColor;

    public String toolbarTitle;

    public int toolbarHeight;

    public ImageView ivStickerSetsback, ivTextBack, ivTextDone;

    /**
     * Both are overwritten from the intent extras "frames" and "frameName" in onCreate;
     * onFrameResult later replaces framename with the path picked in the frame list.
     */
    public String frametype = "";
    public String framename = "";

    /**
     * Passes the song screen launch to the ad manager as the callback for its interstitial.
     */
    private void onSongClick(View view) {
        NativeAdManager.getInstance().showInterstitialAd(this, () -> launchSongSelect());
    }

    private void launchSongSelect() {
        Intent intent = new Intent(EditSquareActivity.this, SongSelectActivity.class);
        startActivity(intent);
    }

    /**
     * Registered as the FFmpeg statistics callback in runFfmpeg; progress statistics are ignored.
     */
    public static void onEncodingStatistics(Statistics stats) {
    }

    /**
     * Replaces the text input with a six-column colour grid and hides the keyboard so the grid is
     * visible. A tap goes to onColorSelected, which changes only the colour.
     */
    private void showColorPicker(View view) {
        rvText.setVisibility(View.VISIBLE);
        editText.setVisibility(View.GONE);
        hideKeyboard();
        rvText.setLayoutManager(new GridLayoutManager(EditSquareActivity.this, 6));
        ColorGridAdapter adapter = new ColorGridAdapter(colorList, this);
        rvText.setAdapter(adapter);
        adapter.setOnItemClickListener(new ColorGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                EditSquareActivity.this.onColorSelected(view, data);
            }
        });
    }

    private void onAlignClick(View view) {
        cycleAlignment();
    }

    private void onCircleClick(View view) {
        toggleCircle();
    }

    /**
     * A frame type of "Square" in any letter case opens the square frame list; any other value
     * opens the portrait list. The picked frame comes back through the launcher registered in
     * onCreate, which calls onFrameResult.
     */
    public final void launchFrameList(ActivityResultLauncher launcher) {
        Intent frameIntent;
        if (frametype.equalsIgnoreCase("Square")) {
            frameIntent = new Intent(this, SquareFrameListActivity.class);
        } else {
            frameIntent = new Intent(this, PortraitFrameListActivity.class);
        }
        frameIntent.putExtra("ImageEdit", "No");
        frameIntent.putExtra("categoryID", categoryID);
        launcher.launch(frameIntent);
    }

    /**
     * Sends the frame list launch through the ad manager's interstitial as its callback.
     */
    public final void onBackgroundClick(ActivityResultLauncher launcher, View view) {
        NativeAdManager.getInstance().showInterstitialAd(this, () -> launchFrameList(launcher));
    }

    /**
     * Read from the "categoryID" extra in onCreate, 0 when absent, and forwarded to the frame
     * list.
     */
    public int categoryID = 0;

    /**
     * Shows the horizontal effect strip and rebuilds its adapter from the assets on every tap.
     */
    private void onEffectsClick(View view) {
        titleTextView.setText(getResources().getString(R.string.str_effects));
        rvEffect.setVisibility(View.VISIBLE);
        loadEffects();
    }

    /**
     * Resets the panel for a brand-new text: empty preview and input, center alignment (tag 1),
     * shadow off (tag 0) and white text in the default font. Because no sticker is in edit state,
     * confirming later adds a new text layer instead of updating one.
     */
    private void onAddTextClick(View view) {
        editMode = 1;
        titleTextView.setText(getResources().getString(R.string.add_text));
        rlText.setVisibility(View.VISIBLE);
        rvText.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();
        aflText.setText("");
        editText.setText("");
        alignButton.setTag(Integer.valueOf(1));
        alignButton.setImageResource(R.drawable.iccentertextalignment);
        circleButton.setTag(Integer.valueOf(0));
        circleButton.setImageResource(R.drawable.iccircle);
        ((AutofitTextView) findViewById(R.id.aflText)).setShadowLayer(0.0f, 0.0f, 0.0f, -1);
        // Disables the bottom controls and the photo area so no other panel opens while text is
        // being edited; every path that closes the panel enables them again.
        setControlsClickable(false);
        // The empty text argument leaves the just-cleared preview untouched and only applies the
        // white colour and the default font.
        setTextStyle("#ffffff", FontConstants.defaultFont, "");
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Same swap as the colour picker, but shows a four-column font grid.
     */
    private void onFontClick(View view) {
        rvText.setVisibility(View.VISIBLE);
        editText.setVisibility(View.GONE);
        hideKeyboard();
        rvText.setLayoutManager(new GridLayoutManager(EditSquareActivity.this, 4));
        loadFonts();
    }

    /**
     * Lists the "effects" asset folder, keeps only names containing "thumb_" and prefixes the
     * folder, e.g. "thumb_effect_00002.jpg" becomes "effects/thumb_effect_00002.jpg". If listing
     * throws, assetList keeps its earlier value.
     */
    private void loadEffects() {
        try {
            assetList = getAssets().list("effects");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (assetList != null) {
            List<String> effectList = new ArrayList<String>();
            for (String fileName : assetList) {
                if (fileName.contains("thumb_")) {
                    effectList.add("effects/" + fileName);
                }
            }
            assetList = effectList.toArray(new String[effectList.size()]);

            // The adapter gets the strip's height as it is measured when the effects button is
            // tapped.
            int height = rvEffect.getHeight();
            effectAdapter = new EffectAdapter(assetList, this, height);
            rvEffect.setAdapter(effectAdapter);

            setupEffectListener();
        }
    }

    /**
     * Taps are ignored while the text panel is visible, and only thumbnails whose path contains
     * "thumb_effect_" are applied.
     */
    private void setupEffectListener() {
        effectAdapter.setOnItemClickListener(new EffectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                if (rlText.getVisibility() == View.GONE && data.contains("thumb_effect_")) {
                    EditSquareActivity.applyEffect(EditSquareActivity.this, data);
                }
            }
        });
    }

    /**
     * Lists the "font" asset folder into a grid. The path given to Typeface.createFromAsset needs
     * the folder prefix, which the loop below adds.
     */
    private void loadFonts() {
        try {
            this.fontNames = this.getAssets().list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (this.fontNames != null) {
            int i;
            // For example "Roboto-Light.ttf" becomes "font/Roboto-Light.ttf".
            for (i = 0; i < this.fontNames.length; ++i) {
                this.fontNames[i] = "font/" + this.fontNames[i];
            }

            FontGridAdapter fontAdapter = new FontGridAdapter(this.fontNames, this);
            this.rvText.setAdapter(fontAdapter);
            fontAdapter.setOnItemClickListener(new FontGridAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, String data) {
                    // Passes only the font path, so the current colour and text are kept.
                    EditSquareActivity.applyTextStyle(EditSquareActivity.this, "", data, "");
                }
            });
        }
    }

    /**
     * An empty argument means keep the current value; each non-empty one updates the preview and
     * its stored field. The text is also written into the input, whose watcher copies the same
     * text back into the preview. The colour must be a string Color.parseColor accepts, such as
     * "#ffffff", or it throws IllegalArgumentException.
     */
    private void setTextStyle(String color, String fontPath, String text) {
        if (!text.equals("")) {
            this.aflText.setText(text);
            ((EditText) this.findViewById(R.id.edtText)).setText(text);
            this.textContent = text;
        }

        if (!color.equals("")) {
            this.aflText.setTextColor(Color.parseColor(color));
            this.textColor = color;
        }

        if (!fontPath.equals("")) {
            this.aflText.setTypeface(Typeface.createFromAsset(this.getAssets(), fontPath));
            this.fontPath = fontPath;
        }
    }

    /**
     * Opens the sticker panel with the Birthday, Cake, Cap and Emojis sets concatenated in that
     * order.
     */
    private void onStickersClick(View view) {
        rlSticker.setVisibility(View.VISIBLE);
        loadBirthdayStickers();
    }

    /**
     * Opens the sticker panel with the Happy Birthday, HBD and Unicorn sets.
     */
    private void onStickerSetsClick(View view) {
        rlSticker.setVisibility(View.VISIBLE);
        loadHappyStickers();
    }

    /**
     * If listing any folder throws, the remaining folders are skipped and the old adapter stays in
     * place.
     */
    private void loadBirthdayStickers() {
        List<String> assetList = new ArrayList<>();
        try {
            assetList.addAll(AssetUtils.listFiles(getApplicationContext(), "stickers/Birthday"));
            assetList.addAll(AssetUtils.listFiles(getApplicationContext(), "stickers/Cake"));
            assetList.addAll(AssetUtils.listFiles(getApplicationContext(), "stickers/Cap"));
            assetList.addAll(AssetUtils.listFiles(getApplicationContext(), "stickers/Emojis"));
            this.assetList = assetList.toArray(new String[assetList.size()]);

            stickerAdapter = new StickerAdapter(this.assetList,this);
            rvSticker.setAdapter(stickerAdapter);

            stickerAdapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, String data) {
                    // The panel closes before the sticker is added, so each tap adds exactly one
                    // sticker.
                    rlSticker.setVisibility(View.GONE);
                    EditSquareActivity.addSticker(EditSquareActivity.this, data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as loadBirthdayStickers, with a different set of folders.
     */
    private void loadHappyStickers() {
        List<String> assetList = new ArrayList<>();
        try {
            assetList.addAll(AssetUtils.listFiles(getApplicationContext(), "stickers/Happy Birthday"));
            assetList.addAll(AssetUtils.listFiles(getApplicationContext(), "stickers/HBD"));
            assetList.addAll(AssetUtils.listFiles(getApplicationContext(), "stickers/Unicorn"));
            this.assetList = assetList.toArray(new String[assetList.size()]);

            stickerAdapter = new StickerAdapter(this.assetList,this);
            rvSticker.setAdapter(stickerAdapter);
            stickerAdapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, String data) {
                    rlSticker.setVisibility(View.GONE);
                    EditSquareActivity.addSticker(EditSquareActivity.this, data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three static helpers forward from the anonymous listeners to the private instance
     * methods.
     */
    public static void applyTextStyle(EditSquareActivity activity, String color, String fontPath, String text) {
        activity.setTextStyle(color, fontPath, text);
    }

    public static void applyEffect(EditSquareActivity activity, String assetPath) {
        activity.setEffectImage(assetPath);
    }

    public static void addSticker(EditSquareActivity activity, String assetPath) {
        activity.addStickerView(assetPath);
    }

    // Cycles center -> left -> right -> center
    private void cycleAlignment() {
        // The tag holds a boxed Integer, so equals with an int literal compares values. A tag
        // outside 1..3 matches no branch and leaves the alignment unchanged.
        if (alignButton.getTag().equals(1)) {
            aflText.setGravity(Gravity.LEFT);
            alignButton.setImageResource(R.drawable.icalignleft);
            alignButton.setTag(2);
            return;
        }
        if (alignButton.getTag().equals(2)) {
            aflText.setGravity(Gravity.RIGHT);
            alignButton.setImageResource(R.drawable.icalignright);
            alignButton.setTag(3);
            return;
        }
        if (alignButton.getTag().equals(3)) {
            aflText.setGravity(Gravity.CENTER);
            alignButton.setImageResource(R.drawable.iccentertextalignment);
            alignButton.setTag(1);
            return;
        }
    }

    /**
     * Tag 0 becomes 1 and adds a white shadow (radius 1.6, offset 4,4); tag 1 becomes 0 and
     * removes it. The colour -1 is the int for opaque white.
     */
    private void toggleCircle() {
        if (circleButton.getTag().equals(0)) {
            circleButton.setImageResource(R.drawable.iccirclepressed);
            circleButton.setTag(1);
            aflText.setShadowLayer(1.6f, 4.0f, 4.0f, -1);
        } else if (circleButton.getTag().equals(1)) {
            circleButton.setTag(Integer.valueOf(0));
            circleButton.setImageResource(R.drawable.iccircle);
            aflText.setShadowLayer(0.0f, 0.0f, 0.0f, -1);
        }
    }

    /**
     * The sticker layer fills rlphoto and is aligned top and bottom to the crop image view. The
     * full asset is decoded from the thumbnail name with "thumb_" dropped. The thumbnail path is
     * kept as the tag.
     */
    private void addStickerView(String assetPath) {
        FrameStickerView stickerView = new FrameStickerView(this, true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, com.yalantis.ucrop.R.id.image);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, com.yalantis.ucrop.R.id.image);
        rlphoto.addView(stickerView, layoutParams);
        // The full-size asset is decoded with a 720 by 720 size request, e.g.
        // "stickers/Cake/thumb_a.png" decodes "stickers/Cake/a.png".
        Bitmap stickerBitmap = BitmapLoader.decodeAsset(EditSquareActivity.this, new int[]{720, 720}, assetPath.replace("thumb_", ""));
        Bitmap scaledStickerBitmap;
        // Fit the longer side to half the screen width, keeping the aspect ratio
        if (stickerBitmap.getWidth() >= stickerBitmap.getHeight()) {
            int width = screenWidth / 2;
            // Landscape or square case: the width becomes half the screen. With a 1080 screen and
            // a 720x480 sticker, the width is 540 and the height is 480*540/720 = 360.
            int height = (stickerBitmap.getHeight() * width)/stickerBitmap.getWidth();
            scaledStickerBitmap = BitmapUtils.resize(stickerBitmap, width, height);
        } else {
            int width = screenWidth / 2;
            int height = screenWidth / 2;
            // Portrait case: the height becomes half the screen. With a 1080 screen and a 480x720
            // sticker, the height is 540 and the width is 480*540/720 = 360. The integer division
            // rounds down.
            width = (stickerBitmap.getWidth() * height)/stickerBitmap.getHeight();
            scaledStickerBitmap = BitmapUtils.resize(stickerBitmap, width, height);
        }

        stickerView.setBitmap(scaledStickerBitmap, true);
        // Image stickers keep the thumbnail path as their tag, while text layers use "text".
        stickerView.setTag(assetPath);
    }

    /**
     * Any other thumbnail maps to a PNG overlay, e.g. "effects/thumb_effect_00002.jpg" becomes
     * "effects/effect_00002.png". A null bitmap makes updateImageLayers restore the original
     * photo.
     */
    private void setEffectImage(String assetPath) {
        Bitmap effectBitmap;
        // The first effect clears the overlay
        if (assetPath.contains("effect_00001")) {
            effectBitmap = null;
        } else {
            final String original = assetPath.replace("thumb_", "");
            // Replaces every "jpg" in the path, not just the extension.
            final String replaced = original.replace("jpg", "png");
            effectBitmap = BitmapLoader.decodeAsset(EditSquareActivity.this, new int[]{512, 512}, replaced);
        }
        updateImageLayers(effectBitmap);
    }

    private void setFrameImage(String framename) {
        // Glide starts an asynchronous load of the framename field into ivframe; the frame decoded
        // from the argument is then set directly on the same view.
        Glide.with(getApplicationContext()).load(this.framename).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(ivframe);
        // The asset path drops "thumb_" and changes ".jpg" to ".png"; the decode request is capped
        // at 1440 by 1440.
        Bitmap frameBitmap = BitmapLoader.decodeAsset(EditSquareActivity.this, new int[]{1440, 1440}, framename.replace("thumb_", "").replace(".jpg", ".png"));
        ivframe.setImageBitmap(frameBitmap);
        // Closes the sticker panel in case it was open.
        rlSticker.setVisibility(View.GONE);
    }

    /**
     * Adds the photo as a screenWidth by screenWidth image sticker at the top-left of rlend,
     * attached to the frame view. updateImageLayers later finds it by type.
     */
    private void addImageLayer(Bitmap layerBitmap) {
        ImageSticker imageSticker = (ImageSticker) ViewFactory.create(0, EditSquareActivity.this);
        imageSticker.attachTo(EditSquareActivity.this, ivframe);
        imageSticker.setImage(layerBitmap);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        imageSticker.setLayoutParams(layoutParams);
        imageSticker.setPosition(0, 0);
        rlend.addView(imageSticker);
        // Marks this child as the photo layer rather than a sticker.
        imageSticker.setTag("isimage");
    }

    @Override
    public void onStickerSelected(ImageSticker sticker) {
    }

    /**
     * Uses the same full-size layout as addStickerView. Besides the snapshot it stores the text,
     * colour, font and both button tags, so a later tap can reopen the sticker in the panel with
     * the same settings.
     */
    private void addTextLayer(Bitmap textBitmap) {
        FrameStickerView textLayer = new FrameStickerView(this, true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, com.yalantis.ucrop.R.id.image);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, com.yalantis.ucrop.R.id.image);
        rlphoto.addView(textLayer, layoutParams);
        textLayer.setBitmap(textBitmap, true);
        textLayer.setTag("text");
        textLayer.setColor(textColor);
        textLayer.setFont(fontPath);
        textLayer.setText(textContent);
        textLayer.setAlign((Integer) alignButton.getTag());
        textLayer.setCircle((Integer) circleButton.getTag());
    }

    /**
     * Sets each image sticker in rlend to either the overlay blended onto originalBitmap or, when
     * the bitmap is null, originalBitmap itself.
     */
    private void updateImageLayers(Bitmap effectBitmap ) {
        for (int i = 0; i < rlend.getChildCount(); i++) {
            try {
                if (rlend.getChildAt(i) instanceof ImageSticker) {
                    if (effectBitmap != null) {
                        // The blend is recomputed for each image sticker from the original, so
                        // effects never stack.
                        Bitmap scaledEffect = BitmapUtils.applyOverlay(EditSquareActivity.this, originalBitmap, effectBitmap);
                        ((ImageSticker) rlend.getChildAt(i)).setImage(scaledEffect);

                    } else {
                        ((ImageSticker) rlend.getChildAt(i)).setImage(originalBitmap);
                    }

                }
            } catch (Exception ex) {
                // A failure on one child is swallowed so the loop still reaches the other
                // children.
                ex.getMessage();
            }
        }
    }

    /**
     * Only the colour changes; the empty font and text arguments keep the current values.
     */
    public final void onColorSelected(View view, String color) {
        setTextStyle(color, "", "");
    }

    /**
     * Closes the text panel without applying the typed text; stickers only lose their edit state,
     * so none is added or changed.
     */
    private void onTextCancelClick(View view) {
        deselectAllStickers();
        rlText.setVisibility(View.GONE);
        editMode = 0;
        titleTextView.setText(getResources().getString(R.string.str_edit_photo));
        setControlsClickable(true);
        hideKeyboard();
    }

    /**
     * Sets the global saveType to 3 before starting the background save; the task ignores its
     * string arguments.
     */
    private void saveCollage() {
        try {
            FontConstants.saveType = 3;
            new SaveCollageTask().execute(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves on a background thread and returns the exception that stopped the save, or null.
     * onPostExecute then either opens SaveActivity or starts video encoding.
     */
    public class SaveCollageTask extends AsyncTask<String, Integer, Exception> {
        /**
         * Set during the background save and read afterwards by onPostExecute and
         * openSaveActivity, so it is only valid once saveBitmapToFile has reached it.
         */
        public File outputFile;

        public Exception saveBitmapToFile(String... filePaths) {
            rlphoto.setDrawingCacheEnabled(true);
            // Draws rlphoto, which holds the frame, photo layer and stickers, into a new bitmap at
            // its current on-screen size.
            Bitmap bitmap = captureView(rlphoto);

            File photoFrameDir = new File(MyApplication.getInstance().getSaveDirectory(),
                    "Birthday_Photo_Frame");

            // Creates the "Birthday_Photo_Frame" folder under the app's save directory on first
            // use.
            if (!photoFrameDir.exists()) photoFrameDir.mkdirs();

            // The name is the global file prefix, an underscore, the current epoch milliseconds
            // and ".jpg".
            String timestamp = FontConstants.filePrefix + "_" + System.currentTimeMillis() + ".jpg";

            outputFile = new File(photoFrameDir, timestamp);

            try {
                FileOutputStream fos = new FileOutputStream(outputFile);
                // Maximum JPEG quality; the stream is flushed and closed before the file is
                // published.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();

                // Without a selected song the photo itself is the result
                if (MyApplication.moreAppsUrl.equalsIgnoreCase("")) {
                    insertImageIntoMediaStore(EditSquareActivity.this,
                            outputFile.getAbsolutePath());

                    scanImageFile(EditSquareActivity.this,
                            photoFrameDir.getAbsolutePath());
                }

            } catch (Exception e) {
                // Returned to onPostExecute, which hides the progress and shows the not_save
                // toast.
                return e;
            } finally {
                // Runs on both success and failure, so the drawing cache is always switched off
                // again.
                rlphoto.setDrawingCacheEnabled(false);
            }

            return null;
        }

        /**
         * Renders the view with its own draw method onto an ARGB_8888 canvas of the same width and
         * height.
         */
        public Bitmap captureView(View view) {
            Bitmap bitmap = Bitmap.createBitmap(
                    view.getWidth(),
                    view.getHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        }

        /**
         * Adds a MediaStore image row pointing at the file through the DATA column and returns the
         * new row's Uri, or null if the provider refuses the insert.
         */
        public Uri insertImageIntoMediaStore(Context context, String imagePath) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATA, imagePath);

            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
            );
        }

        /**
         * Asks the media scanner to scan the given path as a JPEG, with no completion callback;
         * the caller passes the folder path.
         */
        public void scanImageFile(Context context, String folderPath) {
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{folderPath},
                    new String[]{"image/jpeg"},
                    null
            );
        }

        @Override
        public Exception doInBackground(String[] params) {
            return saveBitmapToFile(params);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Raising loading makes onPrepareOptionsMenu show the loader item, and the progress
            // overlay covers the editor while saving.
            loading = true;
            progressLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Opens SaveActivity with the JPEG path as the intent data and closes the editor.
         */
        public final void openSaveActivity() {
            Intent intent = new Intent().setClass(EditSquareActivity.this, SaveActivity.class);
            // The raw file path is parsed as a Uri with no scheme.
            intent.setData(Uri.parse(outputFile.getAbsolutePath()));
            startActivity(intent);
            finish();
        }

        @Override
        public void onPostExecute(Exception e) {
            super.onPostExecute(e);
            if (e == null) {

                loading = false;

                // The branch is chosen by the same empty check that decided during the save
                // whether the JPEG was published.
                if (MyApplication.moreAppsUrl.equalsIgnoreCase("")) {
                    progressLayout.setVisibility(View.GONE);
                    // The retry counter is set to its maximum before the interstitial is
                    // requested; the video path in SaveResultRunnable does the same.
                    MyApplication.minRetries = MyApplication.maxRetries;
                    NativeAdManager.getInstance().showInterstitialAd(EditSquareActivity.this, () -> openSaveActivity());

                } else {
                    // A song was selected: combine the saved photo and the song into a video
                    File photoFrameDir = new File(MyApplication.getInstance().getSaveDirectory(),
                            "Birthday_Photo_Frame");
                    if (!photoFrameDir.exists()) photoFrameDir.mkdirs();
                    // moreAppsUrl is read as the path of the audio file.
                    File audioFile = new File(MyApplication.moreAppsUrl);
                    // The video gets the same folder and prefix pattern as the photo, with ".mp4"
                    // and a new timestamp.
                    String timestamp = FontConstants.filePrefix + "_" + System.currentTimeMillis() + ".mp4";
                    File videoFile = new File(photoFrameDir, timestamp);
                    try {
                        String imagePath = outputFile.getAbsolutePath();
                        String audioPath = audioFile.getAbsolutePath();
                        // Encoding runs asynchronously. The progress overlay stays visible until
                        // onFfmpegComplete hides it on failure or SaveResultRunnable hides it on
                        // success.
                        encodeVideo(imagePath, audioPath, videoFile.getAbsolutePath());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                // On a failed save the overlay is hidden and loading stays true.
                progressLayout.setVisibility(View.GONE);
                Toasty.info(EditSquareActivity.this, EditSquareActivity.this.getString(R.string.not_save),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds an FFmpeg command that turns the still image plus the audio file into an MP4 sized
     * like the image, then hands it to runFfmpeg. Canonical paths can throw IOException, which the
     * caller catches.
     */
    public void encodeVideo(String imagePath, String audioPath, String outputPath) throws IOException {
        int imageWidth;
        int imageHeight;
        try {
            // If decoding fails or returns null, getWidth throws, and the 720x1280 fallback below
            // is used.
            Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath);
            imageWidth = imageBitmap.getWidth();
            imageHeight = imageBitmap.getHeight();
        } catch (Exception ex) {
            ex.printStackTrace();
            imageWidth = 720;
            imageHeight = 1280;
        }
        final File videoFile = new File(outputPath);
        // For example, a 1080 by 1080 snapshot gives "1080x1080".
        String frameSize = imageWidth + "x" + imageHeight;

        // "-loop 1" repeats the single image indefinitely at one input frame per second, and
        // "-shortest" ends the output when the audio ends. The audio is AAC at 64k, the video is
        // mpeg4 at the image size, the output runs at 2 frames per second, and "-y" overwrites an
        // existing file.
        String[] command = new String[]{
                "-y",
                "-loop", "1",
                "-r", "1",
                "-i", new File(imagePath).getCanonicalPath(),
                "-i", new File(audioPath).getCanonicalPath(),
                "-acodec", "aac",
                "-vcodec", "mpeg4",
                "-s", frameSize,
                "-strict",
                "experimental",
                "-b:a", "64k",
                "-shortest",
                "-f", "mp4",
                "-r", "2",
                "-preset", "ultrafast",
                videoFile.getCanonicalPath()
        };

        runFfmpeg(command, outputPath, imagePath);
    }

    public void runFfmpeg(String[] command, String outputPath, String imagePath) {
        // executeAsync returns at once and calls back with the execution id and return code once
        // FFmpeg finishes.
        FFmpeg.executeAsync(command, (executionId, returnCode) -> onFfmpegComplete(imagePath, outputPath, executionId, returnCode));

        // The statistics callback is registered after the execution starts; it goes to the empty
        // onEncodingStatistics.
        Config.enableStatisticsCallback(statistics -> onEncodingStatistics(statistics));
    }

    /**
     * The FFmpeg callback may come off the main thread, so both outcomes are posted to the main
     * looper before touching views. Any code other than RETURN_CODE_SUCCESS only hides the
     * progress, leaving the editor open.
     */
    public final void onFfmpegComplete(String imagePath, String videoPath, long executionId, int returnCode) {
        if (returnCode == Config.RETURN_CODE_SUCCESS) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    onEncodeSuccess(imagePath, videoPath);
                }
            });

        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            });
        }
    }

    public final void onEncodeSuccess(String imagePath, String videoPath) {
        // Already on the main thread here, so runOnUiThread runs SaveResultRunnable straight away.
        EditSquareActivity.this.runOnUiThread(new SaveResultRunnable(EditSquareActivity.this, imagePath, videoPath));
    }

    public final void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Same as the image insert but for MP4 video rows; SaveResultRunnable calls it after encoding
     * succeeds.
     */
    public Uri insertVideoIntoMediaStore(Context context, String videoPath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, videoPath);

        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Scans the given path as video/mp4; SaveResultRunnable passes the video file's path.
     */
    public void scanVideoFile(Context context, String folderPath) {
        MediaScannerConnection.scanFile(context, new String[]{folderPath}, new String[]{"video/mp4"}, null);
    }

    /**
     * rlphoto holds the frame and every sticker and is what gets saved; rlSticker is the sticker
     * picker panel.
     */
    public RelativeLayout rlphoto, rlSticker;

    private void setupViews(Intent intent) {
        // Converts 50 dp to pixels, e.g. 150 px at a display density of 3.
        this.toolbarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, this.getResources().getDisplayMetrics());
        // The toolbar colour and widget colour come from intent extras, falling back to
        // colorPrimaryDark and white.
        this.toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(EditSquareActivity.this, R.color.colorPrimaryDark));
        this.toolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(EditSquareActivity.this, R.color.white));
        this.toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        this.toolbarTitle = TextUtils.isEmpty(this.toolbarTitle) ? this.toolbarTitle : this.getResources().getString(R.string.str_edit_photo);
        // Must run before any handler uses titleTextView, because setupAppBar is what assigns it.
        this.setupAppBar();
    }

    /**
     * Colours the toolbar, sets the title font and a tinted close icon, and installs the toolbar
     * as the action bar with its built-in title hidden so only the custom title view shows.
     */
    private void setupAppBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(this.toolbarColor);
        toolbar.setTitleTextColor(this.toolbarWidgetColor);
        titleTextView = toolbar.findViewById(R.id.toolbar_title);
        titleTextView.setTextColor(this.toolbarWidgetColor);
        titleTextView.setText(this.getResources().getString(R.string.str_edit_photo));
        Typeface font = Typeface.createFromAsset(this.getAssets(), FontConstants.defaultFont);
        titleTextView.setTypeface(font);

        // mutate gives this drawable its own state, so the colour filter does not tint other users
        // of the same resource.
        Drawable drawable = ContextCompat.getDrawable(EditSquareActivity.this, R.drawable.ucrop_ic_cross).mutate();
        drawable.setColorFilter(this.toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        this.setSupportActionBar(toolbar);

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Clears loading so the save item, not the loader, is shown once the menu is prepared.
        this.loading = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_edit_squre);
        Intent intent = this.getIntent();
        this.setupViews(intent);
        // Clears any audio path left from an earlier session, so saving yields a photo until a
        // song is chosen again.
        MyApplication.moreAppsUrl = "";

        cropRequested = false;
        screenWidth = ScreenUtils.getScreenWidth(this);
        try {
            colorList = this.getResources().getStringArray(R.array.color_list);
            frametype = intent.getStringExtra("frames");
            framename = intent.getStringExtra("frameName");
            categoryID = getIntent().getIntExtra("categoryID", 0);
            Uri uri = intent.getData();
            // The photo is read from the path part of the intent's data Uri. Any failure here is
            // only printed, leaving originalBitmap null.
            File photoFile = new File(uri.getPath());
            originalBitmap = BitmapLoader.decodeFile(getApplicationContext(), photoFile.getAbsolutePath());

        } catch (Exception e) {
            e.printStackTrace();
        }

        rlphoto = findViewById(R.id.rlphoto);

        // With ad status "No" the native ad is shown once here; with "Yes" it is shown in every
        // onResume instead.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            showAd();
        }

        rlend = findViewById(R.id.rlend);
        ivframe = findViewById(R.id.ivframe);
        rlSticker = findViewById(R.id.llStickerView);
        ivStickerSetsback = findViewById(R.id.imgBack_Sticker);
        ivTextBack = findViewById(R.id.imgBack_Text);
        ivTextDone = findViewById(R.id.imgDone_Text);
        progressLayout = findViewById(R.id.llProgressBar);
        icSong = findViewById(R.id.icSong);
        icSong.setOnClickListener(this::onSongClick);

        // The song button is shown only when the global rateUsStatus is "Yes".
        if (MyApplication.rateUsStatus.equalsIgnoreCase("Yes")) {
            icSong.setVisibility(View.VISIBLE);
        } else {
            icSong.setVisibility(View.GONE);
        }


        // Shows the frame passed in the intent before the photo layer is added on top of ivframe.
        setFrameImage(framename);

        addImageLayer(originalBitmap);

        rvSticker = findViewById(R.id.rvList);
        // Stickers show in a three-column grid and effects in a horizontal row.
        rvSticker.setLayoutManager(new GridLayoutManager(EditSquareActivity.this, 3));
        rvEffect = findViewById(R.id.rvEffect);
        rvEffect.setLayoutManager(new LinearLayoutManager(EditSquareActivity.this, LinearLayoutManager.HORIZONTAL, false));

        // Registered during onCreate, since result launchers must be registered before the
        // activity is started; the launcher is captured by the background button's handler.
        ActivityResultLauncher frameListLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onFrameResult((ActivityResult) result)
        );


        backgroundButton = findViewById(R.id.icbackground);
        backgroundButton.setOnClickListener(view -> onBackgroundClick(frameListLauncher, view));

        // Closing the sticker panel leaves editMode and the controls as they are.
        ivStickerSetsback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlSticker.setVisibility(View.GONE);
                return;
            }
        });

        effectButton = findViewById(R.id.iceffect);
        effectButton.setOnClickListener(this::onEffectsClick);

        icSticker = findViewById(R.id.icsticker);
        icSticker.setOnClickListener(this::onStickersClick);

        ivStickerSets = findViewById(R.id.icabc);
        ivStickerSets.setOnClickListener(this::onStickerSetsClick);

        textButton = findViewById(R.id.ictext);
        textButton.setOnClickListener(this::onAddTextClick);


        rlText = findViewById(R.id.llTextView);
        rvText = findViewById(R.id.rvText);
        aflText = findViewById(R.id.aflText);
        editText = findViewById(R.id.edtText);

        ImageView ivExpandText = findViewById(R.id.imgChangeText);
        // Switches the text panel from a font or colour grid back to the text input and shows the
        // keyboard.
        ivExpandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvText.setVisibility(View.GONE);
                ((EditText) findViewById(R.id.edtText)).setVisibility(View.VISIBLE);
                ((EditText) findViewById(R.id.edtText)).requestFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(((EditText) findViewById(R.id.edtText)), InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // The input itself always uses Roboto Light; the chosen font only applies to the preview.
        Typeface font = Typeface.createFromAsset(this.getAssets(), "font/Roboto-Light.ttf");
        editText.setTypeface(font);
        // Only onTextChanged acts: each edit is copied into the preview, so the preview always
        // matches the typed text.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((AutofitTextView) findViewById(R.id.aflText)).setText(s.toString().toString());
            }
        });

        ImageView ivFontChange = findViewById(R.id.imgChangeFont);
        ivFontChange.setOnClickListener(this::onFontClick);

        ImageView ivColor = findViewById(R.id.imgChangeColor);
        ivColor.setOnClickListener(this::showColorPicker);

        alignButton = findViewById(R.id.imgAlign);
        alignButton.setOnClickListener(this::onAlignClick);

        circleButton = findViewById(R.id.imgCircle);
        circleButton.setOnClickListener(this::onCircleClick);

        // The panel's back button discards the edit through onTextCancelClick.
        ivTextBack.setOnClickListener(this::onTextCancelClick);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 102 is handled here, and saving starts only when the first permission
        // was granted. A denial does nothing.
        if (requestCode != 102) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.saveCollage();
            return;
        }
    }

    /**
     * Toggles the five bottom buttons and the photo area together; the text panel turns them off
     * and each close path turns them back on.
     */
    private void setControlsClickable(boolean clickable) {
        this.backgroundButton.setClickable(clickable);
        this.effectButton.setClickable(clickable);
        this.icSticker.setClickable(clickable);
        this.textButton.setClickable(clickable);
        this.ivStickerSets.setClickable(clickable);
        ((RelativeLayout) this.findViewById(R.id.rlphoto)).setClickable(clickable);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu has a loader item and a save (menu_crop) item. Both icons are tinted with the
        // widget colour, and the loader icon is started as an animation.
        this.getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);

        MenuItem loaderMenuItem = menu.findItem(R.id.menu_loader);
        Drawable loaderIcon = loaderMenuItem.getIcon();

        if (loaderIcon != null) {
            try {
                loaderIcon.mutate();
                loaderIcon.setColorFilter(this.toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
                loaderMenuItem.setIcon(loaderIcon);
            } catch (IllegalStateException ex) {
                ex.getMessage();
            }

            ((Animatable) loaderMenuItem.getIcon()).start();
        }

        // The save item is tinted the same way, but not animated.
        MenuItem cropMenuItem = menu.findItem(R.id.menu_crop);
        Drawable cropIcon = cropMenuItem.getIcon();

        if (cropIcon != null) {
            cropIcon.mutate();
            cropIcon.setColorFilter(this.toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
            cropMenuItem.setIcon(cropIcon);

        }
        return true;
    }

    /**
     * Set when the save item is chosen and cleared on home.
     */
    public boolean cropRequested;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In normal mode, save starts the background save and home closes the editor.
        if (editMode == 0) {

            if (item.getItemId() == R.id.menu_crop) {

                cropRequested = true;
                saveCollage();
            } else if (item.getItemId() == android.R.id.home) {
                cropRequested = false;
                finish();
            }
        } else if (editMode == 1) {

            if (item.getItemId() == R.id.menu_crop) {
                // In text mode the save item applies the typed text. Empty text adds nothing, but
                // the panel still closes below.
                textContent = aflText.getText().toString();

                if (!textContent.equals("")) {
                    // The preview is snapshotted from its drawing cache; createBitmap copies it
                    // because the cache is released when it is disabled on the next line.
                    aflText.setDrawingCacheEnabled(true);
                    aflText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    Bitmap capturedText = Bitmap.createBitmap(aflText.getDrawingCache());
                    aflText.setDrawingCacheEnabled(false);
                    // Update the text sticker being edited; add a new one if there is none
                    boolean updated = false;
                    // Only a FrameStickerView whose isEditing is true is updated. One is put in
                    // that state when a text sticker is reopened from a touch.
                    for (int i = 0; i < rlphoto.getChildCount(); i++) {
                        try {
                            if (!(rlphoto.getChildAt(i) instanceof FrameStickerView)) {
                                continue;
                            }
                            if (!((FrameStickerView) rlphoto.getChildAt(i)).isEditing()) {
                                continue;
                            }
                        } catch (Exception ex) {
                            ex.getMessage();
                            i++;
                            continue;
                        }
                        try {
                            ((FrameStickerView) rlphoto.getChildAt(i)).setEdit(false);
                            ((FrameStickerView) rlphoto.getChildAt(i)).setText(textContent);
                            ((FrameStickerView) rlphoto.getChildAt(i)).setColor(textColor);
                            ((FrameStickerView) rlphoto.getChildAt(i)).setFont(fontPath);
                            ((FrameStickerView) rlphoto.getChildAt(i)).setAlign((Integer) alignButton.getTag());
                            ((FrameStickerView) rlphoto.getChildAt(i)).setCircle((Integer) circleButton.getTag());
                            ((FrameStickerView) rlphoto.getChildAt(i)).setBitmap(capturedText, false);
                            updated = true;
                            break;
                        } catch (Exception ignored) {

                        }
                    }
                    // No sticker was in edit state, as after onAddTextClick, so a new text layer
                    // is created from the snapshot.
                    if (!updated) {
                        addTextLayer(capturedText);
                    }
                }
            } else if (item.getItemId() == android.R.id.home) {
                // Home in text mode cancels: stickers only lose their edit state.
                deselectAllStickers();
            }

            // Whatever item was chosen in text mode, the panel closes and normal mode and the
            // controls come back.
            rlText.setVisibility(View.GONE);
            editMode = 0;
            titleTextView.setText(getResources().getString(R.string.str_edit_photo));
            setControlsClickable(true);
            hideKeyboard();
        } else {
            if (editMode == 2) {
                editMode = 0;
                titleTextView.setText(getResources().getString(R.string.str_edit_photo));
                setControlsClickable(true);
            }
        }
        // The base class still receives every item after the mode handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the edit state on every sticker so none is treated as the one being edited.
     */
    private void deselectAllStickers() {
        for (int i = 0; i < rlphoto.getChildCount(); i++) {
            try {
                if (rlphoto.getChildAt(i) instanceof FrameStickerView) {
                    ((FrameStickerView) rlphoto.getChildAt(i)).setEdit(false);
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    }

    public ImageView effectButton, icSticker, textButton;

    public RelativeLayout progressLayout;
    /**
     * Set by the first back press in normal mode; a second press within 2000 ms leaves the
     * activity.
     */
    public boolean exitPending = false;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The save and loader items are mutually exclusive, chosen by loading.
        menu.findItem(R.id.menu_crop).setVisible(!loading);
        menu.findItem(R.id.menu_loader).setVisible(loading);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            showAd();
        }
    }

    /**
     * Sets the global premiumMode to false and asks the ad manager to fill the native ad
     * container, passing "No".
     */
    public void showAd() {
        MyApplication.premiumMode = false;

        FrameLayout adContainer = (FrameLayout) findViewById(R.id.native_ad_google);

        NativeAdManager.getInstance().showNativeAdIfEnabled(this, adContainer, "No");
    }

    /**
     * Runs before child views get the touch. It only does sticker handling while the text panel is
     * hidden, and the event is always passed on to the normal dispatch afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (rlText.getVisibility() == View.GONE) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Reset on each press, so the release check only counts a sticker touched by this
                // gesture.
                touchOnChild = false;
                // Converts the screen touch into rlphoto's coordinates, since sticker hit tests
                // work in that space.
                int touchX = (int) ev.getX() - FontConstants.getViewLeft(rlphoto);
                int touchY = (int) ev.getY() - FontConstants.getViewTop(rlphoto);
                // Topmost sticker first
                for (int i = rlphoto.getChildCount() - 1; i >= 0; i--) {
                    try {
                        if (rlphoto.getChildAt(i) instanceof FrameStickerView) {
                            FrameStickerView sticker = (FrameStickerView) rlphoto.getChildAt(i);
                            // A hit on the top-left or top-right handle of the focused sticker
                            // stops the scan; the sticker view handles that gesture itself.
                            if ((sticker.hitTopLeft(touchX, touchY) && sticker.isFocusable()) || sticker.hitTopRight(touchX, touchY) && sticker.isFocusable()) {
                                touchOnChild = true;
                                break;
                            }
                            // A main-area hit on the focused sticker: image stickers with empty
                            // text get a colour palette, and text stickers open the text panel.
                            if (sticker.hitMain(touchX, touchY) && sticker.isFocusable()) {
                                touchOnChild = true;
                                if (sticker.getText().equals("")) {

                                    // The palette replaces the effect strip's adapter. The release
                                    // check compares against it to keep the sticker focused while
                                    // a colour is picked.
                                    colorAdapter = new ColorPaletteAdapter(colorList, this, rvEffect.getHeight());
                                    rvEffect.setAdapter(colorAdapter);

                                    colorAdapter.setOnItemClickListener(new ColorPaletteAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, String colorCode) {
                                            for (int j = 0; j < rlphoto.getChildCount(); j++) {
                                                try {
                                                    // The tap tints the first sticker that is focused
                                                    // and tintable, and scanning stops.
                                                    if (rlphoto.getChildAt(j) instanceof FrameStickerView && ((FrameStickerView) rlphoto.getChildAt(j)).isFocusable() && ((FrameStickerView) rlphoto.getChildAt(j)).isTintable()) {
                                                        ((FrameStickerView) rlphoto.getChildAt(j)).setColorValue(Color.parseColor(colorCode));
                                                        break;
                                                    }
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // Puts the text panel in edit state for this sticker, so
                                    // confirming later updates it instead of adding a new one.
                                    titleTextView.setText(getResources().getString(R.string.str_edit_text));
                                    editMode = 1;
                                    sticker.setEdit(true);
                                    rlText.setVisibility(View.VISIBLE);
                                    rvText.setVisibility(View.GONE);
                                    editText.setVisibility(View.VISIBLE);
                                    // The stored alignment goes into the button tag, and the
                                    // branches below set the matching gravity and icon, as
                                    // cycleAlignment does.
                                    alignButton.setTag(Integer.valueOf(sticker.getAlign()));
                                    editText.requestFocus();
                                    if (alignButton.getTag().equals(1)) {
                                        aflText.setGravity(Gravity.CENTER);
                                        alignButton.setImageResource(R.drawable.iccentertextalignment);
                                    } else if (alignButton.getTag().equals(2)) {
                                        aflText.setGravity(Gravity.LEFT);
                                        alignButton.setImageResource(R.drawable.icalignleft);
                                    } else if (alignButton.getTag().equals(3)) {
                                        aflText.setGravity(Gravity.RIGHT);
                                        alignButton.setImageResource(R.drawable.icalignright);
                                    }
                                    circleButton.setTag(Integer.valueOf(sticker.getCircle()));
                                    if (circleButton.getTag().equals(0)) {
                                        circleButton.setImageResource(R.drawable.iccircle);
                                        aflText.setShadowLayer(0.0f, 0.0f, 0.0f, -1);
                                    } else if (circleButton.getTag().equals(1)) {
                                        circleButton.setImageResource(R.drawable.iccirclepressed);
                                        aflText.setShadowLayer(1.6f, 4.0f, 4.0f, -1);
                                    }
                                    // Loads the sticker's colour, font and text into the preview
                                    // and the input.
                                    setTextStyle(sticker.getColor(), sticker.getFont(), sticker.getText());
                                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                                }
                            } else if (sticker.hitBottomRight(touchX, touchY) && sticker.isFocusable()) {
                                touchOnChild = true;
                                break;
                            } else if (sticker.getContentRect().contains(touchX, touchY)) {
                                touchOnChild = true;
                                if (!sticker.isFocusable()) {
                                    unfocusAllStickers();
                                    sticker.setFocusable(true);
                                    sticker.bringToFront();
                                }
                                // A second tap within 300 ms opens the text editor
                                if (doubleTap && System.currentTimeMillis() - firstTouch <= 300) {
                                    doubleTap = false;
                                    if (!sticker.getText().equals("")) {
                                        titleTextView.setText(getResources().getString(R.string.str_edit_text));
                                        editMode = 1;
                                        sticker.setEdit(true);

                                        rlText.setVisibility(View.VISIBLE);
                                        rvText.setVisibility(View.GONE);
                                        editText.setVisibility(View.VISIBLE);
                                        alignButton.setTag(Integer.valueOf(sticker.getAlign()));
                                        editText.requestFocus();

                                        if (alignButton.getTag().equals(1)) {
                                            aflText.setGravity(Gravity.CENTER);
                                            alignButton.setImageResource(R.drawable.iccentertextalignment);
                                        } else if (alignButton.getTag().equals(2)) {
                                            aflText.setGravity(Gravity.LEFT);
                                            alignButton.setImageResource(R.drawable.icalignleft);
                                        } else if (alignButton.getTag().equals(3)) {
                                            aflText.setGravity(Gravity.RIGHT);
                                            alignButton.setImageResource(R.drawable.icalignright);
                                        }
                                        circleButton.setTag(Integer.valueOf(sticker.getCircle()));
                                        if (circleButton.getTag().equals(0)) {
                                            circleButton.setImageResource(R.drawable.iccircle);
                                            aflText.setShadowLayer(0.0f, 0.0f, 0.0f, -1);
                                        } else if (circleButton.getTag().equals(1)) {
                                            circleButton.setImageResource(R.drawable.iccirclepressed);
                                            aflText.setShadowLayer(1.6f, 4.0f, 4.0f, -1);
                                        }
                                        setTextStyle(sticker.getColor(), sticker.getFont(), sticker.getText());
                                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                                    }
                                } else {
                                    // A first tap, or a second one more than 300 ms later, only
                                    // arms the double tap.
                                    doubleTap = true;
                                    firstTouch = System.currentTimeMillis();
                                }
                                // The scan stops at the first sticker whose content contains the
                                // tap, so only the topmost one reacts.
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
            }

            // On release all stickers are unfocused unless this gesture touched one, or the colour
            // palette is showing and the release falls inside the strip's horizontal band.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                Rect effectRect = new Rect(0, rvEffect.getTop(), screenWidth, rvEffect.getTop() + rvEffect.getHeight());
                if (!touchOnChild && (rvEffect.getAdapter() != colorAdapter || !effectRect.contains((int) (ev.getX()), (int) (ev.getY())))) {
                    unfocusAllStickers();
                }
            }
        }
        try {
            // An exception from the normal dispatch is only printed, and the event is reported as
            // not handled.
            result = super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Clears focus on every sticker; focus is what marks a sticker as selected for handles,
     * tinting and double taps.
     */
    private void unfocusAllStickers() {
        for (int i = 0; i < rlphoto.getChildCount(); i++) {
            try {
                if (rlphoto.getChildAt(i) instanceof FrameStickerView) {
                    rlphoto.getChildAt(i).setFocusable(false);
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    }

    /**
     * Set during the press scan when a sticker or its handle was hit, and read on release.
     */
    public boolean touchOnChild;

    @Override
    public void onBackPressed() {
        // Back closes the text panel first, then the sticker panel, and only then counts toward
        // leaving the editor.
        if (rlText.getVisibility() == View.VISIBLE) {
            deselectAllStickers();
            editMode = 0;
            titleTextView.setText(getResources().getString(R.string.str_edit_photo));
            setControlsClickable(true);
            rlText.setVisibility(View.GONE);
        } else if (rlSticker.getVisibility() == View.VISIBLE) {
            editMode = 0;
            setControlsClickable(true);
            rlSticker.setVisibility(View.GONE);
        } else {
            if (exitPending) {
                super.onBackPressed();
                return;
            }

            exitPending = true;
            Toasty.info(this, getString(R.string.back_again), Toast.LENGTH_SHORT).show();

            // The Handler is created on the main thread, so the reset also runs there, 2000 ms
            // after the first press.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    /**
     * A cancelled or failed pick leaves the current frame. On success the returned "frameName" is
     * decoded as a file path rather than an asset, and any decode error keeps the old frame.
     */
    public final void onFrameResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            this.framename = result.getData().getStringExtra("frameName");

            try {
                Bitmap selectedBitmap = BitmapLoader.decodeFile(getApplicationContext(), new File(this.framename).getAbsolutePath());
                ivframe.setImageBitmap(selectedBitmap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Hides the keyboard only if some view has focus, since the window token comes from that view.
     */
    private void hideKeyboard() {
        View focusedView = this.getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }
}
