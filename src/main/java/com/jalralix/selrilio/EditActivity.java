/*
 * Runs the photo editing screen: it decodes the image named by the launching intent's data URI,
 * shows it in a square layer under a chosen frame picture, and lets the user swap frames, blend an
 * effect overlay onto the photo, drop stickers and add styled text layers on top. Every touch
 * first passes through dispatchTouchEvent, which hit-tests the text layers in photoLayout from the
 * top down before normal view dispatch runs. The mode field and the visibility of the frame,
 * sticker and text panels together decide what the back key and the toolbar items do. Saving
 * checks the storage permission, renders photoLayout's drawing cache to a JPEG, registers it with
 * the media store and, after AdManager's closed callback fires, opens SaveActivity with the file
 * path.
 */
package com.jalralix.selrilio;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.Home_Activity;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import unnamed.ColorAdapter;
import unnamed.ColorPaletteAdapter;
import unnamed.EffectAdapter;
import unnamed.FontAdapter;
import unnamed.FontAssets;
import unnamed.FrameAdapter;
import unnamed.f0;
import unnamed.ImageLayer;
import unnamed.TextLayer;
import unnamed.BitmapLoader;
import unnamed.BitmapMerger;
import unnamed.g8;
import unnamed.ScreenUtils;
import unnamed.StickerAdapter;
import unnamed.StickerInfo;
import unnamed.pa1;
import unnamed.StickerView;
import unnamed.sa1;
import unnamed.ta1;
import unnamed.ViewFactory;
import unnamed.AdManager;

/**
 * Implements ImageLayer.Listener and StickerView.StickerTouchListener so the photo layer and each
 * sticker it creates can call back into this activity; onLayerSelected and onStickerRemoved have
 * empty bodies.
 */
public class EditActivity extends BaseActivity implements ImageLayer.Listener, StickerView.StickerTouchListener {
    /**
     * Set by the first back press when no panel is open and cleared by a Handler 2000 ms later; a
     * second press while it is still true finishes the activity.
     */
    private boolean exitPending = false;
    private AdView adView;
    /**
     * photoLayout holds the stickers and TextLayer views and is the view rendered when saving;
     * endLayout holds the ImageLayer with the photo; frameView, textPanel and stickerView are
     * overlay panels whose visibility onBackPressed checks.
     */
    private RelativeLayout photoLayout, frameView, textPanel, stickerView, endLayout;
    private LinearLayout controlLayout;
    private ImageView backgroundButton, effectButton, stickerButton, textButton, backFrameButton, backTextButton,
            doneTextButton, backStickerButton, abcButton;
    private TextView titleView;
    /**
     * Drives onPrepareOptionsMenu: true shows the loader item, false shows the crop (save) item.
     * setupAppBar sets it false, and SaveImageTask sets it true before saving and false
     * afterwards.
     */
    private boolean isLoading = true;
    /**
     * frameNames is shared by loadFrameList and loadEffects; each call overwrites it with its own
     * filtered, prefixed asset list before building an adapter from it.
     */
    private String[] frameNames, fontNames;
    private String savedPath;
    private RecyclerView frameList, effectList;
    private EffectAdapter effectAdapter;
    /**
     * Receives the frame picture in showFrameImage and is handed to the photo layer through
     * ImageLayer.attach in addFrameView.
     */
    ImageView frameImage = null;
    /**
     * Decoded photo from the intent; it is not reassigned after onCreate, so every effect pick
     * passes this same bitmap to BitmapMerger.merge or sets it back unchanged.
     */
    Bitmap frameBitmap;
    private ImageView upArrow, downArrow;
    /**
     * screenWidth is the pixel width from ScreenUtils; it sizes the photo layer as a screenWidth
     * by screenWidth square and bounds the colour-list rectangle tested on ACTION_UP.
     */
    private int toolbarColor, widgetColor, screenWidth;
    private String toolbarTitleText;
    /**
     * 0 while no text is being composed, 1 while the text panel is in use; onOptionsItemSelected
     * branches on it and also resets a value of 2 back to 0.
     */
    private int mode = 0;
    /**
     * Thumbnail asset path of the last effect picked, set in the effect list click handler.
     */
    private String selectedEffect;
    //font
    private RecyclerView fontList;
    /**
     * Text of the layer being committed; applyTextStyle sets it when given non-empty text, and
     * both commit paths read it from previewText before building a layer.
     */
    private String currentText;
    /**
     * Live preview of the text; its drawing cache is snapshotted into the bitmap a TextLayer
     * displays, so what it shows is what ends up on the photo.
     */
    private AutofitTextView previewText;
    /**
     * The tags on these buttons carry state as Integer values: alignButton uses 1 centre, 2 left,
     * 3 right, and circleButton uses 0 no shadow, 1 shadow. They are cast with (Integer) when
     * copied into a TextLayer, so they must stay Integer.
     */
    private ImageView alignButton, circleButton;
    private EditText textInput;
    /**
     * Hex colour string last applied to the preview, copied into a TextLayer on commit; fontPath
     * below is the asset path of the last applied typeface, used the same way.
     */
    private String textColor;
    private String fontPath;
    //palette
    private String[] colorPalette = {"#000000", "#515A5A", "#AAB7B8", "#FFFFFF", "#873600", "#DC7633", "#9C640C", "#9A7D0A",
            "#0E6655", "#1D8348", "#52BE80", "#48C9B0", "#1A5276", "#2980B9", "#5DADE2", "#5B2C6F", "#A569BD",
            "#C39BD3", "#7B241C", "#C0392B", "#E74C3C", "#FA8072", "#F08080"};
    /**
     * Kept so ACTION_UP handling can compare frameList's current adapter with it by reference and
     * tell whether the colour picker is on screen.
     */
    private ColorAdapter colorAdapter;

    /**
     * Adapter for the frame grid, rebuilt on each loadFrameList call.
     */
    private FrameAdapter frameAdapter;

    // Double tap logic
    private boolean doubleTapPending = false;
    /**
     * Time in milliseconds of the first tap on a layer's content; a second tap within 300 ms of
     * it, while doubleTapPending is set, opens the text editor for that layer.
     */
    private long lastTapTime = 0;

