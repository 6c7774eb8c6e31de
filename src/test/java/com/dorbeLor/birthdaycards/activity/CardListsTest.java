/*
 * Tests the birthday-card template flow against the local content server: card home, then
 * categories, then a greeting or invitation list, then optional tag levels, and finally a template
 * download that opens the editor. open() builds any screen from its intent and keeps its
 * controller in the static field screen, so a later test step can pause and resume it. row() and
 * rows() give a RecyclerView a phone-sized layout and count its items, and editorOpened() waits
 * for the editor intent and checks the extras every template carries. The tests also cover gallery
 * photos passed through the crop screen, frame templates drawn with native graphics, premium locks
 * before and after a subscription, an empty category and the saved-cards entry.
 */
package com.dorbeLor.birthdaycards.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.ServerRule;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.congle7997.google_iap.BillingSubs;
import com.dorbeLor.birthdaycards.cards.BirthdayCardEditActivity;
import com.dorbeLor.birthdaycards.cards.BirthdayCardEditActivityTest;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardListsTest {
    /**
     * Kept as a string so it can be compared with the started intent's component class name.
     */
    private static final String EDITOR = "com.dorbeLor.birthdaycards.cards.BirthdayCardEditActivity";
    @Rule
    public AppTestRule app = new AppTestRule();
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Downloaded templates are unpacked here, one folder per template code, and the zip is removed
     * after unpacking.
     */
    private final File cards = new File(RuntimeEnvironment.getApplication().getFilesDir(), "birthday_cards");

    /** The screen opened last. */
    private static ActivityController<? extends Activity> screen;

    private static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the intent's explicit component; the unchecked cast to T means the
        // caller's variable type must match that class.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screen = Robolectric.buildActivity(type, intent).setup();
        return (T) screen.get();
    }

    /** The list's row at position, laid out as on a phone screen. */
    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // EXACTLY 360x640 gives the list a real size, so rows are bound and their holders can be
        // found.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 640);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Before the server answers the adapter is null; returning 0 lets wait conditions poll
        // without failing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String tag(Activity activity, int index) {
        // Tags are TextView children of tagContainerLayout, in the order the server lists them.
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.tagContainerLayout)).getChildAt(index)).getText().toString();
    }

    /** Card home -> Start -> the categories -> the category at position -> greeting or invitation. */
    private Activity cardList(int category, int kindButton) throws Exception {
        CardHomeActivity home = Robolectric.buildActivity(CardHomeActivity.class).setup().get();
        home.findViewById(R.id.llStart).performClick();
        Activity categories = open(shadowOf(home).getNextStartedActivity());
        // Categories arrive from the server, so the test waits for rows before tapping one.
        ServerRule.waitFor(() -> rows(categories, R.id.rvCategoryList) > 0);
        row(categories, R.id.rvCategoryList, category).performClick();
        // Tapping a category shows the kind chooser: llGallery leads to the greeting list and
        // llCamera to the invitation list.
        assertEquals(View.VISIBLE, categories.findViewById(R.id.llImageSelect).getVisibility());
        categories.findViewById(kindButton).performClick();
        Activity list = open(shadowOf(categories).getNextStartedActivity());
        // The list's progress bar hides once its templates are loaded.
        ServerRule.waitFor(() -> list.findViewById(R.id.rlProgressBarThemes).getVisibility() == View.GONE);
        return list;
    }

    /** Taps a tag of the list and opens the level it leads to. */
    private static Activity openTag(Activity list, int index) throws Exception {
        ((ViewGroup) list.findViewById(R.id.tagContainerLayout)).getChildAt(index).performClick();
        // Each tag opens one level deeper, and the next level counts as ready when its frame list
        // has rows.
        Activity next = open(shadowOf(list).getNextStartedActivity());
        ServerRule.waitFor(() -> rows(next, R.id.rvFrameList) > 0);
        return next;
    }

    /** What the list opened once the template was downloaded: the editor on it. */
    private static Intent editorOpened(Activity list) throws Exception {
        // A one-slot array lets the wait's lambda keep the intent it takes, since locals used in a
        // lambda must be effectively final.
        Intent[] opened = new Intent[1];
        // The assignment consumes each queued intent as it is polled, so the editor intent is read
        // exactly once.
        ServerRule.waitFor(() -> (opened[0] = shadowOf(list).getNextStartedActivity()) != null);
        assertEquals(EDITOR, opened[0].getComponent().getClassName());
        // Every template opens the editor with these same extras; only templateCode and Type
        // differ.
        assertEquals("MY_TEMP", opened[0].getStringExtra("Temp_Type"));
        assertEquals("Background", opened[0].getStringExtra("profile"));
        assertFalse(opened[0].getBooleanExtra("loadUserFrame", true));
        return opened[0];
    }

    @Test
    public void greetingTemplateFoundThroughTheLevelsOpensInTheEditor() throws Exception {
        // Category 0 with the gallery button gives the greeting list, with tags Friends and Family
        // and three templates.
        Activity list = cardList(0, R.id.llGallery);
        assertEquals(BirthdayGreetingCardListActivity.class, list.getClass());
        assertEquals("Friends", tag(list, 0));
        assertEquals("Family", tag(list, 1));
        assertEquals(3, rows(list, R.id.rvFrameList));

        // Friends leads to a sub-list, and its Cakes tag leads to a third level with two
        // templates.
        Activity friends = openTag(list, 0);
        assertEquals(BirthdayGreetingCardSubListActivity.class, friends.getClass());
        assertEquals("Friends Card", ((TextView) friends.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Cakes", tag(friends, 0));
        Activity cakes = openTag(friends, 0);
        assertEquals(BirthdayGreetingCardSubSubListActivity.class, cakes.getClass());
        assertEquals(2, rows(cakes, R.id.rvFrameList));

        // The tap goes to the row's item_sticker view, which starts the template download.
        row(cakes, R.id.rvFrameList, 0).findViewById(R.id.item_sticker).performClick();
        Intent editor = editorOpened(cakes);
        assertEquals("greeting_cake", editor.getStringExtra("templateCode"));
        assertEquals("Background", editor.getStringExtra("Type"));
        // The zip is unpacked into greeting_cake holding card.txt and background.png, and the zip
        // itself is deleted.
        assertTrue(new File(cards, "greeting_cake/card.txt").isFile());
        assertTrue(new File(cards, "greeting_cake/background.png").isFile());
        assertFalse(new File(cards, "greeting_cake.zip").exists());
    }

    @Test
    public void invitationCardTemplateCutsOutAGalleryPhotoAndOpensTheEditor() throws Exception {
        Activity list = cardList(0, R.id.llCamera);
        assertEquals(BirthdayInvitationCardListActivity.class, list.getClass());
        assertEquals("Party", tag(list, 0));

        row(list, R.id.rvFrameList, 0).findViewById(R.id.item_sticker).performClick();
        // An invitation template doesn't open the editor at once: after the download it shows the
        // photo source chooser.
        ServerRule.waitFor(() -> list.findViewById(R.id.llImageSelect).getVisibility() == View.VISIBLE);
        assertTrue(new File(cards, "invite_party/card.txt").isFile());

        // the gallery gives a photo, the crop screen crops it
        list.findViewById(R.id.llGallery).performClick();
        // The photo only has to exist when the gallery result arrives, so it is written after the
        // click.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "friend.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent gallery = shadowOf(list).getNextStartedActivityForResult().intent;
        // Delivering the gallery pick makes the list start the crop screen for a result.
        shadowOf(list).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(list).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // Clicking android.R.id.button1 in the crop screen sets the result that is handed back
        // below.
        cropper.findViewById(android.R.id.button1).performClick();
        // Clearing the queue drops anything recorded so far, so editorOpened sees only what
        // follows the crop result.
        shadowOf(list).clearNextStartedActivities();
        shadowOf(list).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Intent editor = editorOpened(list);
        assertEquals("invite_party", editor.getStringExtra("templateCode"));
        assertEquals("Card", editor.getStringExtra("Type"));
        // the cut-out photo the editor shows
        assertTrue(BitmapFactory.decodeFile(MyApplication.termsUrl).getWidth() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void frameTemplateShowsTheGalleryPhotoThroughItsWindowAndSavesBoth() throws Exception {
        // Tag 1, Family, holds a frame template; native graphics make the saved pixels real, which
        // the checks below read.
        Activity family = openTag(cardList(0, R.id.llGallery), 1);
        row(family, R.id.rvFrameList, 0).findViewById(R.id.item_sticker).performClick();
        ServerRule.waitFor(() -> family.findViewById(R.id.llImageSelect).getVisibility() == View.VISIBLE);

        family.findViewById(R.id.llGallery).performClick();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "friend.png");
        // A solid red photo lets the centre pixel show whether the photo shows through the frame's
        // window.
        Bitmap red = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent gallery = shadowOf(family).getNextStartedActivityForResult().intent;
        shadowOf(family).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(family).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        cropper.findViewById(android.R.id.button1).performClick();
        shadowOf(family).clearNextStartedActivities();
        shadowOf(family).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent opened = editorOpened(family);
        assertEquals("Frame", opened.getStringExtra("Type"));

        // the photo under the frame, the frame's window over it; saved, the card holds both
        BirthdayCardEditActivity editor = open(opened);
        // Saving waits until the editor has placed its one text sticker and hidden its progress.
        BirthdayCardEditActivityTest.waitFor(() -> editor.textStickerLayout.getChildCount() == 1 && editor.progressLayout.getVisibility() == View.GONE);
        editor.findViewById(R.id.btn_save_poster).performClick();
        // Save ends by starting a screen whose data URI is the saved card file.
        BirthdayCardEditActivityTest.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Bitmap card = BitmapFactory.decodeFile(shadowOf(editor).getNextStartedActivity().getData().getPath());
        // The centre lies in the frame's window, where the photo shows; a point 5 pixels from the
        // top edge lies on the frame.
        int window = card.getPixel(card.getWidth() / 2, card.getHeight() / 2);
        int frame = card.getPixel(card.getWidth() / 2, 5);
        // The window check allows a margin around pure red, since the photo is cropped and scaled.
        assertTrue(Color.red(window) > 200 && Color.green(window) < 60 && Color.blue(window) < 60);
        // The frame pixel must match this exact ARGB value.
        assertEquals(0xFFC5CAE9, frame);
    }

    @Test
    public void lockedTemplateStaysLockedUnpaidAndOpensOnceSubscribed() throws Exception {
        Activity list = cardList(0, R.id.llGallery);
        // The controller is saved now because opening the subscription screen replaces screen.
        ActivityController<? extends Activity> listScreen = screen;
        // Row 1 is a premium template, and its lock view is visible.
        View lock = row(list, R.id.rvFrameList, 1).findViewById(R.id.imgLock);
        assertEquals(View.VISIBLE, lock.getVisibility());

        // the premium dialog: the ad gives no reward
        lock.performClick();
        // Choosing the ad in the premium dialog gives no reward here, so a cancelled toast shows
        // and nothing opens or downloads.
        Dialog premium = ShadowDialog.getLatestDialog();
        premium.findViewById(R.id.cv_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getString(R.string.operation_cancelled), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(new File(cards, "greeting_gold").exists());

        // the crown: a subscription the billing reports bought
        list.findViewById(R.id.lottieAnimationView).performClick();
        // The crown animation opens SubscriptionActivity.
        Intent subscribe = shadowOf(list).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), subscribe.getComponent().getClassName());
        // The owned SKU is set before the subscription screen opens, so the billing already
        // reports the yearly plan bought when that screen starts.
        BillingSubs.testOwnedSku = "12_month_birthday_song_with_name";
        SubscriptionActivity subscription = open(subscribe);
        subscription.continueYearly.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and resuming the list lets it read the subscription state again; the same lock
        // tap then downloads and opens the template.
        listScreen.pause().resume();

        lock.performClick();
        Intent editor = editorOpened(list);
        assertEquals("greeting_gold", editor.getStringExtra("templateCode"));
        assertTrue(new File(cards, "greeting_gold/card.txt").isFile());
    }

    @Test
    public void categoryWithoutTemplatesShowsNoData() throws Exception {
        // Category 1 has no templates, so the list shows the no-data toast and hides both the tags
        // and the frame list.
        Activity list = cardList(1, R.id.llGallery);
        assertEquals(list.getString(R.string.no_data_found), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.findViewById(R.id.tagContainerLayout).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.rvFrameList).getVisibility());
    }

    @Test
    public void myCreationOpensTheSavedCards() {
        CardHomeActivity home = Robolectric.buildActivity(CardHomeActivity.class).setup().get();
        // My Creation opens MyCreationActivity straight away, with no server call.
        home.findViewById(R.id.llMyCreation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
