/*
 * Rule that starts a ContentServer before each test, publishes its URL through the system property
 * named by ServerSetting.PROPERTY, and marks the active network as validated so connectivity
 * checks pass. After the test it clears the property and stops the server. waitFor lets tests pump
 * the main looper while background requests finish.
 */
package com.belvaria.birthdaysongwithname;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.belvaria.birthdaysongwithname.other.ServerSetting;

import contentserver.ContentServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the local content server, points the app's setting at it and gives the device a working
 * network; afterwards the setting is unset again.
 */
public class ServerRule extends ExternalResource {
    public ContentServer server;

    @Override
    protected void before() throws Throwable {
        server = new ContentServer();
        // A system property is JVM-wide, which is why after() clears it for the next test.
        System.setProperty(ServerSetting.PROPERTY, server.url());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // VALIDATED makes the active network report working internet access.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    @Override
    protected void after() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the app's background work ends. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of 50 ms, about 15 s; each idle runs queued main-thread callbacks, such
        // as results posted back from background work.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final idle runs whatever the last wait queued. waitFor does not fail on timeout; the
        // caller's next assertion reports it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
