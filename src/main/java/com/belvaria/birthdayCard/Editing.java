/*
 * Runs the card editor screen: a background bitmap fills mainLayout, and text and sticker views
 * are stacked in overlayLayout, where a child counts as selected while its border is visible.
 * Touch callbacks from both overlay view types go through onViewSelected, onViewDragged and
 * onViewReleased. These sync the seek bars and pickers, open the matching panel and shift
 * scrollView so the item stays above that panel. New backgrounds come from the launching intent,
 * the gallery, a colour dialog or a drawable task, and all reach setBackgroundBitmap; camera and
 * picker results pass through UCrop and become stickers. The Done button captures mainLayout,
 * doubles its size and writes a PNG on a worker thread before SaveActivity opens.
 */
package com.belvaria.birthdayCard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.transition.Explode;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmelia.birthdaywishes.SaveActivity;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdayCard.view.FitEditText;
import com.belvaria.birthdaysongwithname.activity.Home_Activity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.BackgroundFragment;
import unnamed.BitmapUtils;
import unnamed.BlurTask;
import unnamed.ComponentInfo;
import unnamed.ControlsFragment;
import unnamed.EditorListener;
import unnamed.EditorUtils;
import com.belvaria.birthdayCard.adapter.FontAdapter;
import unnamed.ItemSelectedCallback;
import unnamed.ProceedHelper;
import unnamed.RecyclerItemClickListener;
import unnamed.RepeatListener;
import unnamed.StickerCategoryAdapter;
import com.belvaria.birthdayCard.fragment.StickerFragment;
import unnamed.StickerView;
import unnamed.TextBackgroundAdapter;
import unnamed.TextInfo;
import unnamed.TextStickerView;
import unnamed.ViewIdGenerator;
import com.bumptech.glide.RequestBuilder;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import com.bumptech.glide.request.RequestOptions;
import uz.shift.colorpicker.OnColorChangedListener;
import yuku.ambilwarna.AmbilWarnaDialog;
import androidx.core.app.ActivityCompat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import androidx.fragment.app.FragmentManager;
import com.bumptech.glide.request.transition.Transition;

import uz.shift.colorpicker.LineColorPicker;

/**
 * The activity registers itself as click listener, seek bar listener, EditorListener and touch
 * listener for both overlay view types. onClick and onProgressChanged therefore dispatch on view
 * ids, and the touch callbacks dispatch on the instanceof type of the view they receive.
 */
public class Editing extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        EditorListener, StickerView.TouchEventListener, TextStickerView.TouchEventListener {
    /**
     * Assigned in onCreate after initViews. The runnable posted by setBackgroundBitmap passes it
     * to EditorUtils.createGuidelines, so it has to be set before any background is shown.
     */
    public static Editing instance;
    public static ImageView backgroundImage;
    /**
     * Starts as the bitmap handed to setBackgroundBitmap and is replaced after the next layout
     * pass by a copy scaled to centerLayout. widthRatio and heightRatio compare the two sizes.
     */
    public static Bitmap displayBitmap;
    public static Bitmap tempBitmap;
    public static ImageView controlsButton;
    /**
     * The background bitmap now on screen. applyTexture reads it and updateBackgroundBitmap
     * replaces it, the blur rebuilt after a tailsSeekBar drag starts from it, and releaseResources
     * recycles it.
     */
    public static Bitmap currentBackground;
    /**
     * Set true by the save thread once the PNG stream has been closed.
     */
    public static boolean imageSaved;
    public static FrameLayout containerLayout;
    /**
     * Curve value taken from textCurveSeekBar, after small negative values have been snapped to
     * -8. It is static and is written before updateCurve is called on the selected texts.
     */
    public static int textCurve;
    /**
     * Static so that EditorUtils.applyTexture can be handed the bar. initViews gives it a range of
     * 0 to 290 with a starting progress of 90.
     */
    public static SeekBar tailsSeekBar;
    /**
     * Parent of every TextStickerView and StickerView. Nearly every edit method loops over its
     * children and acts only on those whose border is visible, so border visibility is the
     * selection state.
     */
    public static RelativeLayout overlayLayout;
    /**
     * The capture of mainLayout at its on-screen size. The Done button keeps it here before bitmap
     * is replaced by a copy at twice the size.
     */
    public static Bitmap finalBitmap;
    public ImageView shadowTabButton;
    public RelativeLayout shadowLayoutOne;
    public TextView controlTextLabel;
    public ImageView takePictureButton;
    public RelativeLayout shadowLayoutTwo;
    public TextView effectTabText;
    public ImageView closeButton;
    public TextView filterTabText;
    public ImageView pickerButton;
    public TextView fontsControlTab;
    public ImageButton upDownButton;
    public TextView imageTab;
    public ImageButton upDownButtonText;
    public LinearLayout logoLayout;
    public TextView shadowTab;
    public RelativeLayout centerLayout;
    public TextView stickerTab;
    /**
     * Holds the return value of Bitmap.compress on the save thread.
     */
    public boolean saveSucceeded;
    public FrameLayout viewAllLayout;
    public TextView textTab;
    public LinearLayout colorShowLayout;
    public RelativeLayout mainLayout;
    public TextView textControlsTab;
    public String stickerType;
    public TextView fontsSpacingTab;
    public LinearLayout controlsShowLayout;
    public TextView fontsStyleTab;
    public LinearLayout controlsShowStickerLayout;
    public TextView fontsCurveTab;
    /**
     * Screen Y of scrollView as measured by the last scroll helper or by setBackgroundBitmap. The
     * helpers compute scrollThreshold and the new Y position from it.
     */
    public float scrollTop;
    public RelativeLayout artworkLayout;
    /**
     * Equals scrollTop minus 100 dp for stickers or minus 70 dp for text. An overlap smaller than
     * this is handled by moving scrollView up; a larger overlap shrinks its height instead.
     */
    public float scrollThreshold;
    public LineColorPicker bgColorPicker;
    /**
     * Pixel overlap computed by the last call to stickerScrollView or textScrollView. When the
     * view was shrunk, it holds the current scrollY plus that overlap.
     */
    public int scrollOffset;
    public AppPreferences prefs;
    /**
     * Scaled width divided by original width of the background, computed after layout in
     * setBackgroundBitmap. For example, 720 px scaled to 540 px gives 0.75.
     */
    public float widthRatio;
    public ControlsFragment controlsFragment;
    /**
     * Last progress of the text alpha bar. onViewReleased puts it back on the bar, but only when
     * it is non-zero.
     */
    public int textAlphaProgress;
    /**
     * Set to "Temp_Path" each time a background is built from an in-memory bitmap instead of a
     * card path.
     */
    public String sourceType;
    public String[] permissionList;
    /**
     * File the camera writes into. The 905 result reopens it through the same FileProvider
     * authority and hands it to UCrop.
     */
    public File tempPhotoFile;
    public String ratio;
    public String imagePath;
    public LinearLayout shadowShowLayout;
    /**
     * Together with screenWidth, the target size for scaled backgrounds. onCreate sets it to the
     * display size minus 104 dp of height; colour and gallery backgrounds replace it with
     * backgroundImage's measured size.
     */
    public float screenHeight;
    public float screenWidth;
    /**
     * Item from the latest down callback. The panel expand and collapse methods pass it to the
     * scroll helpers so it stays visible above the panel.
     */
    public View selectedView;
    public LinearLayout fontsCurveLayout;
    public SeekBar seekBarMain;
    public LinearLayout fontsShowLayout;
    public SeekBar alphaSeekBar;
    public LinearLayout fontsSpacingLayout;
    public SeekBar shadowSeekBar;
    public SeekBar letterSpacingSeekBar;
    public ImageView guidelinesView;
    public SeekBar lineSpacingSeekBar;
    public LineColorPicker textColorPicker;
    public SeekBar shadowBlurSeekBar;
    public LineColorPicker stickerColorPicker;
    public SeekBar textCurveSeekBar;
    public float heightRatio;
    public SeekBar blurSeekBar;
    public SeekBar hueSeekBar;
    public LinearLayout seekBarContainer;
    public ImageView doneButton;
    public LinearLayout seekBarHandle;
    public FontAdapter fontAdapter;
    public RelativeLayout stickerMainLayout;
    public RelativeLayout backgroundLayoutButton;
    public TextBackgroundAdapter textBgAdapter;
    public RelativeLayout textMainLayout;
    public RelativeLayout addStickerLayout;
    public LinearLayout backgroundLayout;
    public RelativeLayout addTextLayout;
    public RelativeLayout colorLayout;
    public LineColorPicker shadowColorPicker;
    public LinearLayout colorOpacityLinear;
    public SeekBar stickerAlphaSeekBar;
    public RelativeLayout colorOpacityRel;
    public Animation fadeOutAnimation;
    public RelativeLayout controlStickerLayout;
    public Animation fadeInAnimation;
    public LinearLayout duplicateStickerLayout;
    public StickerCategoryAdapter stickerCategoryAdapter;
    public ImageView duplicateTextButton;
    public ImageView editButton;
    public LinearLayout effectsLayout;
    public ImageView blurImage;
    public LinearLayout fontsSpacingButton;
    public RelativeLayout handleTailsLayout;
    public RelativeLayout hueLayout;
    public RelativeLayout removeLayout;
    public LinearLayout bgShowLayout;
    public ScrollView scrollView;
    public ImageView transparentImage;
    public Bitmap bitmap;
    public LinearLayout stickerLayout;
    public TextView backgroundTab;
    public ImageView colorBackgroundButton;
    public LinearLayout textEditLayout;
    public TextView bgControlTab;
    public ImageView backgroundButton;
    public LinearLayout effectView;
    public TextView colorOpacityLabel;
    public ImageView cameraStickerButton;
    public LinearLayout filterView;
    public TextView colorsControlTab;
    /**
     * Lets loadBackgroundFromPath call onFirstLoad only once; the flag is cleared right after that
     * call.
     */
    public boolean firstLaunch = true;
    /**
     * Alpha of transparentImage on a 0 to 255 scale. The default of 80 matches the starting
     * progress that initViews gives seekBarMain.
     */
    public int transparentAlpha = 80;
    /**
     * Colour every AmbilWarnaDialog opens with. The chosen colour is not written back here, so
     * each dialog starts from the same value.
     */
    public int defaultColor = Color.parseColor("#4149b6");
    public int backgroundCategory = 0;
    /**
     * Passed together with backgroundCategory to showBackgroundFragment from initViews.
     */
    public int backgroundMode = 2;
    public int bgAlpha = 0;
    public int bgColor = Color.BLACK;
    /**
     * Text background style copied into each new TextInfo. The value "0" marks "no drawable":
     * applyBgColor writes it, and onViewSelected checks it before parsing a list position.
     */
    public String bgDrawable = "0";
    /**
     * Texture applied to the background. The value 0 makes applyTexture return without changing
     * anything, so tailsSeekBar has no visible effect until it changes.
     */
    public int textureIndex = 0;
    /**
     * True from editSelectedText until the text dialog's Done or Cancel, or a cancelled 908 result. While it
     * is true, text results replace the last overlay child instead of adding one.
     */
    public boolean editingText = false;
    /**
     * Copy of selectedView taken when an up/down button is pressed. onViewReleased scrolls a text
     * item into view only when the released item is still that same view.
     */
    public View lastSelectedView = null;
    /**
     * Together with textColor, shadowColor, shadowProgress, textAlphaValue, bgColor, bgDrawable,
     * bgAlpha and textRotation, this is the current text style. Editing a selected text updates
     * these fields, and new texts start from them.
     */
    public String fontName = "";
    /**
     * Uri string that loadBackgroundFromPath tries first as a local background file.
     */
    public String resultPath = "";
    /**
     * Running horizontal shadow offset. Each left or right shadow button changes it by 4, and
     * onViewSelected resets it and shadowOffsetY to 0. So two right taps after selecting a text
     * give 8.
     */
    public int shadowOffsetX = 0;
    /**
     * Derived from seek bar progress by integer division: progress / 3 for letter spacing,
     * progress / 2 for line spacing.
     */
    public float letterSpacing = 0.0F;
    public float lineSpacing = 0.0F;
    /**
     * Weak references to each fragment this activity adds. removeFragments can then remove those
     * still alive without the list keeping them from being collected.
     */
    public List<WeakReference<Fragment>> fragmentRefs = new ArrayList<>();
    /**
     * Last non-zero blur level. setBackgroundBitmap and onStopTrackingTouch show the blur layer
     * only while it is non-zero.
     */
    public int blurProgress = 0;
    public BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    /**
     * onCreate parses this list once into the single colour row shared by the text, sticker,
     * shadow and background pickers.
     */
    public String[] paletteColors = {"#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000", "#ffee90",
            "#ffd700", "#daa520", "#b8860b", "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32",
            "#3cb371", "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc", "#ff9999",
            "#ff6666", "#ff3333", "#ff0033", "#cc0033"};
    public float textRotation = 0.0F;
    public int shadowColor = Color.BLACK;
    /**
     * Either 0 or 1. The shadow tab button uses it to swap which of shadowLayoutOne and
     * shadowLayoutTwo is visible.
     */
    public int shadowTabState = 0;
    public int shadowProgress = 0;
    /**
     * True only for a "Texture" source. hideEverything shows handleTailsLayout while it is set.
     */
    public boolean textureMode = false;
    /**
     * Arguments for StickerFragment.newInstance. Picking a category in the list changes only
     * stickerIndex.
     */
    public int stickerIndex = 0;
    public int stickerCategory = 1;
    public int stickerColor = Color.parseColor("#ffffff");
    public int textAlphaValue = 100;
    public int textColor = -1;
    /**
     * Path where ResourceBitmapTask saves a decoded drawable; onPostExecute decodes it again from
     * there.
     */
    public String tempImagePath = "";
    /**
     * Colour shown as selected in textColorPicker, kept in step with the selected text by
     * onViewSelected and applyTextColor.
     */
    public int textPickerColor = Color.parseColor("#ffffff");
    public int shadowOffsetY = 0;
    /**
     * Bound in initViews. It stays null before that, so no text alpha handling may run earlier.
     */
    public SeekBar textAlphaSeekBar = null;
    /**
     * Screen Y of scrollView at rest, captured after each background layout; it holds -1 until the
     * first capture. updateScrollPosition moves the view to this value minus 70 dp.
     */
    public float baseScrollY = -1.0F;

