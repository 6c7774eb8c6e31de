/*
 * Drives BirthdayVideoMakerActivity under Robolectric against ServerRule's server: its category
 * tabs and theme grid, paging at the grid's end, a locked theme's premium dialog, the drawer's
 * menu items, and UploadSongActivity's song mail. The lists fill after server replies, so each
 * test hands ServerRule.waitFor the condition its next assertions need, then measures and lays out
 * the RecyclerView by hand before reading view holders. Started screens are never run; each check
 * reads the intent that the activity's shadow recorded. AppTestRule puts back MyApplication's
 * settings and drops the databases, Glide, Picasso and EventBus singletons after every test, so
 * each built activity starts fresh.
 */
package com.talnedor.videomaker.birthdayvideomaker;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.ServerRule;
import com.belvaria.birthdaysongwithname.activity.LanguageActivity;
import com.belvaria.birthdaysongwithname.activity.SettingActivity;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.google.android.material.navigation.NavigationView;
import com.talnedor.videomaker.birthdayvideomaker.activity.BirthdayVideoMakerActivity;
import com.talnedor.videomaker.birthdayvideomaker.activity.MyCreationActivity;
import com.talnedor.videomaker.birthdayvideomaker.activity.PreviewTemplate;
import com.talnedor.videomaker.birthdayvideomaker.activity.UploadSongActivity;

