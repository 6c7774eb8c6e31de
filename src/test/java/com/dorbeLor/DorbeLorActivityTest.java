/*
 * Drives the birthday-wishes flow against the local content server. The first test runs the
 * category list, then the card pager for one category, then save, share and WhatsApp on the same
 * card. The second test opens the pager for a category with no cards. count() asks the server how
 * often a category was downloaded, so the save can be checked on the server side too.
 */
package com.dorbeLor;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.ServerRule;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.dorbeLor.birthdaycards.model.GreetingListModel;

import contentserver.Greetings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DorbeLorActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aCardOfACategoryIsPagedToSavedCountedAndShared() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // On a device the public folders (Pictures, Download) lie in the external storage root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        DorbeLorActivity list = Robolectric.buildActivity(DorbeLorActivity.class).setup().get();
        RecyclerView categories = list.findViewById(R.id.rv_songList);
        // The adapter is set only after the server answers, so the test polls for it before
        // counting rows.
        ServerRule.waitFor(() -> categories.getAdapter() != null);
        assertEquals(2, categories.getAdapter().getItemCount());
        // Without a measure and layout the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition would return null.
        categories.measure(0, 0);
        categories.layout(0, 0, 480, 800);
        // The server gives two categories; position 1 is the one whose cardName extra must be
        // Mother.
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("Mother", open.getStringExtra("cardName"));

        BirthdayGreetingCardsActivity cards = Robolectric.buildActivity(BirthdayGreetingCardsActivity.class, open).setup().get();
        ViewPager pager = cards.findViewById(R.id.vwList);
        ServerRule.waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        // After paging to item 1, greetingList.get(1) is the card that the download and share
        // buttons act on.
        pager.setCurrentItem(1);
        GreetingListModel shown = (GreetingListModel) cards.greetingList.get(1);
        assertTrue(shown.name.startsWith("Mother"));

        cards.findViewById(R.id.imgDownload).performClick();
        // The expected file is the save directory, then Birthday_Wishes, then the last path
        // segment of the card's image URL.
        File saved = new File(MyApplication.getInstance().getSaveDirectory(), "Birthday_Wishes/" + new File(shown.image).getName());
        // The wait popup hides when the download ends, so its going marks the moment the file can
        // be checked.
        ServerRule.waitFor(() -> cards.popupLayout.getVisibility() == View.GONE);
        assertTrue(saved.length() > 0);
        // The saved path must also have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        // The download counter on the server is raised asynchronously, so the test waits for it to
        // reach exactly 1.
        ServerRule.waitFor(() -> count(shown.cat_id) == 1);
        assertEquals(1, count(shown.cat_id));
        assertEquals(cards.getString(R.string.save_successfully), ShadowToast.getTextOfLatestToast());

        cards.findViewById(R.id.imgShare).performClick();
        // peekNextStartedActivity leaves the intent queued, so the following get still finds it.
        ServerRule.waitFor(() -> shadowOf(cards).peekNextStartedActivity() != null);
        // Share starts a chooser, and the ACTION_SEND it wraps is read from EXTRA_INTENT.
        Intent send = shadowOf(cards).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a content URI under the app's package name plus .provider, not a file
        // URI.
        assertEquals(context.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(saved.getName()));

        // With checkActivities(true), an intent that no installed activity handles throws
        // ActivityNotFoundException, which drives the WhatsApp-missing toast.
        shadowOf(context).checkActivities(true);
        cards.findViewById(R.id.imgWhatsApp).performClick();
        ServerRule.waitFor(() -> cards.getString(R.string.whatsapp_not_installed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(cards.getString(R.string.whatsapp_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCategoryWithoutCardsLeavesThePagerEmptyAndTheScreenOpen() throws Exception {
        // Category id 9 has no cards on the server, which answers with status 0.
        Intent open = new Intent().putExtra("cardName", "Nobody").putExtra("cardID", 9);
        BirthdayGreetingCardsActivity cards = Robolectric.buildActivity(BirthdayGreetingCardsActivity.class, open).setup().get();
        // The wait popup shows from onCreate until the server's answer (status "0") comes back.
        ServerRule.waitFor(() -> cards.popupLayout.getVisibility() == View.GONE);
        assertEquals(View.GONE, cards.popupLayout.getVisibility());
        // When the answer has no cards the pager never gets an adapter, yet the activity must stay
        // open.
        assertNull(((ViewPager) cards.findViewById(R.id.vwList)).getAdapter());
        assertFalse(cards.isFinishing());
    }

    /**
     * A failed request becomes an AssertionError, so count() declares no checked exception and can
     * be called inside a wait condition.
     */
    private int count(int id) {
        try {
            return Greetings.downloads(server.server, id);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
