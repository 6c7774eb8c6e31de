/*
 * Walks the animated story cards under Robolectric with native graphics against the server from
 * ServerRule. It covers browsing categories and themes, choosing and cropping gallery photos into
 * a theme's slots, editing its text, removing the watermark with a rewarded ad, and exporting an
 * MP4. HostMediaStore plays the gallery and is filled by photo() with solid-colour PNGs, while
 * next() follows each started screen and builds it from the started intent. Exported videos are
 * checked by decoding a frame with ffmpeg into raw RGB bytes and reading pixels at computed
 * offsets, so ffmpeg must be on the PATH. Themes copied straight into app files let a screen open
 * without the server.
 */
package com.dorbeLor.birthdaycards.story;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.ServerRule;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.dorbeLor.birthdaycards.activity.AnimatedHomeActivity;
import com.dorbeLor.birthdaycards.activity.BirthdayCardCreationActivity;
import com.dorbeLor.birthdaycards.activity.BirthdayCardSaveActivity;
import com.dorbeLor.birthdaycards.activity.MyCreationDetailsActivity;
import com.dorbeLor.birthdaycards.activity.SongSelectActivity;
import com.dorbeLor.birthdaycards.custom_gallery.ImagesSelectorActivity;
import com.dorbeLor.birthdaycards.custom_gallery.ImagesSelectorViewActivity;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.yalantis.ucrop.UCropActivity;

