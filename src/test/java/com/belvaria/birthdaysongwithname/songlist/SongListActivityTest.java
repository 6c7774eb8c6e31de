/*
 * Browses song categories served by ContentServer through ServerRule. It covers the category list,
 * each category's song list, and downloading a song into Birthday_Song before it plays. tapRow
 * waits for the list's adapter, because the adapter is set only once the data arrives. It then
 * lays out the rows, clicks one and waits for the launch. SongList.REPORTED records the downloads
 * reported to the server, which tells a fresh download apart from opening a file already saved.
 */
package com.belvaria.birthdaysongwithname.songlist;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.ServerRule;
import com.belvaria.birthdaysongwithname.download.SongPlay_SD_Activity;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import contentserver.ContentServer;
import contentserver.SongList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongListActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();
    @Rule
    public ServerRule server = new ServerRule();

    /** Waits for the screen's list, then taps its row and returns the screen that opens. */
    private Intent tapRow(Activity activity, int position) throws Exception {
        RecyclerView rows = activity.findViewById(R.id.rv_songList);
        // A null adapter means the list data has not arrived yet.
        ServerRule.waitFor(() -> rows.getAdapter() != null);
        // Layout creates the view holders, without which findViewHolderForAdapterPosition returns
        // null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The launch can follow a download, so it is polled rather than read at once.
        ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private SongListDownloadActivity songsOf(Intent category) {
        return Robolectric.buildActivity(SongListDownloadActivity.class, category).setup().get();
    }

    @Test
    public void aCategorysSongIsDownloadedIntoBirthdaySongAndPlayed() throws Exception {
        SongListActivity categories = Robolectric.buildActivity(SongListActivity.class).setup().get();
        // Both rows are tapped on the same screen, and each call returns only the intent its own
        // tap started.
        Intent mom = tapRow(categories, 0);
        Intent friend = tapRow(categories, 1);
        assertEquals(SongListDownloadActivity.class.getName(), mom.getComponent().getClassName());
        assertEquals("Mom", mom.getStringExtra("AudioTitle"));
        ImageView icon = ((RecyclerView) categories.findViewById(R.id.rv_songList)).getChildAt(0).findViewById(R.id.imgLogo);
        // Category icons load in the background, so the drawable is polled for.
        ServerRule.waitFor(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());

        SongListDownloadActivity momSongs = songsOf(mom);
        SongListDownloadActivity friendSongs = songsOf(friend);
        Intent play = tapRow(momSongs, 0);
        RecyclerView friendRows = friendSongs.findViewById(R.id.rv_songList);
        // The second category's list loads independently of the first, so it is waited for on its
        // own.
        ServerRule.waitFor(() -> friendRows.getAdapter() != null);
        assertEquals(2, friendRows.getAdapter().getItemCount());
        // Laying out the list creates its rows, so getChildAt(0) returns a row view.
        friendRows.layout(0, 0, 480, 800);
        assertEquals("Happy Birthday Friend", ((TextView) friendRows.getChildAt(0).findViewById(R.id.txtName)).getText());

        assertEquals(SongPlay_SD_Activity.class.getName(), play.getComponent().getClassName());
        File song = new File(play.getStringExtra("SongPath"));
        assertEquals("Birthday_Song", song.getParentFile().getName());
        assertEquals("Happy_Birthday_Mom.mp3", song.getName());
        // The saved file must match the server's audio byte for byte, even though the two file
        // names differ in case.
        assertArrayEquals(Files.readAllBytes(new File(ContentServer.DATA, "songlist/audio/happy_birthday_mom.mp3").toPath()), Files.readAllBytes(song.toPath()));
        // The download is reported back to the server, which records the song's id as a string.
        assertTrue(SongList.REPORTED.contains("11"));
    }

    @Test
    public void aSavedSongOpensWithoutDownloading() throws Exception {
        // The intent is built by hand with the id and title the category screen would send.
        Intent mom = new Intent().putExtra("AudioId", 1).putExtra("AudioTitle", "Mom");
        SongListDownloadActivity songs = songsOf(mom);
        // The file sits where the second song would be saved. With one byte in it, an overwrite
        // would show as a changed length.
        File saved = new File(songs.getFilesDir(), "Birthday_Song/Best_Mom.mp3");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[]{1});
        int reports = SongList.REPORTED.size();

        Intent play = tapRow(songs, 1);
        assertEquals(saved.getPath(), play.getStringExtra("SongPath"));
        assertEquals(1, saved.length());
        // The report count is unchanged, so the saved file was opened without downloading.
        assertEquals(reports, SongList.REPORTED.size());
    }

    @Test
    public void aServerErrorLeavesTheCategoryScreenOpenAndEmpty() throws Exception {
        // The server is stopped before the screen is built, so the category request fails.
        server.server.stop();
        SongListActivity categories = Robolectric.buildActivity(SongListActivity.class).setup().get();
        // The progress dialog is dismissed even on failure, and the list is left with no adapter.
        ServerRule.waitFor(() -> !categories.progressDialog.isShowing());
        assertFalse(categories.progressDialog.isShowing());
        assertNull(((RecyclerView) categories.findViewById(R.id.rv_songList)).getAdapter());
        assertFalse(categories.isFinishing());
    }

    @Test
    public void aCategoryWithoutSongsShowsAnEmptyList() throws Exception {
        // For a category with no songs, the screen sets an empty adapter and still hides its
        // progress dialog.
        SongListDownloadActivity songs = songsOf(new Intent().putExtra("AudioId", 99));
        RecyclerView rows = songs.findViewById(R.id.rv_songList);
        ServerRule.waitFor(() -> rows.getAdapter() != null);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertFalse(songs.progressDialog.isShowing());
        assertFalse(songs.isFinishing());
    }
}
