/*
 * Runs the app from its launcher activity, or from the activity named by the start system
 * property, and walks the chain of screens it opens, up to ten. On each screen it lets background
 * work run and reads the next started intent through next(), which skips permission requests. If a
 * screen opens nothing but is listed in TAPS, it clicks those views by resource name and reads
 * again. The last activity reached is drawn into a bitmap and written to target/screen.png.
 */
package com.belvaria.birthdaysongwithname.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app as Android does (the manifest's Application, then the
 * launcher activity, or the activity named by -Dstart=...), follows the screens it opens (giving the
 * first run's consent and pressing Start where the start screens wait for a person), and saves
 * the last one as target/screen.png. The local content server runs, and the app's setting points at
 * it. Not part of the test run (the pom excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartScreen {
    @Rule
    public AppTestRule app = new AppTestRule();
    @Rule
    public ServerRule server = new ServerRule();

    /** The views a person taps, in order, to go on from a start screen that waits for them. */
    static final java.util.Map<String, String[]> TAPS = java.util.Map.of(
            "com.belvaria.birthdaysongwithname.activity.SplashFirstActivity", new String[]{"cbFirst", "txtStart"},
            "com.belvaria.birthdaysongwithname.activity.SplashActivity", new String[]{"llStart"});

    /** The next screen the activity opened, past the system's permission requests (left unanswered). */
    static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call moves on
        // to the next recorded start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Permission requests are recorded as started activities too; skipping them returns the
        // first real screen, or null once the queue is empty.
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start", "");
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        Activity activity = null;
        // The ten-hop cap ends a chain of screens that keep opening each other, so the loop can
        // never run forever.
        for (int hop = 0; intent != null && hop < 10; hop++) {
            // This needs an explicit component; the break below stops the loop before an intent
            // without one comes back here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            // Background work (requests, image loading) runs on real threads: give it real time.
            for (int tick = 0; tick < 50; tick++) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            activity = controller.get();
            intent = next(activity);
            // A screen that waits for the person goes on with their taps (the consent given, Start).
            if (intent == null && TAPS.containsKey(type.getName())) {
                for (String id : TAPS.get(type.getName())) {
                    // TAPS holds view id names, not ids, so each one is resolved at run time in
                    // the app's own package.
                    activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
                }
                // Clicks post their work to the main looper, and idling runs it before the next
                // screen is read.
                ShadowLooper.idleMainLooper();
                intent = next(activity);
            }
            // An implicit intent, such as an external view or share, can't be built as an activity
            // here, so the current screen is kept as the one saved.
            if (intent != null && intent.getComponent() == null) {
                break;
            }
        }
        View view = activity.getWindow().getDecorView();
        // The size comes from the config qualifiers: 360x640 dp at mdpi, where one dp is one
        // pixel, gives a 360x640 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("user.dir"), "target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Shown: " + activity.getClass().getName() + " -> " + out);
    }
}
