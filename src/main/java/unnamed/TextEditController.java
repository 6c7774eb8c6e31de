/*
 * Drives the text-editing toolbar of the card editor for one selected text sticker at a time. The
 * constructor looks up every panel, button, seek bar and color picker in the activity and wires
 * them to handlers. A row of mode buttons switches which of seven panels is visible through
 * showOnly. bindText selects the sticker and syncs the seek bars and rotation matrix to it; each
 * handler then edits currentText, and most follow the edit with startSaveStateTask, passing the
 * sticker's index in BirthdayCardEditActivity.textStickerLayout. Rotation accumulates in a shared
 * Matrix that is read back as degrees.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeLor.birthdaycards.cards.BirthdayCardEditActivity;
import com.dorbeLor.birthdaycards.cards.color_palette.LineColorPicker;
import com.dorbeLor.birthdaycards.cards.view.GridLine;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import java.util.Locale;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextEditController {
    public final Activity activity;
    /**
     * Replaced on each bindText. The move buttons' touch listeners only ever received the value
     * held when the constructor ran.
     */
    public GridLine gridLine;
    /**
     * The sticker that all handlers edit; it is null until bindText runs. The seek bar listeners
     * check for null, but most click handlers dereference it directly, so bindText must come
     * before those controls are used.
     */
    public TextSticker currentText;
    /**
     * These seven panels are mutually exclusive, because showOnly hides all of them before showing
     * one.
     */
    public final LinearLayout txtControlsLayout;
    public final LinearLayout rotationLayout;
    public final LinearLayout fontsLayout;
    public final LinearLayout colorLayout;
    public final LinearLayout shadowLayout;
    public final LinearLayout backgroundLayout;
    public final LinearLayout styleLayout;
    public final RelativeLayout upButton;
    public final RelativeLayout leftButton;
    public final RelativeLayout rightButton;
    public final RelativeLayout downButton;
    public final RelativeLayout duplicateButton;
    public final RelativeLayout editButton;
    public final RelativeLayout deleteButton;
    public final RecyclerView fontsRecycler;
    public final RecyclerView backgroundRecycler;
    public final SeekBar alphaSeekBar;
    public final SeekBar shadowSeekBar;
    public final SeekBar backgroundSeekBar;
    public final ImageView pickColorButton;
    public final ImageView shadowPickerButton;
    public final ImageView shadowMinusButton;
    public final ImageView shadowPlusButton;
    public final ImageView backgroundNoneButton;
    public final ImageView pickBackgroundColorButton;
    public final LinearLayout boldButton;
    public final LinearLayout italicButton;
    public final LinearLayout boldItalicButton;
    public final LinearLayout normalButton;
    public final LineColorPicker textColorPicker;
    public final LineColorPicker shadowColorPicker;
    public final LineColorPicker backgroundColorPicker;
    public final TextView rotationLabel;
    /**
     * Holds the bound sticker's accumulated rotation. bindText seeds it from the sticker, and
     * rotateBy adds to it or resets it.
     */
    public Matrix matrix;
    /**
     * Scratch buffer for Matrix.getValues, sized for the 3x3 matrix. Every getMatrixValue call
     * overwrites it.
     */
    public final float[] matrixValues;

    /**
     * Requires an activity whose layout contains every view looked up here; most handlers also
     * cast the activity to BirthdayCardEditActivity. The init calls come after the view fields are
     * assigned because each one attaches listeners to those fields.
     */
    public TextEditController(Activity activity, GridLine gridLine) {
        this.matrixValues = new float[9];
        this.matrix = new Matrix();
        this.activity = activity;
        this.gridLine = gridLine;

        // These are locals because they are only needed to attach the mode-switching click
        // listeners below.
        RelativeLayout modeBasic = activity.findViewById(R.id.btn_controls);
        RelativeLayout modeRotate = activity.findViewById(R.id.btn_rotation);
        RelativeLayout modeFonts = activity.findViewById(R.id.btn_fonts);
        RelativeLayout modeColors = activity.findViewById(R.id.btn_colors);
        RelativeLayout modeShadow = activity.findViewById(R.id.btn_shadow);
        RelativeLayout modeBackground = activity.findViewById(R.id.btn_backgnd);
        RelativeLayout modeStyle = activity.findViewById(R.id.btn_style);
        this.txtControlsLayout = activity.findViewById(R.id.ly_txt_controls);
        this.rotationLayout = activity.findViewById(R.id.ly_txt_rotation);
        this.fontsLayout = activity.findViewById(R.id.ly_fonts);
        this.colorLayout = activity.findViewById(R.id.ly_txt_color);
        this.shadowLayout = activity.findViewById(R.id.ly_txt_shadow);
        this.backgroundLayout = activity.findViewById(R.id.ly_txt_bg);
        this.styleLayout = activity.findViewById(R.id.ly_txt_style);
        this.upButton = activity.findViewById(R.id.txt_btn_up);
        this.leftButton = activity.findViewById(R.id.txt_btnLeft);
        this.rightButton = activity.findViewById(R.id.txt_btnRight);
        this.downButton = activity.findViewById(R.id.txt_btnDown);
        this.duplicateButton = activity.findViewById(R.id.lay_dupliText);
        this.editButton = activity.findViewById(R.id.lay_edit);
        this.deleteButton = activity.findViewById(R.id.lay_txt_delete);
        this.fontsRecycler = activity.findViewById(R.id.fonts_rv);
        this.backgroundRecycler = activity.findViewById(R.id.txtBg_recycler);
        this.alphaSeekBar = activity.findViewById(R.id.txt_alpha_seekbar);
        this.shadowSeekBar = activity.findViewById(R.id.seekBar_txt_shadow);
        this.backgroundSeekBar = activity.findViewById(R.id.txt_bg_seekbar);
        this.pickColorButton = activity.findViewById(R.id.btn_pickColor);
        this.shadowPickerButton = activity.findViewById(R.id.btn_txt_shadow_picker);
        this.shadowMinusButton = activity.findViewById(R.id.btn_shadow_minus);
        this.shadowPlusButton = activity.findViewById(R.id.btn_shadow_plus);
        this.backgroundNoneButton = activity.findViewById(R.id.btn_bg_none);
        this.pickBackgroundColorButton = activity.findViewById(R.id.btn_pick_bg_color);
        this.boldButton = activity.findViewById(R.id.boldIV);
        this.italicButton = activity.findViewById(R.id.italicIV);
        this.boldItalicButton = activity.findViewById(R.id.bold_italic_iv);
        this.normalButton = activity.findViewById(R.id.normalIV);
        this.textColorPicker = activity.findViewById(R.id.txt_color_LineColorPicker);
        this.shadowColorPicker = activity.findViewById(R.id.color_picker_txtShadow);
        this.backgroundColorPicker = activity.findViewById(R.id.colorPicker_Bg);
        this.rotationLabel = activity.findViewById(R.id.text_view_rotate);
        // The rotation wheel and its two wrappers are likewise only wired in this constructor.
        HorizontalProgressWheelView rotateScrollWheel = activity.findViewById(R.id.rotate_scroll_wheel);
        FrameLayout resetRotateWrapper = activity.findViewById(R.id.wrapper_reset_rotate);
        FrameLayout rotateByAngleWrapper = activity.findViewById(R.id.wrapper_rotate_by_angle);

        // Each mode button shows only its matching panel; the View argument is ignored.
        modeBasic.setOnClickListener(view -> showTxtControls(view));
        modeRotate.setOnClickListener(view -> showRotation(view));
        modeFonts.setOnClickListener(view -> showFonts(view));
        modeColors.setOnClickListener(view -> showColors(view));
        modeShadow.setOnClickListener(view -> showShadow(view));
        modeBackground.setOnClickListener(view -> showBackground(view));
        modeStyle.setOnClickListener(view -> showStyle(view));
        initMoveButtons();
        initFonts();
        initTextColorControls();
        initShadowControls();
        initBackgroundControls();
        initStyleControls();

        rotateScrollWheel.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScroll(float delta, float totalDistance) {
                // Converts wheel scroll distance to degrees, so a delta of 84 rotates by 2
                // degrees. Saving waits for onScrollEnd, so a drag records one state rather than
                // one per scroll event.
                rotateBy(delta / 42.0f, false);
            }

            @Override
            public void onScrollEnd() {
                ((BirthdayCardEditActivity) TextEditController.getActivity(TextEditController.this)).startSaveStateTask("text", "nothing", BirthdayCardEditActivity.textStickerLayout.indexOfChild(TextEditController.getCurrentText(TextEditController.this)));
            }
        });

        // Reset returns the rotation to zero and the angle wrapper adds 90 degrees; both save
        // immediately.
        resetRotateWrapper.setOnClickListener(this::resetRotation);
        rotateByAngleWrapper.setOnClickListener(this::rotateBy90);
    }

    /**
     * Static accessors let the color dialog listeners and anonymous callbacks reach the activity
     * and the bound sticker.
     */
    public static Activity getActivity(TextEditController controller) {
        return controller.activity;
    }

    public static TextSticker getCurrentText(TextEditController controller) {
        return controller.currentText;
    }

    /**
     * For a rotation by θ, MSCALE_X is cos θ and MSKEW_X is -sin θ, so negating atan2 recovers θ,
     * which is then converted by 180/π. The result wraps into about -180 to 180; for example,
     * three 90-degree turns total 270 and read back as -90.
     */
    public float getRotationAngle(Matrix matrix) {
        return (float) (-(Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X), getMatrixValue(matrix, Matrix.MSCALE_X)) * 57.29577951308232d));
    }

    /**
     * Copies all nine values into matrixValues and returns one; valueIndex is a Matrix constant
     * such as MSCALE_X.
     */
    public float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    public final void showTxtControls(View view) {
        showOnly(txtControlsLayout);
    }

    public final void showRotation(View view) {
        showOnly(rotationLayout);
    }

    public final void showFonts(View view) {
        showOnly(fontsLayout);
    }

    public final void showColors(View view) {
        showOnly(colorLayout);
    }

    public final void showShadow(View view) {
        showOnly(shadowLayout);
    }

    public final void showBackground(View view) {
        showOnly(backgroundLayout);
    }

    public final void showStyle(View view) {
        showOnly(styleLayout);
    }

    public final void resetRotation(View view) {
        // Float comparison treats 0.0f and -0.0f as equal, so this is false only when the sticker
        // is already unrotated. In that case nothing is reset or saved.
        if (currentText.getRotation() != 0.0f || currentText.getRotation() != -0.0f){
            rotateBy(0f, true);
        }
    }

    public final void rotateBy90(View view) {
        rotateBy(90, true);
    }

    public final void resetBackground(View view) {
        // Setting progress to 0 fires the background seek bar's onProgressChanged, which sets the
        // sticker's background alpha to 0 when the bar was not already at 0.
        backgroundSeekBar.setProgress(0);

        ((BirthdayCardEditActivity) this.activity).startSaveStateTask("text", "nothing", BirthdayCardEditActivity.textStickerLayout.indexOfChild(this.currentText));
    }

    /**
     * Callback from BackgroundAdapter with the chosen background name.
     */
    public final void onBackgroundSelected(String str) {
        currentText.setBgDrawable(str);

        ((BirthdayCardEditActivity) this.activity).startSaveStateTask("text", "nothing", BirthdayCardEditActivity.textStickerLayout.indexOfChild(this.currentText));
    }

    public final void onBackgroundColorClick(View view) {
        // The dialog opens at the sticker's current background color; BackgroundColorListener
        // applies and saves the choice on OK.
        new AmbilWarnaDialog(activity, currentText.getBgColor(), new BackgroundColorListener(this)).show();
    }

    public final void onTextColorClick(View view) {
        new AmbilWarnaDialog(activity, currentText.getTextColor(), new TextColorListener(this)).show();
    }

    public final void onEditClick(View view) {
        // Only a BirthdayCardEditActivity can show the text dialog; the sticker's current text is
        // passed along with the sticker itself.
        if (activity instanceof BirthdayCardEditActivity) {
            ((BirthdayCardEditActivity) activity).showTextDialog(currentText.getText(), currentText);
        }
    }

    public final void onDeleteClick(View view) {
        // Does nothing when no sticker is bound or when the activity is of another type.
        if (activity instanceof BirthdayCardEditActivity && currentText != null) {
            currentText.remove();
        }
    }

    public final void onDuplicateClick(View view) {
        if (activity instanceof BirthdayCardEditActivity) {
            // The copy is a new sticker that the activity sets up from the current sticker's
            // getTextInfo().
            TextSticker textView = new TextSticker(activity);
            ((BirthdayCardEditActivity) activity).addTextView(textView, currentText.getTextInfo());
        }
    }

    public final void onFontSelected(String str) {
        currentText.setTextFont(str);

        ((BirthdayCardEditActivity) this.activity).startSaveStateTask("text", "nothing", BirthdayCardEditActivity.textStickerLayout.indexOfChild(this.currentText));
    }

    public final void onShadowMinus(View view) {
        // Keeps the shadow at 0 or above. setProgress fires the seek bar listener, which applies
        // the new value to the sticker.
        if (shadowSeekBar.getProgress() == 0) {
            return;
        }
        shadowSeekBar.setProgress(shadowSeekBar.getProgress() - 1);
    }

    public final void onShadowPlus(View view) {
        // Caps the shadow at 20, so 19 becomes 20 and 20 stays 20.
        if (shadowSeekBar.getProgress() == 20) {
            return;
        }
        shadowSeekBar.setProgress(shadowSeekBar.getProgress() + 1);
    }

    public final void onShadowPickerClick(View view) {
        new AmbilWarnaDialog(activity, currentText.getTextShadowColor(), new ShadowColorListener(this)).show();
    }

    /**
     * The style codes passed by these four handlers, 1, 2, 3 and 0, are the values of
     * Typeface.BOLD, ITALIC, BOLD_ITALIC and NORMAL.
     */
    public final void onBoldClick(View view) {
        currentText.setTextStyle(1);

        ((BirthdayCardEditActivity) this.activity).startSaveStateTask("text", "nothing", BirthdayCardEditActivity.textStickerLayout.indexOfChild(this.currentText));
    }

    public final void onItalicClick(View view) {
        currentText.setTextStyle(2);

        ((BirthdayCardEditActivity) this.activity).startSaveStateTask("text", "nothing", BirthdayCardEditActivity.textStickerLayout.indexOfChild(this.currentText));
    }

    public final void onBoldItalicClick(View view) {
        currentText.setTextStyle(3);

        ((BirthdayCardEditActivity) this.activity).startSaveStateTask("text", "nothing", BirthdayCardEditActivity.textStickerLayout.indexOfChild(this.currentText));
    }

    public final void onNormalClick(View view) {
        currentText.setTextStyle(0);

        ((BirthdayCardEditActivity) this.activity).startSaveStateTask("text", "nothing", BirthdayCardEditActivity.textStickerLayout.indexOfChild(this.currentText));
    }

    public final void initMoveButtons() {
        // Each arrow button moves the sticker from the callback's onClick, and from onFinish it
        // records a state tagged "move" rather than "nothing".
        this.upButton.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new RepeatTouchListener.RepeatTouchCallback() {
            @Override
            public void onClick(View view) {
                currentText.moveUp();
            }

            @Override
            public void onFinish() {
                ((BirthdayCardEditActivity) activity).startSaveStateTask("text", "move", BirthdayCardEditActivity.textStickerLayout.indexOfChild(currentText));
            }
        }));
        this.leftButton.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new RepeatTouchListener.RepeatTouchCallback() {
            @Override
            public void onClick(View view) {
                currentText.moveLeft();
            }

            @Override
            public void onFinish() {
                ((BirthdayCardEditActivity) activity).startSaveStateTask("text", "move", BirthdayCardEditActivity.textStickerLayout.indexOfChild(currentText));
            }
        }));
        this.rightButton.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new RepeatTouchListener.RepeatTouchCallback() {
            @Override
            public void onClick(View view) {
                currentText.moveRight();
            }

            @Override
            public void onFinish() {
                ((BirthdayCardEditActivity) activity).startSaveStateTask("text", "move", BirthdayCardEditActivity.textStickerLayout.indexOfChild(currentText));
            }
        }));
        this.downButton.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new RepeatTouchListener.RepeatTouchCallback() {
            @Override
            public void onClick(View view) {
                currentText.moveDown();
            }

            @Override
            public void onFinish() {
                ((BirthdayCardEditActivity) activity).startSaveStateTask("text", "move", BirthdayCardEditActivity.textStickerLayout.indexOfChild(currentText));
            }
        }));

        duplicateButton.setOnClickListener(this::onDuplicateClick);
        editButton.setOnClickListener(this::onEditClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
    }

    public final void initFonts() {
        // A one-column grid lists the fonts vertically.
        this.fontsRecycler.setLayoutManager(new GridLayoutManager(activity, 1));
        this.fontsRecycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter takes its font names from R.array.fonts_array and reports a choice through
        // onFontSelected.
        FontAdapter fontAdapter = new FontAdapter(activity, activity.getResources().getStringArray(R.array.fonts_array), TextEditController.this::onFontSelected);
        this.fontsRecycler.setAdapter(fontAdapter);
    }

    public final void initTextColorControls() {
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The null check covers progress changes before any sticker is bound. bindText's
                // setProgress calls reach this point only after currentText is set.
                if (currentText != null) {
                    currentText.setTextAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Saves once when the user lifts the finger, not on every progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ((BirthdayCardEditActivity) TextEditController.getActivity(TextEditController.this)).startSaveStateTask("text", "nothing", BirthdayCardEditActivity.textStickerLayout.indexOfChild(TextEditController.getCurrentText(TextEditController.this)));
            }
        });

        pickColorButton.setOnClickListener(this::onTextColorClick);
        // The text, shadow and background pickers all take their swatches from R.array.palette.
        textColorPicker.setColors(activity.getResources().getIntArray(R.array.palette));
        textColorPicker.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                // Applies each color change live; the state is recorded in onFinish.
                currentText.setTextColor(color);
            }

            @Override
            public void onFinish() {
                ((BirthdayCardEditActivity) activity).startSaveStateTask("text", "nothing", BirthdayCardEditActivity.textStickerLayout.indexOfChild(currentText));
            }
        });
    }

    public final void initBackgroundControls() {
        backgroundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same pattern as the alpha bar, but it drives the sticker's background alpha.
                if (currentText != null) {
                    currentText.setBgAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ((BirthdayCardEditActivity) TextEditController.getActivity(TextEditController.this)).startSaveStateTask("text", "nothing", BirthdayCardEditActivity.textStickerLayout.indexOfChild(TextEditController.getCurrentText(TextEditController.this)));
            }
        });

        backgroundNoneButton.setOnClickListener(this::resetBackground);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, which gives a horizontal strip of
        // backgrounds.
        backgroundRecycler.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        backgroundRecycler.setHasFixedSize(true);
        // Items come from AnimationLoader.load with the name "background_img"; a tap calls
        // onBackgroundSelected.
        BackgroundAdapter backgroundAdapter = new BackgroundAdapter(activity, AnimationLoader.load(activity, "background_img"), this::onBackgroundSelected);
        backgroundRecycler.setAdapter(backgroundAdapter);
        pickBackgroundColorButton.setOnClickListener(this::onBackgroundColorClick);
        backgroundColorPicker.setColors(activity.getResources().getIntArray(R.array.palette));
        backgroundColorPicker.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                currentText.setBgColor(color);
            }

            @Override
            public void onFinish() {
                ((BirthdayCardEditActivity) activity).startSaveStateTask("text", "nothing", BirthdayCardEditActivity.textStickerLayout.indexOfChild(currentText));
            }
        });
    }

    public final void initShadowControls() {
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also reached through the plus and minus buttons, since their setProgress calls
                // fire this listener.
                if (currentText != null) {
                    currentText.setTextShadowProg(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ((BirthdayCardEditActivity) activity).startSaveStateTask("text", "nothing", BirthdayCardEditActivity.textStickerLayout.indexOfChild(currentText));
            }
        });

        shadowMinusButton.setOnClickListener(this::onShadowMinus);
        shadowPlusButton.setOnClickListener(this::onShadowPlus);
        shadowPickerButton.setOnClickListener(this::onShadowPickerClick);
        shadowColorPicker.setColors(activity.getResources().getIntArray(R.array.palette));
        shadowColorPicker.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                currentText.setTextShadowColor(color);
            }

            @Override
            public void onFinish() {
                ((BirthdayCardEditActivity) activity).startSaveStateTask("text", "nothing", BirthdayCardEditActivity.textStickerLayout.indexOfChild(currentText));
            }
        });
    }

    public final void initStyleControls() {
        boldButton.setOnClickListener(this::onBoldClick);
        italicButton.setOnClickListener(this::onItalicClick);
        boldItalicButton.setOnClickListener(this::onBoldItalicClick);
        normalButton.setOnClickListener(this::onNormalClick);
    }

    /**
     * Hiding all seven panels first and setting the target visible last leaves the target shown
     * even though it is one of the seven. A view outside the seven is shown with every panel
     * hidden.
     */
    public final void showOnly(View view) {
        txtControlsLayout.setVisibility(View.GONE);
        rotationLayout.setVisibility(View.GONE);
        fontsLayout.setVisibility(View.GONE);
        colorLayout.setVisibility(View.GONE);
        shadowLayout.setVisibility(View.GONE);
        backgroundLayout.setVisibility(View.GONE);
        styleLayout.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    public void applyRotation(float angle, boolean save) {
        currentText.setRotation(angle);
        // This test is also true for 0.0f, since the two zeros compare equal. Formatting a literal
        // 0f keeps the label from reading "-0.0°".
        if (angle == -0.0f) {
            rotationLabel.setText(String.format(Locale.getDefault(), "%.1f°", 0f));
        } else {
            rotationLabel.setText(String.format(Locale.getDefault(), "%.1f°", angle));
        }

        // Callers pass save=false while the wheel scrolls and true for one-shot actions.
        if (save) {
            ((BirthdayCardEditActivity) this.activity).startSaveStateTask("text", "nothing", BirthdayCardEditActivity.textStickerLayout.indexOfChild(this.currentText));
        }
    }

    /**
     * A zero angle means reset, not rotating by nothing: the matrix is cleared and the sticker set
     * to 0. Otherwise the angle is added to the matrix and the total read back; a sticker at 45
     * rotated by 90 becomes 135.
     */
    public void rotateBy(float angle, boolean save) {
        if (angle != 0.0f) {
            matrix.postRotate(angle);
            applyRotation(getRotationAngle(matrix), save);
        } else {
            matrix.reset();
            applyRotation(0.0f, save);
        }
    }

    /**
     * currentText is assigned before the setProgress calls because each call fires a seek bar
     * listener that writes its value to currentText. The bound sticker therefore gets back its own
     * alpha, shadow and background values.
     */
    public void bindText(TextSticker textSticker, GridLine gridLine) {
        currentText = textSticker;
        this.gridLine = gridLine;

        alphaSeekBar.setProgress(textSticker.getTextAlpha());

        shadowSeekBar.setProgress(textSticker.getTextShadowProg());

        backgroundSeekBar.setProgress(textSticker.getBgAlpha());

        // setRotate replaces whatever the matrix already holds; it does not add to it.
        matrix.setRotate(textSticker.getRotation());
        // Shows the rotation with one decimal in the default locale, so a rotation of 45 reads
        // 45.0° in an English locale.
        rotationLabel.setText(String.format(Locale.getDefault(), "%.1f°", textSticker.getRotation()));
    }
}
