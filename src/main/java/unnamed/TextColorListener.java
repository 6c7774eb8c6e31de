/*
 * Handles the color picker dialog for a text sticker's text color. On OK it recolors the current
 * sticker's text and records a state. Cancel changes nothing.
 */
package unnamed;

import com.dorbeLor.birthdaycards.cards.BirthdayCardEditActivity;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
    public final TextEditController controller;

    public TextColorListener(TextEditController controller) {
        this.controller = controller;
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {
    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
        // The sticker's index in the shared layout tags the state the activity saves.
        TextEditController.getCurrentText(controller).setTextColor(color);

        ((BirthdayCardEditActivity) TextEditController.getActivity(controller)).startSaveStateTask("text", "nothing", BirthdayCardEditActivity.textStickerLayout.indexOfChild(TextEditController.getCurrentText(controller)));
    }
}
