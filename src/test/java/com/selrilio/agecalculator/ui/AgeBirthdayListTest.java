/*
 * Walks the age calculator's member list. A member is added through the add dialog with a camera
 * photo cropped by uCrop, checked in the list, and found again after the screen is rebuilt. It is
 * then opened in its details screen, where the call and photo actions are checked. Each hand-off
 * between activities takes the started intent from the Robolectric shadow and feeds the other
 * side's result back with receiveResult, so the camera and crop steps must run in that order. A
 * second test checks that saving without a name is refused.
 */
package com.selrilio.agecalculator.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.time.LocalDate;

import unnamed.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives real bitmap encoding, which the JPEG handed to the crop screen relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgeBirthdayListTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test builds an activity, so the toast texts compared below are the English
     * ones.
     */
    @Before
    public void setLanguage() {
        // the language the app's first start stores
        new PrefsHelper(context).putString("AppLanguageCode", "en");
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Lays the member list out at 480 × 800 so the first row's view exists; with an empty list the
     * null holder makes this throw.
     */
    private static View firstRow(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rvML_Members);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void addedMemberWithCameraPhotoIsListedKeptAndOpensItsDetails() throws Exception {
        // With CAMERA granted, tapping the dialog's profile image starts the camera for a result.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<AgeMainActivity> controller = Robolectric.buildActivity(AgeMainActivity.class).setup();
        AgeMainActivity main = controller.get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The list sits on page 1 of the pager; its add button opens the dialog, which is picked
        // up as the latest dialog.
        main.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // the camera takes a photo, which the crop screen squares
        dialog.findViewById(R.id.imgds_profile).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri photoUri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is asked to write to EXTRA_OUTPUT. The test writes a 300 × 200 JPEG in the
        // cache's EasyImage folder, named by that uri's last segment, then reports RESULT_OK with
        // no data.
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "EasyImage/" + photoUri.getLastPathSegment()))) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        // Accepting the photo starts the crop screen; clicking its button1 produces the result
        // that is handed back to the main screen.
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        cropper.findViewById(android.R.id.button1).performClick();
        shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // born 28 years ago today
        LocalDate birth = LocalDate.now().minusYears(28);
        // Day and month are padded to two digits, so 5 becomes "05"; the year goes in as it is.
        DecimalFormat twoDigits = new DecimalFormat("00");
        type(dialog.getWindow().getDecorView(), R.id.etds_name, "Anna");
        type(dialog.getWindow().getDecorView(), R.id.etSD_dd, twoDigits.format(birth.getDayOfMonth()));
        type(dialog.getWindow().getDecorView(), R.id.etSD_mm, twoDigits.format(birth.getMonthValue()));
        type(dialog.getWindow().getDecorView(), R.id.etSD_yyyy, "" + birth.getYear());
        type(dialog.getWindow().getDecorView(), R.id.etds_mobileno, "5551234");
        dialog.findViewById(R.id.btnds_save).performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        View row = firstRow(main);
        assertEquals("Anna", text(row, R.id.tvML_Name));
        // A birth date exactly 28 years back from today reads as 28 years, 0 months, 0 days.
        assertEquals("Age: 28 years, 0 months, 0 days", text(row, R.id.tvML_Age));

        // the store keeps the member when the screen starts again
        controller.pause().stop().destroy();
        // The first activity is destroyed, so the new one can list Anna only from stored data.
        AgeMainActivity again = Robolectric.buildActivity(AgeMainActivity.class).setup().get();
        firstRow(again).performClick();
        Intent open = shadowOf(again).getNextStartedActivity();
        AgeSelectedMDetailsActivity details = Robolectric.buildActivity(AgeSelectedMDetailsActivity.class, open).setup().get();
        View screen = details.getWindow().getDecorView();
        assertEquals("Anna", text(screen, R.id.tvMDit_Name));
        assertEquals("5551234", text(screen, R.id.tvMDit_Mobileno));
        assertEquals("28", text(screen, R.id.tvMDit_ARyear));
        assertEquals(View.VISIBLE, details.findViewById(R.id.cvMDit_WishPaXZLnel).getVisibility());

        details.findViewById(R.id.imgMDit_Call).performClick();
        // The dialed number carries a leading 0 before the stored 5551234.
        assertEquals(Uri.parse("tel:05551234"), shadowOf(details).getNextStartedActivity().getData());
        details.findViewById(R.id.imgMDit_Profile).performClick();
        assertEquals(AgeImageViewerActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyNameIsRefused() {
        AgeMainActivity main = Robolectric.buildActivity(AgeMainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The date is valid but no name is typed, so the save is refused with a toast and the
        // dialog stays showing.
        type(dialog.getWindow().getDecorView(), R.id.etSD_dd, "10");
        type(dialog.getWindow().getDecorView(), R.id.etSD_mm, "03");
        type(dialog.getWindow().getDecorView(), R.id.etSD_yyyy, "1990");
        dialog.findViewById(R.id.btnds_save).performClick();
        assertEquals("Enter name", ShadowToast.getTextOfLatestToast());
        assertEquals(true, dialog.isShowing());
    }
}
