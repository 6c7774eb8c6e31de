package unnamed;

import com.dorbeLor.birthdaycards.cards.BirthdayCardEditActivity;

/**
 * Applies the color picked in the dialog to the bound sticker's text shadow and records an undo
 * state. Cancelling changes nothing.
 */
public class ShadowColorListener implements ColorPickerDialog.ColorPickerListener {
    public final TextEditController controller;

    public ShadowColorListener(TextEditController controller) {
        this.controller = controller;
    }

    @Override
    public void onCancel(ColorPickerDialog dialog) {
    }

    @Override
    public void onColorSelected(ColorPickerDialog dialog, int color) {
        TextEditController.getCurrentText(controller).setTextShadowColor(color);

        ((BirthdayCardEditActivity) TextEditController.getActivity(controller)).startSaveStateTask("text", "nothing", BirthdayCardEditActivity.textStickerLayout.indexOfChild(TextEditController.getCurrentText(controller)));
    }
}
