/*
 * Drives the photo frame section end to end against a test server: picking a category and frame
 * list, downloading a frame, feeding it a generated green photo through the picker and the
 * cropper, then saving a picture or, with a song, a video. Results are checked through
 * HostMediaStore, which records media inserts, through the saved image's pixel colours and aspect
 * ratio, and for video through frames and audio decoded by ffmpeg. Every helper builds on open(),
 * which consumes the next started intent, so calls must follow the order in which the screens
 * start each other. A lock, a failed download and a stopped server each end in a message with the
 * frame chooser left hidden.
 */
package com.jalralix.selrilio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.ServerRule;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.yalantis.ucrop.UCropActivity;

import cn.jzvd.JZVideoPlayer;

import contentserver.Frames;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PhotoFrameTest {
    @Rule
    public AppTestRule app = new AppTestRule();
    @Rule
    public ServerRule server = new ServerRule();

    private final Application context = RuntimeEnvironment.getApplication();

    /** The device's media store, as the host gives it: it keeps what the app adds to it. */
    public static class HostMediaStore extends ContentProvider {
        /**
         * Static so that inserts made through any provider instance are visible to the test; it
         * outlives each test, hence the clear in setUp.
         */
        static final List<ContentValues> ADDED = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // No reads are served; only inserts and deletes are modelled.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ADDED.add(values);
            // Returns the insert URI with the 1-based row count appended, so the first insert
            // gives .../1.
            return Uri.withAppendedPath(uri, String.valueOf(ADDED.size()));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Drops every recorded row whose _data equals the first selection argument, so a file
            // deleted through the store also leaves ADDED.
            ADDED.removeIf(values -> args[0].equals(values.getAsString("_data")));
            return 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Clearing before registering keeps an earlier test's rows out of ADDED.get(0).
        HostMediaStore.ADDED.clear();
        // "media" is the platform media store's authority, so the app's media inserts and deletes
        // land in this provider.
        Robolectric.setupContentProvider(HostMediaStore.class, "media");
    }

    private static View row(Activity activity, int list, int position) {
        // Idling first lets posted adapter updates lay the rows out; the result is null while the
        // list has no layout manager or the row is not laid out yet, which is what the waitFor
        // callers poll on.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.LayoutManager rows = ((RecyclerView) activity.findViewById(list)).getLayoutManager();
        return rows == null ? null : rows.findViewByPosition(position);
    }

    private static <T extends Activity> T open(Class<T> type, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails at once, naming the class, if a different screen was started.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** From the frame section's home to the portrait or square frame list of the first category. */
    private <T extends Activity> T frameList(int type, Class<T> list) throws Exception {
        SelriLioActivity home = Robolectric.buildActivity(SelriLioActivity.class).setup().get();
        home.findViewById(R.id.llStart).performClick();
        FrameActivity categories = open(FrameActivity.class, home);
        ServerRule.waitFor(() -> row(categories, R.id.rvCategoryList, 0) != null);
        row(categories, R.id.rvCategoryList, 0).performClick();
        // type is the view id of the portrait or square choice, and it decides which list screen
        // starts.
        categories.findViewById(type).performClick();
        T frames = open(list, categories);
        ServerRule.waitFor(() -> row(frames, R.id.rvFrameList, 0) != null);
        return frames;
    }

    /** Downloads the list's first frame, gives it the device's photo (a green picture) and crops it. */
    private Activity editor(Activity frames, Class<? extends Activity> type) throws Exception {
        // Clicking the frame starts its download; the image select panel becomes visible only once
        // the download has finished.
        row(frames, R.id.rvFrameList, 0).findViewById(R.id.item_sticker).performClick();
        ServerRule.waitFor(() -> frames.findViewById(R.id.llImageSelect).getVisibility() == View.VISIBLE);
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "green.png");
        photo.getParentFile().mkdirs();
        // A 300x450 solid green PNG is written to the public pictures folder so the picker result
        // can point at it.
        Bitmap green = Bitmap.createBitmap(300, 450, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        frames.findViewById(R.id.llGallery).performClick();
        Intent pick = shadowOf(frames).getNextStartedActivityForResult().intent;
        // A start for result is also queued as a plain start; this read discards that copy so that
        // open() later sees the editor's intent.
        shadowOf(frames).getNextStartedActivity();
        // Returning the photo's file URI as the picker result makes the list screen start the
        // cropper.
        shadowOf(frames).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(frames).getNextStartedActivityForResult().intent;
        shadowOf(frames).getNextStartedActivity();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        cropper.findViewById(android.R.id.button1).performClick();
        // The cropper's own result code and intent are handed back to the list screen, which then
        // starts the editor of the given type.
        shadowOf(frames).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Activity editor = open(type, frames);
        // The editor loads the frame image asynchronously, so its frame view is awaited before
        // returning.
        ServerRule.waitFor(() -> ((ImageView) editor.findViewById(R.id.ivframe)).getDrawable() != null);
        return editor;
    }

    /** Saves the editor's work and opens the save screen it leads to. */
    private SaveActivity save(Activity editor) throws Exception {
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_crop));
        // peek leaves the intent queued so that open() can still take and check it.
        ServerRule.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        return open(SaveActivity.class, editor);
    }

    private static void assertColor(int expected, int actual) {
        // Each RGB channel must be within 39 of the expected value, which absorbs JPEG and video
        // compression drift; for example 0xFF10F000 passes for green (red off by 16, green by 15).
        // The failure message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    /** My creations' first entry, opened in its details screen. */
    private MyCreationDetailsActivity firstCreation() {
        SelriLioActivity home = Robolectric.buildActivity(SelriLioActivity.class).setup().get();
        home.findViewById(R.id.llMyCreation).performClick();
        MyCreationActivity creations = open(MyCreationActivity.class, home);
        // Exactly one creation must exist, so each test saves only once and any file made on the
        // way must already be gone.
        assertEquals(1, ((RecyclerView) creations.findViewById(R.id.rvMyCreations)).getAdapter().getItemCount());
        row(creations, R.id.rvMyCreations, 0).performClick();
        return open(MyCreationDetailsActivity.class, creations);
    }

    @Test
    public void aPhotoInAPortraitFrameIsSavedAsAPictureAndListed() throws Exception {
        Activity editor = editor(frameList(R.id.llPortraitFrame, PortraitFrameListActivity.class), EditActivity.class);
        // After the frame download the server's report list must hold only this one entry.
        assertEquals(List.of("portrait 101"), Frames.reported(server.server));
        SaveActivity saved = save(editor);

        File picture = new File(saved.filePath);
        // Saves go into a Birthday_Photo_Frame folder as .jpg, and the media store must receive
        // the same path.
        assertEquals("Birthday_Photo_Frame", picture.getParentFile().getName());
        assertTrue(picture.getName().endsWith(".jpg"));
        assertEquals(picture.getPath(), HostMediaStore.ADDED.get(0).getAsString("_data"));
        // the gold frame round the edge, the green photo in its window
        Bitmap jpeg = BitmapFactory.decodeFile(picture.getPath());
        // Width to height must be 2:3 within 3 pixels of rounding: a 400x600 picture gives 1200 on
        // both sides.
        assertEquals(3 * jpeg.getWidth(), 2 * jpeg.getHeight(), 3.0);
        // Pixel (2,2) lies in the frame border and the centre pixel in the photo's window.
        assertColor(0xFFD4A017, jpeg.getPixel(2, 2));
        assertColor(Color.GREEN, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2));
        assertEquals(View.VISIBLE, saved.imgSharePhoto.getVisibility());

        MyCreationDetailsActivity details = firstCreation();
        assertEquals(picture.getPath(), details.filePath);
        // Deletion asks for confirmation first; only the dialog's positive button followed by a
        // drained looper removes the file.
        details.findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picture.exists());
    }

    private static byte[] ffmpeg(String... args) throws Exception {
        // Runs ffmpeg from the PATH with only errors logged and returns its standard output; a
        // non-zero exit fails the test.
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-loglevel", "error"));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).start();
        byte[] out;
        try (InputStream in = process.getInputStream()) {
            out = in.readAllBytes();
        }
        // The wait comes only after stdout has been read to its end, so a large output cannot fill
        // the pipe and stall the process.
        assertEquals(0, process.waitFor());
        return out;
    }

    @Test
    public void aPhotoInASquareFrameWithASongIsSavedAsAVideoAndListed() throws Exception {
        Activity editor = editor(frameList(R.id.llSquareFrame, SquareFrameListActivity.class), EditSquareActivity.class);
        assertEquals(List.of("square 201"), Frames.reported(server.server));
        // a song of the frame-song screens
        editor.findViewById(R.id.icSong).performClick();
        SongSelectActivity songs = open(SongSelectActivity.class, editor);
        ServerRule.waitFor(() -> row(songs, R.id.recycler_songs_popular, 0) != null);
        // The first popular song's download icon starts a download to audio/cake_song.mp3 in the
        // files dir.
        row(songs, R.id.recycler_songs_popular, 0).findViewById(R.id.download_icon).performClick();
        File song = new File(songs.getFilesDir(), "audio/cake_song.mp3");
        // The file being present and downloadState being back at 0 together mark the finished
        // download.
        ServerRule.waitFor(() -> song.exists() && songs.downloadState == 0);
        // A second click on the same icon, once the song is downloaded, selects it and finishes
        // the song screen.
        row(songs, R.id.recycler_songs_popular, 0).findViewById(R.id.download_icon).performClick();
        assertTrue(songs.isFinishing());
        SaveActivity saved = save(editor);

        File video = new File(saved.filePath);
        assertEquals("Birthday_Photo_Frame", video.getParentFile().getName());
        assertTrue(video.getName().endsWith(".mp4"));
        // the picture made on the way is gone, the video is in the media store
        assertEquals(List.of(video), List.of(video.getParentFile().listFiles()));
        assertEquals(video.getPath(), HostMediaStore.ADDED.get(0).getAsString("_data"));
        // The mime_type column marks the media row as a video.
        assertEquals("video/mp4", HostMediaStore.ADDED.get(0).getAsString("mime_type"));
        // its picture: the green frame round the edge, the green photo in its window
        File still = new File(context.getCacheDir(), "still.png");
        // ffmpeg writes the video's first frame as a PNG in the cache dir for the pixel checks.
        ffmpeg("-i", video.getPath(), "-frames:v", "1", still.getPath());
        Bitmap frame = BitmapFactory.decodeFile(still.getPath());
        // A square frame gives a square video.
        assertEquals(frame.getWidth(), frame.getHeight());
        assertColor(0xFF43A047, frame.getPixel(2, 2));
        assertColor(Color.GREEN, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        // its sound: the song, as long as the song
        int samples = ffmpeg("-i", video.getPath(), "-vn", "-ac", "1", "-ar", "8000", "-f", "s16le", "-").length / 2;
        // Mono 16-bit PCM at 8 kHz has 2 bytes per sample, so the byte length divided by 2 is the
        // sample count.
        int songSamples = ffmpeg("-i", song.getPath(), "-ac", "1", "-ar", "8000", "-f", "s16le", "-").length / 2;
        // The tolerance of 8000 * 0.6 = 4800 samples is 0.6 s; a 30 s song of 240000 samples
        // passes with an audio track of 235200 to 244800 samples.
        assertEquals(songSamples, samples, 8000 * 0.6);
        assertEquals(View.VISIBLE, saved.videoPlayer.getVisibility());

        MyCreationDetailsActivity details = firstCreation();
        assertEquals(video.getPath(), details.filePath);
        assertEquals(View.VISIBLE, details.llVideoView.getVisibility());
        assertEquals(video.getPath(), details.videoPlayer.getCurrentUrl());
        // The details screen must hand the video path to the player and have begun preparing it.
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, details.videoPlayer.currentState);
    }

    @Test
    public void aLockedFrameStaysLockedWithoutSubscriptionOrReward() throws Exception {
        PortraitFrameListActivity frames = frameList(R.id.llPortraitFrame, PortraitFrameListActivity.class);
        // Row 1 of the list shows a visible lock.
        View lock = row(frames, R.id.rvFrameList, 1).findViewById(R.id.imgLock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        // Choosing cv_yes in the lock dialog, with no reward given, ends in the cancelled message:
        // the row stays locked, nothing is downloaded and the chooser stays hidden.
        ShadowDialog.getLatestDialog().findViewById(R.id.cv_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.operation_cancelled), ShadowToast.getTextOfLatestToast());
        // The row is fetched again because the list may have rebound its views.
        lock = row(frames, R.id.rvFrameList, 1).findViewById(R.id.imgLock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.GONE, frames.findViewById(R.id.llImageSelect).getVisibility());
        assertFalse(new File(frames.getFilesDir(), "cake_star.png").exists());

        lock.performClick();
        // Choosing cv_no leads to SubscriptionActivity instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.cv_no).performClick();
        open(SubscriptionActivity.class, frames);
    }

    @Test
    public void aFrameThatFailsToDownloadSaysSo() throws Exception {
        PortraitFrameListActivity frames = frameList(R.id.llPortraitFrame, PortraitFrameListActivity.class);
        // Row 2's frame download fails, and downloadState returning to 0 marks the attempt as
        // over.
        row(frames, R.id.rvFrameList, 2).findViewById(R.id.item_sticker).performClick();
        ServerRule.waitFor(() -> frames.downloadState == 0);
        assertEquals(context.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, frames.findViewById(R.id.llImageSelect).getVisibility());
        // A failed download is not reported to the server.
        assertTrue(Frames.reported(server.server).isEmpty());
    }

    @Test
    public void noCategoriesWhileTheServerIsDown() throws Exception {
        // Stopping the server before the screens open makes the category request fail.
        server.server.stop();
        SelriLioActivity home = Robolectric.buildActivity(SelriLioActivity.class).setup().get();
        home.findViewById(R.id.llStart).performClick();
        FrameActivity categories = open(FrameActivity.class, home);
        ServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        // Both the list and its progress bar end hidden, so nothing is left spinning.
        assertEquals(View.GONE, categories.findViewById(R.id.rvCategoryList).getVisibility());
        assertEquals(View.GONE, categories.findViewById(R.id.rlProgressBarThemes).getVisibility());
    }
}
