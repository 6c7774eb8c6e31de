/*
 * Opens the card editor with a wish, edits the wish through its text box, saves the card and shows
 * it on the save screen. The fixed 360x640 dp mdpi screen (one dp per pixel) keeps the card's
 * pixel size the same on every run. A fake media store registered at the platform media authority
 * records each inserted row in media.rows, which the test compares with the saved file's path.
 * External storage is marked as mounted first because the card is written under the app's external
 * files dir.
 */
package com.evmelia.birthdaywishes;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.dorbeLor.birthdaycards.cards.MediaStoreRows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import unnamed.TextEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BdayEditActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void theWishIsEditedSavedAndShown() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreRows media = Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        // The "data" extra carries the wish text that the editor places on the card.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BdayEditActivity.class).putExtra("data", "Happy Birthday");
        BdayEditActivity editor = Robolectric.buildActivity(BdayEditActivity.class, open).setup().get();
        // the wish comes onto the card half a second after the screen opens, with its text box
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        TextEntity wish = editor.getSelectedTextEntity();
        assertEquals("Happy Birthday", wish.getLayer().getText());

        // The text box is the most recent dialog; setting its field and then dismissing it must
        // copy the new text onto the same layer.
        Dialog textBox = ShadowDialog.getLatestDialog();
        ((EditText) textBox.findViewById(R.id.edit_text_view)).setText("Happy Birthday, Anna!");
        textBox.dismiss();
        assertEquals("Happy Birthday, Anna!", wish.getLayer().getText());

        // imgRight saves the card and starts SaveActivity with the file's path in the "imagePath"
        // extra.
        editor.findViewById(R.id.imgRight).performClick();
        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), saved.getComponent().getClassName());
        File card = new File(saved.getStringExtra("imagePath"));
        assertEquals(new File(editor.getExternalFilesDir(null), "Pictures/BirthdayWishes"), card.getParentFile());
        assertNotNull(BitmapFactory.decodeFile(card.getPath()));
        // The first media row's data column must hold that same path, so the card is indexed
        // exactly where it was written.
        assertEquals(card.getPath(), media.rows.get(0).getAsString(MediaStore.Images.Media.DATA));

        SaveActivity screen = Robolectric.buildActivity(SaveActivity.class, saved).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.imgSavedCard)).getDrawable());
        assertTrue(card.isFile());
        // Drains tasks still posted on the main looper before the test ends.
        ShadowLooper.idleMainLooper();
    }
}
