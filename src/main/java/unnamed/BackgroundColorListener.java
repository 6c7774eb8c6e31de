package unnamed;

import com.dorbeLor.birthdaycards.cards.BirthdayCardEditActivity;

/**
 * Applies the color picked in the dialog to the bound sticker's background and records an undo
 * state. Cancelling leaves the sticker untouched.
 */
public class BackgroundColorListener implements ColorPickerDialog.ColorPickerListener {
    public final TextEditController controller;

    public BackgroundColorListener(TextEditController controller) {
        this.controller = controller;
    }

    @Override
    public void onCancel(ColorPickerDialog dialog) {
    }

    @Override
    public void onColorSelected(ColorPickerDialog dialog, int color) {
        TextEditController.getCurrentText(controller).setBgColor(color);

        ((BirthdayCardEditActivity) TextEditController.getActivity(controller)).startSaveStateTask("text", "nothing", BirthdayCardEditActivity.textStickerLayout.indexOfChild(TextEditController.getCurrentText(controller)));
    }
}
