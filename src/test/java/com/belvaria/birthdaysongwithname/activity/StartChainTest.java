/*
 * Follows the startup chain from the consent screen through the check and app-open splash screens
 * to the home screen, with the local server from ServerRule answering the settings request.
 * Screens that move on by themselves after background work are driven through next(). next()
 * builds the activity an intent names and polls until that activity launches its successor. The
 * consent screen and SplashActivity wait for a click, so they are built and clicked directly. The
 * other tests cover a refused consent, skipping consent on a later start, an unreachable server
 * and a device with no network.
 */
package com.belvaria.birthdaysongwithname.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.ServerRule;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.belvaria.birthdaysongwithname.other.ServerSetting;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    @Rule
    public AppTestRule app = new AppTestRule();
    @Rule
    public ServerRule server = new ServerRule();

    /** Starts the screen the intent names and waits for the next one it opens. */
    private Intent next(Intent intent) throws Exception {
        // The class is loaded by name from the intent's component, so one helper can drive any
        // screen in the chain. asSubclass throws ClassCastException if that name is not an
        // Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // peek leaves the intent in the queue so the following getNextStartedActivity can return
        // it. Polling is needed because the launch follows a network reply rather than the setup
        // call.
        ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Intents name their target as a class-name string, so the comparison is between names rather
     * than Class objects.
     */
    private void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstRunWithConsentReachesTheHomeScreen() throws Exception {
        // Nothing has stored AppFirstOpen yet in this test, so the consent screen stays open for
        // input instead of moving on.
        Activity consent = Robolectric.buildActivity(SplashFirstActivity.class).setup().get();
        ((CheckBox) consent.findViewById(R.id.cbFirst)).setChecked(true);
        consent.findViewById(R.id.txtStart).performClick();
        Context context = RuntimeEnvironment.getApplication();
        // Accepting writes the flag to the "MyPref" preferences and a default language code
        // through PrefsHelper before leaving.
        assertEquals("Yes", context.getSharedPreferences("MyPref", 0).getString("AppFirstOpen", ""));
        assertEquals("en", new PrefsHelper(context).getString("AppLanguageCode"));
        assertTrue(consent.isFinishing());

        Intent check = shadowOf(consent).getNextStartedActivity();
        assertOpens(SplashCheckActivity.class, check);
        // Each hop passes the previous intent to next(): SplashCheckActivity opens
        // SplashAppOpenActivity, which opens SplashActivity.
        Intent appOpen = next(check);
        assertOpens(SplashAppOpenActivity.class, appOpen);
        // the server's settings are in force, and no subscription was found
        assertEquals("Yes", MyApplication.rateStatus);
        assertEquals("Google", MyApplication.appPackageName);
        // The subscription state is stored as the string "FALSE", not as a boolean.
        assertEquals("FALSE", new PrefsHelper(context).getString("SUBSCRIBED"));
        Intent splash = next(appOpen);
        assertOpens(SplashActivity.class, splash);

        // SplashActivity opens nothing until clicked, so next() would find no launch to wait for.
        Activity start = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        start.findViewById(R.id.llStart).performClick();
        Intent home = shadowOf(start).getNextStartedActivity();
        assertOpens(Home_Activity.class, home);
        Activity homeScreen = Robolectric.buildActivity(Home_Activity.class, home).setup().get();
        assertEquals(View.VISIBLE, homeScreen.findViewById(R.id.rlBirthdayVideoMaker).getVisibility());
    }

    @Test
    public void startWithoutConsentShowsTheMessageAndStays() {
        Activity consent = Robolectric.buildActivity(SplashFirstActivity.class).setup().get();
        consent.findViewById(R.id.txtStart).performClick();
        assertEquals(consent.getString(R.string.please_check_privacy_police), ShadowToast.getTextOfLatestToast());
        // A null intent means the click started no activity.
        assertNull(shadowOf(consent).getNextStartedActivity());
        // The flag stays empty, so the consent screen would appear again on the next start.
        // aLaterStartSkipsTheConsent checks the opposite case.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).getString("AppFirstOpen", ""));
    }

    @Test
    public void aLaterStartSkipsTheConsent() {
        // The value is written before the activity is built, so setup already reads "Yes" and
        // forwards at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().putString("AppFirstOpen", "Yes").apply();
        Activity consent = Robolectric.buildActivity(SplashFirstActivity.class).setup().get();
        assertOpens(SplashCheckActivity.class, shadowOf(consent).getNextStartedActivity());
        assertTrue(consent.isFinishing());
    }

    @Test
    public void aServerErrorStillGoesOn() throws Exception {
        // The settings address is pointed at a local port where the request fails. The chain must
        // still reach the app-open screen.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:9");
        assertOpens(SplashAppOpenActivity.class, next(new Intent(RuntimeEnvironment.getApplication(), SplashCheckActivity.class)));
    }

    @Test
    public void withoutNetworkTheCheckShowsTheMessageAndStays() {
        // Both the default-network flag and the list of networks are cleared, so the connectivity
        // check finds no connection by either route.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setDefaultNetworkActive(false);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).clearAllNetworks();
        Activity check = Robolectric.buildActivity(SplashCheckActivity.class).setup().get();
        // Idling runs work the check screen posted to the main looper, which includes showing the
        // toast.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(check.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(check).getNextStartedActivity());
    }
}
