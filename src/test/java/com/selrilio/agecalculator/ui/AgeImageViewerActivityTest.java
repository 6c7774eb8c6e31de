/*
 * Checks that a member's photo can be replaced from the gallery and then removed in
 * AgeImageViewerActivity. The test stores a member directly in MemberDatabase and starts the
 * viewer with its row id and title. After each step, storedImage reads the image column back from
 * the database. The edit menu starts a pick; the picked content comes from a registered stream and
 * passes through the uCrop screen before it is saved. The delete menu asks for confirmation before
 * it clears the image and finishes the viewer.
 */
package com.selrilio.agecalculator.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import unnamed.MemberDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgeImageViewerActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Opens its own connection, reads the member's row by id and returns the blob in column 7.
     * That blob is null once the photo is cleared. The cursor and database are closed before
     * returning.
     */
    private byte[] storedImage(int id) {
        MemberDatabase db = new MemberDatabase(context);
        db.open();
        Cursor cursor = db.getImageCursor(id);
        cursor.moveToFirst();
        byte[] image = cursor.getBlob(7);
        cursor.close();
        db.close();
        return image;
    }

    @Test
    public void photoIsReplacedFromTheGalleryAndCleared() {
        MemberDatabase db = new MemberDatabase(context);
        db.open();
        // The row id returned by insert is cast to int and passed to the viewer as itemId.
        int id = (int) db.insert("Ben", 1, 2, 2000, "Birthday", "", null);
        db.close();
        Intent start = new Intent(context, AgeImageViewerActivity.class).putExtra("itemId", id).putExtra("ImageTitle", "Ben");
        AgeImageViewerActivity viewer = Robolectric.buildActivity(AgeImageViewerActivity.class, start).setup().get();

        // without the camera permission the gallery is asked for a picture
        shadowOf(viewer).clickMenuItem(R.id.action_edit);
        Intent pick = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Robolectric's content resolver hands this 200 × 300 JPEG to whoever opens the picked
        // uri, as no gallery exists under test.
        shadowOf(context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(viewer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(viewer).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        cropper.findViewById(android.R.id.button1).performClick();
        // Feeding the crop result back saves the cropped photo into the member's row, as the toast
        // and the non-null blob confirm.
        shadowOf(viewer).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals("Photo Updated", ShadowToast.getTextOfLatestToast());
        assertNotNull(storedImage(id));

        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnalertbox_yes).performClick();
        // Idling the main looper runs the work posted by the confirmation before the toast and the
        // database are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Photo Removed", ShadowToast.getTextOfLatestToast());
        assertNull(storedImage(id));
        assertTrue(viewer.isFinishing());
    }
}
