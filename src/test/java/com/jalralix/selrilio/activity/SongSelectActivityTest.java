/*
 * Drives the online song picker against the content server supplied by ServerRule. The list screen
 * loads categories and songs from the server and stores them in FrameDatabase. It downloads a
 * chosen song into the app's files, plays it, and returns its path when the download icon of a
 * downloaded song is tapped. Other tests cover reading stored songs with the server stopped,
 * loading the next page when the list is scrolled to its end, and the search screen's empty result
 * and back answer. row is also used by the device storage test.
 */
package com.jalralix.selrilio.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.ServerRule;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import contentserver.ContentServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import unnamed.FrameDatabase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongSelectActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();
    @Rule
    public ServerRule server = new ServerRule();

    /** Lays the list out and returns the row at the position. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A RecyclerView creates no view holders until it is measured and laid out, so this fixed
        // 480 × 800 layout comes before the lookup; a position outside that height comes back
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position);
    }

    static SongSelectActivity openWithSongs() throws Exception {
        SongSelectActivity screen = Robolectric.buildActivity(SongSelectActivity.class).setup().get();
        RecyclerView songs = screen.findViewById(R.id.recycler_songs_popular);
        // The test treats a set adapter as the sign that the first song list has loaded.
        ServerRule.waitFor(() -> songs.getAdapter() != null);
        return screen;
    }

    @Test
    public void aCategorysSongIsDownloadedPreviewedAndReturned() throws Exception {
        SongSelectActivity screen = openWithSongs();
        RecyclerView categories = screen.findViewById(R.id.recycler_songs_albums_popular);
        RecyclerView songs = screen.findViewById(R.id.recycler_songs_popular);
        assertEquals(2, categories.getAdapter().getItemCount());
        row(categories, 1).itemView.performClick();
        // Clicking the second category replaces the song list. The wait ends when the list holds
        // that category's two songs, which must also be kept in FrameDatabase under category 2.
        ServerRule.waitFor(() -> songs.getAdapter().getItemCount() == 2);
        assertEquals("Kids Party", ((TextView) row(songs, 0).itemView.findViewById(R.id.song_name)).getText());
        Cursor kept = new FrameDatabase(screen).getAudioByCategory(2);
        assertEquals(2, kept.getCount());
        kept.close();

        File song = new File(screen.getFilesDir(), "audio/kids_party.mp3");
        row(songs, 0).itemView.findViewById(R.id.download_icon).performClick();
        // The download runs in the background. The file existing together with downloadState back
        // at 0 marks it finished, and its bytes must equal the server's copy under
        // ContentServer.DATA.
        ServerRule.waitFor(() -> song.exists() && screen.downloadState == 0);
        assertArrayEquals(Files.readAllBytes(new File(ContentServer.DATA, "framesongs/audio/kids_party.mp3").toPath()), Files.readAllBytes(song.toPath()));

        // Without this media info Robolectric's player could not prepare the downloaded file, so
        // tapping the row would not start the preview.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        row(songs, 0).itemView.performClick();
        assertTrue(screen.mediaPlayer.isPlaying());

        // A second tap on the icon of a downloaded song returns it at once: RESULT_OK, the screen
        // finishes, and the path is left in MyApplication.moreAppsUrl.
        row(songs, 0).itemView.findViewById(R.id.download_icon).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals(song.getAbsolutePath(), MyApplication.moreAppsUrl);
    }

    @Test
    public void theSongsSeenOnceAreShownFromTheDatabaseWithoutTheServer() throws Exception {
        openWithSongs();
        // Because the server is stopped after one load, the new screen can show only what that
        // load stored.
        server.server.stop();
        SongSelectActivity again = Robolectric.buildActivity(SongSelectActivity.class).setup().get();
        RecyclerView songs = again.findViewById(R.id.recycler_songs_popular);
        // No wait is needed here: the five stored rows are on the adapter as soon as setup
        // returns.
        assertEquals(5, songs.getAdapter().getItemCount());
        assertEquals("Cake Song", ((TextView) row(songs, 0).itemView.findViewById(R.id.song_name)).getText());
    }

    @Test
    public void scrollingToTheEndAppendsTheCategorysNextPage() throws Exception {
        SongSelectActivity screen = openWithSongs();
        RecyclerView songs = screen.findViewById(R.id.recycler_songs_popular);
        row(songs, 0);
        // Shrinking the list to 200 px leaves rows off screen, so the smooth scroll has somewhere
        // to go and reaches the last of the five first-page rows.
        songs.layout(0, 0, 480, 200);
        songs.smoothScrollToPosition(4);
        // Each frame advances the paused main looper by 20 ms to run the scroll, lays the list out
        // again to bind new rows, and sleeps 10 ms of real time for the background fetch. At most
        // 200 frames are tried before the count check fails.
        for (int frame = 0; frame < 200 && songs.getAdapter().getItemCount() < 6; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            songs.layout(0, 0, 480, 200);
            Thread.sleep(10);
        }
        assertEquals(6, songs.getAdapter().getItemCount());
        // The one appended row follows the first five, at position 5.
        assertEquals("Little Star", ((TextView) row(songs, 5).itemView.findViewById(R.id.song_name)).getText());
    }

    @Test
    public void aSearchWithoutAMatchShowsNoSongsAndBackAnswersNo() throws Exception {
        SongSelectActivity screen = openWithSongs();
        screen.findViewById(R.id.song_select_search).performClick();
        // The search screen is built from the intent the list screen started, and its result is
        // later handed back to the list screen by hand.
        Intent search = shadowOf(screen).getNextStartedActivity();
        SongSelectSearchActivity finder = Robolectric.buildActivity(SongSelectSearchActivity.class, search).setup().get();
        RecyclerView found = finder.findViewById(R.id.recycler_songs_popular);
        EditText text = finder.findViewById(R.id.edtSearchSong);
        text.setText("party");
        // The search follows the text as it changes: "party" matches one song and "zzz" none, so
        // the list empties.
        ServerRule.waitFor(() -> found.getAdapter().getItemCount() == 1);
        assertEquals(1, found.getAdapter().getItemCount());
        text.setText("zzz");
        ServerRule.waitFor(() -> found.getAdapter().getItemCount() == 0);
        assertEquals(0, found.getAdapter().getItemCount());

        finder.findViewById(R.id.song_select_back).performClick();
        // Back answers with result code 102 and MESSAGE "NO", and delivering that result to the
        // list screen leaves it open.
        assertEquals(102, shadowOf(finder).getResultCode());
        assertEquals("NO", shadowOf(finder).getResultIntent().getStringExtra("MESSAGE"));
        assertTrue(finder.isFinishing());
        shadowOf(screen).receiveResult(search, 102, shadowOf(finder).getResultIntent());
        assertFalse(screen.isFinishing());
    }
}
