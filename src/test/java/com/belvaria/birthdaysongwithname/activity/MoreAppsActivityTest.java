/*
 * Runs MoreAppsActivity against the local content server. The server's list must yield two rows:
 * an app that is not installed shows Install, an installed one shows Open, and the icon loads.
 * Tapping Install must start the store page in a new task. ServerRule provides the server and
 * network state; AppTestRule resets statics afterwards.
 */
package com.belvaria.birthdaysongwithname.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.ServerRule;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theServersAppsAreListedAndOpenTheirStorePage() throws Exception {
        // Registers a package so that one listed app counts as installed; the test expects it to
        // be the second row.
        PackageInfo cake = new PackageInfo();
        cake.packageName = "com.example.cakemaker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(cake);
        MoreAppsActivity moreApps = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        RecyclerView rows = moreApps.findViewById(R.id.rvMoreApps);
        // The adapter is set only after the server's answer arrives, so the test waits for it.
        ServerRule.waitFor(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getItemCount());
        // With no window, RecyclerView is measured and laid out by hand so the holders for
        // positions 0 and 1 are bound.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder frames = rows.findViewHolderForAdapterPosition(0);
        assertEquals("Birthday Photo Frames", ((TextView) frames.itemView.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals("Install", ((TextView) frames.itemView.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertEquals("Open", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ad_call_to_action)).getText().toString());
        ImageView icon = frames.itemView.findViewById(R.id.imgAppIcon);
        // The icon loads asynchronously after binding, so the test waits again.
        ServerRule.waitFor(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());

        frames.itemView.findViewById(R.id.ad_call_to_action).performClick();
        Intent store = shadowOf(moreApps).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.birthdayframes", store.getDataString());
        // NEW_TASK is required on the store intent.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