import unnamed.DatabaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BirthdayVideoMakerActivityTest {
    /**
     * As a rule, its after() runs once each test ends, even a failed one, so the next test never
     * finds this test's open databases or registered screens.
     */
    @Rule
    public AppTestRule app = new AppTestRule();
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Robolectric runs no real layout pass, so rows exist only after the list has items and has
     * been measured and laid out here; the fixed 480 by 2000 box gives the rows the tests read a
     * place, so findViewHolderForAdapterPosition can return them.
     */
    private RecyclerView laidOut(BirthdayVideoMakerActivity maker, int id) throws Exception {
        RecyclerView list = maker.findViewById(id);
        // Both checks matter: the adapter can still be missing before the first reply, and an
        // empty adapter would lay out no rows to click.
        ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * The holder is null for a row that has not been laid out, so callers lay the list out before
     * asking for a name.
     */
    private String nameAt(RecyclerView themes, int position) {
        return ((TextView) themes.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.theme_video_name)).getText().toString();
    }

    @Test
    public void theServersCategoriesAndThemesShowAndAFreeThemeOpensItsPreview() throws Exception {
        BirthdayVideoMakerActivity maker = Robolectric.buildActivity(BirthdayVideoMakerActivity.class).setup().get();
        RecyclerView categories = laidOut(maker, R.id.category_recycler);
        // Two server categories with English first; the first category's two themes fill the grid,
        // Cake Party at position 0.
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("English", ((TextView) categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tab_name)).getText().toString());
        RecyclerView themes = laidOut(maker, R.id.category_recycler_themes);
        assertEquals(2, themes.getAdapter().getItemCount());
        assertEquals("Cake Party", nameAt(themes, 0));

        // A tap on a free theme starts PreviewTemplate directly, carrying the theme's id and the
        // server path of its zip.
        themes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = shadowOf(maker).getNextStartedActivity();
        assertEquals(PreviewTemplate.class.getName(), preview.getComponent().getClassName());
        assertEquals("101", preview.getStringExtra("id"));
        assertTrue(preview.getStringExtra("zip_link").endsWith("videomaker/zip/cake_party.zip"));

        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking the second tab replaces the grid's contents once its reply arrives, a single
        // theme here, so the list is laid out again before its new row is read.
        ServerRule.waitFor(() -> themes.getAdapter().getItemCount() == 1);
        themes.layout(0, 0, 480, 2000);
        assertEquals("Candle Light", nameAt(themes, 0));
    }

    @Test
    public void aCategoryWithoutThemesShowsAnEmptyGridWithoutAskingAgain() throws Exception {
        // the categories an earlier start stored; the server has no themes for the first
        DatabaseHelper catalogue = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Tamil goes in first, so it is position 0 of the tabs and the category shown at start, as
        // the later clicks by position assume.
        catalogue.insertCategory(4, "Tamil", "", 0);
        catalogue.insertCategory(1, "English", "", 0);
        BirthdayVideoMakerActivity maker = Robolectric.buildActivity(BirthdayVideoMakerActivity.class).setup().get();
        // The progress layout hides once the empty reply has been handled, leaving the grid with
        // no themes.
        ServerRule.waitFor(() -> maker.progressLayout.getVisibility() == View.GONE);
        assertEquals(View.GONE, maker.progressLayout.getVisibility());
        RecyclerView themes = maker.findViewById(R.id.category_recycler_themes);
        assertEquals(0, themes.getAdapter().getItemCount());

        laidOut(maker, R.id.category_recycler).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(2, laidOut(maker, R.id.category_recycler_themes).getAdapter().getItemCount());
        // Back on the empty category after English: the progress layout stays hidden and the grid
        // empties again.
        laidOut(maker, R.id.category_recycler).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.GONE, maker.progressLayout.getVisibility());
        assertEquals(0, themes.getAdapter().getItemCount());
    }

    @Test
    public void theGridsEndFetchesTheNextPageAndAsksAgainAfterAFailure() throws Exception {
        // Party is the only stored category, so it is the one shown at start; its first page holds
        // ten themes and the next page one more.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertCategory(3, "Party", "", 0);
        BirthdayVideoMakerActivity maker = Robolectric.buildActivity(BirthdayVideoMakerActivity.class).setup().get();
        RecyclerView themes = laidOut(maker, R.id.category_recycler_themes);
        assertEquals(10, themes.getAdapter().getItemCount());
        // A fling carries the grid to its end, which asks the server for the next page; the
        // eleventh theme then arrives.
        themes.fling(0, 8000);
        ServerRule.waitFor(() -> themes.getAdapter().getItemCount() == 11);
        // The scroll plus a new layout give position 10 a holder, so the theme from the second
        // page can be tapped.
        themes.scrollToPosition(10);
        themes.layout(0, 0, 480, 2000);
        themes.findViewHolderForAdapterPosition(10).itemView.performClick();
        Intent preview = shadowOf(maker).getNextStartedActivity();
        assertEquals("311", preview.getStringExtra("id"));
        // The theme's size, view and create counts travel as strings exactly as the server gave
        // them.
        assertEquals("180,320,1", preview.getStringExtra("videoSize"));
        assertEquals("51", preview.getStringExtra("views"));
        assertEquals("11", preview.getStringExtra("creates"));

        // With the server stopped, the first fling's request fails and its progress bar hides; the
        // second fling shows the bar again, so a failed page leaves the end of the grid able to
        // ask once more.
        server.server.stop();
        themes.fling(0, 8000);
        ServerRule.waitFor(() -> maker.progressBar.getVisibility() == View.GONE);
        themes.fling(0, 8000);
        assertEquals(View.VISIBLE, maker.progressBar.getVisibility());
    }

    @Test
    public void aLockedThemeStaysLockedUnpaid() throws Exception {
        BirthdayVideoMakerActivity maker = Robolectric.buildActivity(BirthdayVideoMakerActivity.class).setup().get();
        RecyclerView themes = laidOut(maker, R.id.category_recycler_themes);
        // Position 1 of the default grid is a locked theme, marked by its visible lock image.
        View locked = themes.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, locked.findViewById(R.id.theme_lock_image).getVisibility());
        locked.performClick();
        Dialog premium = ShadowDialog.getLatestDialog();
        // A locked theme opens the premium dialog instead of starting the preview.
        assertTrue(premium.isShowing());
        // no rewarded ad loads, so the theme is not opened
        premium.findViewById(R.id.cv_yes).performClick();
        String cancelled = maker.getString(R.string.operation_cancelled);
        ServerRule.waitFor(() -> cancelled.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(cancelled, ShadowToast.getTextOfLatestToast());
        // Only the cancelled toast follows the dialog's yes button, and no screen is started.
        assertEquals(null, shadowOf(maker).getNextStartedActivity());
    }

    @Test
    public void theDrawerOpensItsScreens() {
        BirthdayVideoMakerActivity maker = Robolectric.buildActivity(BirthdayVideoMakerActivity.class).setup().get();
        NavigationView drawer = maker.findViewById(R.id.nav_view);
        Object[][] items = {
                {R.id.myCreation, MyCreationActivity.class.getName()},
                {R.id.uploadVideo, UploadSongActivity.class.getName()},
                {R.id.language, LanguageActivity.class.getName()},
                {R.id.setting, SettingActivity.class.getName()},
        };
        // getNextStartedActivity removes the intent it returns, so each item's check sees only the
        // launch that item caused.
        for (Object[] item : items) {
            drawer.getMenu().performIdentifierAction((int) item[0], 0);
            assertEquals(item[1], shadowOf(maker).getNextStartedActivity().getComponent().getClassName());
        }
        drawer.getMenu().performIdentifierAction(R.id.shareApp, 0);
        // Sharing goes through a chooser; rating opens the store page built from the app's own
        // package name.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(maker).getNextStartedActivity().getAction());
        drawer.getMenu().performIdentifierAction(R.id.rateApp, 0);
        assertEquals("https://play.google.com/store/apps/details?id=" + maker.getPackageName(), shadowOf(maker).getNextStartedActivity().getDataString());
    }

    @Test
    public void anUploadedSongIsSentByMail() {
        UploadSongActivity upload = Robolectric.buildActivity(UploadSongActivity.class).setup().get();
        upload.findViewById(R.id.txtChooseSong).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivity();
        assertEquals("audio/*", pick.getType());
        android.net.Uri song = android.net.Uri.parse("content://media/external/audio/media/7");
        // The picker's answer is fed back as a successful result carrying a media uri, as if a
        // song had been chosen.
        shadowOf(upload).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(song));
        upload.findViewById(R.id.txtSend).performClick();
        // Send starts a chooser whose EXTRA_INTENT is the mail, and the mail carries the chosen
        // song as its stream.
        Intent mail = shadowOf(upload).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(song, mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("feedback@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
