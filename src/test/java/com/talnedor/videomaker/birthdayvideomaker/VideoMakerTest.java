/*
 * End-to-end tests of the video maker under Robolectric with native graphics: PreviewTemplate
 * downloads a template from ServerRule's server, SelectImageActivity fills its photo slots through
 * UCropActivity, VideoEditorActivity renders and saves the video, SongSelectActivity and
 * MusicSelectActivity supply a song, and MyCreationActivity lists the result. HostMediaStore
 * stands in for the device's media store and serves the pictures and songs that tests add to its
 * static lists. setUp clears those lists, registers the provider, seeds MyApplication's server
 * address and music setting, and stores two catalogue categories. Outputs are read back with the
 * host's ffmpeg binary, so those tests need it on the path.
 */
package com.talnedor.videomaker.birthdayvideomaker;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.ServerRule;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.jalralix.selrilio.activity.SongPhoneStorageSelectActivityTest;
import com.jaygoo.widget.RangeSeekBar;
import com.talnedor.videomaker.birthdayvideomaker.activity.MusicSelectActivity;
import com.talnedor.videomaker.birthdayvideomaker.activity.MyCreationActivity;
import com.talnedor.videomaker.birthdayvideomaker.activity.MyCreationViewActivity;
import com.talnedor.videomaker.birthdayvideomaker.activity.PreviewTemplate;
import com.talnedor.videomaker.birthdayvideomaker.activity.SaveVideoActivity;
import com.talnedor.videomaker.birthdayvideomaker.activity.SelectImageActivity;
import com.talnedor.videomaker.birthdayvideomaker.activity.SongSelectActivity;
import com.talnedor.videomaker.birthdayvideomaker.activity.VideoEditorActivity;
import com.yalantis.ucrop.UCropActivity;

