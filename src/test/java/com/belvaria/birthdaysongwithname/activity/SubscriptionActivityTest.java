/*
 * Tests the subscription screen against the test hooks of BillingSubs. It checks the prices shown
 * for three plans, a purchase with and without an owned SKU, the reward-ad path and the terms and
 * privacy links. open() and tap() idle the main looper after each action because billing answers
 * are posted rather than delivered at once. Outcomes are read from PrefsHelper strings,
 * MyApplication static fields and view text or visibility.
 */
package com.belvaria.birthdaysongwithname.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.congle7997.google_iap.BillingSubs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * The helper reads the same preference store the screen writes, so a purchase result can be
     * checked after each tap.
     */
    private final PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());

    private SubscriptionActivity open() {
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // Idling applies the price answers posted during setup before the test reads the text
        // fields.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsThePriceTheBillingAnswersForEachPlan() {
        SubscriptionActivity screen = open();
        // Each plan shows the price string returned by billing for its product.
        assertEquals("$2.99", screen.amount3Month.getText().toString());
        assertEquals("$4.99", screen.amount6Month.getText().toString());
        assertEquals("$7.99", screen.amountYearly.getText().toString());
    }

    @Test
    public void unpaidPurchaseShowsCancelledAndUnlocksNothing() {
        SubscriptionActivity screen = open();
        // No owned SKU is set here, so the purchase started by this tap ends as cancelled.
        tap(screen.findViewById(R.id.frame_6_month));

        assertEquals(screen.getString(R.string.operation_cancelled), ShadowToast.getTextOfLatestToast());
        assertNotEquals("TRUE", prefs.getString("SUBSCRIBED"));
        // The button keeps its buy label because nothing was unlocked.
        assertEquals(screen.getString(R.string.continue_buy), screen.continue6Month.getText().toString());
    }

    @Test
    public void reportedPurchaseMarksTheAppSubscribed() {
        MyApplication.nativeAdStatus = "Google";
        MyApplication.shareStatus = "Google";
        // testOwnedSku makes billing report this product as owned, so tapping the yearly plan
        // completes a purchase.
        BillingSubs.testOwnedSku = "12_month_birthday_song_with_name";
        SubscriptionActivity screen = open();
        tap(screen.continueYearly);

        assertEquals("TRUE", prefs.getString("SUBSCRIBED"));
        assertEquals("12_month_birthday_song_with_name", prefs.getString("SUBSCRIBED_NAME"));
        // A completed subscription switches these static flags from "Google" to "None".
        assertEquals("None", MyApplication.nativeAdStatus);
        assertEquals("None", MyApplication.shareStatus);
        assertEquals(screen.getString(R.string.continue_buy_done), screen.continueYearly.getText().toString());
        // Once subscribed, the other plans and the watch-ads option are hidden.
        assertEquals(View.GONE, screen.continue3Month.getVisibility());
        assertEquals(View.GONE, screen.watchAdsLayout.getVisibility());
    }

    @Test
    public void watchingAdsWithoutRewardShowsCancelled() {
        SubscriptionActivity screen = open();
        tap(screen.adsText);

        assertEquals(screen.getString(R.string.operation_cancelled), ShadowToast.getTextOfLatestToast());
        // Without a reward the share feature stays disabled and the ads option remains on screen.
        assertFalse(MyApplication.shareEnabled);
        assertEquals(View.VISIBLE, screen.watchAdsLayout.getVisibility());
    }

    @Test
    public void termsAndPrivacyOpenTheSitePages() {
        SubscriptionActivity screen = open();
        // In this setup deviceId holds the site's base address, and both links are built by
        // appending a page name to it.
        assertTrue(MyApplication.deviceId.startsWith("https://"));

        screen.terms.performClick();
        Intent terms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(MyApplication.deviceId + "/terms_of_service.html", terms.getDataString());

        screen.privacy.performClick();
        assertEquals(MyApplication.deviceId + "/privacy_policy.html", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
