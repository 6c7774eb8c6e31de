/*
 * Tests SettingActivity's rows. Choosing a language stores its name and code and restarts through
 * SplashActivity in that locale; each other row starts the expected share, store, mail, web or
 * subscription intent. tap clicks a view and returns the intent it started. defaultLocale puts the
 * JVM default back to US after each test, so a language picked here does not leak into later
 * tests.
 */
package com.belvaria.birthdaysongwithname.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Locale;

import unnamed.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    @After
    public void defaultLocale() {
        Locale.setDefault(Locale.US);
    }

    private Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns and removes the intent the click started, or null if it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aChosenLanguageIsStoredAndTheAppRestartsInIt() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Intent language = tap(settings, R.id.setting_language_rl);
        assertEquals(LanguageActivity.class.getName(), language.getComponent().getClassName());

        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, language).setup().get();
        RecyclerView rows = languages.findViewById(R.id.rvLanguageList);
        rows.measure(0, 0);
        // A tall layout makes the row at position 3 bound so it can be read and clicked.
        rows.layout(0, 0, 480, 2000);
        RecyclerView.ViewHolder french = rows.findViewHolderForAdapterPosition(3);
        assertEquals("français", ((TextView) french.itemView.findViewById(R.id.txtName)).getText().toString());
        french.itemView.performClick();

        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
        // Both the display name and the language code are stored.
        assertEquals("French", prefs.getString("AppLanguage"));
        assertEquals("fr", prefs.getString("AppLanguageCode"));
        Intent restart = shadowOf(languages).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK makes the restart drop the old screens, and the language screen finishes
        // itself.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(languages.isFinishing());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        // The splash screen's resources must already use the stored language code.
        assertEquals("fr", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void theItemsShareRateWriteAndOpenThePages() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Sharing goes through a chooser, so the actual share intent is read from EXTRA_INTENT.
        Intent share = tap(settings, R.id.setting_share_rl).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is offered through the app's FileProvider authority, backed by a non-empty
        // file written to the external cache.
        assertEquals("com.cakephotoeditor.belvaria.birthdaysongwithname.provider", image.getAuthority());
        assertTrue(new File(settings.getExternalCacheDir(), "birthday_song_with_name.png").length() > 0);

        assertEquals("https://play.google.com/store/apps/details?id=" + settings.getPackageName(), tap(settings, R.id.setting_rate_rl).getDataString());
        Intent feedback = tap(settings, R.id.setting_feedback_rl);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        // Feedback uses ACTION_SENDTO with a mailto URI whose address is percent-encoded and which
        // carries a subject.
        assertTrue(feedback.getDataString().startsWith("mailto:feedback%40app.example?subject="));
        // The decoded subject must include the app version and the OS, matching the version shown
        // on screen.
        assertTrue(Uri.decode(feedback.getDataString()).contains("Version : 1.0 Android OS"));
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.version_code)).getText().toString());
        // The song request row opens a mail URI whose subject ends in the request text and whose
        // body holds a prompt.
        assertTrue(tap(settings, R.id.setting_SongRequest_rl).getDataString().contains("& Video Request&body=Write%20song%20name"));
        assertEquals("https://api.example/app/terms_of_service.html", tap(settings, R.id.setting_terms_rl).getDataString());
        assertEquals("https://api.example/app/privacy_policy.html", tap(settings, R.id.setting_privacy_rl).getDataString());
        // The laMoreApps row opens SubscriptionActivity, not MoreAppsActivity.
        assertEquals(SubscriptionActivity.class.getName(), tap(settings, R.id.laMoreApps).getComponent().getClassName());
    }
}
