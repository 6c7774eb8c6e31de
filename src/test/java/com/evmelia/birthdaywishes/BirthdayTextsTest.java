/*
 * Checks the text screens for wishes, statuses and poems: a category list starts a row list, which
 * starts a pager opened on the tapped row, where the shown text can be copied or shared. The
 * helpers at the end lay a list out so its row views exist, read a row's text, or click a row and
 * return the intent that click started. Screens hand data to each other through the "SongName",
 * "tableName" and "position" extras checked here. A category with no matching table must still
 * open, just without rows.
 */
package com.evmelia.birthdaywishes;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.evmelia.birthdaywishes.bdaymessage.BdayMessageActivity;
import com.evmelia.birthdaywishes.bdaymessage.BdayMessageListActivity;
import com.evmelia.birthdaywishes.birthdayPoems.BdayPoemsListActivity;
import com.evmelia.birthdaywishes.birthdayStatus.BdayStatusActivity;
import com.evmelia.birthdaywishes.birthdayStatus.BdayStatusListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BirthdayTextsTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void aWishIsReachedFromItsCategoryAndCopied() {
        Activity categories = Robolectric.buildActivity(BdayMessageActivity.class).setup().get();
        // Row 1 is the second category; its title reaches the list screen in the "SongName" extra.
        Intent open = tapRow(categories, 1);
        assertEquals(BdayMessageListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Mother's Birthday Wishes", open.getStringExtra("SongName"));

        Activity wishes = Robolectric.buildActivity(BdayMessageListActivity.class, open).setup().get();
        // The mother category holds three wishes.
        assertEquals(3, list(wishes).getAdapter().getItemCount());
        // The text is read before tapping so the copied clip can be compared with what the row
        // showed.
        String second = rowText(wishes, 1);
        Intent show = tapRow(wishes, 1);
        assertEquals("motherWishes", show.getStringExtra("tableName"));
        // The default is 0, so a missing extra fails here rather than passing as row 0.
        assertEquals(1, show.getIntExtra("position", 0));

        BdayViewPagerActivity pager = Robolectric.buildActivity(BdayViewPagerActivity.class, show).setup().get();
        // The pager must open on the tapped wish, not on its first page.
        assertEquals(1, pager.viewPager.getCurrentItem());
        pager.findViewById(R.id.imgCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) pager.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(second, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Message copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStatusIsPagedToAndShared() {
        Activity categories = Robolectric.buildActivity(BdayStatusActivity.class).setup().get();
        Intent father = tapRow(categories, 0);
        assertEquals(BdayStatusListActivity.class.getName(), father.getComponent().getClassName());
        Activity fatherList = Robolectric.buildActivity(BdayStatusListActivity.class, father).setup().get();
        // Row 13 is the aunt category; its first status must differ from the father list's,
        // showing the lists are filled per category.
        Activity auntList = Robolectric.buildActivity(BdayStatusListActivity.class, tapRow(categories, 13)).setup().get();
        assertNotEquals(rowText(fatherList, 0), rowText(auntList, 0));

        BdayViewPagerActivity pager = Robolectric.buildActivity(BdayViewPagerActivity.class, tapRow(auntList, 0)).setup().get();
        assertEquals("Aunt's Birthday Status", ((TextView) pager.findViewById(R.id.tvTitle)).getText().toString());
        ViewPager pages = pager.findViewById(R.id.vwSongList);
        // Moving to item 1 before sharing checks that sharing uses the current page, not the page
        // the pager opened on.
        pages.setCurrentItem(1);
        pager.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        // The share click starts a chooser, and the actual send intent sits inside its
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must begin with the second status followed by a blank line; whatever
        // follows is not checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(rowText(auntList, 1) + "\n\n"));
    }

    @Test
    public void aCategoryWithNoTableShowsAnEmptyListAndStays() {
        // A category name with no matching table leaves the list without an adapter, yet the title
        // is still shown and the screen stays open.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), BdayPoemsListActivity.class)
                .putExtra("SongName", "Cousin's Birthday Poems");
        Activity poems = Robolectric.buildActivity(BdayPoemsListActivity.class, unknown).setup().get();
        assertNull(list(poems).getAdapter());
        assertEquals("Cousin's Birthday Poems", ((TextView) poems.findViewById(R.id.tvTitle)).getText().toString());
        assertFalse(poems.isFinishing());
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView rows = activity.findViewById(R.id.rv_songList);
        // Measuring and laying out at 480x2000 px creates views for the rows that fit; without it
        // findViewHolderForAdapterPosition returns null and the helpers below throw.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        return rows;
    }

    private static String rowText(Activity activity, int position) {
        RecyclerView.ViewHolder row = list(activity).findViewHolderForAdapterPosition(position);
        return ((TextView) row.itemView.findViewById(R.id.txtName)).getText().toString();
    }

    private static Intent tapRow(Activity activity, int position) {
        list(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Reading the next started activity also removes it, so each tap must be followed by
        // exactly one such read.
        return shadowOf(activity).getNextStartedActivity();
    }
}
