/*
 * Drives the card song picker under Robolectric against the server from ServerRule. Three paths
 * are checked: a listed server song is downloaded into app files and then chosen; the search
 * screen filters the songs loaded before it; and a song from device storage is trimmed with a
 * range bar and handed back. Every chosen file's path comes back through
 * MyApplication.moreAppsUrl, and the picker finishes with RESULT_OK, so the tests that check that
 * field clear it first. Lists are awaited and then measured and laid out by hand so that their
 * rows exist as child views.
 */
package com.dorbeLor.birthdaycards.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.ServerRule;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.jaygoo.widget.RangeSeekBar;

import contentserver.ContentServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardSongPickerTest {
    @Rule
    public AppTestRule app = new AppTestRule();
    @Rule
    public ServerRule server = new ServerRule();

    /** The device's music as MediaStore would list it: one song at the test's path. */
    public static class DeviceMusic extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test sets it to the copied
         * file before anything queries.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI, projection and selection are ignored: every query gets this one row, with a
            // 2000 ms duration that matches the media info given to ShadowMediaPlayer.
            MatrixCursor cursor = new MatrixCursor(new String[]{"title", "artist", "duration", "_data"});
            cursor.addRow(new Object[]{"Garden Song", "Aunt May", "2000", path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Waits until the adapter has at least one row, then measures the list and lays it out at 480
     * by 800, so getChildAt returns real row views.
     */
    private static RecyclerView rowsOf(Activity activity, int id) throws Exception {
        RecyclerView rows = activity.findViewById(id);
        ServerRule.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        return rows;
    }

    @Test
    public void aServerSongIsDownloadedAndHandedBack() throws Exception {
        // Cleared so that the final assertion can only pass on a path this picker set.
        MyApplication.moreAppsUrl = "";
        SongSelectActivity picker = Robolectric.buildActivity(SongSelectActivity.class).setup().get();
        RecyclerView songs = rowsOf(picker, R.id.recycler_songs_popular);
        assertEquals("Happy Birthday Tune", ((TextView) songs.getChildAt(0).findViewById(R.id.song_name)).getText());

        File song = new File(picker.getFilesDir(), "audio/happy_birthday_tune.mp3");
        // The first tap on a song not yet on the device starts its download into files/audio; the
        // file's appearance is what the test waits for.
        songs.getChildAt(0).findViewById(R.id.download_icon).performClick();
        ServerRule.waitFor(song::exists);
        // The saved bytes must equal the server's copy of the song exactly.
        assertArrayEquals(Files.readAllBytes(new File(ContentServer.DATA, "cardsongs/audio/happy_birthday_tune.mp3").toPath()), Files.readAllBytes(song.toPath()));

        // With the file present, the same icon now chooses the song: the picker finishes with
        // RESULT_OK and leaves the file's absolute path in moreAppsUrl.
        songs.getChildAt(0).findViewById(R.id.download_icon).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(song.getAbsolutePath(), MyApplication.moreAppsUrl);
    }

    @Test
    public void typedTextFindsTheKeptSongs() throws Exception {
        // Opened and awaited first, so the song list is loaded before the search screen starts.
        SongSelectActivity picker = Robolectric.buildActivity(SongSelectActivity.class).setup().get();
        rowsOf(picker, R.id.recycler_songs_popular);

        SongSelectSearchActivity search = Robolectric.buildActivity(SongSelectSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edtSearchSong)).setText("PARTY");
        RecyclerView found = search.findViewById(R.id.recycler_songs_popular);
        ServerRule.waitFor(() -> found.getAdapter().getItemCount() == 1);
        found.measure(0, 0);
        found.layout(0, 0, 480, 800);
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("Party Time", ((TextView) found.getChildAt(0).findViewById(R.id.song_name)).getText());
    }

    @Test
    public void aDeviceSongIsCutToTheChosenRangeAndHandedBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File music = new File(context.getExternalFilesDir(null), "garden.mp3");
        // The device song is a copy of a server song placed in the app's external files folder,
        // and DeviceMusic reports its path.
        Files.copy(new File(ContentServer.DATA, "cardsongs/audio/party_time.mp3").toPath(), music.toPath());
        DeviceMusic.path = music.getPath();
        // Registered under the media authority, so MediaStore queries reach DeviceMusic.
        Robolectric.setupContentProvider(DeviceMusic.class, "media");
        // MediaInfo(2000, 0) gives the file a 2000 ms duration and no preparation delay, so the
        // player prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(music.getPath())), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MyApplication.moreAppsUrl = "";

        SongSelectActivity picker = Robolectric.buildActivity(SongSelectActivity.class).setup().get();
        picker.findViewById(R.id.txtPhoneStorage).performClick();
        // The same intent is reused to build the device screen and, at the end, to route that
        // screen's result back to the picker's matching request.
        Intent open = shadowOf(picker).getNextStartedActivityForResult().intent;
        SongPhoneStorageSelectActivity device = Robolectric.buildActivity(SongPhoneStorageSelectActivity.class, open).setup().get();
        RecyclerView rows = rowsOf(device, R.id.rv_songList);
        assertEquals("Garden Song", ((TextView) rows.getChildAt(0).findViewById(R.id.music_item_title)).getText());
        rows.getChildAt(0).performClick();

        // drag the left thumb from the start to the middle: the second half of the song
        RangeSeekBar range = device.rangeSeekBar;
        // Laid out 1020 pixels wide: a drag from x 10 to x 510 covers about half the bar, which on
        // the 2000 ms song puts the start at 1000 ms.
        range.measure(0, 0);
        range.layout(0, 0, 1020, range.getMeasuredHeight());
        long now = SystemClock.uptimeMillis();
        range.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 510, 10, 0));
        assertEquals(1000, device.startPosition);
        // Confirming the cut writes the chosen range to a file in cache/.tempSound and finishes
        // the device screen; it does not happen at once, hence the wait.
        device.cutDialog.findViewById(R.id.dl_select).performClick();
        ServerRule.waitFor(device::isFinishing);

        File cut = new File(MyApplication.moreAppsUrl);
        assertEquals(new File(context.getCacheDir(), ".tempSound"), cut.getParentFile());
        // The file is non-empty but shorter than the source, as a 1000 to 2000 ms cut of the same
        // song should be.
        assertTrue(cut.length() > 0 && cut.length() < music.length());
        assertEquals(Activity.RESULT_OK, shadowOf(device).getResultCode());

        // Null data is enough because the path is already in moreAppsUrl; the picker passes
        // RESULT_OK on and finishes.
        shadowOf(picker).receiveResult(open, shadowOf(device).getResultCode(), null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }
}
