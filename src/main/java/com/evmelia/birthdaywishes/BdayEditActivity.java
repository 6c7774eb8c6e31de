/*
 * Builds an editable birthday card: a text layer seeded from the intent's "data" extra, a
 * switchable background (bundled picture, gradient preset or picked image) and draggable stickers,
 * all inside the main container, which is finally captured as a JPEG. onCreate binds views,
 * installs listeners and posts addTextLayer after a delay, so the first text entity appears once
 * the motion view has a size. Text edits all go through getSelectedTextEntity: each toolbar action
 * changes the selected entity's TextLayer, calls updateEntity and invalidates the motion view.
 * Sticker selection is tracked in selectedView, and sticker borders are hidden before any
 * background touch, panel opening or capture.
 */
package com.evmelia.birthdaywishes;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmelia.birthdaywishes.motionviews.widget.MotionView;
import com.evmelia.birthdaywishes.other.ZoomTextView;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.colindodd.gradientlayout.GradientLinearLayout;

import unnamed.TextInputDialogFragment;
import unnamed.FontListAdapter;
import unnamed.FontProvider;
import androidx.appcompat.app.AlertDialog;
import com.evmelia.birthdaywishes.motionviews.viewmodel.Font;
import com.evmelia.birthdaywishes.motionviews.viewmodel.TextLayer;
import unnamed.MotionEntity;
import unnamed.TextEntity;
import com.flask.colorpicker.ColorPickerView;
import com.evmelia.birthdaywishes.sticker.StickerInfo;
import com.evmelia.birthdaywishes.sticker.StickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.bumptech.glide.Glide;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.evmelia.birthdaywishes.sticker.StickerAdapter;

/**
 * Receives edited text from TextInputDialogFragment through onTextChanged and sticker touch events
 * through StickerView.StickerTouchListener.
 */
public class BdayEditActivity extends AppCompatActivity implements TextInputDialogFragment.TextInputListener, StickerView.StickerTouchListener {

    /**
     * Message from the launching intent's "data" extra; createTextLayer reads this field, not the
     * local ZoomTextView of the same name declared in onCreate.
     */
    public String messageText;

    public GradientLinearLayout gradientLayout;

    public ImageView backgroundImage;
    public ImageView changeBgImageButton;
    public ImageView changeBgColorButton;
    public ImageView selectPicButton;
    public ImageView stickerButton;
    public ImageView bottomUpButton;
    public ImageView bottomDownButton;

    public RelativeLayout bottomContainer;
    /**
     * Holds the card; its direct StickerView children are the stickers, and its drawing cache is
     * the image that gets saved.
     */
    public RelativeLayout mainContainer;

    // edit text toolbar
    public LinearLayout textOptionsLayout;

    public MotionView motionView;
    public FontProvider fontProvider;

    public ImageView backButton;
    public ImageView saveButton;

    /**
     * Position in backgroundImages of the bundled picture shown; with two entries it alternates 0,
     * 1, 0.
     */
    public int backgroundImageIndex = 0;
    public ArrayList<Integer> backgroundImages;

    /**
     * Shared index into both gradient arrays, so each start color is paired with the end color at
     * the same position.
     */
    public int colorIndex = 0;
    /**
     * 21 entries, matching gradientEndColors in length; the wrap check in the color button uses
     * the end array's length.
     */
    public String gradientStartColors[] = {
            "#FFE67C", "#DF678C", "#F96167", "#FF512F", "#005AA7", "#DA4453",
            "#e1eec3", "#ff9966", "#642B73", "#3A1C71", "#2C3E50", "#BA5370",
            "#ED4264", "#2c3e50", "#1D2B64", "#F09819", "#FBD3E9", "#c2e59c",
            "#cc2b5e", "#00d2ff", "#833ab4"
    };
    public String gradientEndColors[] = {
            "#295F2D", "#3D155f", "#FCE77D", "#DD2476", "#FFFDE4", "#89216B",
            "#f05053", "#ff5e62", "#C6426E", "#D76D77", "#4CA1AF", "#F4E2D8",
            "#FFEDBC", "#3498db", "#F8CDDA", "#EDDE5D", "#BB377D", "#64b3f4",
            "#753a88", "#3a7bd5", "#fcb045"
    };