    /**
     * Drawable ids offered by the sticker button; the adapter's click position indexes this array
     * directly, so its order must match what StickerAdapter displays.
     */
    private Integer[] stickerIds = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6, R.drawable.sticker_7, R.drawable.sticker_8, R.drawable.sticker_9,
            R.drawable.sticker_10, R.drawable.sticker_11, R.drawable.sticker_12, R.drawable.sticker_13, R.drawable.sticker_14, R.drawable.sticker_15, R.drawable.sticker_16, R.drawable.sticker_17, R.drawable.sticker_18, R.drawable.sticker_19, R.drawable.sticker_20,
            R.drawable.sticker_21, R.drawable.sticker_22, R.drawable.sticker_23, R.drawable.sticker_24, R.drawable.sticker_25, R.drawable.sticker_26, R.drawable.sticker_27, R.drawable.sticker_28, R.drawable.sticker_29, R.drawable.sticker_30,
            R.drawable.sticker_31, R.drawable.sticker_32, R.drawable.sticker_33, R.drawable.sticker_34, R.drawable.sticker_35, R.drawable.sticker_36, R.drawable.sticker_37, R.drawable.sticker_38, R.drawable.sticker_39, R.drawable.sticker_40,
            R.drawable.sticker_41, R.drawable.sticker_42, R.drawable.sticker_43, R.drawable.sticker_44, R.drawable.sticker_45, R.drawable.sticker_46, R.drawable.sticker_47, R.drawable.sticker_48, R.drawable.sticker_49, R.drawable.sticker_50,
            R.drawable.sticker_51, R.drawable.sticker_52, R.drawable.sticker_53, R.drawable.sticker_54, R.drawable.sticker_55, R.drawable.sticker_56, R.drawable.sticker_57, R.drawable.sticker_58, R.drawable.sticker_59, R.drawable.sticker_201,
            R.drawable.sticker_202, R.drawable.sticker_203, R.drawable.sticker_204, R.drawable.sticker_205, R.drawable.sticker_206, R.drawable.sticker_207, R.drawable.sticker_208, R.drawable.sticker_209, R.drawable.sticker_210, R.drawable.sticker_211,
            R.drawable.sticker_212, R.drawable.sticker_213, R.drawable.sticker_214, R.drawable.sticker_215, R.drawable.sticker_216, R.drawable.sticker_217, R.drawable.sticker_218, R.drawable.sticker_219, R.drawable.sticker_220, R.drawable.sticker_221,
            R.drawable.sticker_222, R.drawable.sticker_223, R.drawable.sticker_224, R.drawable.sticker_225, R.drawable.sticker_226};

    /**
     * Drawable ids offered by the abc button, indexed by click position the same way as
     * stickerIds.
     */
    private Integer[] abcStickerIds = {R.drawable.sticker_121, R.drawable.sticker_122, R.drawable.sticker_123, R.drawable.sticker_124, R.drawable.sticker_125, R.drawable.sticker_126, R.drawable.sticker_127, R.drawable.sticker_128, R.drawable.sticker_129, R.drawable.sticker_130,
            R.drawable.sticker_131, R.drawable.sticker_151, R.drawable.sticker_152, R.drawable.sticker_153, R.drawable.sticker_154, R.drawable.sticker_155, R.drawable.sticker_156, R.drawable.sticker_157, R.drawable.sticker_158, R.drawable.sticker_159,
            R.drawable.sticker_160, R.drawable.sticker_161, R.drawable.sticker_162, R.drawable.sticker_163, R.drawable.sticker_164, R.drawable.sticker_165, R.drawable.sticker_166, R.drawable.sticker_167, R.drawable.sticker_168, R.drawable.sticker_169,
            R.drawable.sticker_170, R.drawable.sticker_181, R.drawable.sticker_182, R.drawable.sticker_183, R.drawable.sticker_184, R.drawable.sticker_185, R.drawable.sticker_186, R.drawable.sticker_187, R.drawable.sticker_188, R.drawable.sticker_101,
            R.drawable.sticker_102, R.drawable.sticker_103, R.drawable.sticker_104, R.drawable.sticker_105, R.drawable.sticker_106, R.drawable.sticker_107, R.drawable.sticker_108, R.drawable.sticker_109, R.drawable.sticker_110, R.drawable.sticker_111,
            R.drawable.sticker_112, R.drawable.sticker_113, R.drawable.sticker_114, R.drawable.sticker_115, R.drawable.sticker_71, R.drawable.sticker_72, R.drawable.sticker_73, R.drawable.sticker_74, R.drawable.sticker_75, R.drawable.sticker_76,
            R.drawable.sticker_77, R.drawable.sticker_78, R.drawable.sticker_79, R.drawable.sticker_80, R.drawable.sticker_81, R.drawable.sticker_82, R.drawable.sticker_83, R.drawable.sticker_84, R.drawable.sticker_85, R.drawable.sticker_86,
            R.drawable.sticker_87, R.drawable.sticker_88, R.drawable.sticker_89, R.drawable.sticker_90, R.drawable.sticker_91, R.drawable.sticker_92, R.drawable.sticker_93, R.drawable.sticker_94, R.drawable.sticker_95};

    /**
     * Replaced with a new adapter each time the sticker or abc button is pressed.
     */
    private StickerAdapter stickerAdapter;

    /**
     * Set during ACTION_DOWN when some TextLayer handle or body claimed the touch; ACTION_UP reads
     * it to decide whether to drop focus from every text layer.
     */
    public boolean hasTouchHit;
    /**
     * Four-column grid that both sticker buttons share, each installing its own adapter.
     */
    private RecyclerView stickerList;

    /**
     * Closes one open panel per press, checking the text panel first, then frames, then stickers,
     * and only exits when none is visible.
     */
    @Override
    public void onBackPressed() {
        if (textPanel.getVisibility() == View.VISIBLE) {
            // Clearing the edit flag on every TextLayer means an abandoned edit leaves no layer
            // marked, so the next commit adds a new layer rather than overwriting that one.
            disableEditing();
            mode = 0;
            setControlsClickable(true);
            textPanel.setVisibility(View.GONE);
        } else if (frameView.getVisibility() == View.VISIBLE) {
            mode = 0;
            setControlsClickable(true);
            frameView.setVisibility(View.GONE);
        } else if (stickerView.getVisibility() == View.VISIBLE) {
            mode = 0;
            setControlsClickable(true);
            stickerView.setVisibility(View.GONE);
        } else {
            // Second press inside the two-second window: let the platform finish the activity.
            if (this.exitPending) {
                super.onBackPressed();
                return;
            }
            this.exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Clears exitPending after 2000 ms, so a press at 0 ms followed by one at 1500 ms
            // exits, while one at 2500 ms only shows the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditActivity.this.exitPending = false;
                }
            }, 2000);
        }
    }

    /**
     * Lookup order matters: setupViews must run first because the click handlers use titleView,
     * and frameImage, frameView and screenWidth must all be set before showFrameImage and
     * addFrameView use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bday_activity_edit);

        Intent intent = getIntent();
        // Reads the toolbar colours from intent extras and builds the toolbar, which assigns
        // titleView.
        setupViews(intent);

        // Needed before addFrameView, which sizes the photo layer from screenWidth.
        screenWidth = ScreenUtils.getWidth(this);

        // A missing data URI or decode failure is caught and printed, leaving frameBitmap null
        // when it reaches addFrameView.
        try {
            File file = new File(intent.getData().getPath());
            frameBitmap = BitmapLoader.decodeFile(getApplicationContext(), file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        photoLayout = (RelativeLayout) findViewById(R.id.rlphoto);
        endLayout = (RelativeLayout) findViewById(R.id.rlend);
        frameImage = (ImageView) findViewById(R.id.ivframe);
        downArrow = (ImageView) findViewById(R.id.imgDown);
        upArrow = (ImageView) findViewById(R.id.imgUP);
        controlLayout = (LinearLayout) findViewById(R.id.llControl);
        frameView = (RelativeLayout) findViewById(R.id.llFrameView);
        backFrameButton = (ImageView) findViewById(R.id.imgBack_Frame);
        backTextButton = (ImageView) findViewById(R.id.imgBack_Text);
        doneTextButton = (ImageView) findViewById(R.id.imgDone_Text);

        stickerView = (RelativeLayout) findViewById(R.id.llStickerView);
        backStickerButton = (ImageView) findViewById(R.id.imgBack_Sticker);

        // Shows the default frame asset and hides the frame panel; the .webp name passes through
        // showFrameImage's thumb_ and .jpg replacements unchanged.
        showFrameImage("frames/frame1.webp");
        // Puts the decoded photo into a new ImageLayer inside endLayout.
        addFrameView(frameBitmap);

        frameList = (RecyclerView) findViewById(R.id.rvList);
        effectList = (RecyclerView) findViewById(R.id.rvEffect);
        // Frames appear two per row; effects appear as a single horizontal strip.
        frameList.setLayoutManager(new GridLayoutManager(this, 2));
        effectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        stickerList = (RecyclerView) findViewById(R.id.rvStickerList);
        stickerList.setLayoutManager(new GridLayoutManager(this, 4));

        // Fills the frame grid once at start-up; the background button reloads it each time the
        // panel opens.
        loadFrameList();

        //admob banner
        setupAdBanner();

        backgroundButton = (ImageView) findViewById(R.id.icbackground);
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the frame panel and rebuilds its list; this button does not change mode or
                // disable the other controls.
                frameView.setVisibility(View.VISIBLE);
                titleView.setText(getResources().getString(R.string.frames));
                loadFrameList();
            }
        });

        effectButton = (ImageView) findViewById(R.id.iceffect);
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setText(getResources().getString(R.string.effects));
                // Toggles the effect strip; the list is rebuilt each time it is shown. The up
                // arrow also hides it.
                if (effectList.getVisibility() == View.VISIBLE) {
                    effectList.setVisibility(View.GONE);
                } else {
                    effectList.setVisibility(View.VISIBLE);
                    loadEffects();
                }
            }
        });

        stickerButton = (ImageView) findViewById(R.id.icsticker);
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sticker panel with a fresh adapter; choosing an item closes the panel
                // and adds a new StickerView centred on the photo.
                stickerView.setVisibility(View.VISIBLE);
                try {
                    stickerAdapter = new StickerAdapter(stickerIds, EditActivity.this);
                    stickerList.setAdapter(stickerAdapter);

                    stickerAdapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int pos) {
                            stickerView.setVisibility(View.GONE);
                            Integer resId = stickerIds[pos];

                            StickerInfo comInfo = new StickerInfo();
                            // Subtracting half of the 140 dp size centres the sticker: with
                            // photoLayout 1080 px wide at density 3, 70 dp is 210 px, so x = 540 −
                            // 210 = 330 and the 420 px sticker spans 330 to 750 around 540.
                            comInfo.setX(photoLayout.getWidth() / 2 - dpToPx(getApplicationContext(), 70));
                            comInfo.setY(photoLayout.getHeight() / 2 - dpToPx(getApplicationContext(), 70));

                            comInfo.setWidth(dpToPx(getApplicationContext(), 140));
                            comInfo.setHeight(dpToPx(getApplicationContext(), 140));

                            comInfo.setRotation(0f);
                            comInfo.setResId(resId);
                            comInfo.setColorType("white");
                            comInfo.setType("STICKER");

                            // Added to photoLayout so it is part of the saved image; this activity
                            // becomes its touch listener, and its border starts visible to show it
                            // is selected.
                            StickerView component = new StickerView(getApplicationContext());
                            component.setComponentInfo(comInfo);

                            photoLayout.addView(component);
                            component.setTouchListener(EditActivity.this);
                            component.setBorderVisibility(true);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        abcButton = (ImageView) findViewById(R.id.icabc);
        abcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the sticker button but over abcStickerIds, so the click position
                // indexes that array.
                stickerView.setVisibility(View.VISIBLE);
                try {
                    stickerAdapter = new StickerAdapter(abcStickerIds, EditActivity.this);
                    stickerList.setAdapter(stickerAdapter);

                    stickerAdapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int pos) {
                            stickerView.setVisibility(View.GONE);
                            Integer resId = abcStickerIds[pos];

                            StickerInfo comInfo = new StickerInfo();
                            comInfo.setX(photoLayout.getWidth() / 2 - dpToPx(getApplicationContext(), 70));
                            comInfo.setY(photoLayout.getHeight() / 2 - dpToPx(getApplicationContext(), 70));

                            comInfo.setWidth(dpToPx(getApplicationContext(), 140));
                            comInfo.setHeight(dpToPx(getApplicationContext(), 140));

                            comInfo.setRotation(0f);
                            comInfo.setResId(resId);
                            comInfo.setColorType("white");
                            comInfo.setType("STICKER");

                            StickerView component = new StickerView(getApplicationContext());
                            component.setComponentInfo(comInfo);

                            photoLayout.addView(component);
                            component.setTouchListener(EditActivity.this);
                            component.setBorderVisibility(true);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        textButton = (ImageView) findViewById(R.id.ictext);
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh text: mode 1, empty preview and input, centre alignment (tag 1),
                // no shadow (tag 0), and the bottom controls disabled until the panel closes.
                mode = 1;
                titleView.setText(getResources().getString(R.string.addtext));

                textPanel.setVisibility(View.VISIBLE);
                fontList.setVisibility(View.GONE);
                textInput.setVisibility(View.VISIBLE);
                textInput.requestFocus();
                previewText.setText("");
                textInput.setText("");
                alignButton.setTag(1);
                alignButton.setImageResource(R.drawable.iccentertextalignment);
                circleButton.setTag(0);
                circleButton.setImageResource(R.drawable.iccircle);
                previewText.setShadowLayer(0, 0, 0, Color.WHITE);
                setControlsClickable(false);

                // Resets colour to white and font to the default asset; the empty text argument
                // leaves the text fields as cleared above.
                applyTextStyle("#ffffff", FontAssets.fontPath, "");

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // These views are looked up after the text button listener is registered; that is fine
        // because the listener only reads them when clicked, after onCreate has finished.
        textPanel = (RelativeLayout) findViewById(R.id.llTextView);
        fontList = (RecyclerView) findViewById(R.id.rvtext);
        previewText = (AutofitTextView) findViewById(R.id.afltext);
        ImageView editButton = (ImageView) findViewById(R.id.ivchangetext);
        // Switches the panel from the font or colour grid back to typing and reopens the keyboard.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontList.setVisibility(View.GONE);
                textInput.setVisibility(View.VISIBLE);
                textInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        textInput = (EditText) findViewById(R.id.edtext);
        // The input box always uses Roboto; only previewText shows the chosen font.
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "font/Roboto.ttf"));
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors every edit into the preview, whose rendering becomes the layer's bitmap
                // on commit.
                previewText.setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Replaces the input box with a four-column font grid and hides the keyboard so the grid
        // is visible.
        ImageView fontButton = (ImageView) findViewById(R.id.ivchangefont);
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontList.setVisibility(View.VISIBLE);
                textInput.setVisibility(View.GONE);
                hideKeyboardIfShown();
                fontList.setLayoutManager(new GridLayoutManager(EditActivity.this, 4));
                loadFontList();
            }
        });
        // Reuses fontList as a six-column colour grid; a pick changes only the colour, since font
        // and text are passed as empty strings.
        ImageView colorButton = (ImageView) findViewById(R.id.ivchangecolor);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontList.setVisibility(View.VISIBLE);
                textInput.setVisibility(View.GONE);
                hideKeyboardIfShown();
                fontList.setLayoutManager(new GridLayoutManager(EditActivity.this, 6));
                ColorPaletteAdapter colorPaletteAdapter = new ColorPaletteAdapter(colorPalette, EditActivity.this);
                fontList.setAdapter(colorPaletteAdapter);
                colorPaletteAdapter.setOnItemClickListener(new ColorPaletteAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, String color_code) {
                        applyTextStyle(color_code, "", "");
                    }
                });
            }
        });
        // Each press moves to the next alignment in cycleAlign.
        alignButton = (ImageView) findViewById(R.id.ivalign);
        alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleAlign();
            }
        });
        // Each press toggles the shadow in cycleCircle.
        circleButton = (ImageView) findViewById(R.id.ivcircle);
        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleCircle();
            }
        });

        // The down arrow shows the bottom control bar again; the up arrow hides it along with the
        // effect strip.
        downArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlLayout.setVisibility(View.VISIBLE);
                downArrow.setVisibility(View.GONE);
            }
        });
        upArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlLayout.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                downArrow.setVisibility(View.VISIBLE);
            }
        });
        // Closing the frame and sticker panels leaves mode and the control state untouched, since
        // opening them never changed these.
        backFrameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameView.setVisibility(View.GONE);
            }
        });

        backStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerView.setVisibility(View.GONE);
            }
        });

        // Discards the edit the same way the back key does: clears every layer's edit flag,
        // returns to mode 0, re-enables controls and hides the panel.
        backTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableEditing();
                mode = 0;
                setControlsClickable(true);
                textPanel.setVisibility(View.GONE);
            }
        });
        // Commits the preview as a text layer: an existing layer flagged for editing is updated in
        // place, otherwise a new TextLayer is added. Empty text adds nothing.
        doneTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = 0;
                setControlsClickable(true);
                textPanel.setVisibility(View.GONE);
                currentText = previewText.getText().toString();
                if (!currentText.equals("")) {
                    // The snapshot must be taken while the drawing cache is enabled, because
                    // switching the cache off discards it.
                    previewText.setDrawingCacheEnabled(true);
                    previewText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    Bitmap mBitmap =
                            Bitmap.createBitmap(previewText.getDrawingCache());
                    previewText.setDrawingCacheEnabled(false);
                    boolean isAlreadyAdded = false;
                    // Only the first TextLayer with its edit flag set receives the new text,
                    // colour, font, alignment, shadow and bitmap; the break stops the scan there.
                    for (int i = 0; i < photoLayout.getChildCount(); i++) {
                        try {
                            if ((photoLayout.getChildAt(i) instanceof TextLayer)
                                    && ((TextLayer) photoLayout.getChildAt(i)).isEditEnabled()) {
                                try {
                                    ((TextLayer) photoLayout.getChildAt(i)).setEdit(false);
                                    ((TextLayer) photoLayout.getChildAt(i)).setText(currentText);
                                    ((TextLayer) photoLayout.getChildAt(i)).setColor(textColor);
                                    ((TextLayer) photoLayout.getChildAt(i)).setFont(fontPath);
                                    ((TextLayer) photoLayout.getChildAt(i)).setAlign((Integer) alignButton.getTag());
                                    ((TextLayer) photoLayout.getChildAt(i)).setCircle((Integer) circleButton.getTag());
                                    ((TextLayer) photoLayout.getChildAt(i)).setImage(mBitmap, false);
                                    isAlreadyAdded = true;
                                    break;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            i++;
                        }
                    }
                    // No layer was flagged, which is the case for text started with the text
                    // button, so a new layer is created.
                    if (!isAlreadyAdded) {
                        addTextView(mBitmap);
                    }
                }
            }
        });
    }

    /**
     * Runs only while the text panel is closed. ACTION_DOWN picks which text layer, if any, the
     * touch belongs to; ACTION_UP may drop focus; the event then goes to normal dispatch in every
     * case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (textPanel.getVisibility() == View.GONE) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                hasTouchHit = false;

                // Loop through layers in reverse order (top first)
                int x = (int) ev.getX() - FontAssets.getLeftOffset(photoLayout);
                int y = (int) ev.getY() - FontAssets.getTopOffset(photoLayout);
                // Walking children from the last index down tests the topmost layer first, so a
                // layer drawn above another claims a shared point.
                for (int i = photoLayout.getChildCount() - 1; i >= 0; --i) {
                    try {
                        if (photoLayout.getChildAt(i) instanceof TextLayer) {
                            TextLayer textLayer = (TextLayer) photoLayout.getChildAt(i);
                            // check start of gestures
                            if (textLayer.hitResizeHandle(x, y) && textLayer.isFocusable()
                                    || textLayer.hitRotateHandle(x, y) && textLayer.isFocusable()) {
                                hasTouchHit = true;
                                break;
                            }

                            // start editing layer
                            else if (textLayer.hitBody(x, y) && textLayer.isFocusable()) {
                                hasTouchHit = true;
                                if (textLayer.getText().equals("")) {
                                    colorAdapter = new ColorAdapter(colorPalette, EditActivity.this, frameList.getHeight());
                                    frameList.setAdapter(colorAdapter);
                                    colorAdapter.setOnItemClickListener(new ColorAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, String color_code) {
                                            // Applies the colour to the first TextLayer that is
                                            // both focusable and editing; exceptions from a child
                                            // are ignored.
                                            for (int i = 0; i < photoLayout.getChildCount(); i++) {
                                                try {
                                                    if ((photoLayout.getChildAt(i) instanceof TextLayer)
                                                            && ((TextLayer) photoLayout.getChildAt(i)).isFocusable()
                                                            && ((TextLayer) photoLayout.getChildAt(i)).isEditing()) {
                                                        ((TextLayer) photoLayout.getChildAt(i)).setTextColorValue(Color.parseColor(color_code));
                                                        break;
                                                    }

                                                } catch (Exception e) {

                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // Loads the layer's state into the panel and flags the layer
                                    // with setEdit(true), so a later commit updates this layer
                                    // rather than adding a new one.
                                    titleView.setText(getResources().getString(R.string.edittext));
                                    mode = 1;
                                    textLayer.setEdit(true);
                                    textPanel.setVisibility(View.VISIBLE);
                                    fontList.setVisibility(View.GONE);
                                    textInput.setVisibility(View.VISIBLE);
                                    alignButton.setTag(textLayer.getAlign());
                                    textInput.requestFocus();
                                    // Integer.equals against the boxed literals matches tags 1, 2
                                    // and 3 only; any other value returned by getAlign leaves the
                                    // gravity and icon as they were.
                                    if (alignButton.getTag().equals(1)) {
                                        previewText.setGravity(Gravity.CENTER);
                                        alignButton.setImageResource(R.drawable.iccentertextalignment);
                                    } else if (alignButton.getTag().equals(2)) {
                                        previewText.setGravity(Gravity.LEFT);
                                        alignButton.setImageResource(R.drawable.icalignleft);
                                    } else if (alignButton.getTag().equals(3)) {
                                        previewText.setGravity(Gravity.RIGHT);
                                        alignButton.setImageResource(R.drawable.icalignright);
                                    }
                                    circleButton.setTag(textLayer.getCircle());
                                    // Tag 0 removes the shadow and tag 1 applies the same 1.6
                                    // radius, 4 px offset white shadow used by cycleCircle.
                                    if (circleButton.getTag().equals(0)) {
                                        circleButton.setImageResource(R.drawable.iccircle);
                                        previewText.setShadowLayer(0, 0, 0, Color.WHITE);
                                    } else if (circleButton.getTag().equals(1)) {
                                        circleButton.setImageResource(R.drawable.iccirclepressed);
                                        previewText.setShadowLayer(1.6f, 4, 4, Color.WHITE);
                                    }
                                    // Colour, font and text are all non-empty here, so
                                    // applyTextStyle refreshes each of them in the preview and the
                                    // input box.
                                    applyTextStyle(textLayer.getColor(), textLayer.getFont(), textLayer.getText());
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
                                }
                            }

                            // delete handle consumes the touch
                            else if (textLayer.hitDeleteHandle(x, y) && textLayer.isFocusable()) {
                                hasTouchHit = true;
                                break;
                            }

                            // allow editing layer - @only when layer is clicked not the handles
                            else if (textLayer.getContentRect().contains(x, y)) {
                                hasTouchHit = true;
                                if (!textLayer.isFocusable()) {
                                    clearFocusedViews();
                                    textLayer.setFocusable(true);
                                    textLayer.bringToFront();
                                }

                                // Example: a first tap at t = 1000 sets the pending flag; a second
                                // at 1250 gives 250 ≤ 300 and opens the editor; a second at 1400
                                // gives 400 > 300, so it is taken as a new first tap with
                                // lastTapTime 1400.
                                if (doubleTapPending && (System.currentTimeMillis() - lastTapTime) <= 300L) {
                                    doubleTapPending = false;
                                    if (!textLayer.getText().equals("")) {
                                        titleView.setText(getResources().getString(R.string.edittext));

                                        mode = 1;
                                        textLayer.setEdit(true);
                                        textPanel.setVisibility(View.VISIBLE);
                                        fontList.setVisibility(View.GONE);
                                        textInput.setVisibility(View.VISIBLE);
                                        alignButton.setTag(textLayer.getAlign());
                                        textInput.requestFocus();
                                        if (alignButton.getTag().equals(1)) {
                                            previewText.setGravity(Gravity.CENTER);
                                            alignButton.setImageResource(R.drawable.iccentertextalignment);
                                        } else if (alignButton.getTag().equals(2)) {
                                            previewText.setGravity(Gravity.LEFT);
                                            alignButton.setImageResource(R.drawable.icalignleft);
                                        } else if (alignButton.getTag().equals(3)) {
                                            previewText.setGravity(Gravity.RIGHT);
                                            alignButton.setImageResource(R.drawable.icalignright);
                                        }
                                        circleButton.setTag(textLayer.getCircle());
                                        if (circleButton.getTag().equals(0)) {
                                            circleButton.setImageResource(R.drawable.iccircle);
                                            previewText.setShadowLayer(0, 0, 0, Color.WHITE);
                                        } else if (circleButton.getTag().equals(1)) {
                                            circleButton.setImageResource(R.drawable.iccirclepressed);
                                            previewText.setShadowLayer(1.6f, 4, 4, Color.WHITE);
                                        }
                                        applyTextStyle(textLayer.getColor(), textLayer.getFont(), textLayer.getText());
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
                                    }
                                } else {
                                    doubleTapPending = true;
                                    lastTapTime = System.currentTimeMillis();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from one child is swallowed so the remaining layers are
                        // still tested.
                        e.getMessage();
                    }
                }

            }

            // Drops focus from every text layer unless a layer claimed the touch, or the colour
            // picker is installed in frameList and the finger lifted inside that list's band,
            // which keeps the selection while a colour is chosen.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // The band runs across the full screen width and spans frameList's top to its top
                // plus its height.
                Rect listRect = new Rect(0, frameList.getTop(), screenWidth, frameList.getTop() + frameList.getHeight());
                if (!hasTouchHit && (!(frameList.getAdapter() == colorAdapter) ||
                        !listRect.contains((int) ev.getX(), (int) ev.getY()))) {
                    clearFocusedViews();
                }
            }
        }

        // Exceptions from normal dispatch are printed and the event is reported as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public void onLayerSelected(ImageLayer layer) {

    }

    /**
     * Inflates the loader and crop items and tints both with widgetColor; mutate gives each icon
     * its own state so the tint does not spread to other users of the same drawable.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);

        MenuItem menuItemLoader = menu.findItem(R.id.menu_loader);
        @SuppressLint("PrivateResource") Drawable menuItemLoaderIcon = menuItemLoader.getIcon();

        if (menuItemLoaderIcon != null) {
            try {
                menuItemLoaderIcon.mutate();
                menuItemLoaderIcon.setColorFilter(widgetColor, PorterDuff.Mode.SRC_ATOP);
                menuItemLoader.setIcon(menuItemLoaderIcon);
            } catch (IllegalStateException e) {
                e.getMessage();
            }
            ((Animatable) menuItemLoader.getIcon()).start();
        }

        MenuItem menuItemCrop = menu.findItem(R.id.menu_crop);
        Drawable menuItemCropIcon = menuItemCrop.getIcon();
        if (menuItemCropIcon != null) {
            menuItemCropIcon.mutate();
            menuItemCropIcon.setColorFilter(widgetColor, PorterDuff.Mode.SRC_ATOP);
            menuItemCrop.setIcon(menuItemCropIcon);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Exactly one of the two items is visible at a time, chosen by isLoading.
        menu.findItem(R.id.menu_crop).setVisible(!isLoading);
        menu.findItem(R.id.menu_loader).setVisible(isLoading);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Idle mode: the crop item starts a save and the home item closes the screen.
        if (mode == 0) {
            if (item.getItemId() == R.id.menu_crop) {
                requestSave();    // save using permission
            } else if (item.getItemId() == android.R.id.home) {
                finish();
            }
        } else if (mode == 1) {
            // While composing, the crop item commits the text just like the Done button, and the
            // home item discards it; both then fall through to the shared panel teardown below.
            if (item.getItemId() == R.id.menu_crop) {
                currentText = previewText.getText().toString();
                if (!currentText.equals("")) {
                    previewText.setDrawingCacheEnabled(true);
                    previewText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    Bitmap mBitmap =
                            Bitmap.createBitmap(previewText.getDrawingCache());
                    previewText.setDrawingCacheEnabled(false);
                    boolean isAlreadyAdded = false;
                    for (int i = 0; i < photoLayout.getChildCount(); i++) {
                        try {
                            if ((photoLayout.getChildAt(i) instanceof TextLayer) && ((TextLayer) photoLayout.getChildAt(i)).isEditEnabled()) {
                                try {
                                    ((TextLayer) photoLayout.getChildAt(i)).setEdit(false);
                                    ((TextLayer) photoLayout.getChildAt(i)).setText(currentText);
                                    ((TextLayer) photoLayout.getChildAt(i)).setColor(textColor);
                                    ((TextLayer) photoLayout.getChildAt(i)).setFont(fontPath);
                                    ((TextLayer) photoLayout.getChildAt(i)).setAlign((Integer) alignButton.getTag());
                                    ((TextLayer) photoLayout.getChildAt(i)).setCircle((Integer) circleButton.getTag());
                                    ((TextLayer) photoLayout.getChildAt(i)).setImage(mBitmap, false);
                                    isAlreadyAdded = true;
                                    break;
                                } catch (Exception e) {

                                }

                            }
                        } catch (Exception e) {
                            e.getMessage();
                            i++;
                        }
                    }
                    if (!isAlreadyAdded) {
                        addTextView(mBitmap);
                    }
                }
            } else if (item.getItemId() == android.R.id.home) {

                disableEditing();
            }
            // Shared teardown for mode 1 whichever item was chosen: hide the panel, return to mode
            // 0, restore the title, re-enable controls and hide the keyboard.
            textPanel.setVisibility(View.GONE);
            mode = 0;
            titleView.setText(getResources().getString(R.string.editphoto));
            setControlsClickable(true);
            hideKeyboardIfShown();
        } else if (mode == 2) {
            // Mode 2 only resets to idle and restores the title.
            mode = 0;
            titleView.setText(getResources().getString(R.string.editphoto));
            setControlsClickable(true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // storage write permission requested in requestSave()
            case 102: {
                // A grant retries the whole save; a denial or an empty result (a cancelled
                // request) does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestSave();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStickerRemoved() {

    }

    /**
     * doInBackground does no work and its empty result is not used; the save runs in onPostExecute
     * on the main thread, where the views and their drawing cache may be accessed.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            isLoading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            String path = "";
            return path;
        }

        @Override
        protected void onPostExecute(String imagePath) {
            // saveCanvasToFile returns an empty string on failure, which is how the failure toast
            // is chosen.
            savedPath = saveCanvasToFile();
            isLoading = false;
            if (savedPath.equals("")) {
                Toast.makeText(EditActivity.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
            } else {
                // Only after a successful save, and only once the ad reports closed, does the path
                // go to SaveActivity as a data URI and this activity finish.
                AdManager.getInstance().showAd(EditActivity.this, new AdManager.OnAdClosedListener() {
                    @Override
                    public void onAdClosed() {
                        Intent myIntent = new Intent().setClass(EditActivity.this, SaveActivity.class);
                        myIntent.setData(Uri.parse(savedPath));
                        startActivity(myIntent);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Uses the system display density and truncates: at density 2.75, 70 dp gives 192.5, returned
     * as 192 px. The context argument does not affect the result.
     */
    static int dpToPx(Context context, int dp) {
        context.getResources();
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }

    /**
     * When a different view reports a touch, every sticker border is hidden and that view becomes
     * touchedView; touching the same view again leaves the borders alone.
     */
    @Override
    public void onTouchDown(View view) {
        if (view != touchedView) {
            clearBorders();
            touchedView = view;
            if (touchedView instanceof StickerView) {

            }
        }
    }

    @Override
    public void onTouchUp(View view) {
        // Passes the sticker just released to updateColorType.
        updateColorType();
    }

    @Override
    public void onStickerVisibilityChanged(View view, String status) {
        // A "gone" status records the reporting view as touchedView; any other status goes to
        // updateColorType.
        if (status.equals("gone")) {
            if (view != touchedView) {
                touchedView = view;
                if (touchedView instanceof StickerView) {

                }
            }

            if (touchedView instanceof StickerView) {

            }

        } else {
            updateColorType();
        }
    }

    /**
     * Last view reported by a sticker touch callback, compared by reference to detect a change of
     * selection.
     */
    private View touchedView;

    /**
     * Hides the border of every StickerView in photoLayout; saveCanvasToFile calls it first so
     * selection borders do not appear in the saved image.
     */
    public void clearBorders() {
        int childCount = photoLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = photoLayout.getChildAt(i);
            if (childAt instanceof StickerView) {
                StickerView component = (StickerView) childAt;
                component.setBorderVisibility(false);
            }
        }
    }

    /**
     * Reads the colour type of the touched sticker when touchedView is a StickerView.
     */
    private void updateColorType() {
        if (touchedView instanceof StickerView) {
            StickerView component = (StickerView) touchedView;
            String colorType = component.getColorType();
            if (colorType.equals("white")) {

            }
        }
    }

    /**
     * Clears the edit flag on every TextLayer so no layer remains the target of the next commit;
     * exceptions per child are swallowed.
     */
    private void disableEditing() {
        for (int i = 0; i < photoLayout.getChildCount(); i++) {
            try {
                if ((photoLayout.getChildAt(i) instanceof TextLayer)) {
                    ((TextLayer) photoLayout.getChildAt(i)).setEdit(false);
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    }

    /**
     * Makes every TextLayer unfocusable; the handle and body hit tests in dispatchTouchEvent only
     * act on focusable layers, so this also turns off their handles.
     */
    private void clearFocusedViews() {
        for (int i = 0; i < photoLayout.getChildCount(); i++) {
            try {
                if ((photoLayout.getChildAt(i) instanceof TextLayer)) {
                    photoLayout.getChildAt(i).setFocusable(false);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    //change text
    private void applyTextStyle(String colorCode, String fontPath, String text) {
        if (!text.equals("")) {
            previewText.setText(text);
            textInput.setText(text);
            currentText = text;
        }
        if (!colorCode.equals("")) {
            previewText.setTextColor(Color.parseColor(colorCode));
            textColor = colorCode;
        }
        if (!fontPath.equals("")) {
            previewText.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
            this.fontPath = fontPath;
        }
    }

    /**
     * Renders photoLayout through its drawing cache into a JPEG under the app's output folder,
     * registers it with the media store, and returns its absolute path, or an empty string if
     * writing fails.
     */
    private String saveCanvasToFile() {
        // Borders are hidden before the cache is built so sticker selection frames are not drawn
        // into the file.
        clearBorders();
        String imagePath = "";
        photoLayout.setDrawingCacheEnabled(true);
        photoLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bitmap = photoLayout.getDrawingCache();
        // File name is the yyyyMMdd date followed by the current epoch milliseconds and .jpg, so
        // two saves in the same millisecond would share a name.
        String ts = new SimpleDateFormat("yyyyMMdd").format(new Date()) + System.currentTimeMillis() + ".jpg";
        // The folder is Home_Activity's storage path plus FontAssets.outputDir, created with any
        // missing parents.
        File storageDir = new File(Home_Activity.getStoragePath() + "/" + FontAssets.outputDir);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Compresses at full quality into memory first, then writes those bytes to the new
            // file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            File file = new File(storageDir.getAbsolutePath() + File.separator + ts);
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bytes.toByteArray());
            fileOutputStream.flush();
            fileOutputStream.close();
            String filePath = storageDir.getAbsolutePath() + File.separator + ts;
            try {
                // A media store failure is swallowed, and the file path is still returned.
                insertImageToMediaStore(filePath);
            } catch (Exception ex) {
                ex.getMessage();
            } finally {
                photoLayout.setDrawingCacheEnabled(false);
            }
            imagePath = filePath;
        } catch (Exception ex) {
            ex.getMessage();
        }
        return imagePath;
    }

    /**
     * Registers the written file in the external images collection using the DATA column for its
     * path and image/jpeg as its MIME type.
     */
    private void insertImageToMediaStore(String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    //separate text layers
    private void addTextView(Bitmap bitmap) {
        TextLayer textLayer = new TextLayer(EditActivity.this, true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, com.yalantis.ucrop.R.id.image);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, com.yalantis.ucrop.R.id.image);
        photoLayout.addView(textLayer, layoutParams);
        textLayer.setImage(bitmap, true);
        // Tagged "text", which sets text layers apart from stickers among photoLayout's children.
        textLayer.setTag("text");

        textLayer.setColor(textColor);
        textLayer.setFont(fontPath);
        textLayer.setText(currentText);
        textLayer.setAlign((Integer) alignButton.getTag());
        textLayer.setCircle((Integer) circleButton.getTag());
    }

    /**
     * Cycles centre to left to right and back: tag 1 becomes 2 with LEFT gravity, 2 becomes 3 with
     * RIGHT, and 3 returns to 1 with CENTER. A tag outside 1 to 3 is left unchanged.
     */
    private void cycleAlign() {
        if (alignButton.getTag().equals(1)) {
            previewText.setGravity(Gravity.LEFT);
            alignButton.setImageResource(R.drawable.icalignleft);
            alignButton.setTag(2);
        } else if (alignButton.getTag().equals(2)) {
            previewText.setGravity(Gravity.RIGHT);
            alignButton.setImageResource(R.drawable.icalignright);
            alignButton.setTag(3);
        } else if (alignButton.getTag().equals(3)) {
            previewText.setGravity(Gravity.CENTER);
            alignButton.setImageResource(R.drawable.iccentertextalignment);
            alignButton.setTag(1);
        }
    }

    /**
     * Toggles tag 0 to 1, adding a white shadow of radius 1.6 offset 4 px right and down, and tag
     * 1 to 0, removing it.
     */
    private void cycleCircle() {
        if (circleButton.getTag().equals(0)) {
            circleButton.setImageResource(R.drawable.iccirclepressed);
            circleButton.setTag(1);
            previewText.setShadowLayer(1.6f, 4, 4, Color.WHITE);
        } else if (circleButton.getTag().equals(1)) {
            circleButton.setTag(0);
            circleButton.setImageResource(R.drawable.iccircle);
            previewText.setShadowLayer(0, 0, 0, Color.WHITE);
        }
    }

    //Frame & background effect

    private void applyFrameEffect(String effectFile) {
        effectFile = effectFile.replace("thumb_", "").replace("jpg", "png");
        Bitmap overlayBitmap = effectFile.contains("effect_00001") ? null : BitmapLoader.decodeAsset(this, new int[]{512, 512}, effectFile);
        applyFrameBitmap(overlayBitmap);
    }

    /**
     * Turns a thumbnail name into the full frame asset, e.g. "frames/thumb_frame3.jpg" becomes
     * "frames/frame3.png", shows it in frameImage, and closes the frame panel.
     */
    private void showFrameImage(String framePath) {
        Bitmap bm = BitmapLoader.decodeAsset(this, new int[]{1440, 1440}, framePath.replace("thumb_", "").replace(".jpg", ".png"));
        frameImage.setImageBitmap(bm);
        frameView.setVisibility(View.GONE);
    }

    /**
     * Sets every ImageLayer in endLayout to frameBitmap merged with the overlay, or to frameBitmap
     * alone when the overlay is null; exceptions per child are swallowed.
     */
    private void applyFrameBitmap(Bitmap overlayBitmap) {
        for (int i = 0; i < endLayout.getChildCount(); i++) {
            try {
                if ((endLayout.getChildAt(i) instanceof ImageLayer)) {
                    if (overlayBitmap != null) {
                        ((ImageLayer) endLayout.getChildAt(i)).setImage(BitmapMerger.merge(this, frameBitmap, overlayBitmap));
                    } else {
                        ((ImageLayer) endLayout.getChildAt(i)).setImage(frameBitmap);
                    }
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    }
    /**
     * Creates the photo layer through ViewFactory, links it to frameImage, sizes it to a
     * screenWidth square at position 0,0 and adds it to endLayout, where applyFrameBitmap later
     * finds it.
     */
    private void addFrameView(Bitmap bitmap) {
        ImageLayer imageLayer = (ImageLayer) ViewFactory.create(0, EditActivity.this);
        imageLayer.attach(EditActivity.this, frameImage);
        imageLayer.setImage(bitmap);
        imageLayer.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
        imageLayer.setPosition(0, 0);
        endLayout.addView(imageLayer);
        imageLayer.setTag("isimage");
    }

    //bottom controls click
    //Click enabler/disabler
    private void setControlsClickable(boolean action) {
        backgroundButton.setClickable(action);
        effectButton.setClickable(action);
        stickerButton.setClickable(action);
        textButton.setClickable(action);
        abcButton.setClickable(action);
        photoLayout.setClickable(action);
    }

    /**
     * Without the write permission, asks for it under request code 102, which
     * onRequestPermissionsResult matches to call this method again; with it, runs SaveImageTask.
     * Exceptions are swallowed.
     */
    private void requestSave() {
        try {
            FontAssets.saveState = 3;
            if (g8.a(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissionWithRationale("android.permission.WRITE_EXTERNAL_STORAGE", getString(R.string.permission_write_storage_rationale),
                        102);
            } else {
                new SaveImageTask().execute();    // Execute the saving function
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Hides the keyboard using the focused view's window token; with nothing focused it does
     * nothing.
     */
    private void hideKeyboardIfShown() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Colours the toolbar, title and close icon with the colours read in setupViews, installs it
     * as the action bar, and ends by setting isLoading false so the menu shows the crop item.
     */
    private void setupAppBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(widgetColor);
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setTextColor(widgetColor);
        titleView.setText(getResources().getString(R.string.editphoto));
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), FontAssets.fontPath));
        // Close (navigation) icon
        @SuppressLint("PrivateResource") Drawable toolbarCropDrawable = g8.f(this, R.drawable.ucrop_ic_cross).mutate();
        toolbarCropDrawable.setColorFilter(widgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(toolbarCropDrawable);
        setSupportActionBar(toolbar);
        f0 actionBarWrapper = getSupportActionBar();
        if (actionBarWrapper != null) {
            actionBarWrapper.s(false);
        }

        isLoading = false;
    }

    /**
     * Reads the toolbar and widget colours from intent extras, falling back to app colours, then
     * builds the toolbar; this runs first in onCreate because later handlers use titleView.
     */
    @SuppressLint("PrivateResource")
    private void setupViews(Intent intent) {
        float actualStatusBar = 50;
        float statusBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, actualStatusBar, getResources().getDisplayMetrics());

        // Init toolbar
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor",
                g8.d(this, R.color.colorPrimaryDark));
        widgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor",
                g8.d(this, R.color.white));
        toolbarTitleText = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        toolbarTitleText = TextUtils.isEmpty(toolbarTitleText) ? toolbarTitleText :
                getResources().getString(R.string.editphoto);
        setupAppBar();
    }

    /**
     * Lists the frames asset folder, keeps names containing "frame" with the folder prefix, and
     * binds them to the frame grid. Picks are ignored while the text panel is visible.
     */
    private void loadFrameList() {
        try {
            frameNames = getAssets().list("frames");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (frameNames != null) {
            List<String> fullFrames = new ArrayList<>();
            for (String item : frameNames) {
                if (item.contains("frame")) {
                    fullFrames.add("frames/" + item);
                }
            }
            frameNames = fullFrames.toArray(new String[fullFrames.size()]);
            frameAdapter = new FrameAdapter(frameNames, EditActivity.this);
            frameList.setAdapter(frameAdapter);
            frameAdapter.setOnItemClickListener(new FrameAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, String item) {
                    if (textPanel.getVisibility() != View.GONE) {
                        return;
                    }
                    if (item.contains("frame")) {
                        showFrameImage(item);
                    }
                }
            });
        }
    }

    /**
     * Lists the effects asset folder, keeps only thumbnail names with the folder prefix, and binds
     * them to the effect strip; the strip's current height is passed to the adapter.
     */
    private void loadEffects() {
        try {
            frameNames = getAssets().list("effects");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (frameNames != null) {
            List<String> fullFrames = new ArrayList<>();
            for (String item : frameNames) {
                if (item.contains("thumb_")) {
                    fullFrames.add("effects/" + item);
                }
            }
            frameNames = fullFrames.toArray(new String[fullFrames.size()]);
            effectAdapter = new EffectAdapter(frameNames, EditActivity.this, effectList.getHeight());
            effectList.setAdapter(effectAdapter);
            setupEffectListener();
        }
    }

    /**
     * Effect picks apply only while the text panel is closed and only for thumb_effect_ names;
     * other entries are ignored.
     */
    private void setupEffectListener() {
        effectAdapter.setOnItemClickListener(new EffectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String item) {
                if (textPanel.getVisibility() == View.GONE &&
                        item.contains("thumb_effect_")) {
                    selectedEffect = item;
                    applyFrameEffect(item);
                }
            }
        });
    }

    /**
     * Prefixes every font asset name with "font/" in place and binds the list; the folder is
     * listed again on every call, so the prefix is never doubled.
     */
    private void loadFontList() {
        try {
            fontNames = getAssets().list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fontNames != null) {
            for (int i = 0; i < fontNames.length; i++) {
                fontNames[i] = "font/" + fontNames[i];
            }
            FontAdapter fontAdapter = new FontAdapter(fontNames, EditActivity.this);
            fontList.setAdapter(fontAdapter);
            fontAdapter.setOnItemClickListener(new FontAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, String item) {
                    applyTextStyle("", item, "");
                }
            });
        }
    }

    /**
     * Converts the display width to dp for the ad width, e.g. 1080 px at density 2.75 gives 392.7,
     * truncated to 392, which is passed to ta1.a.
     */
    private ta1 computeAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // Ad size for that width.
        return ta1.a(this, adWidth);
    }

    /**
     * Creates the ad view in code and makes it the only child of the adBanner container by
     * removing any previous views, then sets its size and starts loading the built request.
     */
    public void setupAdBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner));
        // Both listener overrides just call through to super.
        adView.setAdListener(new pa1() {
            @Override
            public void J() {
                super.J();

            }

            @Override
            public void D(int errorCode) {
                super.D(errorCode);
            }
        });
        LinearLayout bannerAdLayout = (LinearLayout) findViewById(R.id.adBanner);
        bannerAdLayout.removeAllViews();
        bannerAdLayout.addView(adView);
        ta1 adSize = computeAdSize();
        adView.setAdSize(adSize);
        sa1.a adRequestBuilder = new sa1.a();
        sa1 adRequest = adRequestBuilder.d();
        adView.b(adRequest);
    }

}