import contentserver.VideoMaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives bitmaps real pixels, which the coloured photos written by photo() and the
 * per-pixel checks of the exported video rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoMakerTest {
    @Rule
    public AppTestRule app = new AppTestRule();
    @Rule
    public ServerRule server = new ServerRule();

    private final Application context = RuntimeEnvironment.getApplication();
    /** Where the home screen's server address would lead (the test's own placeholder). */
    private static final String SERVER = "https://api.example/";

    /** The device's media store, as the host gives it: its pictures and songs. */
    public static class HostMediaStore extends ContentProvider {
        /**
         * Static so tests can add rows without a handle on the instance Robolectric creates; each
         * row's values must follow the column order that query uses for its kind.
         */
        static final List<Object[]> IMAGES = new ArrayList<>();
        static final List<Object[]> AUDIO = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any uri with an images segment gets the picture columns and all other uris the song
            // columns; selection, arguments and sort order are ignored, so every stored row comes
            // back in insertion order.
            boolean images = uri.getPathSegments().contains("images");
            MatrixCursor cursor = new MatrixCursor(images
                    ? new String[]{"_data", "bucket_display_name", "datetaken"}
                    : new String[]{"title", "artist", "duration", "_data", "date_added"});
            for (Object[] row : images ? IMAGES : AUDIO) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are accepted and change nothing: insert hands the uri back, and delete and update
         * report no rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return uri;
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

    @Before
    public void setUp() {
        // The lists are static and outlive each test, so they are emptied before the provider is
        // registered again.
        HostMediaStore.IMAGES.clear();
        HostMediaStore.AUDIO.clear();
        // Registered under the media store's authority, so the app's queries on MediaStore uris
        // reach this provider.
        Robolectric.setupContentProvider(HostMediaStore.class, "media");
        // the device plays whatever it is given
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // what the video maker's home screen leaves: the server address, the remote ShowMusic
        // setting and the two categories it stored
        MyApplication.languageCode = SERVER;
        MyApplication.privacyStatus = "Yes";
        DatabaseHelper catalogue = new DatabaseHelper(context);
        // Row order follows insertion, so English is position 0 and Hindi position 1, the row the
        // song test opens.
        catalogue.insertCategory(1, "English", SERVER + "videomaker/icon/english.png", 0);
        catalogue.insertCategory(2, "Hindi", SERVER + "videomaker/icon/hindi.png", 0);
    }

    @After
    public void tearDown() {
        MyApplication.languageCode = "";
        MyApplication.privacyStatus = "None";
    }

    /** The extras the home screen gives a template of the server's theme list. */
    private Intent preview(String id, String title, String file) {
        // The file name picks the server's video, zip and thumb paths;
        // aTemplateTheServerLacksIsNotDownloaded passes a name with no zip on the server. Two
        // images and the 180 by 320 size match the frame checks of the main test.
        return new Intent(context, PreviewTemplate.class)
                .putExtra("id", id).putExtra("userName", "Birthday Team").putExtra("views", "120").putExtra("creates", "45")
                .putExtra("videoTitle", title).putExtra("numbers_of_images", "2").putExtra("videoSize", "180,320,1")
                .putExtra("video_link", SERVER + "videomaker/video/" + file + ".mp4")
                .putExtra("zip_link", SERVER + "videomaker/zip/" + file + ".zip")
                .putExtra("thumbLink", SERVER + "videomaker/thumb/" + file + ".png").putExtra("favourite", "");
    }

    /**
     * Writes a solid-colour 360 by 320 PNG into the public Pictures/Camera folder and lists it in
     * the fake media store with the current time as its date taken.
     */
    private void photo(String name, int colour) throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camera");
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(360, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HostMediaStore.IMAGES.add(new Object[]{file.getPath(), "Camera", System.currentTimeMillis()});
    }

    private static View row(Activity activity, int list, int position) {
        // Idling the main looper first runs pending adapter updates and layouts;
        // findViewByPosition gives null for a row not laid out yet, which the waits on a row's
        // presence rely on.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = activity.findViewById(list);
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    /** Taps a picture of the grid and crops it for the slot being filled. */
    private void choosePhoto(SelectImageActivity select, int position) {
        row(select, R.id.rv_gallery_images, position).performClick();
        // getNextStartedActivityForResult and getNextStartedActivity read separate queues, so the
        // same crop launch is also taken from the plain queue; otherwise a later
        // getNextStartedActivity would return this crop intent.
        Intent crop = shadowOf(select).getNextStartedActivityForResult().intent;
        shadowOf(select).getNextStartedActivity();
        // The real cropper runs on the same intent; its result code and intent after the button1
        // tap go back to the selector as the crop's activity result.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        cropper.findViewById(android.R.id.button1).performClick();
        shadowOf(select).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private SelectImageActivity downloadTemplate() throws Exception {
        PreviewTemplate preview = Robolectric.buildActivity(PreviewTemplate.class, preview("101", "Cake_Party", "cake_party")).setup().get();
        preview.findViewById(R.id.createVideo).performClick();
        // The next screen starts only once the template has been downloaded, so this waits on it
        // before checking that it is the photo selector.
        ServerRule.waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SelectImageActivity.class, next).setup().get();
    }

    private static byte[] ffmpeg(String... args) throws Exception {
        // Only errors are logged; the output is read to its end before waitFor, so a full pipe
        // cannot stall the process, and any exit code but 0 fails the test.
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-loglevel", "error"));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).start();
        byte[] out;
        try (InputStream in = process.getInputStream()) {
            out = in.readAllBytes();
        }
        assertEquals(0, process.waitFor());
        return out;
    }

    @Test
    public void aTemplateBecomesAVideoOfTheChosenPhotosAndSongInMyCreations() throws Exception {
        photo("red.png", Color.RED);
        photo("blue.png", Color.BLUE);
        SelectImageActivity select = downloadTemplate();
        // Opening and creating theme 101 reports one create and one view to the server, and the
        // watermark picture is fetched into the app's files.
        ServerRule.waitFor(() -> VideoMaker.told(server.server, "creates", 101) == 1);
        assertEquals(1, VideoMaker.told(server.server, "views", 101));
        assertTrue(new File(context.getFilesDir(), ".watermark/watermark.png").isFile());

        // the red photo for the first slot, the blue one for the second
        choosePhoto(select, 0);
        choosePhoto(select, 1);
        // Done shows only once both of the template's two slots have a photo.
        assertEquals(View.VISIBLE, select.findViewById(R.id.txDone).getVisibility());
        select.findViewById(R.id.txDone).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, next).setup().get();
        ServerRule.waitFor(() -> editor.lottieView.getComposition() != null);

        // a song of the server's Hindi category, downloaded and used
        editor.findViewById(R.id.txtMusic).performClick();
        // The song screen is started for a result; the same launch is also taken from the plain
        // queue, as in choosePhoto.
        Intent songs = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).getNextStartedActivity();
        SongSelectActivity songSelect = Robolectric.buildActivity(SongSelectActivity.class, songs).setup().get();
        row(songSelect, R.id.recycler_songs_albums_popular, 1).performClick();
        ServerRule.waitFor(() -> row(songSelect, R.id.recycler_songs_popular, 0) != null);
        // The first tap downloads the song, stored as ae/candle_light.mp3, and the server counts
        // one download of song 201; the second tap on the now downloaded song picks it and closes
        // the song screen.
        row(songSelect, R.id.recycler_songs_popular, 0).findViewById(R.id.download_icon).performClick();
        File song = new File(context.getFilesDir(), "ae/candle_light.mp3");
        ServerRule.waitFor(() -> VideoMaker.told(server.server, "songs", 201) == 1);
        assertTrue(song.isFile());
        row(songSelect, R.id.recycler_songs_popular, 0).findViewById(R.id.download_icon).performClick();
        assertTrue(songSelect.isFinishing());
        // The editor gets the song screen's result code with no data, as the song path is not
        // carried in the intent.
        shadowOf(editor).receiveResult(songs, shadowOf(songSelect).getResultCode(), null);

        editor.findViewById(R.id.txtSave).performClick();
        // Saving renders and joins the video before SaveVideoActivity starts, so the wait covers
        // the whole export.
        ServerRule.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveVideoActivity.class.getName(), saved.getComponent().getClassName());
        String video = saved.getStringExtra("finalVideo");
        assertEquals("Birthday_Video_Maker", new File(video).getParentFile().getName());
        Robolectric.buildActivity(SaveVideoActivity.class, saved).setup();

        // a middle frame: the red photo in the upper half, the blue one in the lower half
        byte[] frame = ffmpeg("-ss", "1", "-i", video, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        assertEquals(180 * 320 * 3, frame.length);
        // Offsets of pixel x 90 at rows 80 and 240, the middle of the upper and lower halves:
        // (80*180+90)*3 is 43470 and (240*180+90)*3 is 129870; the red and blue bytes at each tell
        // the photos apart.
        int upper = (80 * 180 + 90) * 3, lower = (240 * 180 + 90) * 3;
        assertTrue((frame[upper] & 0xff) > 200 && (frame[upper + 2] & 0xff) < 60);
        assertTrue((frame[lower + 2] & 0xff) > 200 && (frame[lower] & 0xff) < 60);
        // the sound is the chosen 1200 Hz song, not the template's own 300 Hz one
        byte[] sound = ffmpeg("-i", video, "-ac", "1", "-ar", "8000", "-f", "s16le", "-");
        int crossings = 0;
        for (int i = 2; i < sound.length - 1; i += 2) {
            // Counts sign changes between each sample and the one before; a sine crosses zero
            // twice a cycle, so 4800 crossings over 2 s give 4800/2/2 = 1200 Hz.
            if ((short) ((sound[i + 1] << 8) | (sound[i] & 0xff)) >= 0 != (short) ((sound[i - 1] << 8) | (sound[i - 2] & 0xff)) >= 0) {
                crossings++;
            }
        }
        // Seconds from the byte count: 32000 bytes are 16000 samples, which at 8000 a second is 2
        // s.
        double seconds = sound.length / 2 / 8000.0;
        assertEquals(1200, crossings / 2 / seconds, 60);

        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // The saved video is the first row of My Creations, and its tap opens the viewer with the
        // same path.
        row(creations, R.id.video_list, 0).performClick();
        Intent view = shadowOf(creations).getNextStartedActivity();
        assertEquals(MyCreationViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(video, view.getStringExtra("finalVideo"));
        Robolectric.buildActivity(MyCreationViewActivity.class, view).setup();
    }

    @Test
    public void aTemplateWithoutItsSongStillPlaysAndPauses() throws Exception {
        photo("red.png", Color.RED);
        photo("blue.png", Color.BLUE);
        SelectImageActivity select = downloadTemplate();
        // The template's own song is deleted after download, so the editor falls back to music.mp3
        // and the player is made to fail on it.
        File template = new File(context.getFilesDir(), "ae/Cake_Party");
        assertTrue(new File(template, "audio.mp3").delete());
        // the device cannot open the missing song that the editor falls back to
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.parse(new File(template, "music.mp3").getPath())), new IOException("no such file"));
        choosePhoto(select, 0);
        choosePhoto(select, 1);
        select.findViewById(R.id.txDone).performClick();
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        ServerRule.waitFor(() -> editor.lottieView.getComposition() != null);
        editor.playButton.performClick();
        // Play starts the animation even with no playable song; a tap on the animation pauses it
        // and shows the play button again.
        assertTrue(editor.lottieView.isAnimating());
        editor.lottieView.performClick();
        assertFalse(editor.lottieView.isAnimating());
        assertEquals(View.VISIBLE, editor.playButton.getVisibility());
    }

    @Test
    public void aDeviceSongIsCutForTheVideo() throws Exception {
        File music = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "party.mp3");
        music.getParentFile().mkdirs();
        // The host's ffmpeg writes a 6 s, 500 Hz mp3 into the public Music folder; its media row
        // gives the duration as 6000 ms.
        ffmpeg("-y", "-f", "lavfi", "-i", "sine=frequency=500:duration=6", "-codec:a", "libmp3lame", music.getPath());
        HostMediaStore.AUDIO.add(new Object[]{"Party", "Friends", "6000", music.getPath(), 1});
        SongSelectActivity songSelect = Robolectric.buildActivity(SongSelectActivity.class).setup().get();
        songSelect.findViewById(R.id.txtPhoneStorage).performClick();
        Intent storage = shadowOf(songSelect).getNextStartedActivityForResult().intent;
        MusicSelectActivity musicSelect = Robolectric.buildActivity(MusicSelectActivity.class, storage).setup().get();

        row(musicSelect, R.id.rv_songList, 0).performClick();
        assertTrue(musicSelect.cutDialog.isShowing());
        // the user drags the thumbs to 2 s and 4 s
        RangeSeekBar bar = musicSelect.rangeSeekBar;
        // A 600 pixel wide bar maps touches at 2/6 and 4/6 of its width to 200 and 400 pixels, the
        // 2 s and 4 s points of the 6 s song.
        bar.measure(0, 0);
        bar.layout(0, 0, 600, bar.getMeasuredHeight());
        SongPhoneStorageSelectActivityTest.touch(bar, 2f / 6);
        SongPhoneStorageSelectActivityTest.touch(bar, 4f / 6);
        musicSelect.cutDialog.findViewById(R.id.dl_select).performClick();
        ServerRule.waitFor(musicSelect::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(musicSelect).getResultCode());
        // The cut lands in the .tempSound folder at the path the editor reads from, and its length
        // is 4 s minus 2 s, within 0.15 s.
        File cut = new File(VideoEditorActivity.audioPath);
        assertEquals(".tempSound", cut.getParentFile().getName());
        assertEquals(2.0, SongPhoneStorageSelectActivityTest.seconds(cut), 0.15);
        // The song screen passes the storage screen's OK result on to its own caller and closes.
        shadowOf(songSelect).receiveResult(storage, Activity.RESULT_OK, null);
        assertTrue(songSelect.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(songSelect).getResultCode());
    }

    @Test
    public void aSongCategoryWithoutSongsShowsAnEmptyListWithoutAskingAgain() throws Exception {
        // a third stored category that the server has no themes for
        new DatabaseHelper(context).insertCategory(4, "Tamil", SERVER + "videomaker/icon/english.png", 0);
        SongSelectActivity songSelect = Robolectric.buildActivity(SongSelectActivity.class).setup().get();
        // Tamil, stored third, is position 2; its empty reply hides the progress layout and leaves
        // the song list empty.
        row(songSelect, R.id.recycler_songs_albums_popular, 2).performClick();
        ServerRule.waitFor(() -> songSelect.themesProgressLayout.getVisibility() == View.GONE);
        assertEquals(View.GONE, songSelect.themesProgressLayout.getVisibility());
        assertEquals(0, songSelect.songAdapter.getItemCount());
    }

    @Test
    public void theSongListsEndAsksAgainAfterAFailedPage() throws Exception {
        // a third stored category with more songs than one page
        new DatabaseHelper(context).insertCategory(3, "Party", SERVER + "videomaker/icon/english.png", 0);
        SongSelectActivity songSelect = Robolectric.buildActivity(SongSelectActivity.class).setup().get();
        row(songSelect, R.id.recycler_songs_albums_popular, 2).performClick();
        // Party's first page holds ten songs; a list laid out 8000 pixels tall has all of them
        // placed, so the fling reaches the end.
        ServerRule.waitFor(() -> songSelect.songAdapter.getItemCount() == 10);
        RecyclerView songs = songSelect.findViewById(R.id.recycler_songs_popular);
        songs.measure(0, 0);
        songs.layout(0, 0, 480, 8000);
        // As with the theme grid, the first fling after the server stops fails and hides the bar,
        // and the second shows it again.
        server.server.stop();
        songs.fling(0, 8000);
        ServerRule.waitFor(() -> songSelect.progressBar.getVisibility() == View.GONE);
        songs.fling(0, 8000);
        assertEquals(View.VISIBLE, songSelect.progressBar.getVisibility());
    }

    @Test
    public void tooFewPhotosKeepTheEditorClosed() throws Exception {
        photo("red.png", Color.RED);
        SelectImageActivity select = downloadTemplate();
        choosePhoto(select, 0);
        // One photo for a two-image template keeps Done hidden; tapping it anyway gives the
        // select-images toast and starts nothing.
        assertEquals(View.GONE, select.findViewById(R.id.txDone).getVisibility());
        select.findViewById(R.id.txDone).performClick();
        assertEquals(context.getString(R.string.please_select_images), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(select).peekNextStartedActivity());
    }

    @Test
    public void aTemplateTheServerLacksIsNotDownloaded() throws Exception {
        PreviewTemplate preview = Robolectric.buildActivity(PreviewTemplate.class, preview("101", "Cake_Party", "no_such_template")).setup().get();
        preview.findViewById(R.id.createVideo).performClick();
        // With no zip on the server the preview closes with the download toast, leaves no template
        // folder, and its download dialog, once made, is dismissed.
        ServerRule.waitFor(preview::isFinishing);
        assertEquals(context.getString(R.string.download_template), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(context.getFilesDir(), "ae/Cake_Party").exists());
        assertNotNull(preview.downloadDialog);
        assertFalse(preview.downloadDialog.isShowing());
    }
}
