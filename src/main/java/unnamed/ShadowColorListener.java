/*
 * Handles the color picker dialog for a text sticker's shadow. On OK it sets the current sticker's
 * shadow color and records a state. Cancel changes nothing.
 */
package unnamed;

import com.dorbeLor.birthdaycards.cards.BirthdayCardEditActivity;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ShadowColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
    public final TextEditController controller;

    public ShadowColorListener(TextEditController controller) {
        this.controller = controller;
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {
    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
        // The controller must already have a sticker bound, or this dereference fails.
        TextEditController.getCurrentText(controller).setTextShadowColor(color);

        ((BirthdayCardEditActivity) TextEditController.getActivity(controller)).startSaveStateTask("text", "nothing", BirthdayCardEditActivity.textStickerLayout.indexOfChild(TextEditController.getCurrentText(controller)));
    }
}
