/*
 * Drives the screen that picks a song from the device's media store and cuts a range of it in a
 * dialog, using a real audio file made by ffmpeg and measured by ffprobe, so both tools must be on
 * the PATH. deviceSong must run before the activity is built. It writes the file, fills the static
 * cursor that MediaStoreRows serves for every media store query, and registers the file's length
 * with Robolectric's media player. openSong then taps the first list row and starts playback. One
 * test cuts a chosen range and checks the returned file; the other corrupts the file and checks
 * that the failure keeps the screen open.
 */
package com.jalralix.selrilio.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.ServerRule;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.jaygoo.widget.RangeSeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongPhoneStorageSelectActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /** The device's media store: the one song row the test puts there. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; deviceSong fills it,
         * and every query returns this same cursor object.
         */
        static MatrixCursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the uri, projection, selection and order, so the screen gets the four
            // columns set up in deviceSong whatever it asks for.
            return rows;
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

    /** Puts a song of the given length in seconds (a tone made by ffmpeg) in the store. */
    private File deviceSong(int seconds) throws Exception {
        // The file goes under the app's external files directory, and its Music folder is made
        // first so the output path exists for ffmpeg.
        File song = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Music/tune.mp3");
        song.getParentFile().mkdirs();
        // -y overwrites any file already at that path, and the lavfi sine source makes a 440 Hz
        // tone of the given length; a non-zero exit code fails the test on the next line.
        Process make = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, song.getPath()).start();
        assertEquals(0, make.waitFor());
        MediaStoreRows.rows = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA});
        // DURATION is given in milliseconds as text, so 6 seconds becomes "6000"; DATA carries the
        // file path the screen opens.
        MediaStoreRows.rows.addRow(new Object[]{"Birthday Tune", "Family Band", String.valueOf(seconds * 1000), song.getPath()});
        // Registers MediaStoreRows under the media store authority, so the activity's audio
        // queries reach it.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        // Robolectric's media player needs media info for each data source it prepares; this entry
        // gives the song's length in milliseconds and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(song.getPath())), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return song;
    }

    /** Opens the cut dialog of the only song and starts playing it. */
    private SongPhoneStorageSelectActivity openSong() {
        SongPhoneStorageSelectActivity screen = Robolectric.buildActivity(SongPhoneStorageSelectActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_songList);
        // The shared row helper lays the list out first; the artist text shows that the store's
        // row reached the adapter.
        RecyclerView.ViewHolder row = SongSelectActivityTest.row(rows, 0);
        assertEquals("Family Band", ((TextView) row.itemView.findViewById(R.id.music_item_artist)).getText());
        row.itemView.performClick();
        // Clicking the row opens cutDialog, and its play button must start mediaPlayer before the
        // range is chosen.
        screen.cutDialog.findViewById(R.id.dl_playpause).performClick();
        assertTrue(screen.mediaPlayer.isPlaying());
        return screen;
    }

    /** A finger put down on the bar at a fraction of its track moves the nearer thumb there. */
    public static void touch(RangeSeekBar bar, float fraction) {
        // The helper treats 10dp at each end as outside the track and maps the fraction into the
        // width between. On a 600 px bar at density 1, 2.5/6 lands at x = 10 + 0.4167 × 580 ≈
        // 251.7.
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        float x = radius + fraction * (bar.getWidth() - 2 * radius);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    public static double seconds(File audio) throws Exception {
        // ffprobe prints only the container duration in seconds as a bare number, which is trimmed
        // and parsed; empty output would make parseDouble throw.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", audio.getPath()).start();
        String out = new String(probe.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        probe.waitFor();
        return Double.parseDouble(out);
    }

    @Test
    public void theChosenRangeOfADeviceSongIsCutIntoTheCacheAndReturned() throws Exception {
        deviceSong(6);
        SongPhoneStorageSelectActivity screen = openSong();
        RangeSeekBar bar = screen.cutDialog.findViewById(R.id.rangeSeekBar);
        // The bar is measured and laid out 600 px wide by hand, so touch has a real width to map
        // fractions onto.
        bar.measure(0, 0);
        bar.layout(0, 0, 600, bar.getMeasuredHeight());
        // The first tap sets the start and the second the end. On this 6 second song, 2.5/6 and
        // 4.7/6 of the track are 2500 ms and 4700 ms, checked within 20 ms to allow for pixel
        // rounding.
        touch(bar, 2.5f / 6);
        touch(bar, 4.7f / 6);
        assertEquals(2500, screen.trimStart, 20);
        assertEquals(4700, screen.trimEnd, 20);

        screen.cutDialog.findViewById(R.id.dl_select).performClick();
        // The cut completes after the click returns, so the test waits until the screen is
        // finishing before it reads the result.
        ServerRule.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The returned path is read from MyApplication.moreAppsUrl, and the cut file must sit in
        // the cache's .tempSound folder.
        File cut = new File(MyApplication.moreAppsUrl);
        assertEquals(new File(screen.getCacheDir(), ".tempSound"), cut.getParentFile());
        // The cut's length is measured from the file itself with ffprobe rather than taken from
        // trimStart and trimEnd.
        assertEquals(2.0, seconds(cut), 0.15);
    }

    @Test
    public void aFailedCutShowsTheMessageAndKeepsTheScreen() throws Exception {
        // Replacing the audio bytes with text leaves the store row and the media info in place, so
        // the list and dialog still open but cutting this file fails.
        Files.write(deviceSong(6).toPath(), "not a song".getBytes(StandardCharsets.UTF_8));
        SongPhoneStorageSelectActivity screen = Robolectric.buildActivity(SongPhoneStorageSelectActivity.class).setup().get();
        SongSelectActivityTest.row(screen.findViewById(R.id.rv_songList), 0).itemView.performClick();
        screen.cutDialog.findViewById(R.id.dl_select).performClick();
        // No playback is started here; the test waits for the failure toast, then checks that the
        // screen stays open.
        ServerRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.something_problem), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