    /**
     * Returns false as soon as one listed permission is not granted. Before API 23, or when the
     * context or the array is null, it returns true without checking; an empty array also gives
     * true.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // Any result other than PERMISSION_GRANTED for a permission counts as missing.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Opens the artwork source dialog at 90% of the visible window width; a 1080 px frame gives
     * 972 px. Gallery leads to openImagePicker (request 907) and camera to launchCamera (request
     * 905). Both results go through UCrop and end up as a new sticker.
     */
    public final void showImageChooserDialog() {
        final Dialog alertDialog = new Dialog(this, R.style.ThemeWithCorners);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.card_img_pic_dialog);
        Rect displayRectangle = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        alertDialog.getWindow().setLayout((int) (displayRectangle.width() * 0.9F), LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) alertDialog.findViewById(R.id.txtTitle);
        ImageView galleryButton = (ImageView) alertDialog.findViewById(R.id.iv_gallery);
        ImageView cameraButton = (ImageView) alertDialog.findViewById(R.id.iv_camera);
        ((RelativeLayout) alertDialog.findViewById(R.id.rv_lay)).setVisibility(View.GONE);
        ((FrameLayout) alertDialog.findViewById(R.id.frameLayout)).setVisibility(View.GONE);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImagePicker();
                alertDialog.dismiss();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCamera();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Hides the sticker seek bars and switches the arrow icon. The scroll adjustment is posted, so
     * it measures the panel after the layout pass that requestLayout triggers.
     */
    public final void collapseStickerPanel() {
        upDownButton.animate().setDuration(500L).start();
        upDownButton.setBackgroundResource(R.drawable.textlib_up);
        stickerMainLayout.startAnimation(fadeOutAnimation);
        seekBarContainer.setVisibility(View.GONE);
        stickerMainLayout.requestLayout();
        stickerMainLayout.postInvalidate();
        stickerMainLayout.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(selectedView);
            }
        });
    }

    /**
     * Shows the sticker seek bars and fades the panel in. The posted stickerScrollView then
     * checks, with the taller panel measured, whether the selected item now sits under it and
     * lifts the canvas if so.
     */
    public final void expandStickerPanel() {
        upDownButton.animate().setDuration(500L).start();
        upDownButton.setBackgroundResource(R.drawable.textlib_down);
        seekBarContainer.setVisibility(View.VISIBLE);
        stickerMainLayout.startAnimation(fadeInAnimation);
        stickerMainLayout.requestLayout();
        stickerMainLayout.postInvalidate();
        stickerMainLayout.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(selectedView);
            }
        });
    }

    /**
     * Slides the controls drawer left by its right edge over 200 ms. The Handler delay equals the
     * animation time, so the drawer is marked GONE and the opener button reappears only after the
     * slide finishes. Nothing happens when the drawer is not VISIBLE.
     */
    public final void hideControlsPanel() {
        if (containerLayout.getVisibility() == View.VISIBLE) {
            containerLayout.animate()
                    .translationX(-containerLayout.getRight())
                    .setDuration(200L)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    containerLayout.setVisibility(View.GONE);
                    controlsButton.setVisibility(View.VISIBLE);
                }
            }, 200L);
        }
    }

    /**
     * Text counterpart of expandStickerPanel: it shows textEditLayout and posts textScrollView for
     * the selected item, measured after the next layout pass.
     */
    public final void expandTextPanel() {
        upDownButtonText.animate().setDuration(500L).start();
        upDownButtonText.setBackgroundResource(R.drawable.textlib_down);
        textEditLayout.setVisibility(View.VISIBLE);
        textMainLayout.startAnimation(fadeInAnimation);
        textMainLayout.requestLayout();
        textMainLayout.postInvalidate();
        textMainLayout.post(new Runnable() {
            @Override
            public void run() {
                textScrollView(selectedView);
            }
        });
    }

    /**
     * Text counterpart of collapseStickerPanel. Hiding textEditLayout shortens the panel, and the
     * posted textScrollView then re-measures against the new panel top.
     */
    public final void collapseTextPanel() {
        upDownButtonText.animate().setDuration(500L).start();
        upDownButtonText.setBackgroundResource(R.drawable.textlib_up);
        textMainLayout.startAnimation(fadeOutAnimation);
        textEditLayout.setVisibility(View.GONE);
        textMainLayout.requestLayout();
        textMainLayout.postInvalidate();
        textMainLayout.post(new Runnable() {
            @Override
            public void run() {
                textScrollView(selectedView);
            }
        });
    }

    /**
     * Runs on every touch, rotate or scale down. It resets the shadow offsets so the shadow
     * buttons start from 0 for this item, closes the controls drawer and hides the panels. Then it
     * loads the item's values into the pickers and bars; onViewReleased shows the matching panel
     * again.
     */
    public final void onViewSelected(View view, String action) {
        shadowOffsetX = 0;
        shadowOffsetY = 0;
        selectedView = view;
        // The touch callbacks in this class pass "viewboder", which keeps existing borders. Only
        // "hideboder" clears them here.
        if (action.equals("hideboder")) {
            deselectAll();
        }
        hideControlsPanel();
        if (view instanceof StickerView) {
            effectsLayout.setVisibility(View.GONE);
            textMainLayout.setVisibility(View.GONE);
            stickerMainLayout.setVisibility(View.GONE);
            StickerView stickerItem = (StickerView) view;
            // The chained assignment records the sticker's colour in stickerColor and selects the
            // same value in the sticker picker.
            int newColor = stickerColor = stickerItem.getColor();
            stickerColorPicker.setSelectedColor(newColor);
            stickerAlphaSeekBar.setProgress(stickerItem.getAlphaProg());
            hueSeekBar.setProgress(stickerItem.getHueProg());
        }
        // For a text, the current style fields are loaded from the item, so a text added
        // afterwards inherits this item's look.
        if (view instanceof TextStickerView) {
            showTextHint();
            effectsLayout.setVisibility(View.GONE);
            stickerMainLayout.setVisibility(View.GONE);
            textMainLayout.setVisibility(View.GONE);
            TextStickerView textItem = (TextStickerView) view;
            int newTextColor = textPickerColor = textItem.getTextColor();
            textColorPicker.setSelectedColor(newTextColor);
            fontName = textItem.getFontName();
            textColor = textItem.getTextColor();
            shadowColor = textItem.getTextShadowColor();
            shadowProgress = textItem.getTextShadowProg();
            textAlphaValue = textItem.getTextAlpha();
            bgDrawable = textItem.getBgDrawable();
            bgAlpha = textItem.getBgAlpha();
            textRotation = view.getRotation();
            bgColor = textItem.getBgColor();
            // A drawable name such as "btxt12" becomes list position 12 once the prefix is
            // removed, and parseInt throws on any other leftover text. With no drawable or zero
            // background alpha, 500 is passed instead. Both branches set the same three bars,
            // which also runs onProgressChanged for them.
            if (!bgDrawable.equals("0") && bgAlpha != 0) {
                textBgAdapter.setSelectedPosition(Integer.parseInt(bgDrawable.replace("btxt", "")));
                textAlphaSeekBar.setProgress(textAlphaValue);
                shadowSeekBar.setProgress(shadowProgress);
                alphaSeekBar.setProgress(bgAlpha);
            } else {
                textBgAdapter.setSelectedPosition(500);
                textAlphaSeekBar.setProgress(textAlphaValue);
                shadowSeekBar.setProgress(shadowProgress);
                alphaSeekBar.setProgress(bgAlpha);
            }
        }
        // Guidelines appear while an item is held, and onViewReleased hides them again.
        if (guidelinesView.getVisibility() == View.GONE) {
            guidelinesView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the editing widgets, sets seek bar ranges and starting values, and wires listeners,
     * adapters and the sticker, background and controls fragments. It runs after bindViews but
     * before onCreate binds guidelinesView, scrollView and viewAllLayout, so nothing called from
     * here may use those three views.
     */
    public final void initViews() {
        EditorUtils.init(this);
        containerLayout = (FrameLayout) findViewById(R.id.lay_container);
        centerLayout = (RelativeLayout) findViewById(R.id.center_rel);
        cameraStickerButton = (ImageView) findViewById(R.id.btnImgCameraSticker);
        backgroundButton = (ImageView) findViewById(R.id.btnImgBackground);
        takePictureButton = (ImageView) findViewById(R.id.btnTakePicture);
        colorBackgroundButton = (ImageView) findViewById(R.id.btnColorBackgroundPic);
        removeLayout = (RelativeLayout) findViewById(R.id.lay_remove);
        textMainLayout = (RelativeLayout) findViewById(R.id.lay_TextMain);
        stickerMainLayout = (RelativeLayout) findViewById(R.id.lay_StkrMain);
        upDownButton = (ImageButton) findViewById(R.id.btn_up_down);
        upDownButtonText = (ImageButton) findViewById(R.id.btn_up_down1);
        mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
        backgroundImage = (ImageView) findViewById(R.id.background_img);
        blurImage = (ImageView) findViewById(R.id.background_blur);
        overlayLayout = (RelativeLayout) findViewById(R.id.txt_stkr_rel);
        artworkLayout = (RelativeLayout) findViewById(R.id.select_artwork);
        backgroundLayoutButton = (RelativeLayout) findViewById(R.id.select_backgnd);
        addStickerLayout = (RelativeLayout) findViewById(R.id.add_sticker);
        addTextLayout = (RelativeLayout) findViewById(R.id.add_text);
        effectsLayout = (LinearLayout) findViewById(R.id.lay_effects);
        stickerLayout = (LinearLayout) findViewById(R.id.lay_sticker);
        backgroundLayout = (LinearLayout) findViewById(R.id.lay_background);
        handleTailsLayout = (RelativeLayout) findViewById(R.id.lay_handletails);
        seekBarContainer = (LinearLayout) findViewById(R.id.seekbar_container);
        seekBarHandle = (LinearLayout) findViewById(R.id.seekbar_handle);
        RelativeLayout shapeLayout = (RelativeLayout) findViewById(R.id.shape_rel);
        tailsSeekBar = (SeekBar) findViewById(R.id.seek_tailys);
        stickerAlphaSeekBar = (SeekBar) findViewById(R.id.alpha_seekBar);
        alphaSeekBar = (SeekBar) findViewById(R.id.seekBar3);
        shadowSeekBar = (SeekBar) findViewById(R.id.seekBar_shadow);
        textCurveSeekBar = (SeekBar) findViewById(R.id.seekTextCurve);
        hueSeekBar = (SeekBar) findViewById(R.id.hue_seekBar);
        shadowBlurSeekBar = (SeekBar) findViewById(R.id.seekShadowBlur);
        transparentImage = (ImageView) findViewById(R.id.trans_img);
        // Listeners on these five bars are attached before their setProgress calls below. Those
        // later calls therefore already run onProgressChanged, looping over the overlay and, for
        // tailsSeekBar, calling applyTexture(0), which changes nothing.
        stickerAlphaSeekBar.setOnSeekBarChangeListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        shadowSeekBar.setOnSeekBarChangeListener(this);
        hueSeekBar.setOnSeekBarChangeListener(this);
        tailsSeekBar.setOnSeekBarChangeListener(this);
        seekBarMain = (SeekBar) findViewById(R.id.seek);
        RelativeLayout filterLayout = (RelativeLayout) findViewById(R.id.lay_filter);
        duplicateTextButton = (ImageView) findViewById(R.id.lay_dupliText);
        duplicateStickerLayout = (LinearLayout) findViewById(R.id.lay_dupliStkr);
        editButton = (ImageView) findViewById(R.id.lay_edit);
        duplicateTextButton.setOnClickListener(this);
        duplicateStickerLayout.setOnClickListener(this);
        editButton.setOnClickListener(this);
        blurSeekBar = (SeekBar) findViewById(R.id.seek_blur);
        logoLayout = (LinearLayout) findViewById(R.id.logo_ll);
        doneButton = (ImageView) findViewById(R.id.btn_done);
        pickerButton = (ImageView) findViewById(R.id.btn_picker);
        closeButton = (ImageView) findViewById(R.id.btn_close);
        controlsButton = (ImageView) findViewById(R.id.btn_layControls);
        textEditLayout = (LinearLayout) findViewById(R.id.lay_textEdit);
        textAlphaSeekBar = (SeekBar) findViewById(R.id.seekBar2);
        textColorPicker = (LineColorPicker) findViewById(R.id.picker);
        stickerColorPicker = (LineColorPicker) findViewById(R.id.picker1);
        shadowColorPicker = (LineColorPicker) findViewById(R.id.pickerShadow);
        bgColorPicker = (LineColorPicker) findViewById(R.id.pickerBg);
        colorLayout = (RelativeLayout) findViewById(R.id.lay_color);
        hueLayout = (RelativeLayout) findViewById(R.id.lay_hue);
        ImageView controlIcon = (ImageView) findViewById(R.id.imgContolIcon);
        ImageView colorOpacityIcon = (ImageView) findViewById(R.id.imgColorOpacityIcon);
        controlTextLabel = (TextView) findViewById(R.id.txtControlText);
        colorOpacityLabel = (TextView) findViewById(R.id.txtColorOpacity);
        letterSpacingSeekBar = (SeekBar) findViewById(R.id.seekLetterSpacing);
        lineSpacingSeekBar = (SeekBar) findViewById(R.id.seekLineSpacing);
        transparentImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btxt0));
        hueSeekBar.setProgress(1);
        // seekBarMain and blurSeekBar run from 0 to 255, so their progress can be used directly as
        // an image alpha.
        seekBarMain.setMax(255);
        seekBarMain.setProgress(80);
        blurSeekBar.setMax(255);
        shadowSeekBar.setProgress(0);
        alphaSeekBar.setProgress(255);
        blurSeekBar.setProgress(blurProgress);
        // setImageAlpha exists from API 16; older versions fall back to the deprecated
        // setAlpha(int), which takes the same 0 to 255 value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            transparentImage.setImageAlpha(transparentAlpha);
        } else {
            transparentImage.setAlpha(transparentAlpha);
        }
        // tailsSeekBar range of 0 to 290 with a start of 90. Each change re-applies textureIndex
        // to the background.
        tailsSeekBar.setMax(290);
        tailsSeekBar.setProgress(90);
        seekBarMain.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        doneButton.setOnClickListener(this);
        pickerButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        controlsButton.setOnClickListener(this);
        artworkLayout.setOnClickListener(this);
        backgroundLayoutButton.setOnClickListener(this);
        addStickerLayout.setOnClickListener(this);
        addTextLayout.setOnClickListener(this);
        removeLayout.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        fadeInAnimation = EditorUtils.loadFadeInAnimation(this);
        EditorUtils.loadUpFadeInAnimation(this);
        fadeOutAnimation = EditorUtils.loadFadeOutAnimation(this);
        EditorUtils.loadTextFadeInAnimation(this);
        EditorUtils.loadTextFadeOutAnimation(this);
        textAlphaSeekBar.setOnSeekBarChangeListener(this);
        cameraStickerButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        colorBackgroundButton.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);
        // The sticker and background fragments are added here and the controls fragment at the
        // end; each adds a weak reference for removeFragments.
        setupStickerCategories();
        showStickerFragment(stickerCategory, stickerIndex);
        showBackgroundFragment(backgroundMode, backgroundCategory);
        setupTouchListeners();
        letterSpacingSeekBar.setOnSeekBarChangeListener(this);
        lineSpacingSeekBar.setOnSeekBarChangeListener(this);
        textCurveSeekBar.setOnSeekBarChangeListener(this);
        shadowBlurSeekBar.setOnSeekBarChangeListener(this);
        fontsShowLayout = (LinearLayout) findViewById(R.id.fontsShow);
        fontsSpacingLayout = (LinearLayout) findViewById(R.id.fontsSpacing);
        fontsCurveLayout = (LinearLayout) findViewById(R.id.fontsCurve);
        colorShowLayout = (LinearLayout) findViewById(R.id.colorShow);
        shadowShowLayout = (LinearLayout) findViewById(R.id.sadowShow);
        bgShowLayout = (LinearLayout) findViewById(R.id.bgShow);
        controlsShowLayout = (LinearLayout) findViewById(R.id.controlsShow);
        // Fonts come from the fonts_array resource. Position 0 stays highlighted until a pick,
        // which restyles the selected text, makes the font the default for new texts and moves the
        // highlight.
        fontAdapter = new FontAdapter(this, getResources().getStringArray(R.array.fonts_array));
        fontAdapter.setSelectedPosition(0);
        ((GridView) findViewById(R.id.font_gridview)).setAdapter(fontAdapter);
        fontAdapter.setOnItemSelectedCallback(new ItemSelectedCallback<ArrayList<String>, Integer, String, Activity>() {
            @Override
            public void onItemSelected(ArrayList<String> rowItems, Integer position, String name, Activity activity) {
                applyFont(name);
                fontAdapter.setSelectedPosition(position);
            }
        });
        textBgAdapter = new TextBackgroundAdapter(this, EditorUtils.textBackgrounds);
        RecyclerView textBgList = (RecyclerView) findViewById(R.id.txtBg_recylr);
        textBgList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        textBgList.setHasFixedSize(true);
        textBgList.setAdapter(textBgAdapter);
        // Tapping background position n applies the drawable name "btxt" + n; for example,
        // position 3 gives "btxt3", which onViewSelected later turns back into 3.
        textBgList.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                applyBackgroundDrawable("btxt" + position);
            }
        }));
        // Two tab headers on the sticker panel switch between the colour/opacity page and the
        // controls page; onClick handles both.
        colorOpacityRel = (RelativeLayout) findViewById(R.id.lay_colorOpacity);
        controlStickerLayout = (RelativeLayout) findViewById(R.id.lay_controlStkr);
        colorOpacityLinear = (LinearLayout) findViewById(R.id.lay_colorOacity);
        controlsShowStickerLayout = (LinearLayout) findViewById(R.id.controlsShowStkr);
        colorOpacityRel.setOnClickListener(this);
        controlStickerLayout.setOnClickListener(this);
        setupFragment();
    }

    /**
     * Runs on each move of a held item. A sticker has its alpha and hue bars synced. For either
     * type every editing panel is hidden, and updateScrollPosition returns the canvas to its
     * resting place while the item moves.
     */
    public final void onViewDragged(View view) {
        boolean isSticker = view instanceof StickerView;
        if (isSticker) {
            StickerView stickerItem = (StickerView) view;
            stickerAlphaSeekBar.setProgress(stickerItem.getAlphaProg());
            hueSeekBar.setProgress(stickerItem.getHueProg());
        } else {
            stickerMainLayout.setVisibility(View.GONE);
            backgroundLayout.setVisibility(View.GONE);
        }
        if (isSticker) {
            effectsLayout.setVisibility(View.GONE);
            textMainLayout.setVisibility(View.GONE);
            stickerMainLayout.setVisibility(View.GONE);
            backgroundLayout.setVisibility(View.GONE);
            updateScrollPosition();
        }
        if (view instanceof TextStickerView) {
            effectsLayout.setVisibility(View.GONE);
            textMainLayout.setVisibility(View.GONE);
            stickerMainLayout.setVisibility(View.GONE);
            backgroundLayout.setVisibility(View.GONE);
            updateScrollPosition();
        }
    }

    /**
     * The AmbilWarna dialog opens at defaultColor. OK applies the colour as background of the
     * selected texts, while Cancel changes nothing.
     */
    public final void openBgColorDialog(boolean supportsAlpha) {
        new AmbilWarnaDialog(this, defaultColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                applyBgColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {}
        }).show();
    }

    /**
     * Runs when a held item is released. If the matching panel was hidden, it reopens it and makes
     * this item the only bordered one; a sticker is also scrolled above its panel.
     */
    public final void onViewReleased(final View view) {
        if (view instanceof TextStickerView) {
            if (textMainLayout.getVisibility() == View.GONE) {
                textMainLayout.setVisibility(View.VISIBLE);
                deselectAll();
                ((TextStickerView) view).setBorderVisibility(true);
                // The text item is scrolled into view only when the last up/down press was made
                // while this same item was selected.
                if (lastSelectedView == selectedView) {
                    textMainLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            textScrollView(view);
                        }
                    });
                }
            }
            // Puts the last text alpha value back on its bar; 0 is treated as nothing recorded.
            if (textAlphaProgress != 0) {
                textAlphaSeekBar.setProgress(textAlphaProgress);
            }
        }
        if (view instanceof StickerView) {
            StickerView sticker = (StickerView) view;
            // Prefixing "" turns a null colour type into "null". So only a type of exactly "white"
            // shows the colour row, and every other value, null included, shows the hue bar.
            if (("" + sticker.getColorType()).equals("white")) {
                colorLayout.setVisibility(View.VISIBLE);
                hueLayout.setVisibility(View.GONE);
            } else {
                colorLayout.setVisibility(View.GONE);
                hueLayout.setVisibility(View.VISIBLE);
            }
            if (stickerMainLayout.getVisibility() == View.GONE) {
                stickerMainLayout.setVisibility(View.VISIBLE);
                deselectAll();
                sticker.setBorderVisibility(true);
                stickerMainLayout.startAnimation(fadeInAnimation);
                stickerMainLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerScrollView(view);
                    }
                });
            }
        }
        // Guidelines hide again once no item is held.
        if (guidelinesView.getVisibility() == View.VISIBLE) {
            guidelinesView.setVisibility(View.GONE);
        }
    }

    /**
     * Shadow counterpart of openBgColorDialog: OK sends the colour to applyShadowColor for the
     * selected texts.
     */
    public final void openShadowColorDialog(boolean supportsAlpha) {
        new AmbilWarnaDialog(this, defaultColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                applyShadowColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {}
        }).show();
    }

    /**
     * Builds a 720 x 1280 bitmap filled with one colour, resizes it to backgroundImage's current
     * size and shows it. The result also goes into EditorUtils.backgroundBitmap, so the category
     * 101 path of onStickerChosen later reuses this colour. Any exception is printed, and the old
     * background stays.
     */
    public final void createColoredBackground(int color) {
        if (backgroundLayout.getVisibility() == View.VISIBLE) {
            backgroundLayout.startAnimation(fadeOutAnimation);
            backgroundLayout.setVisibility(View.GONE);
        }
        Bitmap bmpImg = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        bmpImg.eraseColor(color);
        try {
            // Takes the image view's measured size, which replaces the display-based size that
            // onCreate stored.
            screenWidth = backgroundImage.getWidth();
            screenHeight = backgroundImage.getHeight();
            Bitmap resized = EditorUtils.backgroundBitmap = BitmapUtils.resizeBitmap(bmpImg, (int) screenHeight, (int) screenWidth);
            textureMode = false;
            ratio = "";
            sourceType = "Temp_Path";
            setBackgroundBitmap(resized, "nonCreated");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text counterpart of the colour dialogs above: OK goes through applyTextColor, which also
     * tints bordered stickers.
     */
    public final void openTextColorDialog(boolean supportsAlpha) {
        new AmbilWarnaDialog(this, defaultColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                applyTextColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {}
        }).show();
    }

    /**
     * Sets the background colour, with the alpha currently on alphaSeekBar, on each bordered text.
     * bgDrawable becomes "0" to record that a colour is now used instead of a drawable. Stickers
     * are not touched.
     */
    public final void applyBgColor(int color) {
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) view;
                if (textView.getBorderVisibility()) {
                    textView.setBgAlpha(alphaSeekBar.getProgress());
                    textView.setBgColor(color);
                    bgColor = color;
                    bgDrawable = "0";
                }
            }
        }
    }

    /**
     * Asks a camera app to write to .temp.jpg in external storage through the FileProvider
     * authority made from the package name plus ".provider". The photo comes back as request 905,
     * which onActivityResult accepts even when data is null.
     */
    public void launchCamera() {
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        tempPhotoFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
        cameraIntent.putExtra("output", FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", tempPhotoFile));
        startActivityForResult(cameraIntent, 905);
    }

    /**
     * Shared by the text and sticker pickers. Bordered texts get a text colour and bordered
     * stickers get a tint, and each picker is moved to match, so one colour reaches whichever kind
     * is selected.
     */
    public final void applyTextColor(int color) {
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) view;
                if (textView.getBorderVisibility()) {
                    textView.setTextColor(color);
                    textColor = color;
                    textPickerColor = color;
                    textColorPicker.setSelectedColor(color);
                }
            }
            if (view instanceof StickerView) {
                StickerView stickerView = (StickerView) view;
                if (stickerView.getBorderVisbilty()) {
                    stickerView.setColor(color);
                    stickerColor = color;
                    stickerColorPicker.setSelectedColor(color);
                }
            }
        }
    }

    /**
     * GET_CONTENT chooser for any image type. Its 909 result replaces the background instead of
     * adding a sticker.
     */
    public void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 909);
    }

    /**
     * Moves each bordered text or sticker one step with incrX, decX, incrY or decY; any other
     * command string matches nothing and changes nothing. The arrow buttons call it through
     * RepeatListener.
     */
    public final void nudgeSelectedView(String command) {
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = overlayLayout.getChildAt(i);
            if (child instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) child;
                if (textView.getBorderVisibility()) {
                    if (command.equals("incrX")) {
                        textView.incrX();
                    }
                    if (command.equals("decX")) {
                        textView.decX();
                    }
                    if (command.equals("incrY")) {
                        textView.incrY();
                    }
                    if (command.equals("decY")) {
                        textView.decY();
                    }
                }
            }
            if (child instanceof StickerView) {
                StickerView itemView = (StickerView) child;
                if (itemView.getBorderVisbilty()) {
                    if (command.equals("incrX")) {
                        itemView.incrX();
                    }
                    if (command.equals("decX")) {
                        itemView.decX();
                    }
                    if (command.equals("incrY")) {
                        itemView.incrY();
                    }
                    if (command.equals("decY")) {
                        itemView.decY();
                    }
                }
            }
        }
    }

    /**
     * PICK chooser for an image. Its 907 result is cropped in UCrop and then added as a sticker.
     */
    public void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.PICK");
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_picture)), 907);
    }

    /**
     * Sets the shadow colour on each bordered text and stores it in shadowColor, so new texts keep
     * it.
     */
    public final void applyShadowColor(int color) {
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) view;
                if (textView.getBorderVisibility()) {
                    textView.setTextShadowColor(color);
                    shadowColor = color;
                }
            }
        }
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of its current size. A view with zero width or
     * height makes createBitmap throw IllegalArgumentException, which still propagates after the
     * finally block.
     */
    public final Bitmap getViewBitmap(View view) {
        Bitmap capture;
        try {
            capture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(capture));
        } finally {
            view.destroyDrawingCache();
        }
        return capture;
    }

    /**
     * Used when the empty canvas area or the remove button is tapped. It resets the scroll
     * position, fades out the text panel, shows handleTailsLayout in texture mode, closes the
     * drawer and clears all borders.
     */
    public final void hideEverything() {
        updateScrollPosition();
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            textMainLayout.startAnimation(fadeOutAnimation);
            textMainLayout.setVisibility(View.GONE);
        }
        if (textureMode) {
            handleTailsLayout.setVisibility(View.VISIBLE);
        }
        hideControlsPanel();
        deselectAll();
    }

    /**
     * Stores 1 under the key before the delayed guide is posted, so later calls find the key set
     * and schedule nothing. The guide appears one second after the call, anchored on
     * controlsButton.
     */
    public void showHintOnce() {
        if (prefs.getInt(EditorUtils.CONTROLS_HINT_KEY, 0) == 0) {
            prefs.putInt(EditorUtils.CONTROLS_HINT_KEY, 1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditorUtils.showControlsGuide(controlsButton, Editing.this);
                }
            }, 1000L);
        }
    }

    /**
     * One-time guide like showHintOnce, anchored on fontsSpacingButton and stored under
     * TEXT_HINT_KEY.
     */
    public void showTextHint() {
        if (prefs.getInt(EditorUtils.TEXT_HINT_KEY, 0) == 0) {
            prefs.putInt(EditorUtils.TEXT_HINT_KEY, 1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditorUtils.showTextGuide(fontsSpacingButton, Editing.this);
                }
            }, 1000L);
        }
    }

    /**
     * One-time guide anchored on ControlsFragment.guideView. That static view is read when the
     * delayed runnable runs, not when this method is called.
     */
    public void showControlsHint() {
        if (prefs.getInt(EditorUtils.FRAGMENT_HINT_KEY, 0) == 0) {
            prefs.putInt(EditorUtils.FRAGMENT_HINT_KEY, 1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditorUtils.showFragmentGuide(ControlsFragment.guideView, Editing.this);
                }
            }, 1000L);
        }
    }

    /**
     * Setting sourceType to "no" sends control into the first branch. That branch rescales
     * EditorUtils.backgroundBitmap to screenWidth x screenHeight, shows it as a "nonCreated"
     * background and returns.
     */
    public void handleResult(Bundle bundle, Intent data) {
        Bundle extras = data.getExtras();
        sourceType = "no";
        if (sourceType.equals("no")) {
            textureMode = false;
            ratio = "";
            sourceType = "Temp_Path";
            setBackgroundBitmap(BitmapUtils.scaleBitmap(EditorUtils.backgroundBitmap, (int) screenWidth, (int) screenHeight), "nonCreated");
            return;
        }
        if (sourceType.equals("Texture")) {
            textureMode = true;
            handleTailsLayout.setVisibility(View.VISIBLE);
        } else {
            textureMode = false;
            handleTailsLayout.setVisibility(View.GONE);
        }
        ratio = extras.getString("ratio");
        String position = extras.getString("position");
        extras.getString("color");
        loadBackgroundFromPath(ratio, position, sourceType, "nonCreated");
    }

    /**
     * Background source dialog. The camera entry is hidden, the gallery entry opens openGallery
     * (909) and the colour entry opens the solid-colour dialog. Each choice dismisses the dialog
     * before starting.
     */
    public void showImageSourceDialog() {
        final Dialog alertDialog = new Dialog(this, R.style.ThemeWithCorners);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.card_bottomsheet);
        Rect displayRectangle = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        alertDialog.getWindow().setLayout((int) (displayRectangle.width() * 0.9F), LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout cam = (LinearLayout) alertDialog.findViewById(R.id.file_picker_camera);
        LinearLayout gallery = (LinearLayout) alertDialog.findViewById(R.id.file_picker_gallery);
        LinearLayout color = (LinearLayout) alertDialog.findViewById(R.id.file_picker_color);
        cam.setVisibility(View.GONE);
        cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                launchCamera();
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                openGallery();
            }
        });
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                openColorPicker(false);
            }
        });
        alertDialog.show();
    }

    /**
     * Horizontal list of sticker categories. Picking position n stores n in stickerIndex and
     * rebuilds StickerFragment with stickerCategory and n.
     */
    public void setupStickerCategories() {
        stickerCategoryAdapter = new StickerCategoryAdapter(this, EditorUtils.stickerCategoryNames,
                EditorUtils.stickerCategoryImages, EditorUtils.stickerCategoryImages);
        RecyclerView stickerGridView = (RecyclerView) findViewById(R.id.stickerview_recyclerview);
        stickerGridView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerGridView.setHasFixedSize(true);
        stickerGridView.setAdapter(stickerCategoryAdapter);
        stickerCategoryAdapter.setOnItemSelectedCallback(new ItemSelectedCallback<ArrayList<String>, Integer, String, Activity>() {
            @Override
            public void onItemSelected(ArrayList<String> rowItems, Integer position, String name, Activity activity) {
                stickerIndex = position;
                showStickerFragment(stickerCategory, stickerIndex);
            }
        });
    }

    /**
     * Removes, in a single transaction, each fragment that fragmentRefs can still reach, then
     * empties the list. commit throws IllegalStateException once state has been saved; here that
     * is caught and printed.
     */
    public final void removeFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (WeakReference<Fragment> fragRef : fragmentRefs) {
            Fragment fragment = fragRef.get();
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        try {
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragmentRefs.clear();
    }

    /**
     * Clears the selection by hiding the guidelines and every border. Afterwards the
     * border-filtered edit methods act on nothing until another item is selected.
     */
    public void deselectAll() {
        guidelinesView.setVisibility(View.GONE);
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                ((TextStickerView) view).setBorderVisibility(false);
            }
            if (view instanceof StickerView) {
                ((StickerView) view).setBorderVisibility(false);
            }
        }
    }

    /**
     * Returns the canvas scroll view to its resting place. Unless it already sits 70 dp from the
     * top of the screen, it is moved to baseScrollY minus 70 dp. New full-width, wrap-content
     * layout params also drop any height the scroll helpers set.
     */
    public final void updateScrollPosition() {
        int[] pos = new int[2];
        scrollView.getLocationOnScreen(pos);
        if ((float) pos[1] != BitmapUtils.dpToPx(this, 70)) {
            scrollView.setY(baseScrollY - BitmapUtils.dpToPx(this, 70));
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.END_OF);
        scrollView.setLayoutParams(params);
        scrollView.postInvalidate();
        scrollView.requestLayout();
    }

    /**
     * Writes bitmap into a BirthdayWishes folder under Home_Activity.getStoragePath() on a new
     * thread while a non-cancelable progress dialog shows. Closing that dialog triggers the
     * listener below, which goes through ProceedHelper, opens SaveActivity with imagePath and
     * finishes this activity.
     */
    public final void saveImageAsync(final boolean asPng) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.plzwait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            @SuppressLint("WrongConstant")
            public void run() {
                try {
                    // Creates the folder on the first save. If it cannot be created, the
                    // FileOutputStream below throws; the inner catch prints it, and the dialog
                    // still closes as usual.
                    File dir = new File(Home_Activity.getStoragePath() + "/BirthdayWishes");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The name is "BirthdayWishes_" plus the current millisecond time, with .png
                    // when asPng is true and .jpg otherwise.
                    String baseName = "BirthdayWishes_" + System.currentTimeMillis();
                    StringBuilder builder;
                    if (asPng) {
                        builder = new StringBuilder();
                        builder.append(baseName);
                        builder.append(".png");
                    } else {
                        builder = new StringBuilder();
                        builder.append(baseName);
                        builder.append(".jpg");
                    }
                    String fileName = builder.toString();
                    // imagePath is a field because the dismiss listener, running on the main
                    // thread, reads it when starting SaveActivity.
                    imagePath = dir.getPath() + File.separator + fileName;
                    File file = new File(imagePath);
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        FileOutputStream stream = new FileOutputStream(file);
                        // The output bitmap has the same size and config, is filled with white and
                        // then has the image drawn on top, so transparent pixels are saved as
                        // white.
                        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                        Canvas canvas = new Canvas(output);
                        canvas.drawColor(Color.WHITE);
                        canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // written data.
                        saveSucceeded = output.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        output.recycle();
                        stream.flush();
                        stream.close();
                        imageSaved = true;
                        // The media scanner is given the new file so gallery apps can list it; the
                        // completion callback does nothing.
                        MediaScannerConnection.scanFile(Editing.this, new String[]{file.getAbsolutePath()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String scannedPath, Uri uri) {}
                        });
                        Activity activity = Editing.this;
                        String packageName = getApplicationContext().getPackageName();
                        activity.sendBroadcast(new Intent("android.id.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                FileProvider.getUriForFile(activity, packageName + ".provider", file)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // After a one-second pause the dialog is dismissed from this worker thread.
                    // Dialog.dismiss may be called from any thread; the framework posts the
                    // dismissal to the dialog's thread.
                    Thread.sleep(1000L);
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Runs on the main thread once the worker dismisses the dialog, including after a failed
        // write.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ProceedHelper.getInstance().proceed(Editing.this, new ProceedHelper.Callback() {
                    @Override
                    public void onProceed() {
                        Intent intent = new Intent(getApplicationContext(), SaveActivity.class);
                        intent.putExtra("imagePath", imagePath);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * One of eight tab selectors. Each paints its own tab in tabtextcolor_selected and the other
     * seven in tabtextcolor_normal, and the onClick cases pair each selector with the layout they
     * make visible.
     */
    public void selectTextControlsTab() {
        textControlsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        fontsControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsStyleTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsSpacingTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsCurveTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        colorsControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        shadowTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        bgControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
    }

    /**
     * Same eight-tab pattern, with the fonts tab highlighted; onClick pairs it with
     * fontsShowLayout.
     */
    public void selectFontsControlTab() {
        textControlsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        fontsStyleTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsSpacingTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsCurveTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        colorsControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        shadowTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        bgControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
    }

    /**
     * EditorListener callback. It resets the scroll position, fades out whichever of the sticker
     * and text panels is visible and hides the guidelines, but leaves borders as they are.
     */
    @Override
    public void hidePanels() {
        updateScrollPosition();
        if (stickerMainLayout.getVisibility() == View.VISIBLE) {
            stickerMainLayout.startAnimation(fadeOutAnimation);
            stickerMainLayout.setVisibility(View.GONE);
        }
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            textMainLayout.startAnimation(fadeOutAnimation);
            textMainLayout.setVisibility(View.GONE);
        }
        guidelinesView.setVisibility(View.GONE);
    }

    /**
     * Same eight-tab pattern, with the style tab highlighted; onClick hides all seven text
     * sub-layouts for it.
     */
    public void selectFontsStyleTab() {
        textControlsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsStyleTab.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        fontsSpacingTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsCurveTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        colorsControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        shadowTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        bgControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
    }

    /**
     * Same eight-tab pattern, with the spacing tab highlighted next to fontsSpacingLayout.
     */
    public void selectFontsSpacingTab() {
        textControlsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsStyleTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsSpacingTab.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        fontsCurveTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        colorsControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        shadowTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        bgControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
    }

    /**
     * Same eight-tab pattern, with the curve tab highlighted next to fontsCurveLayout.
     */
    public void selectFontsCurveTab() {
        textControlsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsStyleTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsSpacingTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsCurveTab.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        colorsControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        shadowTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        bgControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
    }

    /**
     * EditorListener entry that opens the edit dialog for the last text item through
     * editSelectedText.
     */
    @Override
    public void editText() {
        editSelectedText();
    }

    /**
     * Same eight-tab pattern, with the colours tab highlighted next to colorShowLayout.
     */
    public void selectColorsTab() {
        textControlsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsStyleTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsSpacingTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsCurveTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        colorsControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        shadowTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        bgControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
    }

    /**
     * Same eight-tab pattern, with the shadow tab highlighted next to shadowShowLayout.
     */
    public void selectShadowTab() {
        textControlsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsStyleTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        colorsControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsCurveTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsSpacingTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        shadowTab.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        bgControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
    }

    /**
     * Same eight-tab pattern, with the background tab highlighted next to bgShowLayout.
     */
    public void selectBgTab() {
        textControlsTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsStyleTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        colorsControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsCurveTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsSpacingTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        shadowTab.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        bgControlTab.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
    }

    public final void applyBold() {
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                ((TextStickerView) view).getBorderVisibility();
            }
        }
    }

    /**
     * Adds 4 to the vertical shadow offset and applies the running total to each bordered text.
     * onClick wires it to btnShadowBottom.
     */
    public final void shadowTopIncrease() {
        shadowOffsetY += 4;
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) view;
                if (textView.getBorderVisibility()) {
                    textView.setTopBottomShadow(shadowOffsetY);
                }
            }
        }
    }

    /**
     * Sets the four bottom toolbar tabs to black; each caller then recolours the tab it activated.
     */
    public void resetTabColors() {
        textTab.setTextColor(Color.BLACK);
        stickerTab.setTextColor(Color.BLACK);
        imageTab.setTextColor(Color.BLACK);
        backgroundTab.setTextColor(Color.BLACK);
    }

    /**
     * Calls applyCapital on each bordered text; the change itself happens inside TextStickerView.
     */
    public final void applyCapitalization() {
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) view;
                if (textView.getBorderVisibility()) {
                    textView.applyCapital();
                }
            }
        }
    }

    /**
     * Interface callback for a chosen item. It closes any open sticker library or background panel
     * and restores the default done button. Then it either resets the background (category 101),
     * adds a sticker from a file path, or adds a resource sticker named from the category and
     * position.
     */
    @Override
    public void onStickerChosen(int position, int category, String path) {
        controlsButton.setVisibility(View.VISIBLE);
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            textMainLayout.startAnimation(fadeOutAnimation);
            textMainLayout.setVisibility(View.GONE);
        }
        if (stickerLayout.getVisibility() == View.VISIBLE) {
            doneButton.setVisibility(View.VISIBLE);
            pickerButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            stickerLayout.setVisibility(View.GONE);
            stickerLayout.startAnimation(fadeOutAnimation);
        }
        if (backgroundLayout.getVisibility() == View.VISIBLE) {
            backgroundLayout.startAnimation(fadeOutAnimation);
            backgroundLayout.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            pickerButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
        // Category 101 rebuilds the background from EditorUtils.backgroundBitmap scaled to
        // screenWidth x screenHeight. onCreate uses this path with position 0 and an empty path
        // for both non-zero Edit modes.
        if (category == 101) {
            sourceType = "no";
            if (sourceType.equals("no")) {
                textureMode = false;
                ratio = "";
                sourceType = "Temp_Path";
                setBackgroundBitmap(BitmapUtils.scaleBitmap(EditorUtils.backgroundBitmap, (int) screenWidth, (int) screenHeight), "nonCreated");
            }
            return;
        }
        // A non-empty path is a sticker image file, added as a "colored" sticker.
        if (!path.equals("")) {
            stickerType = "colored";
            addStickerLayer("", path, null);
        } else {
            // Resource stickers are numbered through fixed offsets per category: category 34 at
            // position 0 gives sticker_41, and category 36 at position 4 gives sticker_75.
            // Categories outside 33 to 39 only set stickerType and add nothing.
            int stickerNumber;
            if (category == 33) {
                stickerNumber = position + 1;
            } else if (category == 34) {
                stickerNumber = position + 41;
            } else if (category == 35) {
                stickerNumber = position + 201;
            } else if (category == 36) {
                stickerNumber = position + 71;
            } else if (category == 37) {
                stickerNumber = position + 101;
            } else if (category == 38) {
                stickerNumber = position + 121;
            } else if (category == 39) {
                stickerNumber = position + 151;
            } else {
                stickerType = "colored";
                return;
            }
            addColoredSticker("colored", "sticker_" + String.valueOf(stickerNumber));
        }
    }

    /**
     * Adds a new StickerView as the only bordered overlay item, a 140 dp square centred in
     * mainLayout with alpha 255 and the hue reset to 1. It carries a resource name, a file path or
     * a bitmap. The colour row or hue bar shown follows stickerType, which callers set beforehand.
     */
    public final void addStickerLayer(String resName, String stickerPath, Bitmap stickerBitmap) {
        if (stickerMainLayout.getVisibility() == View.GONE) {
            stickerMainLayout.setVisibility(View.VISIBLE);
            stickerMainLayout.startAnimation(fadeInAnimation);
        }
        if (stickerType.equals("white")) {
            colorLayout.setVisibility(View.VISIBLE);
            hueLayout.setVisibility(View.GONE);
        } else {
            colorLayout.setVisibility(View.GONE);
            hueLayout.setVisibility(View.VISIBLE);
        }
        hueSeekBar.setProgress(1);
        deselectAll();
        ComponentInfo componentInfo = new ComponentInfo();
        // Worked case: if dpToPx(70) returns 210 and mainLayout is 1080 px wide, posX is 540 - 210
        // = 330 and the width is 420, so the square's centre lands on 540.
        componentInfo.setPosX(mainLayout.getWidth() / 2 - BitmapUtils.dpToPx(this, 70));
        componentInfo.setPosY(mainLayout.getHeight() / 2 - BitmapUtils.dpToPx(this, 70));
        componentInfo.setWidth(BitmapUtils.dpToPx(this, 140));
        componentInfo.setHeight(BitmapUtils.dpToPx(this, 140));
        componentInfo.setRotation(0.0F);
        componentInfo.setResName(resName);
        componentInfo.setBitmap(stickerBitmap);
        componentInfo.setColorType(stickerType);
        componentInfo.setType("STICKER");
        componentInfo.setAlpha(255);
        componentInfo.setColor(0);
        componentInfo.setStickerPath(stickerPath);
        componentInfo.setHue(hueSeekBar.getProgress());
        componentInfo.setOffsets("0,0");
        StickerView itemView = new StickerView(this);
        itemView.setScreenSize(screenWidth, screenHeight);
        itemView.setParentSize(mainLayout.getWidth(), mainLayout.getHeight());
        itemView.setComponentInfo(componentInfo);
        itemView.setId(ViewIdGenerator.generate());
        overlayLayout.addView(itemView);
        itemView.setOnTouchCallbackListener(this);
        itemView.setBorderVisibility(true);
    }

    /**
     * Calls alignCenter on each bordered text; alignment state lives in the view.
     */
    public final void applyCenterAlign() {
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) view;
                if (textView.getBorderVisibility()) {
                    textView.alignCenter();
                }
            }
        }
    }

    /**
     * Non-cancelable dialog for entering text. When info is given, its text is pre-filled. Done
     * with blank text shows a toast and keeps the dialog open; otherwise it builds a TextInfo from
     * the current style fields and either updates or adds an item.
     */
    public void showAddTextDialog(final TextInfo info) {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.card_add_text_popup);
        dialog.setCancelable(false);
        TextView title = (TextView) dialog.findViewById(R.id.txtTitle);
        final FitEditText text = (FitEditText) dialog.findViewById(R.id.auto_fit_edit_text);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancelDialog);
        Button btnDone = (Button) dialog.findViewById(R.id.btnAddTextSDialog);
        text.setText(info != null ? info.getText() : "");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editingText = false;
                dialog.dismiss();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (text.getText().toString().trim().length() > 0) {
                    // Line breaks become spaces, so "Happy\nBirthday" is stored as "Happy
                    // Birthday".
                    String finalTextValue = text.getText().toString().replace("\n", " ");
                    TextInfo textInfo = new TextInfo();
                    int height;
                    // While editingText is set, the old item's position and size are reused; info
                    // must then be non-null, which editSelectedText provides.
                    if (editingText) {
                        textInfo.setPosX(info.getPosX());
                        textInfo.setPosY(info.getPosY());
                        textInfo.setWidth(info.getWidth());
                        height = info.getHeight();
                    } else {
                        // A new text gets a 200 dp square centred in overlayLayout.
                        textInfo.setPosX(overlayLayout.getWidth() / 2 - BitmapUtils.dpToPx(Editing.this, 100));
                        textInfo.setPosY(overlayLayout.getHeight() / 2 - BitmapUtils.dpToPx(Editing.this, 100));
                        textInfo.setWidth(BitmapUtils.dpToPx(Editing.this, 200));
                        height = BitmapUtils.dpToPx(Editing.this, 200);
                    }
                    textInfo.setHeight(height);
                    textInfo.setText(finalTextValue);
                    textInfo.setFontName(fontName);
                    textInfo.setTextColor(textColor);
                    textInfo.setTextAlpha(textAlphaValue);
                    textInfo.setShadowColor(shadowColor);
                    textInfo.setShadowProg(shadowProgress);
                    textInfo.setBgColor(bgColor);
                    textInfo.setBgDrawable(bgDrawable);
                    textInfo.setBgAlpha(bgAlpha);
                    textInfo.setRotation(textRotation);
                    textInfo.setFieldTwo("");
                    // Editing writes into the last overlay child, the same child editSelectedText
                    // read, and clears the flag. Adding first resets the text alpha, shadow and
                    // background alpha bars to 100, 0 and 255.
                    if (editingText) {
                        ((TextStickerView) overlayLayout.getChildAt(overlayLayout.getChildCount() - 1)).setTextInfo(textInfo, false);
                        ((TextStickerView) overlayLayout.getChildAt(overlayLayout.getChildCount() - 1)).setBorderVisibility(true);
                        editingText = false;
                    } else {
                        textAlphaSeekBar.setProgress(100);
                        shadowSeekBar.setProgress(0);
                        alphaSeekBar.setProgress(255);
                        TextStickerView textView = new TextStickerView(Editing.this);
                        overlayLayout.addView(textView);
                        textView.setTextInfo(textInfo, false);
                        textView.setId(ViewIdGenerator.generate());
                        textView.setOnTouchCallbackListener(Editing.this);
                        textView.setBorderVisibility(true);
                    }
                    // The text panel fades in only when it was hidden, so a visible panel is not
                    // animated again.
                    if (textMainLayout.getVisibility() == View.GONE) {
                        textMainLayout.setVisibility(View.VISIBLE);
                        textMainLayout.startAnimation(fadeInAnimation);
                    }
                    dialog.dismiss();
                    showTextHint();
                    return;
                }
                Toast.makeText(Editing.this, "Please enter text here.", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Stores the colour type, shows the colour row for "white" and the hue bar otherwise, hides
     * the effects and text panels, and adds a sticker whose resource is resName.
     */
    public final void addColoredSticker(String colorType, String resName) {
        stickerType = colorType;
        if (colorType.equals("white")) {
            colorLayout.setVisibility(View.VISIBLE);
            hueLayout.setVisibility(View.GONE);
        } else {
            colorLayout.setVisibility(View.GONE);
            hueLayout.setVisibility(View.VISIBLE);
        }
        effectsLayout.setVisibility(View.GONE);
        textMainLayout.setVisibility(View.GONE);
        addStickerLayer(resName, "", null);
    }

    /**
     * Index 0 means no texture, and the method returns at once. Otherwise EditorUtils.applyTexture
     * works on currentBackground with tailsSeekBar, and the result replaces the background through
     * updateBackgroundBitmap.
     */
    public final void applyTexture(int index) {
        if (index != 0) {
            updateBackgroundBitmap(EditorUtils.applyTexture(this, index, currentBackground, tailsSeekBar));
        }
    }

    /**
     * Shows a new background: mainLayout is resized to the bitmap, and the image view,
     * currentBackground and displayBitmap are updated. After the next layout pass, guidelines, the
     * scroll base and the scale ratios are recomputed, and the blur layer is rebuilt.
     */
    public final void setBackgroundBitmap(Bitmap background, String state) {
        mainLayout.getLayoutParams().width = background.getWidth();
        mainLayout.getLayoutParams().height = background.getHeight();
        mainLayout.postInvalidate();
        mainLayout.requestLayout();
        backgroundImage.setImageBitmap(background);
        currentBackground = background;
        displayBitmap = background;
        // Posted so that mainLayout and centerLayout have been measured at the new size before
        // guidelines and ratios use them.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                guidelinesView.setImageBitmap(EditorUtils.createGuidelines(instance, mainLayout.getWidth(), mainLayout.getHeight()));
                // A second post waits one more pass, so the recorded screen position of scrollView
                // reflects the resized frame; scrollTop and baseScrollY both take it.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] pos = new int[2];
                        scrollView.getLocationOnScreen(pos);
                        baseScrollY = scrollTop = pos[1];
                    }
                });
                try {
                    float originalWidth = displayBitmap.getWidth();
                    float originalHeight = displayBitmap.getHeight();
                    // displayBitmap is swapped for a copy scaled to centerLayout. For example, 720
                    // x 1280 scaled to 540 x 960 gives 0.75 for both widthRatio and heightRatio.
                    float scaledHeight = (displayBitmap = BitmapUtils.scaleBitmap(displayBitmap, centerLayout.getWidth(),
                            centerLayout.getHeight())).getHeight();
                    widthRatio = displayBitmap.getWidth() / originalWidth;
                    heightRatio = scaledHeight / originalHeight;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The blur layer is visible only while blurProgress is non-zero. BlurTask starts before
        // the posted runnable has run, so it receives the bitmap as passed in, not the scaled
        // copy.
        if (blurProgress != 0) {
            blurImage.setVisibility(View.VISIBLE);
        } else {
            blurImage.setVisibility(View.GONE);
        }
        new BlurTask(this, displayBitmap, blurImage).execute(new String[]{""});
    }

    /**
     * Crops the source around its centre to ratioValue, scales it to screenWidth x screenHeight,
     * applies texture textureIndex when type is "Texture", and shows the result. An empty
     * ratioValue skips cropping.
     */
    public final void applyRatioAndShow(String ratioValue, String type, Bitmap source, String state) {
        if (!ratioValue.equals("")) {
            if (ratioValue.equals("1:1")) {
                source = cropToRatio(source, 1, 1);
            } else if (ratioValue.equals("16:9")) {
                source = cropToRatio(source, 16, 9);
            } else if (ratioValue.equals("9:16")) {
                source = cropToRatio(source, 9, 16);
            } else if (ratioValue.equals("4:3")) {
                source = cropToRatio(source, 4, 3);
            } else if (ratioValue.equals("3:4")) {
                source = cropToRatio(source, 3, 4);
            } else {
                // Any other value is read as "w:h"; "2:3" crops to 2 by 3. A value without a colon
                // or with non-numeric parts throws.
                String[] parts = ratioValue.split(":");
                source = cropToRatio(source, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
            }
        }
        Bitmap scaled = BitmapUtils.scaleBitmap(source, (int) screenWidth, (int) screenHeight);
        String newState = "created";
        // The two branches differ only in the state label: "created" stays as it is, and anything
        // else becomes "nonCreated".
        boolean created = state.equals("created");
        boolean isTexture = type.equals("Texture");
        if (created) {
            if (isTexture) {
                scaled = EditorUtils.applyTexture(this, textureIndex, scaled, tailsSeekBar);
            }
        } else {
            newState = "nonCreated";
            if (isTexture) {
                scaled = EditorUtils.applyTexture(this, textureIndex, scaled, tailsSeekBar);
            }
        }
        setBackgroundBitmap(scaled, newState);
    }

    /**
     * Lighter update used for texture changes. It resizes the frame and shows the bitmap as
     * currentBackground, but leaves displayBitmap, guidelines, ratios and blur untouched;
     * onStopTrackingTouch rebuilds the blur afterwards.
     */
    public final void updateBackgroundBitmap(Bitmap background) {
        mainLayout.getLayoutParams().width = background.getWidth();
        mainLayout.getLayoutParams().height = background.getHeight();
        mainLayout.postInvalidate();
        mainLayout.requestLayout();
        backgroundImage.setImageBitmap(background);
        currentBackground = background;
    }

    /**
     * Empties and hides the view-all overlay; the return value is false in every case.
     */
    public final boolean hideViewAll() {
        viewAllLayout.removeAllViews();
        viewAllLayout.setVisibility(View.GONE);
        return false;
    }

    /**
     * Calls applyItalic on each bordered text.
     */
    public final void applyItalic() {
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) view;
                if (textView.getBorderVisibility()) {
                    textView.applyItalic();
                }
            }
        }
    }

    /**
     * Colour dialog for a solid background. OK builds it through createColoredBackground, and
     * Cancel keeps the current one.
     */
    public final void openColorPicker(boolean supportsAlpha) {
        new AmbilWarnaDialog(this, defaultColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                createColoredBackground(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {}
        }).show();
    }

    /**
     * Calls changeAlignment on each bordered text; which alignment comes next is decided inside
     * the view.
     */
    public final void applyAlignment() {
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) view;
                if (textView.getBorderVisibility()) {
                    textView.changeAlignment();
                }
            }
        }
    }

    /**
     * Results are handled only with RESULT_OK. Requests 905 and 907 send the image to UCrop, the
     * crop result adds a sticker, 909 replaces the background, 908 adds or updates a text, 4 goes
     * to handleResult and 10203 finishes. Null data is accepted only for 905, 4 and 908; any other
     * request with null data shows the upload message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The sticker panel closes before any result is handled.
            stickerMainLayout.setVisibility(View.GONE);
            if (data != null || requestCode == 905 || requestCode == 4 || requestCode == 908) {
                Bundle bundle = null;
                // Request 908 reads its extras directly, so it needs non-null data even though the
                // outer check lets null through for it.
                if (requestCode == 908) {
                    bundle = data.getExtras();
                    TextInfo textInfo = new TextInfo();
                    // Missing extras fall back to defaults, such as a 200 dp square at 0,0 and a
                    // background alpha of 255.
                    textInfo.setPosX(bundle.getFloat("X", 0.0F));
                    textInfo.setPosY(bundle.getFloat("Y", 0.0F));
                    textInfo.setWidth(bundle.getInt("wi", BitmapUtils.dpToPx(this, 200)));
                    textInfo.setHeight(bundle.getInt("he", BitmapUtils.dpToPx(this, 200)));
                    textInfo.setText(bundle.getString("text", ""));
                    textInfo.setFontName(bundle.getString("fontName", ""));
                    textInfo.setTextColor(bundle.getInt("tColor", Color.parseColor("#4149b6")));
                    textInfo.setTextAlpha(bundle.getInt("tAlpha", 100));
                    textInfo.setShadowColor(bundle.getInt("shadowColor", Color.parseColor("#7641b6")));
                    textInfo.setShadowProg(bundle.getInt("shadowProg", 5));
                    textInfo.setBgColor(bundle.getInt("bgColor", 0));
                    textInfo.setBgDrawable(bundle.getString("bgDrawable", "0"));
                    textInfo.setBgAlpha(bundle.getInt("bgAlpha", 255));
                    textInfo.setRotation(bundle.getFloat("rotation", 0.0F));
                    textInfo.setFieldTwo(bundle.getString("field_two", ""));
                    String position = bundle.getFloat("X", 0.0F) + " ," + bundle.getFloat("Y", 0.0F);
                    // The same extras also become the current style, so the next new text starts
                    // from them.
                    fontName = bundle.getString("fontName", "");
                    textColor = bundle.getInt("tColor", Color.parseColor("#4149b6"));
                    shadowColor = bundle.getInt("shadowColor", Color.parseColor("#7641b6"));
                    shadowProgress = bundle.getInt("shadowProg", 0);
                    textAlphaValue = bundle.getInt("tAlpha", 100);
                    bgDrawable = bundle.getString("bgDrawable", "0");
                    bgAlpha = bundle.getInt("bgAlpha", 255);
                    textRotation = bundle.getFloat("rotation", 0.0F);
                    bgColor = bundle.getInt("bgColor", 0);
                    // Same update-or-add rule as the text dialog: with editingText set, the last
                    // overlay child is replaced; otherwise the three text bars are reset and a new
                    // bordered view is added.
                    if (editingText) {
                        ((TextStickerView) overlayLayout.getChildAt(overlayLayout.getChildCount() - 1)).setTextInfo(textInfo, false);
                        ((TextStickerView) overlayLayout.getChildAt(overlayLayout.getChildCount() - 1)).setBorderVisibility(true);
                        editingText = false;
                    } else {
                        textAlphaSeekBar.setProgress(100);
                        shadowSeekBar.setProgress(0);
                        alphaSeekBar.setProgress(255);
                        TextStickerView textView = new TextStickerView(this);
                        overlayLayout.addView(textView);
                        textView.setTextInfo(textInfo, false);
                        textView.setId(ViewIdGenerator.generate());
                        textView.setOnTouchCallbackListener(this);
                        textView.setBorderVisibility(true);
                    }
                    if (textMainLayout.getVisibility() == View.GONE) {
                        textMainLayout.setVisibility(View.VISIBLE);
                        textMainLayout.startAnimation(fadeInAnimation);
                    }
                }
                if (requestCode == 10203) {
                    finish();
                }
                // Crop output goes to a new PNG in the cache directory, named with the current
                // time, so each crop gets its own file; free-style cropping is enabled.
                if (requestCode == 907) {
                    try {
                        long time = System.currentTimeMillis();
                        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "SampleCropImage" + time + ".png"));
                        String selectedImage = "====" + data.getData().getPath();
                        String selectedImagePath = "====" + destinationUri.getPath();
                        UCrop.Options options = new UCrop.Options();
                        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                        options.setFreeStyleCropEnabled(true);
                        UCrop.of(data.getData(), destinationUri).withOptions(options).start(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Crops the photo that launchCamera asked the camera to write, reached through the
                // same FileProvider URI.
                if (requestCode == 905) {
                    try {
                        long time = System.currentTimeMillis();
                        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "SampleCropImage" + time + ".png"));
                        String selectedImagePath = "====" + destinationUri.getPath();
                        UCrop.Options options = new UCrop.Options();
                        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                        options.setFreeStyleCropEnabled(true);
                        UCrop.of(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", tempPhotoFile), destinationUri)
                                .withOptions(options).start(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The picked image is decoded at the image view's size, stored in
                // EditorUtils.backgroundBitmap and shown; the background panel closes first.
                // Errors are printed, and the old background stays.
                if (requestCode == 909) {
                    try {
                        if (backgroundLayout.getVisibility() == View.VISIBLE) {
                            backgroundLayout.startAnimation(fadeOutAnimation);
                            backgroundLayout.setVisibility(View.GONE);
                        }
                        screenWidth = backgroundImage.getWidth();
                        screenHeight = backgroundImage.getHeight();
                        Bitmap picked = EditorUtils.backgroundBitmap = BitmapUtils.resizeBitmap(
                                EditorUtils.decodeUri(this, data.getData(), screenWidth, screenHeight), (int) screenHeight, (int) screenWidth);
                        textureMode = false;
                        ratio = "";
                        sourceType = "Temp_Path";
                        setBackgroundBitmap(picked, "nonCreated");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // UCrop's own request code returns here with the cropped file, which
                // handleCropResult adds as a sticker.
                if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                    handleCropResult(data);
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    UCrop.getError(data);
                }
                if (requestCode == 4) {
                    handleResult(bundle, data);
                }
                return;
            }
            // Reached only when data is null for a request other than 905, 4 and 908.
            new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog)
                    .setMessage(EditorUtils.styledText(this, Typeface.DEFAULT, R.string.picUpImg))
                    .setPositiveButton(EditorUtils.styledText(this, Typeface.DEFAULT, R.string.ok),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create().show();
        } else if (requestCode == 908) {
            editingText = false;
        }
    }

    /**
     * Each press closes one layer, checked in a fixed order: the view-all overlay, expanded text
     * controls, the sticker library, expanded sticker controls, the effects panel, the background
     * panel, then the controls drawer. When none of these applies, the leave dialog opens. super
     * is not called, so back-stack fragments are not popped here.
     */
    @Override
    public void onBackPressed() {
        if (viewAllLayout.getVisibility() == View.VISIBLE) {
            hideViewAll();
        } else {
            if (textMainLayout.getVisibility() == View.VISIBLE) {
                // A visible text panel whose edit area is collapsed falls straight through to the
                // leave dialog.
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    collapseTextPanel();
                    updateScrollPosition();
                    return;
                }
            } else {
                if (stickerLayout.getVisibility() == View.VISIBLE) {
                    stickerLayout.setVisibility(View.GONE);
                    stickerLayout.startAnimation(fadeOutAnimation);
                    doneButton.setVisibility(View.VISIBLE);
                    pickerButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    addStickerLayout.setBackgroundResource(R.drawable.trans);
                    controlsButton.setVisibility(View.VISIBLE);
                    return;
                }
                // A visible sticker panel with collapsed seek bars also falls through to the leave
                // dialog.
                if (stickerMainLayout.getVisibility() != View.VISIBLE) {
                    if (effectsLayout.getVisibility() == View.VISIBLE) {
                        effectsLayout.startAnimation(fadeOutAnimation);
                        effectsLayout.setVisibility(View.GONE);
                        return;
                    }
                    if (backgroundLayout.getVisibility() == View.VISIBLE) {
                        backgroundLayout.setVisibility(View.GONE);
                        backgroundLayout.startAnimation(fadeOutAnimation);
                        doneButton.setVisibility(View.VISIBLE);
                        pickerButton.setVisibility(View.GONE);
                        closeButton.setVisibility(View.GONE);
                        return;
                    }
                    if (containerLayout.getVisibility() == View.VISIBLE) {
                        containerLayout.animate()
                                .translationX(-containerLayout.getRight())
                                .setDuration(200L)
                                .setInterpolator(new AccelerateInterpolator())
                                .start();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                containerLayout.setVisibility(View.GONE);
                                controlsButton.setVisibility(View.VISIBLE);
                            }
                        }, 200L);
                        return;
                    }
                } else if (seekBarContainer.getVisibility() == View.VISIBLE) {
                    collapseStickerPanel();
                    updateScrollPosition();
                    return;
                }
            }
            showLeaveDialog();
        }
    }

    /**
     * Dispatches on the view id. Most cases close the other panels, set the done/picker/close
     * buttons and highlight one tab. The done button shows by default, the close button while the
     * sticker library is open, and the picker button while the background panel is open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the sticker library and fades it in or out; opening it swaps the done button
            // for the close button.
            case R.id.add_sticker: {
                updateScrollPosition();
                deselectAll();
                hideControlsPanel();
                Animation animation;
                if (stickerLayout.getVisibility() != View.VISIBLE) {
                    doneButton.setVisibility(View.GONE);
                    pickerButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                    stickerLayout.setVisibility(View.VISIBLE);
                    animation = fadeInAnimation;
                } else {
                    doneButton.setVisibility(View.VISIBLE);
                    pickerButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    stickerLayout.setVisibility(View.GONE);
                    animation = fadeOutAnimation;
                }
                stickerLayout.startAnimation(animation);
                effectsLayout.setVisibility(View.GONE);
                stickerMainLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                textMainLayout.setVisibility(View.GONE);
                resetTabColors();
                stickerTab.setTextColor(getResources().getColor(R.color.color_add_btn));
                return;
            }
            // Clears the selection and opens an empty text dialog. editingText stays false, so
            // Done adds a new item.
            case R.id.add_text:
                updateScrollPosition();
                deselectAll();
                hideControlsPanel();
                if (doneButton.getVisibility() != View.VISIBLE) {
                    doneButton.setVisibility(View.VISIBLE);
                    pickerButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                }
                effectsLayout.setVisibility(View.GONE);
                stickerMainLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                textMainLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                resetTabColors();
                textTab.setTextColor(getResources().getColor(R.color.color_add_btn));
                showAddTextDialog(null);
                return;
            case R.id.btnAlignMentFont:
                applyAlignment();
                return;
            case R.id.btnBoldFont:
                applyBold();
                return;
            case R.id.btnCapitalFont:
                applyCapitalization();
                return;
            case R.id.btnCenterFont:
                applyCenterAlign();
                return;
            case R.id.btnColorBackgroundPic:
                openColorPicker(false);
                return;
            case R.id.btnEditControlBg:
                openBgColorDialog(false);
                return;
            case R.id.btnEditControlColor:
                openTextColorDialog(false);
                return;
            case R.id.btnEditControlShadowColor:
                openShadowColorDialog(false);
                return;
            case R.id.btnImgBackground:
                openGallery();
                return;
            case R.id.btnImgCameraSticker:
                openImagePicker();
                return;
            case R.id.btnItalicFont:
                applyItalic();
                return;
            case R.id.btnLayoutEffect:
                filterView.setVisibility(View.GONE);
                effectView.setVisibility(View.VISIBLE);
                effectTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
                filterTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                return;
            case R.id.btnLayoutFilter:
                effectView.setVisibility(View.GONE);
                filterView.setVisibility(View.VISIBLE);
                effectTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                filterTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
                return;
            case R.id.btnRightFont:
                applyRightAlign();
                return;
            // Shadow buttons move the offsets by 4: btnShadowBottom calls shadowTopIncrease,
            // btnShadowTop calls shadowTopDecrease, and left and right change the horizontal
            // offset.
            case R.id.btnShadowBottom:
                shadowTopIncrease();
                return;
            case R.id.btnShadowLeft:
                shadowLeftDecrease();
                return;
            case R.id.btnShadowRight:
                shadowRightIncrease();
                return;
            case R.id.btnShadowTop:
                shadowTopDecrease();
                return;
            case R.id.btnTakePicture:
                openGallery();
                return;
            case R.id.btnUnderlineFont:
                applyUnderline();
                return;
            // Restores the done button, then behaves like a hardware back press.
            case R.id.btn_bckprass:
                updateScrollPosition();
                if (doneButton.getVisibility() != View.VISIBLE) {
                    doneButton.setVisibility(View.VISIBLE);
                    pickerButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                }
                onBackPressed();
                return;
            case R.id.btn_close:
                if (stickerLayout.getVisibility() == View.VISIBLE) {
                    doneButton.setVisibility(View.VISIBLE);
                    pickerButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    stickerLayout.setVisibility(View.GONE);
                    stickerLayout.startAnimation(fadeOutAnimation);
                }
                return;
            // Clears borders, panels and guidelines before capturing mainLayout. The capture is
            // kept in finalBitmap, and a copy at twice the size is saved as PNG; a 540 x 960
            // capture becomes 1080 x 1920.
            case R.id.btn_done: {
                updateScrollPosition();
                hideControlsPanel();
                effectsLayout.setVisibility(View.GONE);
                stickerMainLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                textMainLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                deselectAll();
                if (textMainLayout.getVisibility() == View.VISIBLE) {
                    textMainLayout.startAnimation(fadeOutAnimation);
                    textMainLayout.setVisibility(View.GONE);
                }
                if (stickerMainLayout.getVisibility() == View.VISIBLE) {
                    stickerMainLayout.startAnimation(fadeOutAnimation);
                    stickerMainLayout.setVisibility(View.GONE);
                }
                guidelinesView.setVisibility(View.GONE);
                bitmap = getViewBitmap(mainLayout);
                logoLayout.setVisibility(View.VISIBLE);
                logoLayout.setDrawingCacheEnabled(true);
                Bitmap.createBitmap(logoLayout.getDrawingCache());
                logoLayout.setDrawingCacheEnabled(false);
                logoLayout.setVisibility(View.INVISIBLE);
                finalBitmap = bitmap;
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true);
                saveImageAsync(true);
                return;
            }
            // Toggles the controls drawer. When it is GONE, the fragment is refreshed and the
            // drawer slides in; otherwise it slides out and is set GONE after the same 200 ms used
            // by hideControlsPanel.
            case R.id.btn_layControls: {
                showControlsHint();
                updateScrollPosition();
                deselectAll();
                if (textMainLayout.getVisibility() == View.VISIBLE) {
                    textMainLayout.startAnimation(fadeOutAnimation);
                    textMainLayout.setVisibility(View.GONE);
                }
                if (stickerMainLayout.getVisibility() == View.VISIBLE) {
                    stickerMainLayout.startAnimation(fadeOutAnimation);
                    stickerMainLayout.setVisibility(View.GONE);
                }
                if (containerLayout.getVisibility() == View.GONE) {
                    controlsButton.setVisibility(View.GONE);
                    controlsFragment.refresh();
                    containerLayout.setVisibility(View.VISIBLE);
                    containerLayout.animate()
                            .translationX(containerLayout.getLeft())
                            .setDuration(200L)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                    return;
                }
                containerLayout.setVisibility(View.VISIBLE);
                containerLayout.animate()
                        .translationX(-containerLayout.getRight())
                        .setDuration(200L)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        containerLayout.setVisibility(View.GONE);
                        controlsButton.setVisibility(View.VISIBLE);
                    }
                }, 200L);
                return;
            }
            case R.id.btn_picker:
                showImageSourceDialog();
                return;
            // Records the selected item so onViewReleased can tell whether to scroll it again,
            // then collapses or expands the sticker seek bars.
            case R.id.btn_up_down:
                lastSelectedView = selectedView;
                updateScrollPosition();
                stickerMainLayout.requestLayout();
                stickerMainLayout.postInvalidate();
                if (seekBarContainer.getVisibility() == View.VISIBLE) {
                    collapseStickerPanel();
                    return;
                }
                expandStickerPanel();
                return;
            // Text-panel counterpart of btn_up_down, toggling textEditLayout.
            case R.id.btn_up_down1:
                lastSelectedView = selectedView;
                updateScrollPosition();
                textMainLayout.requestLayout();
                textMainLayout.postInvalidate();
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    collapseTextPanel();
                    return;
                }
                expandTextPanel();
                return;
            // Tapping the bare canvas area closes the sticker, effects and background panels and
            // then clears everything through hideEverything.
            case R.id.center_rel:
                effectsLayout.setVisibility(View.GONE);
                stickerMainLayout.setVisibility(View.GONE);
                guidelinesView.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                hideEverything();
                return;
            case R.id.lay_backgnd_control:
                fontsShowLayout.setVisibility(View.GONE);
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                colorShowLayout.setVisibility(View.GONE);
                shadowShowLayout.setVisibility(View.GONE);
                bgShowLayout.setVisibility(View.VISIBLE);
                controlsShowLayout.setVisibility(View.GONE);
                selectBgTab();
                return;
            // The two sticker panel headers swap between the colour/opacity page and the controls
            // page and recolour their labels to match.
            case R.id.lay_colorOpacity:
                colorOpacityLinear.setVisibility(View.VISIBLE);
                controlsShowStickerLayout.setVisibility(View.GONE);
                controlTextLabel.setTextColor(getResources().getColor(R.color.titlecolorbtn));
                colorOpacityLabel.setTextColor(getResources().getColor(R.color.crop_selected_color));
                return;
            case R.id.lay_colors_control:
                fontsShowLayout.setVisibility(View.GONE);
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                colorShowLayout.setVisibility(View.VISIBLE);
                shadowShowLayout.setVisibility(View.GONE);
                bgShowLayout.setVisibility(View.GONE);
                controlsShowLayout.setVisibility(View.GONE);
                selectColorsTab();
                return;
            case R.id.lay_controlStkr:
                colorOpacityLinear.setVisibility(View.GONE);
                controlsShowStickerLayout.setVisibility(View.VISIBLE);
                controlTextLabel.setTextColor(getResources().getColor(R.color.crop_selected_color));
                colorOpacityLabel.setTextColor(getResources().getColor(R.color.titlecolorbtn));
                return;
            case R.id.lay_controls_control:
                fontsShowLayout.setVisibility(View.GONE);
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                colorShowLayout.setVisibility(View.GONE);
                shadowShowLayout.setVisibility(View.GONE);
                bgShowLayout.setVisibility(View.GONE);
                controlsShowLayout.setVisibility(View.VISIBLE);
                selectTextControlsTab();
                return;
            // Each bordered sticker gets a new StickerView built from its ComponentInfo.
            // deselectAll runs after the first copy and clears the other borders, and the loop
            // bound was fixed before adding, so one press copies at most one sticker.
            case R.id.lay_dupliStkr: {
                int count = overlayLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = overlayLayout.getChildAt(i);
                    if (view instanceof StickerView) {
                        StickerView currentStickerView = (StickerView) view;
                        if (currentStickerView.getBorderVisbilty()) {
                            StickerView itemView = new StickerView(this);
                            itemView.setComponentInfo(currentStickerView.getComponentInfo());
                            itemView.setId(ViewIdGenerator.generate());
                            itemView.setParentSize(mainLayout.getWidth(), mainLayout.getHeight());
                            overlayLayout.addView(itemView);
                            deselectAll();
                            itemView.setOnTouchCallbackListener(this);
                            itemView.setBorderVisibility(true);
                        }
                    }
                }
                return;
            }
            // Text counterpart of lay_dupliStkr: the copy takes the original's TextInfo, becomes
            // the only bordered text, and one press copies at most one text.
            case R.id.lay_dupliText: {
                int count = overlayLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = overlayLayout.getChildAt(i);
                    if (view instanceof TextStickerView) {
                        TextStickerView currentTextView = (TextStickerView) view;
                        if (currentTextView.getBorderVisibility()) {
                            TextStickerView textView = new TextStickerView(this);
                            overlayLayout.addView(textView);
                            deselectAll();
                            textView.setTextInfo(currentTextView.getTextInfo(), false);
                            textView.setId(ViewIdGenerator.generate());
                            textView.setOnTouchCallbackListener(this);
                            textView.setBorderVisibility(true);
                        }
                    }
                }
                return;
            }
            case R.id.lay_edit:
                editSelectedText();
                return;
            case R.id.lay_fonts_Curve:
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.VISIBLE);
                fontsShowLayout.setVisibility(View.GONE);
                colorShowLayout.setVisibility(View.GONE);
                shadowShowLayout.setVisibility(View.GONE);
                bgShowLayout.setVisibility(View.GONE);
                controlsShowLayout.setVisibility(View.GONE);
                selectFontsCurveTab();
                return;
            case R.id.lay_fonts_Spacing:
                fontsSpacingLayout.setVisibility(View.VISIBLE);
                fontsCurveLayout.setVisibility(View.GONE);
                fontsShowLayout.setVisibility(View.GONE);
                colorShowLayout.setVisibility(View.GONE);
                shadowShowLayout.setVisibility(View.GONE);
                bgShowLayout.setVisibility(View.GONE);
                controlsShowLayout.setVisibility(View.GONE);
                selectFontsSpacingTab();
                return;
            case R.id.lay_fonts_control:
                fontsShowLayout.setVisibility(View.VISIBLE);
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                colorShowLayout.setVisibility(View.GONE);
                shadowShowLayout.setVisibility(View.GONE);
                bgShowLayout.setVisibility(View.GONE);
                controlsShowLayout.setVisibility(View.GONE);
                selectFontsControlTab();
                return;
            case R.id.lay_fonts_style:
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                fontsShowLayout.setVisibility(View.GONE);
                colorShowLayout.setVisibility(View.GONE);
                shadowShowLayout.setVisibility(View.GONE);
                bgShowLayout.setVisibility(View.GONE);
                controlsShowLayout.setVisibility(View.GONE);
                selectFontsStyleTab();
                return;
            // The remove button runs the same panel-closing steps as tapping the canvas.
            case R.id.lay_remove:
                effectsLayout.setVisibility(View.GONE);
                stickerMainLayout.setVisibility(View.GONE);
                guidelinesView.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                hideEverything();
                return;
            case R.id.lay_shadow_control:
                fontsShowLayout.setVisibility(View.GONE);
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                colorShowLayout.setVisibility(View.GONE);
                shadowShowLayout.setVisibility(View.VISIBLE);
                bgShowLayout.setVisibility(View.GONE);
                controlsShowLayout.setVisibility(View.GONE);
                selectShadowTab();
                return;
            case R.id.select_artwork:
                if (doneButton.getVisibility() != View.VISIBLE) {
                    doneButton.setVisibility(View.VISIBLE);
                    pickerButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                }
                updateScrollPosition();
                deselectAll();
                hideControlsPanel();
                effectsLayout.setVisibility(View.GONE);
                stickerMainLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                textMainLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                showImageChooserDialog();
                resetTabColors();
                imageTab.setTextColor(getResources().getColor(R.color.color_add_btn));
                return;
            // Toggles the background panel; opening it swaps the done button for the picker button
            // that opens showImageSourceDialog.
            case R.id.select_backgnd: {
                hideControlsPanel();
                Animation animation;
                if (backgroundLayout.getVisibility() != View.VISIBLE) {
                    doneButton.setVisibility(View.GONE);
                    pickerButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.VISIBLE);
                    animation = fadeInAnimation;
                } else {
                    doneButton.setVisibility(View.VISIBLE);
                    pickerButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.GONE);
                    animation = fadeOutAnimation;
                }
                backgroundLayout.startAnimation(animation);
                effectsLayout.setVisibility(View.GONE);
                stickerMainLayout.setVisibility(View.GONE);
                textMainLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                resetTabColors();
                backgroundTab.setTextColor(getResources().getColor(R.color.color_add_btn));
                return;
            }
            default:
                return;
        }
    }

    /**
     * Views are bound by bindViews and initViews before instance is set and before the pickers and
     * arrow buttons are wired. guidelinesView, scrollView and viewAllLayout are bound only here,
     * after initViews. The Edit extra then chooses between loading a card (0), adding the Text
     * extra as a first item (1), or a plain default background.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_create_card);
        prefs = new AppPreferences(getApplicationContext());
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 8 && sdkInt >= 21) {
            Explode explode = new Explode();
            explode.setDuration(400L);
            getWindow().setEnterTransition(explode);
            getWindow().setExitTransition(explode);
        }
        // Storage and camera permissions are requested with code 1 when any is not granted. The
        // request returns at once, and setup continues without the answer.
        permissionList = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        if (!hasPermissions(this, permissionList)) {
            ActivityCompat.requestPermissions(this, permissionList, 1);
        }
        bindViews();
        initViews();
        instance = this;
        bitmapOptions.inScaled = false;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        // Height left for the canvas: display height minus 104 dp.
        screenHeight = displayMetrics.heightPixels - BitmapUtils.dpToPx(this, 104);
        EditorUtils.prepare(this);
        int editMode = getIntent().getIntExtra("Edit", 0);
        // Each hex string is parsed into a colour int. The same row goes to all four pickers, with
        // the entry at index 5 preselected for shadow and background.
        int length = paletteColors.length;
        int[] colors = new int[length];
        for (int i = 0; i < length; i++) {
            colors[i] = Color.parseColor(paletteColors[i]);
        }
        textColorPicker.setColors(colors);
        stickerColorPicker.setColors(colors);
        shadowColorPicker.setColors(colors);
        bgColorPicker.setColors(colors);
        textColorPicker.setSelectedColor(textPickerColor);
        stickerColorPicker.setSelectedColor(stickerColor);
        shadowColorPicker.setSelectedColor(colors[5]);
        bgColorPicker.setSelectedColor(colors[5]);
        // The picked colours are passed through the apply methods, so any bordered item matches
        // the pickers.
        int textPicked = textColorPicker.getColor();
        int stickerPicked = stickerColorPicker.getColor();
        int shadowPicked = shadowColorPicker.getColor();
        int bgPicked = bgColorPicker.getColor();
        applyTextColor(textPicked);
        applyTextColor(stickerPicked);
        applyShadowColor(shadowPicked);
        applyBgColor(bgPicked);
        // The sticker picker also calls applyTextColor, which tints bordered stickers as well as
        // texts.
        stickerColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                applyTextColor(color);
            }
        });
        textColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                applyTextColor(color);
            }
        });
        shadowColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                applyShadowColor(color);
            }
        });
        bgColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                applyBgColor(color);
            }
        });
        viewAllLayout = (FrameLayout) findViewById(R.id.viewall_layout);
        guidelinesView = (ImageView) findViewById(R.id.guidelines);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rellative);
        scrollView = (ScrollView) findViewById(R.id.lay_scroll);
        // Returning true consumes touches that reach the scroll view itself, so dragging does not
        // scroll it; its position changes only through setY and layout params.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The starting layout centres the scroll view; updateScrollPosition and the scroll helpers
        // later replace these params.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        scrollView.setLayoutParams(params);
        scrollView.postInvalidate();
        scrollView.requestLayout();
        // Each of the eight arrow buttons hands one fixed command to nudgeSelectedView through a
        // RepeatListener that also receives guidelinesView.
        ImageView btnRight = (ImageView) findViewById(R.id.btnRight);
        ImageView btnUp = (ImageView) findViewById(R.id.btnUp);
        ImageView btnDown = (ImageView) findViewById(R.id.btnDown);
        ImageButton btnLeftS = (ImageButton) findViewById(R.id.btnLeftS);
        ImageButton btnRightS = (ImageButton) findViewById(R.id.btnRightS);
        ImageButton btnUpS = (ImageButton) findViewById(R.id.btnUpS);
        ImageButton btnDownS = (ImageButton) findViewById(R.id.btnDownS);
        ((ImageView) findViewById(R.id.btnLeft)).setOnTouchListener(new RepeatListener(200, 100, guidelinesView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeSelectedView("decX");
            }
        }));
        btnUp.setOnTouchListener(new RepeatListener(200, 100, guidelinesView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeSelectedView("incrX");
            }
        }));
        btnRight.setOnTouchListener(new RepeatListener(200, 100, guidelinesView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeSelectedView("decY");
            }
        }));
        btnDown.setOnTouchListener(new RepeatListener(200, 100, guidelinesView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeSelectedView("incrY");
            }
        }));
        btnLeftS.setOnTouchListener(new RepeatListener(200, 100, guidelinesView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeSelectedView("decX");
            }
        }));
        btnRightS.setOnTouchListener(new RepeatListener(200, 100, guidelinesView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeSelectedView("incrX");
            }
        }));
        btnUpS.setOnTouchListener(new RepeatListener(200, 100, guidelinesView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeSelectedView("decY");
            }
        }));
        btnDownS.setOnTouchListener(new RepeatListener(200, 100, guidelinesView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeSelectedView("incrY");
            }
        }));
        showHintOnce();
        // Edit mode 0 loads the card path from the "Cards" extra, cropped to the "Ratio" extra.
        if (editMode == 0) {
            String cardPath = getIntent().getStringExtra("Cards");
            ratio = getIntent().getStringExtra("Ratio");
            loadCardBackground(ratio, cardPath, "nonCreated");
        } else {
            Resources resources;
            int resId;
            if (editMode == 1) {
                String textExtra = getIntent().getStringExtra("Text");
                // The Text extra must be present when Edit is 1, because trim is called on it.
                // Blank text adds nothing, but the default background is still set.
                if (textExtra.trim().length() > 0) {
                    String finalText = textExtra.replace("\n", " ");
                    TextInfo textInfo = new TextInfo();
                    // The text is centred as a 200 dp square using the display-based size, because
                    // overlayLayout has not been laid out yet during onCreate.
                    textInfo.setPosX(screenWidth / 2.0F - BitmapUtils.dpToPx(this, 100));
                    textInfo.setPosY(screenHeight / 2.0F - BitmapUtils.dpToPx(this, 100));
                    textInfo.setWidth(BitmapUtils.dpToPx(this, 200));
                    textInfo.setHeight(BitmapUtils.dpToPx(this, 200));
                    textInfo.setText(finalText);
                    textInfo.setFontName(fontName);
                    textInfo.setTextColor(textColor);
                    textInfo.setTextAlpha(textAlphaValue);
                    textInfo.setShadowColor(shadowColor);
                    textInfo.setShadowProg(shadowProgress);
                    textInfo.setBgColor(bgColor);
                    textInfo.setBgDrawable(bgDrawable);
                    textInfo.setBgAlpha(bgAlpha);
                    textInfo.setRotation(textRotation);
                    textInfo.setFieldTwo("");
                    textAlphaSeekBar.setProgress(100);
                    shadowSeekBar.setProgress(0);
                    alphaSeekBar.setProgress(255);
                    TextStickerView textView = new TextStickerView(this);
                    overlayLayout.addView(textView);
                    textView.setTextInfo(textInfo, false);
                    textView.setId(ViewIdGenerator.generate());
                    textView.setOnTouchCallbackListener(this);
                    textView.setBorderVisibility(true);
                    if (textMainLayout.getVisibility() == View.GONE) {
                        textMainLayout.setVisibility(View.VISIBLE);
                        textMainLayout.startAnimation(fadeInAnimation);
                    }
                    showTextHint();
                }
                resources = getResources();
                resId = EditorUtils.backgroundResIds[0];
            } else {
                resources = getResources();
                resId = EditorUtils.backgroundResIds[0];
            }
            // Both non-zero modes decode the first entry of EditorUtils.backgroundResIds, store it
            // as the shared background and show it through the category 101 path of
            // onStickerChosen.
            EditorUtils.backgroundBitmap = BitmapUtils.resizeBitmap(BitmapFactory.decodeResource(resources, resId), (int) screenHeight, (int) screenWidth);
            onStickerChosen(0, 101, "");
        }
    }

    /**
     * Calls releaseResources after the superclass teardown, so bitmaps and fragments are released
     * as the activity goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Routes every seek bar. Sticker alpha and hue go to bordered stickers, the text bars go to
     * bordered texts and update the matching style fields, and the canvas bars change overlay
     * alpha, blur and texture. Programmatic setProgress calls arrive here too, and fromUser is not
     * checked.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id == R.id.alpha_seekBar) {
            int count = overlayLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = overlayLayout.getChildAt(i);
                if (view instanceof StickerView) {
                    StickerView stickerView = (StickerView) view;
                    if (stickerView.getBorderVisbilty()) {
                        stickerView.setAlphaProg(progress);
                    }
                }
            }
        } else if (id != R.id.hue_seekBar) {
            switch (id) {
                case R.id.seek:
                    // transparentAlpha follows the bar so the value is remembered; the 0 to 255
                    // range comes from initViews.
                    transparentAlpha = progress;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        transparentImage.setImageAlpha(progress);
                    } else {
                        transparentImage.setAlpha(progress);
                    }
                    return;
                case R.id.seekBar2: {
                    textAlphaProgress = progress;
                    int count = overlayLayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = overlayLayout.getChildAt(i);
                        if (view instanceof TextStickerView) {
                            TextStickerView textView = (TextStickerView) view;
                            if (textView.getBorderVisibility()) {
                                textView.setTextAlpha(progress);
                            }
                        }
                    }
                    return;
                }
                case R.id.seekBar3: {
                    int count = overlayLayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = overlayLayout.getChildAt(i);
                        if (view instanceof TextStickerView) {
                            TextStickerView textView = (TextStickerView) view;
                            if (textView.getBorderVisibility()) {
                                textView.setBgAlpha(progress);
                                bgAlpha = progress;
                            }
                        }
                    }
                    return;
                }
                case R.id.seekBar_shadow: {
                    int count = overlayLayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = overlayLayout.getChildAt(i);
                        if (view instanceof TextStickerView) {
                            TextStickerView textView = (TextStickerView) view;
                            if (textView.getBorderVisibility()) {
                                textView.setTextShadowProg(progress);
                                shadowProgress = progress;
                            }
                        }
                    }
                    return;
                }
                case R.id.seekLetterSpacing:
                    // Integer division happens before widening: progress 10 gives 3.0, and
                    // progress 2 gives 0.0.
                    letterSpacing = progress / 3;
                    applyLetterSpacing();
                    return;
                case R.id.seekLineSpacing:
                    // Line spacing uses half the progress with integer division, so progress 7
                    // gives 3.0.
                    lineSpacing = progress / 2;
                    applyLineSpacing();
                    return;
                case R.id.seekShadowBlur: {
                    int count = overlayLayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = overlayLayout.getChildAt(i);
                        if (view instanceof TextStickerView) {
                            TextStickerView textView = (TextStickerView) view;
                            if (textView.getBorderVisibility()) {
                                textView.setTextShadowOpacity(progress);
                            }
                        }
                    }
                    return;
                }
                case R.id.seekTextCurve: {
                    // Progress is shifted by 360, so 355 becomes -5 and is snapped to -8, while
                    // 400 becomes 40 and stays.
                    int curve = seekBar.getProgress() - 360;
                    textCurve = curve;
                    // Small negative curves are snapped to -8
                    if (curve <= 0 && curve >= -8) {
                        textCurve = -8;
                    }
                    int count = overlayLayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = overlayLayout.getChildAt(i);
                        if (view instanceof TextStickerView) {
                            TextStickerView textView = (TextStickerView) view;
                            if (textView.getBorderVisibility()) {
                                textView.updateCurve();
                            }
                        }
                    }
                    return;
                }
                case R.id.seek_blur: {
                    // Progress 0 hides the blur layer without changing blurProgress. Any other
                    // value shows it at that alpha and is remembered for later background changes.
                    if (progress != 0) {
                        blurImage.setVisibility(View.VISIBLE);
                        blurProgress = progress;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            blurImage.setImageAlpha(progress);
                        } else {
                            blurImage.setAlpha(progress);
                        }
                        return;
                    }
                    blurImage.setVisibility(View.GONE);
                    return;
                }
                // While tailsSeekBar moves, the blur layer is hidden and the texture re-applied;
                // onStopTrackingTouch brings the blur back.
                case R.id.seek_tailys:
                    blurImage.setVisibility(View.GONE);
                    applyTexture(textureIndex);
                    return;
                default:
                    return;
            }
        } else {
            // hue_seekBar branch: each bordered sticker takes the new hue value.
            int count = overlayLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = overlayLayout.getChildAt(i);
                if (view instanceof StickerView) {
                    StickerView stickerView = (StickerView) view;
                    if (stickerView.getBorderVisbilty()) {
                        stickerView.setHueProg(progress);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRotateDown(View view) {
        // Every rotate, scale and touch callback from the overlay views maps onto the same three
        // handlers: down selects, move drags, up releases.
        onViewSelected(view, "viewboder");
    }

    @Override
    public void onRotateMove(View view) {
        onViewDragged(view);
    }

    @Override
    public void onRotateUp(View view) {
        onViewReleased(view);
    }

    @Override
    public void onScaleDown(View view) {
        onViewSelected(view, "viewboder");
    }

    @Override
    public void onScaleMove(View view) {
        onViewDragged(view);
    }

    @Override
    public void onScaleUp(View view) {
        onViewReleased(view);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    /**
     * When a tailsSeekBar drag ends, the blur is rebuilt from the textured currentBackground and
     * shown only if blurProgress is non-zero.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.seek_tailys) {
            if (blurProgress != 0) {
                blurImage.setVisibility(View.VISIBLE);
            } else {
                blurImage.setVisibility(View.GONE);
            }
            new BlurTask(this, currentBackground, blurImage).execute(new String[]{""});
        }
    }

    @Override
    public void onTouchDown(View view) {
        onViewSelected(view, "viewboder");
    }

    @Override
    public void onTouchMove(View view) {
        onViewDragged(view);
    }

    @Override
    public void onTouchUp(View view) {
        onViewReleased(view);
    }

    // Crops the bitmap around its centre to the given aspect ratio
    public Bitmap cropToRatio(Bitmap source, int ratioWidth, int ratioHeight) {
        float width = source.getWidth();
        float height = source.getHeight();
        float targetHeight = targetHeight(ratioWidth, ratioHeight, width, height);
        float targetWidth = targetWidth(ratioWidth, ratioHeight, width, height);
        // For a 1000 x 800 source at 1:1, targetWidth is 800 and targetHeight is 1000. Only the
        // width crop fits, starting at x 100 and giving 800 x 800.
        Bitmap widthCropped = !(targetWidth > width) && !(targetWidth >= width)
                ? Bitmap.createBitmap(source, (int) ((width - targetWidth) / 2.0F), 0, (int) targetWidth, (int) height) : null;
        // For 1000 x 800 at 16:9, targetHeight is 562.5 and targetWidth about 1422, so rows from y
        // 118 give 1000 x 562. When a height crop fits, it is chosen over the width crop.
        Bitmap cropped = targetHeight <= height && targetHeight < height
                ? Bitmap.createBitmap(source, 0, (int) ((height - targetHeight) / 2.0F), (int) width, (int) targetHeight) : widthCropped;
        // A source that already has the ratio meets both targets exactly and is returned itself,
        // not a copy.
        return targetWidth != width || targetHeight != height ? cropped : source;
    }

    /**
     * Subtracts 4 from the horizontal shadow offset and applies the running total to each bordered
     * text.
     */
    public final void shadowLeftDecrease() {
        shadowOffsetX -= 4;
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) view;
                if (textView.getBorderVisibility()) {
                    textView.setLeftRightShadow(shadowOffsetX);
                }
            }
        }
    }

    /**
     * Edits the last child of overlayLayout, which has to be a TextStickerView or the cast throws.
     * editingText is set before the dialog opens so that Done replaces that child.
     */
    public final void editSelectedText() {
        editingText = true;
        TextInfo textInfo = ((TextStickerView) overlayLayout.getChildAt(overlayLayout.getChildCount() - 1)).getTextInfo();
        updateScrollPosition();
        deselectAll();
        effectsLayout.setVisibility(View.GONE);
        stickerMainLayout.setVisibility(View.GONE);
        textMainLayout.setVisibility(View.GONE);
        showAddTextDialog(textInfo);
    }

    /**
     * Pushes the spacing computed in onProgressChanged to each bordered text.
     */
    public final void applyLetterSpacing() {
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) view;
                if (textView.getBorderVisibility()) {
                    textView.setLetterSpacing(letterSpacing);
                }
            }
        }
    }

    /**
     * Tries resultPath as a local file first. Failing that, a non-empty ratio starts
     * ResourceBitmapTask with the file name as a drawable name. With an empty ratio, onFirstLoad
     * runs on the first call only.
     */
    public final void loadBackgroundFromPath(String ratioValue, String position, String type, String state) {
        stickerLayout.setVisibility(View.GONE);
        File file = new File(Uri.parse(resultPath).getPath());
        if (file.exists()) {
            try {
                Uri uri = Uri.parse(resultPath);
                float width = screenWidth;
                float height = screenHeight;
                // decodeUri gets the larger screen dimension; for 1080 x 1816 that is 1816.
                applyRatioAndShow(ratioValue, type, BitmapUtils.decodeUri(uri, this, (int) (!(width > height) ? height : width)), state);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (!ratioValue.equals("")) {
            // Without a file, the name minus ".png" is treated as a drawable name and decoded on
            // the AsyncTask.
            String name = file.getName().replace(".png", "");
            new ResourceBitmapTask().execute(new String[]{name, ratioValue, type, state});
        } else if (firstLaunch) {
            onFirstLoad();
            firstLaunch = false;
        }
    }

    /**
     * Pushes the spacing computed in onProgressChanged to each bordered text.
     */
    public final void applyLineSpacing() {
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) view;
                if (textView.getBorderVisibility()) {
                    textView.setLineSpacing(lineSpacing);
                }
            }
        }
    }

    /**
     * Decodes an existing local file directly and shows it with the path passed as type. Other
     * paths are loaded by Glide and shown as type "Background", so no texture is applied.
     */
    public final void loadCardBackground(final String ratioValue, String path, final String state) {
        stickerLayout.setVisibility(View.GONE);
        if (new File(path).exists()) {
            try {
                Uri uri = Uri.parse(path);
                float width = screenWidth;
                float height = screenHeight;
                applyRatioAndShow(ratioValue, path, BitmapUtils.decodeUri(uri, this, (int) (!(width > height) ? height : width)), state);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            // Glide skips its memory cache for this load; onResourceReady runs on the main thread,
            // stores the bitmap in currentBackground and shows it.
            RequestBuilder<Bitmap> request = Glide.with(getApplicationContext()).asBitmap().apply(new RequestOptions().skipMemoryCache(true));
            request.load(path);
            request.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    currentBackground = resource;
                    applyRatioAndShow(ratioValue, "Background", resource, state);
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            RequestBuilder<Bitmap> request = Glide.with(getApplicationContext()).asBitmap().apply(new RequestOptions().skipMemoryCache(true));
            request.load(path);
            request.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    applyRatioAndShow(ratioValue, "Background", resource, state);
                }
            });
        }
    }

    public final void applyRightAlign() {
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) view;
                if (textView.getBorderVisibility()) {
                    textView.alignRight();
                }
            }
        }
    }

    /**
     * Lifts the canvas when the item's bottom edge falls below the top of the sticker seek bar
     * panel. Small overlaps move scrollView up with setY; larger ones shrink its height instead. A
     * null view is ignored.
     */
    public void stickerScrollView(View view) {
        if (view != null) {
            view.getWidth();
            int height = view.getHeight();
            int[] scrollPos = new int[2];
            scrollView.getLocationOnScreen(scrollPos);
            // scrollThreshold is the scroll view's screen Y minus 100 dp, so with Y 600 and 100 dp
            // = 300 px it is 300.
            scrollThreshold = (scrollTop = scrollPos[1]) - BitmapUtils.dpToPx(this, 100);
            int[] viewPos = new int[2];
            view.getLocationOnScreen(viewPos);
            float viewBottom = viewPos[1] + height;
            int[] panelPos = new int[2];
            seekBarContainer.getLocationOnScreen(panelPos);
            float panelTop = panelPos[1];
            // The item's bottom is clamped to the scroll view's bottom edge, so a view that
            // extends past it counts only up to that edge.
            if (scrollTop + scrollView.getHeight() < viewBottom) {
                viewBottom = scrollTop + scrollView.getHeight();
            }
            if (viewBottom > panelTop) {
                // Continuing the example: an item bottom of 1500 and a panel top of 1300 give an
                // overlap of 200, which is below 300, so Y becomes 600 - 300 - 200 = 100.
                if ((scrollOffset = (int) (viewBottom - panelTop)) < scrollThreshold) {
                    scrollView.setY(scrollTop - BitmapUtils.dpToPx(this, 100) - scrollOffset);
                } else {
                    // Otherwise the view gets fresh wrap-content params and then a height reduced
                    // by the overlap beyond the threshold; scrollOffset records scrollY plus that
                    // overlap.
                    int scrollY = scrollView.getScrollY();
                    scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    scrollView.postInvalidate();
                    scrollView.requestLayout();
                    int overlap = (int) (viewBottom - scrollThreshold - panelTop);
                    int newHeight = scrollView.getHeight() - overlap;
                    scrollOffset = scrollY + overlap;
                    scrollView.getLayoutParams().height = newHeight;
                    scrollView.postInvalidate();
                    scrollView.requestLayout();
                }
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {}
                });
            }
        }
    }

    public final void onFirstLoad() {}

    /**
     * Adds 4 to the horizontal shadow offset and applies the running total to each bordered text.
     */
    public final void shadowRightIncrease() {
        shadowOffsetX += 4;
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) view;
                if (textView.getBorderVisibility()) {
                    textView.setLeftRightShadow(shadowOffsetX);
                }
            }
        }
    }

    /**
     * Text counterpart of stickerScrollView, using a 70 dp offset and textEditLayout as the panel
     * whose top the item has to clear.
     */
    public void textScrollView(View view) {
        if (view != null) {
            view.getWidth();
            int height = view.getHeight();
            int[] scrollPos = new int[2];
            scrollView.getLocationOnScreen(scrollPos);
            scrollThreshold = (scrollTop = scrollPos[1]) - BitmapUtils.dpToPx(this, 70);
            int[] viewPos = new int[2];
            view.getLocationOnScreen(viewPos);
            float viewBottom = viewPos[1] + height;
            int[] panelPos = new int[2];
            textEditLayout.getLocationOnScreen(panelPos);
            float panelTop = panelPos[1];
            if (scrollTop + scrollView.getHeight() < viewBottom) {
                viewBottom = scrollTop + scrollView.getHeight();
            }
            if (viewBottom > panelTop) {
                if ((scrollOffset = (int) (viewBottom - panelTop)) < scrollThreshold) {
                    scrollView.setY(scrollTop - BitmapUtils.dpToPx(this, 70) - scrollOffset);
                } else {
                    scrollView.getHeight();
                    int scrollY = scrollView.getScrollY();
                    scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    scrollView.postInvalidate();
                    scrollView.requestLayout();
                    int overlap = (int) (viewBottom - scrollThreshold - panelTop);
                    int newHeight = scrollView.getHeight() - overlap;
                    scrollOffset = scrollY + overlap;
                    scrollView.getLayoutParams().height = newHeight;
                    scrollView.postInvalidate();
                    scrollView.requestLayout();
                }
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {}
                });
            }
        }
    }

    // Empty click listeners keep taps on the panels from reaching the views below
    public final void setupTouchListeners() {
        effectsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        textEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        seekBarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        seekBarHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        letterSpacingSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        lineSpacingSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        textAlphaSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        shadowSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        shadowBlurSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        alphaSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        blurSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        seekBarMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
    }

    /**
     * Applies a named background drawable to each bordered text with the alpha from alphaSeekBar,
     * and sets it on the view's TextInfo as well. bgColor is reset to 0, and bgDrawable and
     * bgAlpha record the choice as the default for new texts.
     */
    public final void applyBackgroundDrawable(String resName) {
        getResources().getIdentifier(resName, "drawable", getPackageName());
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) view;
                if (textView.getBorderVisibility()) {
                    textView.setBgDrawable(resName);
                    textView.setBgAlpha(alphaSeekBar.getProgress());
                    bgColor = 0;
                    ((TextStickerView) overlayLayout.getChildAt(i)).getTextInfo().setBgDrawable(resName);
                    bgDrawable = textView.getBgDrawable();
                    bgAlpha = alphaSeekBar.getProgress();
                }
            }
        }
    }

    /**
     * Binds the text-control tabs, the effect/filter tab labels, the shadow layouts and the four
     * bottom toolbar tabs. It must run before initViews, whose handlers use these tabs.
     */
    public final void bindViews() {
        textControlsTab = (TextView) findViewById(R.id.txt_text_controls);
        fontsControlTab = (TextView) findViewById(R.id.txt_fonts_control);
        fontsStyleTab = (TextView) findViewById(R.id.txt_fonts_Style);
        fontsSpacingButton = (LinearLayout) findViewById(R.id.lay_fonts_Spacing);
        fontsSpacingTab = (TextView) findViewById(R.id.txt_fonts_Spacing);
        fontsCurveTab = (TextView) findViewById(R.id.txt_fonts_curve);
        colorsControlTab = (TextView) findViewById(R.id.txt_colors_control);
        shadowTab = (TextView) findViewById(R.id.txt_shadow_control);
        bgControlTab = (TextView) findViewById(R.id.txt_bg_control);
        ImageView boldFontButton = (ImageView) findViewById(R.id.btnBoldFont);
        ImageView capitalFontButton = (ImageView) findViewById(R.id.btnCapitalFont);
        ImageView underlineFontButton = (ImageView) findViewById(R.id.btnUnderlineFont);
        ImageView italicFontButton = (ImageView) findViewById(R.id.btnItalicFont);
        ImageView alignmentFontButton = (ImageView) findViewById(R.id.btnAlignMentFont);
        ImageView centerFontButton = (ImageView) findViewById(R.id.btnCenterFont);
        ImageView rightFontButton = (ImageView) findViewById(R.id.btnRightFont);
        ImageView controlColorEditButton = (ImageView) findViewById(R.id.btnEditControlColor);
        ImageView controlShadowColorEditButton = (ImageView) findViewById(R.id.btnEditControlShadowColor);
        ImageView controlBgColorEditButton = (ImageView) findViewById(R.id.btnEditControlBg);
        ImageView shadowLeftButton = (ImageView) findViewById(R.id.btnShadowLeft);
        ImageView shadowRightButton = (ImageView) findViewById(R.id.btnShadowRight);
        ImageView shadowTopButton = (ImageView) findViewById(R.id.btnShadowTop);
        ImageView shadowBottomButton = (ImageView) findViewById(R.id.btnShadowBottom);
        ImageView effectTabShowHide = (ImageView) findViewById(R.id.btnViewEffectLayout);
        effectTabText = (TextView) findViewById(R.id.txtEffectText);
        filterTabText = (TextView) findViewById(R.id.txtFilterText);
        LinearLayout filterTab = (LinearLayout) findViewById(R.id.btnLayoutFilter);
        LinearLayout effectTab = (LinearLayout) findViewById(R.id.btnLayoutEffect);
        effectView = (LinearLayout) findViewById(R.id.layoutEffectView);
        filterView = (LinearLayout) findViewById(R.id.layoutFilterView);
        shadowTabButton = (ImageView) findViewById(R.id.btnShadowTabChange);
        ImageView shadowNormalImage = (ImageView) findViewById(R.id.shadowtab_normal);
        ImageView shadowSelectedImage = (ImageView) findViewById(R.id.shadowtab_selected);
        shadowLayoutOne = (RelativeLayout) findViewById(R.id.layoutShadow1);
        shadowLayoutTwo = (RelativeLayout) findViewById(R.id.layoutShadow2);
        textTab = (TextView) findViewById(R.id.bt_text);
        stickerTab = (TextView) findViewById(R.id.bt_sticker);
        imageTab = (TextView) findViewById(R.id.bt_image);
        backgroundTab = (TextView) findViewById(R.id.bt_bg);
        shadowTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout hiddenLayout;
                // State 0 shows shadowLayoutTwo and hides shadowLayoutOne; state 1 does the
                // reverse. Any other state returns without changes.
                if (shadowTabState == 0) {
                    shadowTabState = 1;
                    shadowLayoutTwo.setVisibility(View.VISIBLE);
                    hiddenLayout = shadowLayoutOne;
                } else {
                    if (shadowTabState != 1) {
                        return;
                    }
                    shadowTabState = 0;
                    shadowLayoutOne.setVisibility(View.VISIBLE);
                    hiddenLayout = shadowLayoutTwo;
                }
                hiddenLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stores the font as the default for new texts, even when no text is selected, and applies it
     * to each bordered text.
     */
    public final void applyFont(String name) {
        fontName = name;
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) view;
                if (textView.getBorderVisibility()) {
                    textView.setTextFont(name);
                }
            }
        }
    }

    /**
     * Recycles the bitmaps this activity holds, removes its fragments and clears Glide's caches.
     * Glide requires clearDiskCache to run off the main thread and clearMemory on it, which is why
     * the two calls are split.
     */
    public void releaseResources() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (currentBackground != null) {
            currentBackground.recycle();
            currentBackground = null;
        }
        if (finalBitmap != null) {
            finalBitmap.recycle();
            finalBitmap = null;
        }
        if (tempBitmap != null) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
        removeFragments();
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(Editing.this).clearDiskCache();
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            Glide.get(this).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Subtracts 4 from the vertical shadow offset and applies the running total to each bordered
     * text; onClick wires it to btnShadowTop.
     */
    public final void shadowTopDecrease() {
        shadowOffsetY -= 4;
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) view;
                if (textView.getBorderVisibility()) {
                    textView.setTopBottomShadow(shadowOffsetY);
                }
            }
        }
    }

    /**
     * Replaces any fragment tagged "option_expand_in" with a new BackgroundFragment in
     * frameContainerBackground and records it for removal on destroy. A failed commit is printed,
     * not thrown.
     */
    public final void showBackgroundFragment(int mode, int category) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        BackgroundFragment existing = (BackgroundFragment) fragmentManager.findFragmentByTag("option_expand_in");
        if (existing != null) {
            transaction.remove(existing);
        }
        BackgroundFragment fragment = BackgroundFragment.newInstance(1, backgroundCategory);
        fragmentRefs.add(new WeakReference(fragment));
        transaction.add(R.id.frameContainerBackground, fragment, "option_expand_in");
        transaction.addToBackStack(null);
        try {
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Height a box of the given width needs at ratioWidth:ratioHeight; width 1920 at 16:9 gives
     * 1080.
     */
    public final float targetHeight(int ratioWidth, int ratioHeight, float width, float height) {
        return ratioHeight * width / ratioWidth;
    }

    /**
     * Calls applyUnderline on each bordered text.
     */
    public final void applyUnderline() {
        int count = overlayLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = overlayLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) view;
                if (textView.getBorderVisibility()) {
                    textView.applyUnderline();
                }
            }
        }
    }

    /**
     * Replaces any fragment tagged "sticker_expand_in" with a new StickerFragment for the category
     * and index. Each call adds another weak reference to fragmentRefs.
     */
    public final void showStickerFragment(int category, int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        StickerFragment existing = (StickerFragment) fragmentManager.findFragmentByTag("sticker_expand_in");
        if (existing != null) {
            transaction.remove(existing);
        }
        StickerFragment fragment = StickerFragment.newInstance(category, index);
        fragmentRefs.add(new WeakReference(fragment));
        transaction.add(R.id.frameContainerSticker, fragment, "sticker_expand_in");
        transaction.addToBackStack(null);
        try {
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Width a box of the given height needs at ratioWidth:ratioHeight; height 1080 at 16:9 gives
     * 1920.
     */
    public final float targetWidth(int ratioWidth, int ratioHeight, float width, float height) {
        return ratioWidth * height / ratioHeight;
    }

    /**
     * Leave dialog at 90% of the visible window width: Yes finishes the activity, and No only
     * closes the dialog.
     */
    public final void showLeaveDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.card_leave_popup);
        Rect displayRectangle = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.9F), LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView freeText = (TextView) dialog.findViewById(R.id.txt_free);
        Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
        Button btnNo = (Button) dialog.findViewById(R.id.btn_no);
        FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.frameLayout);
        ((RelativeLayout) dialog.findViewById(R.id.rv_lay)).setVisibility(View.GONE);
        frameLayout.setVisibility(View.GONE);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * UCrop.getOutput gives the Uri of the cropped file, and its path becomes a new "colored"
     * sticker.
     */
    public final void handleCropResult(Intent data) {
        Uri output = UCrop.getOutput(data);
        stickerType = "colored";
        addStickerLayer("", output.getPath(), null);
    }

    /**
     * Replaces any "fragment"-tagged ControlsFragment in lay_container with a new one and keeps it
     * in controlsFragment, which btn_layControls refreshes before sliding the drawer in.
     */
    public final void setupFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ControlsFragment existing = (ControlsFragment) fragmentManager.findFragmentByTag("fragment");
        controlsFragment = existing;
        if (existing != null) {
            transaction.remove(existing);
        }
        controlsFragment = new ControlsFragment();
        fragmentRefs.add(new WeakReference(controlsFragment));
        transaction.add(R.id.lay_container, controlsFragment, "fragment");
        transaction.addToBackStack(null);
        try {
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a drawable by name on a background thread and saves it to tempImagePath. On the main
     * thread it then decodes that file, shows it cropped and scaled, and clears every overlay
     * item.
     */
    public class ResourceBitmapTask extends AsyncTask<String, String, Boolean> {
        public String state;
        public String type;
        public String ratioValue;

        public ResourceBitmapTask() {}

        /**
         * params must be name, ratio, type and state in that order, as loadBackgroundFromPath
         * passes them. getIdentifier returns 0 when no drawable has that name.
         */
        @Override
        public Boolean doInBackground(String... params) {
            String resName = params[0];
            ratioValue = params[1];
            type = params[2];
            state = params[3];
            try {
                Bitmap resource = BitmapFactory.decodeResource(getResources(),
                        getResources().getIdentifier(resName, "drawable", getPackageName()));
                if (params != null) {
                    return EditorUtils.saveBitmap(Editing.this, resource, tempImagePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Boolean.FALSE;
        }

        /**
         * Runs on the main thread. AsyncTask makes the fields written in doInBackground visible
         * here.
         */
        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                try {
                    Uri uri = Uri.parse(tempImagePath);
                    float width = screenWidth;
                    float height = screenHeight;
                    applyRatioAndShow(ratioValue, type, BitmapUtils.decodeUri(uri, Editing.this, (int) (!(width > height) ? height : width)), state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Overlay items are cleared whenever the save succeeded, even if decoding or
                // showing the image then failed.
                overlayLayout.removeAllViews();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