import contentserver.Stories;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimatedStoryCardTest {
    @Rule
    public AppTestRule app = new AppTestRule();
    @Rule
    public ServerRule server = new ServerRule();

    private final Application context = RuntimeEnvironment.getApplication();

    /** The device's gallery, as the host gives it: one row per picture. */
    public static class HostMediaStore extends ContentProvider {
        /**
         * Rows in insertion order, each matching the cursor's six columns; static so photo() can
         * fill it, and cleared before each test.
         */
        static final List<Object[]> IMAGES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets all the rows, whatever its selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "_display_name", "date_added", "width", "height"});
            // the newest first, as asked
            for (int i = IMAGES.size() - 1; i >= 0; i--) {
                cursor.addRow(IMAGES.get(i));
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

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
        HostMediaStore.IMAGES.clear();
        Robolectric.setupContentProvider(HostMediaStore.class, "media");
        // the device plays whatever it is given
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // the save folder lies under the device's external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
    }

    private void photo(String name, int colour) throws IOException {
        // Pictures/Camera, under the external storage root that setUp sets to the parent of
        // Pictures.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camera");
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Ids count up from 1 and date_added from 1000, so each later photo is newer: red then
        // blue gives ids 1 and 2 and dates 1000 and 1001, and the gallery lists blue first.
        HostMediaStore.IMAGES.add(new Object[]{HostMediaStore.IMAGES.size() + 1, file.getPath(), name, 1000 + HostMediaStore.IMAGES.size(), 300, 200});
    }

    private static View row(Activity activity, int list, int position) {
        // Idles the main looper first so pending adapter updates and layout have run; returns null
        // while the list has no layout manager or the position is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = activity.findViewById(list);
        return recycler.getLayoutManager() == null ? null : recycler.getLayoutManager().findViewByPosition(position);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        // Checks that the started intent names the expected screen, then fully sets that screen up
        // from it; getNextStartedActivity removes the intent, so the next call sees only later
        // starts.
        ServerRule.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the view's centre, a plain tap rather than a
        // long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static byte[] ffmpeg(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-loglevel", "error"));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).start();
        byte[] out;
        try (InputStream in = process.getInputStream()) {
            // Standard output is read to its end before waitFor, so a large frame cannot fill the
            // pipe and stall the process.
            out = in.readAllBytes();
        }
        assertEquals(0, process.waitFor());
        return out;
    }

    private static byte[] lateFrame(String video) throws Exception {
        // Seeks 1.5 s in, takes one frame scaled to 180 by 320 and writes it as rgb24, three bytes
        // per pixel row by row, so 180 × 320 × 3 = 172800 bytes.
        byte[] frame = ffmpeg("-ss", "1.5", "-i", video, "-frames:v", "1", "-s", "180x320", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        assertEquals(180 * 320 * 3, frame.length);
        return frame;
    }

    /** Whether the frame's top right corner is the white logo. */
    private static boolean logo(byte[] frame) {
        // For the pixel at x 150, y 16, (16 × 180 + 150) × 3 = 9090 is the offset of its red byte;
        // all three channels above 200 count as white.
        int corner = (16 * 180 + 150) * 3;
        return (frame[corner] & 0xff) > 200 && (frame[corner + 1] & 0xff) > 200 && (frame[corner + 2] & 0xff) > 200;
    }

    /** The story list of the server's first category, reached from the animated cards' home. */
    private StoryListActivity storyList() throws InterruptedException {
        AnimatedHomeActivity home = Robolectric.buildActivity(AnimatedHomeActivity.class).setup().get();
        home.findViewById(R.id.llStart).performClick();
        BirthdayAnimatedCardLanguageActivity categories = next(home, BirthdayAnimatedCardLanguageActivity.class);
        ServerRule.waitFor(() -> row(categories, R.id.rvCategoryList, 0) != null);
        row(categories, R.id.rvCategoryList, 0).performClick();
        StoryListActivity stories = next(categories, StoryListActivity.class);
        // A row 1 means the list shows at least two themes: the free one at 0 and the locked one
        // at 1.
        ServerRule.waitFor(() -> row(stories, R.id.rvFrameList, 1) != null);
        return stories;
    }

    @Test
    public void aThemeBecomesAVideoOfTheChosenPhotoAndText() throws Exception {
        MyApplication.privacyStatus = "Yes";
        photo("red.png", Color.RED);
        StoryListActivity stories = storyList();

        // the locked theme takes no tap while unpaid
        View locked = row(stories, R.id.rvFrameList, 1);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.imgLock).getVisibility());
        // Dispatched as touch events, and no screen may start from them.
        tap(locked);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(stories).peekNextStartedActivity());

        // the free one is downloaded, unpacked and its photo places asked for
        View free = row(stories, R.id.rvFrameList, 0);
        assertEquals(View.GONE, free.findViewById(R.id.imgLock).getVisibility());
        free.findViewById(R.id.item_sticker).performClick();
        ImagesSelectorActivity selector = next(stories, ImagesSelectorActivity.class);
        // The server counted exactly one download for this request, so the theme was fetched once.
        assertEquals(1, Stories.downloads(server.server, 11));
        ServerRule.waitFor(() -> row(selector, R.id.image_rv, 0) != null);
        // Row 0 is the red photo, the only one in the gallery so far.
        row(selector, R.id.image_rv, 0).performClick();
        selector.findViewById(R.id.btnDone).performClick();
        // Auto fit places the photos without a cropper and goes straight on to ViewActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAutoFit).performClick();
        ViewActivity view = next(selector, ViewActivity.class);
        ServerRule.waitFor(() -> view.lottieAnimationView.getComposition() != null);
        assertEquals(View.GONE, view.findViewById(R.id.rlProgressBarThemes).getVisibility());

        // the lower photo (first in the list) is replaced by a newer, blue one, cropped
        photo("blue.png", Color.BLUE);
        view.findViewById(R.id.llAddImages).performClick();
        row(view, R.id.num_img_list, 0).findViewById(R.id.gallery).performClick();
        // A start for a result also sits in the plain started list, so the next line drops it
        // there; otherwise the later wait for the save screen would be met by this stale intent.
        Intent pick = shadowOf(view).getNextStartedActivityForResult().intent;
        shadowOf(view).getNextStartedActivity();
        ImagesSelectorViewActivity gallery = Robolectric.buildActivity(ImagesSelectorViewActivity.class, pick).setup().get();
        ServerRule.waitFor(() -> row(gallery, R.id.image_rv, 0) != null);
        // Row 0 is now blue, the newer photo.
        row(gallery, R.id.image_rv, 0).performClick();
        // The gallery's result is routed back under the same intent, and the view then opens the
        // cropper, whose intent is drained from both lists the same way.
        shadowOf(view).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        Intent crop = shadowOf(view).getNextStartedActivityForResult().intent;
        shadowOf(view).getNextStartedActivity();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // Confirms the crop, so the cropper's result carries the cropped file back.
        cropper.findViewById(android.R.id.button1).performClick();
        shadowOf(view).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // With the replacement cropped, the image panel closes and the animation is loaded again.
        assertEquals(View.GONE, view.findViewById(R.id.constImages).getVisibility());
        ServerRule.waitFor(() -> view.lottieAnimationView.getComposition() != null);

        // the first text is changed; the song picker is the cards' one
        view.findViewById(R.id.llAddText).performClick();
        ((EditText) view.findViewById(R.id.et_text)).setText("HAPPY BIRTHDAY SAM");
        view.findViewById(R.id.cvTextsDone).performClick();
        view.findViewById(R.id.llAddMusic).performClick();
        // Only the start of the cards' SongSelectActivity is checked; taking its intent off the
        // list keeps the save wait below from seeing it.
        assertEquals(SongSelectActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());

        view.findViewById(R.id.llSave).performClick();
        // The export runs while rlProgressView covers the screen, and the save screen's start
        // marks its end.
        assertEquals(View.VISIBLE, view.findViewById(R.id.rlProgressView).getVisibility());
        ServerRule.waitFor(() -> shadowOf(view).peekNextStartedActivity() != null);
        Intent saved = shadowOf(view).getNextStartedActivity();
        assertEquals(BirthdayCardSaveActivity.class.getName(), saved.getComponent().getClassName());
        String video = saved.getData().getPath();
        assertEquals("Birthday_Animated_Card", new File(video).getParentFile().getName());
        // The save screen must open on the new video without failing.
        Robolectric.buildActivity(BirthdayCardSaveActivity.class, saved).setup();

        // a late frame, at the animation's size: the red photo above, the blue one below, the
        // long text across
        byte[] frame = lateFrame(video);
        // The pixel at x 90, y 60 in the upper part must be red: high red with low green and blue.
        int photo = (60 * 180 + 90) * 3;
        assertTrue((frame[photo] & 0xff) > 200 && (frame[photo + 1] & 0xff) < 60 && (frame[photo + 2] & 0xff) < 60);
        // The pixel at x 90, y 180 in the lower part must be blue, the cropped replacement.
        int replaced = (180 * 180 + 90) * 3;
        assertTrue((frame[replaced + 2] & 0xff) > 200 && (frame[replaced] & 0xff) < 60);
        int leftmostWhite = 180;
        // Looks for the leftmost near-white pixel across rows 255 to 274; the start value of 180
        // makes the check fail when none is found.
        for (int y = 255; y < 275; y++) {
            for (int x = 0; x < 180; x++) {
                int p = (y * 180 + x) * 3;
                if ((frame[p] & 0xff) > 180 && (frame[p + 1] & 0xff) > 180 && (frame[p + 2] & 0xff) > 180) {
                    leftmostWhite = Math.min(leftmostWhite, x);
                }
            }
        }
        // Text that starts left of x 40 shows the longer words were laid across the frame.
        assertTrue("text from x " + leftmostWhite, leftmostWhite < 40);
        // unpaid, and no rewarded "Remove watermark": the logo in the top right corner
        assertTrue(logo(frame));
        // the theme's own song is in it
        assertTrue(ffmpeg("-i", video, "-vn", "-f", "s16le", "-").length > 0);

        AnimatedHomeActivity home = Robolectric.buildActivity(AnimatedHomeActivity.class).setup().get();
        home.findViewById(R.id.llMyCreation).performClick();
        BirthdayCardCreationActivity creations = next(home, BirthdayCardCreationActivity.class);
        // The first creation listed is the video just exported, and the details screen receives
        // its path.
        row(creations, R.id.rvMyCreations, 0).performClick();
        Intent details = shadowOf(creations).getNextStartedActivity();
        assertEquals(MyCreationDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(video, details.getData().getPath());
    }

    @Test
    public void eachChosenPhotoIsCroppedIntoItsPlace() throws Exception {
        // Red is added first, so blue is newer and listed first.
        photo("red.png", Color.RED);
        photo("blue.png", Color.BLUE);
        File theme = new File(context.getFilesDir(), "story_themes/cake_story");
        new File(theme, "images").mkdirs();
        for (String slot : new String[]{"img_0.png", "img_1.png"}) {
            // Only the slot images are copied, from the server data folder relative to the working
            // directory; the crops overwrite these files, which are checked at the end.
            Files.copy(new File("stubs/server/data/stories/themes/cake_story/images", slot).toPath(), new File(theme, "images/" + slot).toPath());
        }
        Intent intent = new Intent(context, ImagesSelectorActivity.class).putExtra("themeName", theme.getPath())
                .putExtra("textDetails", "Hi@Have fun").putExtra("imageDetails", "img_0.png,img_1.png").putExtra("videoDetails", "720:1280");
        ImagesSelectorActivity selector = Robolectric.buildActivity(ImagesSelectorActivity.class, intent).setup().get();
        ServerRule.waitFor(() -> row(selector, R.id.image_rv, 1) != null);
        // newest first: blue, then red; blue goes to the first place, red to the second
        row(selector, R.id.image_rv, 0).performClick();
        row(selector, R.id.image_rv, 1).performClick();
        // A third tap, even on a photo already chosen, is refused with the maximum toast.
        row(selector, R.id.image_rv, 1).performClick();
        assertEquals(context.getString(R.string.select_maximum) + " 2 " + context.getString(R.string.image), ShadowToast.getTextOfLatestToast());
        selector.findViewById(R.id.btnDone).performClick();
        // Manual crop opens a cropper once per slot, in order, and each confirmed crop is sent
        // back before the next one starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnManualCrop).performClick();
        for (int place = 0; place < 2; place++) {
            Intent crop = shadowOf(selector).getNextStartedActivityForResult().intent;
            UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
            cropper.findViewById(android.R.id.button1).performClick();
            shadowOf(selector).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        }
        // After the last crop, the selector moves on to ViewActivity.
        assertEquals(ViewActivity.class.getName(), shadowOf(selector).getNextStartedActivity().getComponent().getClassName());
        Bitmap first = android.graphics.BitmapFactory.decodeFile(new File(theme, "images/img_0.png").getPath());
        Bitmap second = android.graphics.BitmapFactory.decodeFile(new File(theme, "images/img_1.png").getPath());
        // The centre pixels show blue went into the first slot and red into the second.
        int blue = first.getPixel(first.getWidth() / 2, first.getHeight() / 2);
        int red = second.getPixel(second.getWidth() / 2, second.getHeight() / 2);
        assertTrue(Color.blue(blue) > 200 && Color.red(blue) < 60);
        assertTrue(Color.red(red) > 200 && Color.blue(red) < 60);
    }

    @Test
    public void aRewardedRemoveWatermarkTakesTheLogoOffTheExport() throws Exception {
        File theme = new File(context.getFilesDir(), "story_themes/cake_story");
        new File(theme, "images").mkdirs();
        new File(theme, "fonts").mkdirs();
        // A full theme folder is copied in, so ViewActivity opens without the server or the list
        // screens.
        for (String part : new String[]{"data.json", "sound.mp3", "images/img_0.png", "images/img_1.png", "fonts/story_font.ttf"}) {
            Files.copy(new File("stubs/server/data/stories/themes/cake_story", part).toPath(), new File(theme, part).toPath());
        }
        Intent intent = new Intent(context, ViewActivity.class).putExtra("themeName", theme.getPath())
                .putExtra("textDetails", "Hi@Have fun").putExtra("imageDetails", "img_0.png,img_1.png").putExtra("videoDetails", "720:1280");
        ViewActivity view = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
        ServerRule.waitFor(() -> view.lottieAnimationView.getComposition() != null);

        MyApplication.shareStatus = "GoogleRewarded";
        // Set before the click and cleared in finally, so a failing assertion cannot leave the ad
        // available to later tests.
        RewardedAd.testAdAvailable = true;
        try {
            view.findViewById(R.id.rlRemoveWatermark).performClick();
            Dialog offer = ShadowDialog.getLatestDialog();
            offer.findViewById(R.id.btnWatchAd).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Watching the rewarded ad closes the offer, and the remove-watermark button is hidden
            // after it.
            assertFalse(offer.isShowing());
        } finally {
            RewardedAd.testAdAvailable = false;
        }
        assertEquals(View.GONE, view.findViewById(R.id.rlRemoveWatermark).getVisibility());

        view.findViewById(R.id.llSave).performClick();
        ServerRule.waitFor(() -> shadowOf(view).peekNextStartedActivity() != null);
        String video = shadowOf(view).getNextStartedActivity().getData().getPath();
        // With the watermark removed, the exported frame has no white logo in its corner.
        assertFalse(logo(lateFrame(video)));
    }

    @Test
    public void aThemeWithoutItsAnimationKeepsTheLoadingCover() {
        File theme = new File(context.getFilesDir(), "story_themes/empty_story");
        // An empty theme folder gives the animation nothing to load, so the composition stays null
        // and the loading cover stays shown.
        theme.mkdirs();
        Intent intent = new Intent(context, ViewActivity.class).putExtra("themeName", theme.getPath())
                .putExtra("textDetails", "Hi").putExtra("imageDetails", "img_0.png").putExtra("videoDetails", "720:1280");
        ViewActivity view = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.rlProgressBarThemes).getVisibility());
        assertNull(view.lottieAnimationView.getComposition());
    }

    @Test
    public void aCategoryTheServerHasNoThemesForShowsItsMessage() throws Exception {
        // Category 2, for which the server has no themes.
        Intent intent = new Intent(context, StoryListActivity.class).putExtra("id", 2);
        MyApplication.languageCode = "https://api.example/birthdaycards";
        // commit writes at once, so the saved value is in MyPref before the screen is built.
        context.getSharedPreferences("MyPref", 0).edit().putString("adsBanners", MyApplication.languageCode).commit();
        StoryListActivity stories = Robolectric.buildActivity(StoryListActivity.class, intent).setup().get();
        // The no-data toast shows the empty answer was handled, and the theme list stays hidden.
        ServerRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.no_data_found), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, stories.findViewById(R.id.rvFrameList).getVisibility());
    }
}