    /**
     * Request code matched in onActivityResult to pick out results of the image chooser.
     */
    public int pickImageRequestCode = 1;

    //sticker
    public StickerAdapter stickerAdapter;
    /**
     * Sticker picker panel; while visible, the back key hides it instead of leaving the screen.
     */
    public RelativeLayout stickerLayout;
    public ImageView stickerBackButton;
    public RecyclerView stickerList;
    public ArrayList<Integer> stickerIds;

    /**
     * Last view reported by a sticker touch or state change, used to detect when the user moves to
     * a different sticker.
     */
    public View selectedView;

    /**
     * Uses the system display density, not the passed context's; for example, with density 2.0, 70
     * dp gives 140 px, truncated toward zero by the int cast.
     */
    public static int dpToPx(Context context, int dp) {
        context.getResources();
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }
    /**
     * Adds the sticker at this picker position as a new StickerView centred in mainContainer, with
     * its border shown to mark it as just placed.
     */
    public final void addStickerView(int position) {

        // Closes the picker first, so the new sticker is visible at once.
        stickerLayout.setVisibility(View.GONE);

        int stickerId = stickerIds.get(position);

        // component info
        StickerInfo stickerInfo = new StickerInfo();
        // Offsets by half the 140 dp size so the sticker is centred: with a 1080 px wide container
        // and density 3, 70 dp is 210 px and posX is 540 - 210 = 330.
        stickerInfo.setPosX(mainContainer.getWidth() / 2 - dpToPx(getApplicationContext(), 70));
        stickerInfo.setPosY(mainContainer.getHeight() / 2 - dpToPx(getApplicationContext(), 70));
        stickerInfo.setWidth(dpToPx(getApplicationContext(), 140));
        stickerInfo.setHeight(dpToPx(getApplicationContext(), 140));
        stickerInfo.setRotation(0.0f);
        stickerInfo.setResId(stickerId);
        stickerInfo.setColorType("white");
        stickerInfo.setType("STICKER");

        //create dynamic widget
        StickerView stickerView = new StickerView(getApplicationContext());
        // The info must be set before the view is attached; the touch listener routes later drags
        // and taps to onTouchDown, onTouchUp and onStickerStateChanged here.
        stickerView.setComponentInfo(stickerInfo);
        mainContainer.addView(stickerView); // add widget to main layout
        stickerView.setStickerTouchListener(this); // add on touch listener
        stickerView.setBorderVisibility(true);
    }

    /**
     * First back press closes an open sticker panel; otherwise the default handling runs and the
     * activity is finished.
     */
    @Override
    public void onBackPressed() {
        if(stickerLayout.getVisibility() == View.VISIBLE){
            stickerLayout.setVisibility(View.GONE);
        }
        else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Order matters: views must be found before setupClickListeners, setupStickerList and
     * setupTextControls attach listeners to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_activity_bday_edit);

        // Permits all operations on the main thread, so the file writes in the save handler aren't
        // reported by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        messageText = getIntent().getStringExtra("data");
        fontProvider = new FontProvider(getResources());
        initBackgroundImages();
        textOptionsLayout = findViewById(R.id.llTextView);

        TextView title = findViewById(R.id.tvTitle);
        backButton = findViewById(R.id.img_Back);
        saveButton = findViewById(R.id.imgRight);
        mainContainer = findViewById(R.id.llMainView);
        backgroundImage = findViewById(R.id.imgBG);

        //text view
        ZoomTextView messageText = findViewById(R.id.txtMessage);

        bottomUpButton = findViewById(R.id.imgBottomUp);
        bottomContainer = findViewById(R.id.llBottomView);
        bottomDownButton = findViewById(R.id.imgDown);

        changeBgImageButton = findViewById(R.id.imgChangeBGImage);
        changeBgColorButton = findViewById(R.id.imgChangeBGColor);
        selectPicButton = findViewById(R.id.imgSelectPic);

