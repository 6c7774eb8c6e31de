/*
 * Tests the saved-cards screens against files the test writes itself into the Birthday_Cards save
 * folder. savedCards() sets the storage root and creates the folder on every call, so any helper
 * can be called first, and card() writes small real PNGs there. The tests list the cards and
 * delete one through the details screen, show an empty list, play and share a saved video through
 * the FileProvider, and fall back to the rate dialog when no store review is available.
 */
package com.dorbeLor.birthdaycards.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.ServerRule;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import cn.jzvd.JZVideoPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardCreationsTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /** The save folder under the device's external storage, where the FileProvider's external path points. */
    private static File savedCards() {
        // The storage root is set again on each call, so files land where getSaveDirectory and the
        // FileProvider's external path both point.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        File folder = new File(MyApplication.getInstance().getSaveDirectory(), "Birthday_Cards");
        // mkdirs does nothing when the folder already exists, so repeated calls are harmless.
        folder.mkdirs();
        return folder;
    }

    private static File card(String name) throws Exception {
        File file = new File(savedCards(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40x60 PNG, so the details screen's image view can decode it and get a
            // drawable.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void twoSavedCardsAreListedAndOneIsDeleted() throws Exception {
        File older = card("card_1.png");
        File newer = card("card_2.png");
        // A non-image file sits beside the two cards; with three files present the list must still
        // show only 2 rows.
        Files.write(new File(savedCards(), "notes.txt").toPath(), new byte[]{1});

        ActivityController<MyCreationActivity> list = Robolectric.buildActivity(MyCreationActivity.class).setup();
        RecyclerView grid = list.get().findViewById(R.id.rvMyCreations);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        // Row 0 must be card_2.png, the file written second, so the list shows the later file
        // first.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(newer.getPath(), open.getData().getPath());

        MyCreationDetailsActivity details = Robolectric.buildActivity(MyCreationDetailsActivity.class, open).setup().get();
        assertEquals(details.getString(R.string.share_image), ((TextView) details.findViewById(R.id.txtTitle)).getText());
        assertNotNull(((ImageView) details.findViewById(R.id.imgSharePhoto)).getDrawable());
        details.findViewById(R.id.imgDelete).performClick();
        // Delete asks for confirmation first; the positive button removes the file and finishes
        // the details screen.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's click work is posted, so the looper is idled before the file and finish
        // state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertTrue(details.isFinishing());

        // Pausing and resuming makes the list read the folder again, which leaves one row:
        // card_1.png, at creationPaths index 0.
        list.pause().resume();
        grid = list.get().findViewById(R.id.rvMyCreations);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(older.getPath(), MyCreationActivity.creationPaths.get(0));
    }

    @Test
    public void anEmptyFolderListsNothing() {
        MyCreationActivity list = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertTrue(savedCards().isDirectory());
        // With no card files present the adapter still exists but holds zero items.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rvMyCreations)).getAdapter().getItemCount());
    }

    @Test
    public void aSavedVideoPlaysAndIsSharedThroughTheFileProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File video = new File(savedCards(), "card_3.mp4");
        // Four bytes are no playable video, but they are enough for the player to take the URL and
        // stay in its preparing state.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        BirthdayCardSaveActivity save = Robolectric.buildActivity(BirthdayCardSaveActivity.class, new Intent().setData(Uri.fromFile(video))).setup().get();
        assertEquals(save.getString(R.string.share_video), ((TextView) save.findViewById(R.id.txtTitle)).getText());
        // For a video the title says share video and the YouTube row is shown.
        assertEquals(View.VISIBLE, save.findViewById(R.id.llYouTube).getVisibility());
        assertEquals(video.getAbsolutePath(), save.videoPlayer.getCurrentUrl());
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, save.videoPlayer.currentState);

        save.findViewById(R.id.imgWhatsApp).performClick();
        // The WhatsApp intent targets the com.whatsapp package and is recorded here, because
        // checkActivities is left off in this test.
        Intent send = shadowOf(save).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(context.getPackageName() + ".provider", stream.getAuthority());
        // Reading the content URI back through the resolver must yield all 4 bytes of the file,
        // proving the provider maps to it.
        assertEquals(video.length(), context.getContentResolver().openInputStream(stream).readAllBytes().length);
    }

    @Test
    public void withoutAPlayStoreTheReviewFallsBackToTheRateDialog() throws Exception {
        File saved = card("card_1.png");
        MyCreationDetailsActivity details = Robolectric.buildActivity(MyCreationDetailsActivity.class, new Intent().setData(Uri.fromFile(saved))).setup().get();
        // The rate dialog appears asynchronously after the details screen opens, since no store
        // review flow is available in the test.
        ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(details.getString(R.string.rate_app_title), shadowOf(rate).getTitle());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Its positive button opens the market details URI built from the app's package name.
        assertEquals(Uri.parse("market://details?id=" + details.getPackageName()), shadowOf(details).getNextStartedActivity().getData());
    }
}
