/*
 * Exercises the birthday card editor on a template unzipped into app storage. It covers
 * recolouring a text, saving the card as a PNG, saving it with a chosen song as an MP4, undo and
 * redo, and the watermark offer. Native graphics and a fixed 360 by 640 mdpi screen make drawn
 * pixels and touch positions predictable, so saved images are checked by counting pixels near
 * expected colours. Background work is awaited by waitFor, which advances the main looper's clock,
 * and the MyApplication statics the tests set are reset after each one. The video test runs
 * ffprobe and ffmpeg, so both must be on the PATH.
 */
package com.dorbeLor.birthdaycards.cards;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.dorbeLor.birthdaycards.cards.color_palette.LineColorPicker;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import unnamed.StickerView;
import unnamed.TextSticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BirthdayCardEditActivityTest {
    /**
     * The template's folder name, both under the server's cards data and under the app's
     * birthday_cards folder.
     */
    private static final String TEMPLATE = "birthday_balloons";
    /**
     * The opaque green the colour line should give at 55% of its width; it is checked as the
     * text's colour and in the saved picture.
     */
    private static final int GREEN = 0xFF00C853;
    @Rule
    public AppTestRule app = new AppTestRule();

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void deviceWithSavedTemplate() throws Exception {
        // On a device the public folders (Pictures, Download) lie in the external storage root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Puts the template where a finished download would leave it, before any test opens the
        // editor.
        unzip(zipOfTemplate(), new File(context.getFilesDir(), "birthday_cards/" + TEMPLATE));
    }

    /**
     * These MyApplication statics are set by the tests and would otherwise carry over into the
     * next test run in the same process.
     */
    @After
    public void forgetTheSong() {
        MyApplication.debugMode = false;
        MyApplication.moreAppsUrl = "";
        MyApplication.privacyStatus = "None";
        MyApplication.shareStatus = "None";
        MyApplication.launchCount = 1;
    }

    /** The template as the card lists serve it: its folder's files in a zip. */
    private static byte[] zipOfTemplate() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // Makes a flat zip in which each entry is named by file name alone; listFiles returns
            // null if the folder is missing.
            for (File file : new File(ContentServer.DATA, "cards/" + TEMPLATE).listFiles()) {
                out.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), out);
                out.closeEntry();
            }
        }
        return zip.toByteArray();
    }

    private static void unzip(byte[] zip, File folder) throws Exception {
        folder.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // ZipInputStream stops at the end of the current entry, so each copy takes one
                // file; Files.copy with no options throws if the target already exists.
                Files.copy(in, new File(folder, entry.getName()).toPath());
            }
        }
    }

    /** Runs the main looper, its clock going on, while background work ends. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 600 rounds, which is about 12 s of real sleep and 30 s of looper time,
        // before the final assertion fails.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
        // what the work posted back runs too
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The editor on the template, as a card list opens it once the template is unzipped. */
    private BirthdayCardEditActivity openEditor() throws InterruptedException {
        Intent intent = new Intent(context, BirthdayCardEditActivity.class)
                .putExtra("Temp_Type", "MY_TEMP").putExtra("templateCode", TEMPLATE).putExtra("Type", "Background");
        BirthdayCardEditActivity editor = Robolectric.buildActivity(BirthdayCardEditActivity.class, intent).setup().get();
        // Four layers and four itemsMap entries mean the template is fully placed, and the hidden
        // progress layout means the load has ended.
        waitFor(() -> editor.textStickerLayout.getChildCount() == 4 && editor.itemsMap.size() == 4
                && editor.progressLayout.getVisibility() == View.GONE);
        return editor;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, float x, float y) throws InterruptedException {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // A view runs its click from a message posted on ACTION_UP, so the looper is idled for the
        // click to happen.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private static TextSticker text(BirthdayCardEditActivity editor, String words) {
        ViewGroup layers = editor.textStickerLayout;
        for (int i = 0; i < layers.getChildCount(); i++) {
            if (layers.getChildAt(i) instanceof TextSticker && ((TextSticker) layers.getChildAt(i)).getText().equals(words)) {
                return (TextSticker) layers.getChildAt(i);
            }
        }
        // Fails the test when no TextSticker shows exactly these words.
        throw new AssertionError("No text " + words);
    }

    /** Taps the text, opens the colour tab and picks green from the colour line. */
    private void colourGreen(BirthdayCardEditActivity editor, TextSticker text) throws InterruptedException {
        tap(text, text.getWidth() / 2f, text.getHeight() / 2f);
        assertEquals(View.VISIBLE, editor.textEditLayout.getVisibility());
        editor.findViewById(R.id.btn_colors).performClick();
        LineColorPicker colours = editor.findViewById(R.id.txt_color_LineColorPicker);
        waitFor(() -> colours.getWidth() > 0);
        // An x of 5.5 tenths of the width is the middle of the line's sixth tenth, where the test
        // expects GREEN.
        tap(colours, colours.getWidth() * 5.5f / 10, colours.getHeight() / 2f);
        // The recolour counts as exactly one undo step, which shows it was applied.
        waitFor(() -> editor.undoCount == 1);
    }

    /** How many pixels of the picture are within 24 of the colour in each channel. */
    private static int pixelsNear(Bitmap picture, int colour) {
        int count = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int pixel = picture.getPixel(x, y);
                // Alpha is ignored and the bound is strict. For example, a pixel of red 16, green
                // 208, blue 96 against GREEN's 0, 200, 83 differs by 16, 8 and 13, so it counts.
                if (Math.abs(Color.red(pixel) - Color.red(colour)) < 24 && Math.abs(Color.green(pixel) - Color.green(colour)) < 24
                        && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 24) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void aChangedTextIsSavedAsAPictureAndTheSaveScreenOpens() throws Exception {
        BirthdayCardEditActivity editor = openEditor();
        colourGreen(editor, text(editor, "Happy Birthday"));

        editor.findViewById(R.id.btn_save_poster).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.dorbeLor.birthdaycards.activity.BirthdayCardSaveActivity", saved.getComponent().getClassName());
        File picture = new File(saved.getData().getPath());
        // The picture goes into a Birthday_Cards folder in the app's save directory, as a PNG.
        assertEquals(new File(MyApplication.getInstance().getSaveDirectory(), "Birthday_Cards"), picture.getParentFile());
        assertTrue(picture.getName().endsWith(".png"));
        Bitmap card = BitmapFactory.decodeFile(picture.getPath());
        // More than 100 green pixels show the recoloured text reached the saved picture, and the
        // second colour must be present too.
        assertTrue(pixelsNear(card, GREEN) > 100);
        assertTrue(pixelsNear(card, 0xFF3949AB) > 50);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void savingTheTemplateHidesTheProgressAgain() throws Exception {
        BirthdayCardEditActivity editor = openEditor();
        editor.findViewById(R.id.btn_save_template).performClick();
        waitFor(() -> editor.progressLayout.getVisibility() == View.GONE);
    }

    @Test
    public void withAChosenSongTheCardWithANewStickerIsSavedAsAVideo() throws Exception {
        MyApplication.privacyStatus = "Yes";
        // Registered under MediaStore.AUTHORITY, so the editor's insert for the saved video lands
        // in media.rows.
        MediaStoreRows media = Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        BirthdayCardEditActivity editor = openEditor();
        View music = editor.findViewById(R.id.add_music);
        assertEquals(View.VISIBLE, music.getVisibility());
        // Only the start of the song picker is checked; its outcome is set up by hand below.
        music.performClick();
        assertEquals("com.dorbeLor.birthdaycards.activity.SongSelectActivity", shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // What the card song picker leaves behind: the chosen song's path, and music switched on.
        File song = new File(MyApplication.getNamedDirectory(editor, "audio"), "happy_birthday_mom.mp3");
        Files.copy(new File(ContentServer.DATA, "songlist/audio/happy_birthday_mom.mp3").toPath(), song.toPath());
        MyApplication.moreAppsUrl = song.getAbsolutePath();
        MyApplication.debugMode = true;

        editor.findViewById(R.id.add_sticker).performClick();
        waitFor(() -> firstSticker(editor) != null);
        firstSticker(editor).performClick();
        // The chosen sticker becomes a fifth layer and one undo step.
        waitFor(() -> editor.textStickerLayout.getChildCount() == 5 && editor.undoCount == 1);
        assertTrue(editor.textStickerLayout.getChildAt(4) instanceof StickerView);
        assertEquals(View.GONE, editor.stickerLayout.getVisibility());

        editor.findViewById(R.id.btn_save_poster).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.dorbeLor.birthdaycards.activity.BirthdayCardSaveActivity", saved.getComponent().getClassName());
        File video = new File(saved.getData().getPath());
        assertEquals(new File(MyApplication.getInstance().getSaveDirectory(), "Birthday_Cards"), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4"));
        // No PNG may be left beside the saved video.
        File[] left = video.getParentFile().listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(0, left.length);
        // Exactly one media row is inserted, for the video, with its path and MIME type.
        assertEquals(1, media.rows.size());
        assertEquals(video.getAbsolutePath(), media.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("video/mp4", media.rows.get(0).getAsString(MediaStore.MediaColumns.MIME_TYPE));

        // ffprobe prints one stream type per line, and both a video and an audio stream must be
        // present.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", video.getPath()).start();
        String streams = new String(probe.getInputStream().readAllBytes()).trim();
        assertEquals(0, probe.waitFor());
        assertTrue(streams, streams.contains("video") && streams.contains("audio"));
        File frame = new File(context.getCacheDir(), "frame.png");
        // The -y flag lets the frame overwrite an earlier file; only the first video frame is
        // decoded.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-i", video.getPath(), "-frames:v", "1", frame.getPath()).start().waitFor());
        // the new cake sticker is in the film
        assertTrue(pixelsNear(BitmapFactory.decodeFile(frame.getPath()), 0xFF8D6E63) > 500);
    }

    private static View firstSticker(BirthdayCardEditActivity editor) {
        View page = ((ViewGroup) editor.findViewById(R.id.stickerViewPager)).getChildCount() > 0
                ? ((ViewGroup) editor.findViewById(R.id.stickerViewPager)).getChildAt(0) : null;
        // Returns null until the sticker pager has a first page that is a RecyclerView with at
        // least one row, so it can be polled by waitFor.
        return page instanceof RecyclerView && ((RecyclerView) page).getChildCount() > 0 ? ((RecyclerView) page).getChildAt(0) : null;
    }

    @Test
    public void undoAndRedoStepThroughATextColourChange() throws Exception {
        BirthdayCardEditActivity editor = openEditor();
        colourGreen(editor, text(editor, "Happy Birthday"));
        assertEquals(GREEN, text(editor, "Happy Birthday").getTextColor());

        editor.findViewById(R.id.btn_undo).performClick();
        // Undo is finished once one redo step exists and undoRedoProgress is hidden again.
        waitFor(() -> editor.redoCount == 1 && editor.undoRedoProgress.getVisibility() == View.GONE);
        assertEquals(0, editor.undoCount);
        // Undo restores the template's own colour for this text without adding or losing layers.
        assertEquals(Color.parseColor("#C2185B"), text(editor, "Happy Birthday").getTextColor());
        assertEquals(4, editor.textStickerLayout.getChildCount());

        editor.findViewById(R.id.btn_redo).performClick();
        waitFor(() -> editor.redoCount == 0 && editor.undoRedoProgress.getVisibility() == View.GONE);
        assertEquals(1, editor.undoCount);
        assertEquals(GREEN, text(editor, "Happy Birthday").getTextColor());
    }

    @Test
    public void theWatermarkStaysWhenTheAdDoesNotReward() throws Exception {
        // With shareStatus set to Google, watching the ad gives no reward: launchCount must not
        // reach 2, and the watermark stays once the offer is cancelled.
        MyApplication.shareStatus = "Google";
        BirthdayCardEditActivity editor = openEditor();
        assertEquals(View.VISIBLE, editor.watermarkLayout.getVisibility());

        editor.watermarkLayout.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.btnWatchAd).performClick();
        // Half a second of looper time lets whatever the Watch Ad click started finish.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNotEquals(2, MyApplication.launchCount);
        offer.findViewById(R.id.btnCancel).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(offer.isShowing());
        assertEquals(View.VISIBLE, editor.watermarkLayout.getVisibility());
    }
}