        stickerButton = findViewById(R.id.imgSticker);
        gradientLayout = findViewById(R.id.gradientBG);

        motionView = (MotionView) findViewById(R.id.main_motion_view);
        // The callback toggles the text toolbar on selection and opens the text dialog on double
        // tap.
        motionView.setMotionViewCallback(motionViewCallback);

        // sticker
        stickerLayout = findViewById(R.id.rlStickerView);
        stickerBackButton = findViewById(R.id.imgBackSticker);
        stickerList = findViewById(R.id.rlStickers);

        // set grid view
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        // Three-column vertical grid for the sticker thumbnails.
        stickerList.setLayoutManager(layoutManager);

        ArrayList<Uri> imageUris = new ArrayList<>();

        setupClickListeners();
        setupStickerList();
        setupTextControls();



        // TextEntity is sized from motionView's width and height, which are zero before the first
        // layout; the 500 ms delay runs addTextLayer after onCreate has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addTextLayer();
            }
        },500);
    }

    /**
     * Bundled backgrounds cycled by the background image button; its index wraps at size - 1, so
     * adding entries here needs no other change.
     */
    public void initBackgroundImages() {
        backgroundImages = new ArrayList<>();
        backgroundImages.add(R.drawable.wish_bg_1);
        backgroundImages.add(R.drawable.wish_bg_2);
    }

    /**
     * Bridges MotionView events to the text toolbar and text dialog.
     */
    public final MotionView.MotionViewCallback motionViewCallback = new MotionView.MotionViewCallback() {
        @Override
        public void onEntityDoubleTap(MotionEntity entity) {
            showTextInputDialog();
        }

        @Override
        public void onEntitySelected(MotionEntity entity)
        {
            // A null or non-text selection fails this check, so the toolbar hides whenever no text
            // entity is selected.
            if (entity instanceof TextEntity)
            {
                textOptionsLayout.setVisibility(View.VISIBLE);
            }
            else
                {
                textOptionsLayout.setVisibility(View.GONE);
            }


        }
    };
    // add new text layer
    public  void addTextLayer()
    {
        // Relies on addEntity leaving the new entity selected: showTextInputDialog at the end only
        // opens when getSelectedTextEntity returns it.
        TextLayer textLayer = createTextLayer();
        TextEntity textEntity = new TextEntity(textLayer, motionView.getWidth(), motionView.getHeight(), fontProvider);
        motionView.addEntity(textEntity);
        PointF position = textEntity.getCenter();
        // Halves the centre's y so the text sits in the upper half; a centre at y = 800 moves to y
        // = 400.
        position.y = position.y * 0.5f;
        textEntity.moveCenterTo(position);

        motionView.invalidate();

        showTextInputDialog();
    }
    /**
     * Builds the starting style: black text, relative size 0.075 and the provider's default font,
     * holding the intent message.
     */
    public final TextLayer createTextLayer()
    {
        TextLayer textLayer = new TextLayer();
        Font textStyle = new Font();
        textStyle.setColor(Color.BLACK);
        textStyle.setSize(0.075f);
        textStyle.setTypeface(fontProvider.getDefaultFontName());
        textLayer.setTextStyle(textStyle);

        // A missing "data" extra leaves messageText null, and that null is what the layer
        // receives.
        textLayer.setText(messageText);
        return textLayer;
    }

    /**
     * Registers the written file in the shared image collection by absolute path so galleries can
     * list it.
     */
    public final void insertIntoMediaStore(String uri)
    {
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATA, uri);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    /**
     * Fills the picker with the sticker drawables; a click position indexes stickerIds, so the
     * adapter and addStickerView read the same list.
     */
    public void setupStickerList() {

        stickerIds = new ArrayList<>();
        stickerIds.add(R.drawable.sticker_1);

        stickerAdapter = new StickerAdapter(stickerIds, this);
        stickerList.setAdapter(stickerAdapter);

        stickerAdapter.setOnStickerClickListener(new StickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(View v, int position) {
                addStickerView(position);
            }
        });
    }

    /**
     * Does nothing when no text entity is selected; the chosen color is applied only on OK.
     */
    public final void showColorPicker()
    {

        TextEntity textEntity = getSelectedTextEntity();
        if (textEntity == null)
        {
            return;
        }

        final int color = textEntity.getLayer().getTextStyle().getColor();
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);
        builder.setTitle(R.string.select_color);
        // The wheel opens on the app's primary color, not on the entity's current color.
        builder.initialColor(getResources().getColor(R.color.colorPrimary));
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(8);

        builder.setPositiveButton("OK", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors)
            {
                // Re-reads the selection at click time, so the color goes to whatever text entity
                // is selected when OK is pressed, or to none.
                TextEntity textEntity = getSelectedTextEntity();
                if (textEntity != null)
                {
                    textEntity.getLayer().getTextStyle().setColor(selectedColor);
                    textEntity.updateEntity();
                    motionView.invalidate();
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.build().show();
    }

    /**
     * Show font picker dialog, to apply a new font to the text entity
     */
    public final void showFontPicker()
    {
        // The dialog opens even with no selection; tapping a font then changes nothing. Index i of
        // the tap maps to the same position in fonts that the adapter lists.
        final List<String> fonts = fontProvider.getFontNames();
        final FontListAdapter fontListAdapter = new FontListAdapter(this, fonts, fontProvider);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_font);
        builder.setAdapter(fontListAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                TextEntity textEntity = getSelectedTextEntity();
                if (textEntity != null)
                {
                    textEntity.getLayer().getTextStyle().setTypeface(fonts.get(i));
                    textEntity.updateEntity();
                    motionView.invalidate();
                }
            }
        });
        builder.show();
    }
    @Override
    public void onDelete()
    {
    }
    /**
     * Only a successful result for pickImageRequestCode reaches loadImageFromIntent; a cancelled
     * chooser leaves the background as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == pickImageRequestCode) {
            loadImageFromIntent(data);
        }
    }

    /**
     * Returns the selected text entity if has one
     * @return null if there is no selected entity or the selected entity is not a text entity
     */
    public final TextEntity getSelectedTextEntity() {
        if (motionView != null && motionView.getSelectedEntity() instanceof TextEntity) {
            return ((TextEntity) motionView.getSelectedEntity());
        } else {
            return null;
        }
    }

    /**
     * Button action to increase the text size for the selected text entity
     */
    public final void increaseFontSize() {
        TextEntity textEntity = getSelectedTextEntity();
        if (textEntity != null) {
            // Steps the size by 0.008, the same units as the 0.075 start size set in
            // createTextLayer; updateEntity and invalidate make the new size visible.
            textEntity.getLayer().getTextStyle().increaseSize(0.008f);
            textEntity.updateEntity();
            motionView.invalidate();
        }
    }

    /**
     * Button action to decrease the text size for the selected text entity
     */
    public final void decreaseFontSize() {
        TextEntity textEntity = getSelectedTextEntity();
        if (textEntity != null) {
            textEntity.getLayer().getTextStyle().decreaseSize(0.008f);
            textEntity.updateEntity();
            motionView.invalidate();
        }
    }

    /**
     * Wires the text toolbar buttons; each action works only on the selected text entity and
     * returns quietly without one.
     */
    public final void setupTextControls() {

        findViewById(R.id.text_entity_font_size_increase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseFontSize();
            }
        });

        findViewById(R.id.text_entity_font_size_decrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseFontSize();
            }
        });

        findViewById(R.id.text_entity_color_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showColorPicker();
            }
        });

        findViewById(R.id.text_entity_font_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontPicker();
            }
        });

        findViewById(R.id.text_entity_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextInputDialog();
            }
        });


    }
    /**
     * Wires the navigation, background, sticker and save controls; it needs every view field found
     * in onCreate to be set first.
     */
    public void setupClickListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The up and down buttons swap visibility, so only the arrow or the bottom panel shows at
        // any time.
        bottomUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomUpButton.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.VISIBLE);
            }
        });

        bottomDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomUpButton.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.GONE);
            }
        });

        changeBgImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the view to picture mode and shows the next bundled image; because the
                // index starts at 0, the first tap shows wish_bg_2.
                backgroundImage.setVisibility(View.VISIBLE);
                gradientLayout.setVisibility(View.GONE);
                // change bg image
                if (backgroundImageIndex == (backgroundImages.size()-1)) {
                    backgroundImageIndex = 0;
                } else {
                    backgroundImageIndex++;
                }

                Glide.with(getApplicationContext())
                        .load(backgroundImages.get(backgroundImageIndex))
                        .into(backgroundImage);
            }
        });

        changeBgColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundImage.setVisibility(View.GONE);
                gradientLayout.setVisibility(View.VISIBLE);

                // Advances to the next gradient pair and wraps after the last: index 20 goes back
                // to 0. removeAllViews empties the gradient layout each time.
                if (colorIndex == (gradientEndColors.length - 1)) {
                    colorIndex = 0;
                    gradientLayout.removeAllViews();
                    gradientLayout.setStartColor(Color.parseColor(gradientStartColors[colorIndex]));
                    gradientLayout.setEndColor(Color.parseColor(gradientEndColors[colorIndex]));
                } else {
                    colorIndex++;
                    gradientLayout.removeAllViews();
                    gradientLayout.setStartColor(Color.parseColor(gradientStartColors[colorIndex]));
                    gradientLayout.setEndColor(Color.parseColor(gradientEndColors[colorIndex]));
                }
            }
        });

        selectPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Options are matched by their label text, so the comparisons below must use the
                // same strings as this array.
                final CharSequence options[] = new CharSequence[]{"Select Image", "Remove Image", "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(BdayEditActivity.this);
                builder.setTitle("Background Image");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (options[which].equals("Select Image")) {
                            openImagePicker();

                        } else if (options[which].equals("Remove Image")) {
                            // Replaces the picked picture by running the bundled background
                            // button, which moves to the next built-in image.
                            changeBgImageButton.performClick();

                        } else if (options[which].equals("Cancel")) {

                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides every sticker border before the picker panel opens.
                clearStickerBorders();
                stickerLayout.setVisibility(View.VISIBLE);
            }
        });

        stickerBackButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                stickerLayout.setVisibility(View.GONE);
            }
        });

        // Touches on the background deselect all stickers; returning true consumes the event so it
        // goes no further.
        backgroundImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearStickerBorders();
                return true;
            }
        });

        gradientLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearStickerBorders();
                return true;
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Capture sequence: deselect everything, read mainContainer's drawing cache,
                // compress it to JPEG in memory, write it to a new file, register it and then open
                // SaveActivity with its path.
                try {
                    // Selection frames and sticker borders are hidden first so they don't appear
                    // in the captured bitmap.
                    motionView.unselectEntity();
                    clearStickerBorders();

                    mainContainer.setDrawingCacheEnabled(true);
                    mainContainer.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    Bitmap bitmap = mainContainer.getDrawingCache();

                    // Name is the current date as yyyyMMdd followed by the current time in
                    // milliseconds and .jpg, so separate saves get different names.
                    String fileName = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.valueOf(System.currentTimeMillis()) + ".jpg";
                    // mkdirs creates the whole folder chain when it doesn't exist yet.
                    String savePath = buildSaveDirectory();
                    File file = new File(savePath);
                    if (!file.exists()) {

                        file.mkdirs();
                    }
                    try {
                        // Quality 100 is the highest JPEG quality; the encoded bytes are held in
                        // memory and then written in one call.
                        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);

                        File imageFile = new File(file.getAbsolutePath() + File.separator + fileName);
                        imageFile.createNewFile();

                        FileOutputStream outputStream = new FileOutputStream(imageFile);
                        outputStream.write(ostream.toByteArray());

                        outputStream.flush();
                        outputStream.close();

                        String path = file.getAbsolutePath() + File.separator + fileName;
                        // The file is made visible to other apps both through a MediaStore row and
                        // through a media-scanner broadcast for the same file.
                        insertIntoMediaStore(path);
                        mainContainer.setDrawingCacheEnabled(false);

                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));

                        // SaveActivity receives the absolute path of the new JPEG under the
                        // "imagePath" extra.
                        Intent intent = new Intent(getApplicationContext(), SaveActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("imagePath", path);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Switches to picture mode and loads the chosen image into the background, cropped to fill the
     * view.
     */
    public final void loadImageFromIntent(Intent data) {

        backgroundImage.setVisibility(View.VISIBLE);
        gradientLayout.setVisibility(View.GONE);

        Uri imageUri = data.getData();
        Glide.with(getApplicationContext())
                .load(imageUri)
                .centerCrop()
                .into(backgroundImage);

    }

    /**
     * Opens a chooser for any image type; the result comes back through onActivityResult with
     * pickImageRequestCode.
     */
    public final void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), pickImageRequestCode);
    }

    /**
     * Returns a folder inside the app's external files directory: Pictures/BirthdayWishes when
     * storage is mounted, otherwise BirthdayWishes directly under it.
     */
    public final String buildSaveDirectory() {
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                path = BdayEditActivity.this.getExternalFilesDir(null) + File.separator + "Pictures" + File.separator + "BirthdayWishes";
            } catch (Exception e) {
                path = BdayEditActivity.this.getExternalFilesDir(null)
                        + File.separator + "BirthdayWishes";
            }
        } else {
            // Used when storage isn't mounted; the catch above falls back to the same path.
            path = BdayEditActivity.this.getExternalFilesDir(null)
                    + File.separator + "BirthdayWishes";
        }
        return path;
    }

    /**
     * Hides the border of every StickerView placed directly in mainContainer; other children are
     * left alone.
     */
    public void clearStickerBorders() {
        int childCount = mainContainer.getChildCount();
        // loop through the available layers
        for (int i = 0 ; i < childCount; i++ ){
            // get the individual layer
            View child = mainContainer.getChildAt(i);
            if (child instanceof StickerView){
                ((StickerView)child).setBorderVisibility(false);
            }
        }
    }

    /**
     * Opens the text editor prefilled with the selected entity's text; with no text entity
     * selected it does nothing, and the edited text comes back through onTextChanged.
     */
    public final void showTextInputDialog() {
        TextEntity textEntity = getSelectedTextEntity();
        if (textEntity != null) {
            TextInputDialogFragment fragment = TextInputDialogFragment.newInstance(textEntity.getLayer().getText());
            fragment.show(getFragmentManager(), TextInputDialogFragment.class.getName());
        }
    }

    public final void updateStickerColorType() {
        View view = selectedView;
        if (view instanceof StickerView) {
            StickerView stickerView = (StickerView) view;
            stickerView.getColorType().equals("white");
        }
    }

    /**
     * Touching a sticker other than the last one clears all sticker borders and records the
     * touched view as selected.
     */
    @Override
    public void onTouchDown(View view) {
        if (view != selectedView) {
            clearStickerBorders();
            selectedView = view;
            if (view instanceof StickerView) {

            }
        }
    }

    @Override
    public void onTouchUp(View view) {
        updateStickerColorType();
    }

    /**
     * A "gone" message records the reporting view as selectedView; any other message goes to
     * updateStickerColorType.
     */
    @Override
    public void onStickerStateChanged(View view, String msg) {
        if (msg.equals("gone")) {
            if (view != selectedView) {
                selectedView = view;
                if (view instanceof StickerView) {
                }
            }
            if (selectedView instanceof StickerView) {
            }
        } else {
            updateStickerColorType();
        }
    }

    /**
     * Applies dialog text to the selected entity only when it differs from the current text, so an
     * unchanged submit causes no re-layout or redraw.
     */
    @Override
    public void onTextChanged(String text) {
        TextEntity textEntity = getSelectedTextEntity();
        if (textEntity != null) {
            TextLayer textLayer = textEntity.getLayer();
            if (!text.equals(textLayer.getText())) {
                textLayer.setText(text);
                textEntity.updateEntity();
                motionView.invalidate();
            }
        }
    }
}
