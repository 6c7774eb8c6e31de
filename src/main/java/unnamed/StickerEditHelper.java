/*
 * Wires the sticker panel's controls once, in the constructor, to whichever StickerView
 * bindSticker last set. Every handler works on currentSticker at the moment it runs, so one helper
 * serves every sticker. Changes are applied live while a control moves, and an undo step is
 * recorded through BirthdayCardEditActivity.startSaveStateTask only when the gesture ends: seek
 * bar released, colour pick finished, none pressed, or move button let go.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.dorbeLor.birthdaycards.cards.BirthdayCardEditActivity;
import com.dorbeLor.birthdaycards.cards.color_palette.LineColorPicker;
import com.dorbeLor.birthdaycards.cards.view.GridLine;

/**
 * Drives the picture panel (lay_StkrMain) for one StickerView at a time: opacity, tint colour,
 * moving, duplicating and deleting. Each finished change records an undo step, as the text panel
 * (TextEditController) does.
 */
public class StickerEditHelper {
    public final Activity activity;
    public GridLine gridLine;
    public StickerView currentSticker;
    public final SeekBar alphaSeekBar;
    public final LineColorPicker colorPicker;

    public StickerEditHelper(Activity activity, GridLine gridLine) {
        this.activity = activity;
        this.gridLine = gridLine;
        // These views are looked up in the activity's own layout, so the helper must be built
        // after that layout is set; a missing view makes the listener setup below throw.
        this.alphaSeekBar = activity.findViewById(R.id.stkr_alpha_seekbar);
        this.colorPicker = activity.findViewById(R.id.stkr_color_picker);
        ImageView colorNoneButton = activity.findViewById(R.id.stkr_btn_color_none);
        RelativeLayout duplicateButton = activity.findViewById(R.id.lay_dupliStkr);
        RelativeLayout deleteButton = activity.findViewById(R.id.lay_stkr_delete);

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (currentSticker != null) {
                    currentSticker.setAlphaProg(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving on release rather than in onProgressChanged makes one drag a single undo
                // step instead of one step per progress value.
                saveState("nothing");
            }
        });
        colorPicker.setColors(activity.getResources().getIntArray(R.array.palette));
        colorPicker.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                currentSticker.setColor(color);
            }

            @Override
            public void onFinish() {
                saveState("nothing");
            }
        });
        colorNoneButton.setOnClickListener(v -> {
            // The none button passes colour 0 to the sticker and records the step at once, since
            // it has no drag to finish.
            currentSticker.setColor(0);
            saveState("nothing");
        });
        moveButton(R.id.stkr_btn_up, () -> currentSticker.moveUp());
        moveButton(R.id.stkr_btn_down, () -> currentSticker.moveDown());
        moveButton(R.id.stkr_btn_left, () -> currentSticker.moveLeft());
        moveButton(R.id.stkr_btn_right, () -> currentSticker.moveRight());
        // Duplicates the current sticker by handing its component info to the activity with a
        // fresh StickerView.
        duplicateButton.setOnClickListener(v -> ((BirthdayCardEditActivity) activity)
                .addStickerView(new StickerView(activity), currentSticker.getComponentInfo(), true));
        deleteButton.setOnClickListener(v -> {
            if (currentSticker != null) {
                currentSticker.remove();
            }
        });
    }

    private void moveButton(int id, Runnable move) {
        // Holding a move button repeats the move through RepeatTouchListener. The undo step,
        // tagged "move", is recorded once in onFinish, so a long press yields one step.
        activity.findViewById(id).setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new RepeatTouchListener.RepeatTouchCallback() {
            @Override
            public void onClick(View view) {
                move.run();
            }

            @Override
            public void onFinish() {
                saveState("move");
            }
        }));
    }

    /**
     * The step is tagged "sticker" and identified by the current sticker's index among the card's
     * layers in textStickerLayout.
     */
    private void saveState(String action) {
        ((BirthdayCardEditActivity) activity).startSaveStateTask("sticker", action, BirthdayCardEditActivity.textStickerLayout.indexOfChild(currentSticker));
    }

    /** The panel now works on this picture and shows its opacity. */
    public void bindSticker(StickerView sticker, GridLine gridLine) {
        currentSticker = sticker;
        this.gridLine = gridLine;
        // currentSticker is assigned first on purpose. If setProgress changes the bar, it fires
        // onProgressChanged, which writes the same value back to this sticker. No undo step is
        // recorded, because onStopTrackingTouch is not called.
        alphaSeekBar.setProgress(sticker.getAlphaProg());
    }
}
