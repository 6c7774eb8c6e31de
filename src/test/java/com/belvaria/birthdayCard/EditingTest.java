/*
 * Robolectric tests of the card editor's text layers. The first opens Editing with a starting
 * text, edits it through the text dialog, saves, and opens SaveActivity from the resulting intent.
 * The second cancels an edit and checks that the next added text becomes a second layer and leaves
 * the first one unchanged. Both read the static Editing.overlayLayout and rely on AppTestRule to
 * reset process-wide state between tests.
 */
package com.belvaria.birthdayCard;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.evmelia.birthdaywishes.SaveActivity;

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

import unnamed.TextStickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class EditingTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void aWishTextIsEditedSavedAndShown() throws Exception {
        // Points external storage at the parent of the sandboxed Pictures folder, so files the
        // editor writes land in the test's own folders.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Granted up front so the editor's permission checks pass without a runtime prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Editing.class).putExtra("Edit", 1).putExtra("Text", "Happy Birthday");
        Editing editor = Robolectric.buildActivity(Editing.class, open).setup().get();
        // Runs main-thread work queued for up to one second, so the starting text layer exists
        // before child 0 is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextStickerView wish = (TextStickerView) Editing.overlayLayout.getChildAt(0);
        assertEquals("Happy Birthday", wish.getText());

        // Opens the text dialog; getLatestDialog returns the dialog this click showed.
        editor.findViewById(R.id.lay_edit).performClick();
        Dialog textBox = ShadowDialog.getLatestDialog();
        ((EditText) textBox.findViewById(R.id.auto_fit_edit_text)).setText("Happy Birthday, Anna!");
        textBox.findViewById(R.id.btnAddTextSDialog).performClick();
        // Still one layer: confirming the dialog changed the existing layer's text instead of
        // adding a new one.
        assertEquals(1, Editing.overlayLayout.getChildCount());
        assertEquals("Happy Birthday, Anna!", wish.getText());

        editor.findViewById(R.id.btn_done).performClick();
        // Saving finishes asynchronously, so this polls up to 100 × 30 ms, idling the main looper
        // each time, until a started activity appears.
        for (int i = 0; i < 100 && shadowOf(editor).peekNextStartedActivity() == null; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), saved.getComponent().getClassName());
        File card = new File(saved.getStringExtra("imagePath"));
        // The card is written into a folder named BirthdayWishes.
        assertEquals("BirthdayWishes", card.getParentFile().getName());
        assertNotNull(BitmapFactory.decodeFile(card.getPath()));
        // The editor finishes itself after handing over to SaveActivity.
        assertTrue(editor.isFinishing());

        // SaveActivity is built from the editor's own intent, so it loads the file at imagePath.
        SaveActivity screen = Robolectric.buildActivity(SaveActivity.class, saved).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.imgSavedCard)).getDrawable());
    }

    @Test
    public void aCancelledEditLeavesTheNextTextANewLayer() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Editing.class).putExtra("Edit", 1).putExtra("Text", "Happy Birthday");
        Editing editor = Robolectric.buildActivity(Editing.class, open).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        editor.findViewById(R.id.lay_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelDialog).performClick();
        editor.findViewById(R.id.add_text).performClick();
        Dialog textBox = ShadowDialog.getLatestDialog();
        ((EditText) textBox.findViewById(R.id.auto_fit_edit_text)).setText("From Anna");
        textBox.findViewById(R.id.btnAddTextSDialog).performClick();

        // Two layers in insertion order: the original text untouched at index 0 and the new one at
        // index 1.
        assertEquals(2, Editing.overlayLayout.getChildCount());
        assertEquals("Happy Birthday", ((TextStickerView) Editing.overlayLayout.getChildAt(0)).getText());
        assertEquals("From Anna", ((TextStickerView) Editing.overlayLayout.getChildAt(1)).getText());
    }
}
