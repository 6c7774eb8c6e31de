/*
 * The creator activity implements this; ControlsFragment casts its activity to it and calls
 * editText or hidePanels after bringing a layer to the top.
 */
package unnamed;

/**
 * What the card creator (com.belvaria.birthdayCard.Editing) hears from its panels: close the
 * layer panels, edit the topmost text, and a chosen sticker or background (category 101 =
 * background, then the picture is in EditorUtils.backgroundBitmap; a non-empty path = a picture
 * file).
 */
public interface EditorListener {
    void hidePanels();

    void editText();

    void onStickerChosen(int position, int category, String path);
}
