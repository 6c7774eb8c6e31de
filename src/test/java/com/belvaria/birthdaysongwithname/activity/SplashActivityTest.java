/*
 * Drives the start screen under Robolectric and reads what each click launches from the activity
 * shadow's queue of started intents. The menu test clicks the settings, rate, share and premium
 * entries in turn. Each launch is read back through tap(). The back test checks that the back
 * gesture first shows an exit sheet, and that the screen finishes only when that sheet's exit
 * button is clicked.
 */
package com.belvaria.birthdaysongwithname.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only the launch
     * caused by its own click. It returns null when the click started nothing.
     */
    private Intent tap(SplashActivity splash, int id) {
        splash.findViewById(id).performClick();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void theStartMenuOpensSettingsRatesSharesAndPremium() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(SettingActivity.class.getName(), tap(splash, R.id.imgSetting).getComponent().getClassName());
        assertEquals("https://play.google.com/store/apps/details?id=" + splash.getPackageName(), tap(splash, R.id.llRateUs).getDataString());
        // Share starts a chooser, so the actual send intent travels inside it as EXTRA_INTENT and
        // is unwrapped here.
        Intent share = tap(splash, R.id.llShare).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertEquals("Android application : Birthday Song With Name", share.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared image is given out as a content URI under a provider authority rather than as
        // a file path.
        assertEquals("com.cakephotoeditor.belvaria.birthdaysongwithname.provider", image.getAuthority());
        // The imgMoreApps entry leads to the subscription screen, not to a store page.
        assertEquals(SubscriptionActivity.class.getName(), tap(splash, R.id.imgMoreApps).getComponent().getClassName());
    }

    @Test
    public void backAsksThroughTheExitSheet() {
        // This static value is set before the activity is built, so it is already in force when
        // the screen is created and the back flow runs.
        MyApplication.appPackageName = "Google";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.getOnBackPressedDispatcher().onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The first back press only shows the sheet, and the activity must still be alive at this
        // point.
        assertFalse(splash.isFinishing());
        sheet.findViewById(R.id.btnExit).performClick();
        assertTrue(splash.isFinishing());
    }
}
