/*
 * Makes name songs through Song_Download_Activity against the local ServerRule server. makeSong
 * types a name, clicks download and polls until the screen launches the player, then returns that
 * intent. The first test makes two songs and compares their saved files. The second checks that an
 * empty name is refused.
 */
package com.belvaria.birthdaysongwithname.makesong;

import android.content.Intent;
import android.widget.EditText;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.ServerRule;
import com.belvaria.birthdaysongwithname.download.SongPlay_SD_Activity;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Song_Download_ActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();
    @Rule
    public ServerRule server = new ServerRule();

    private Intent makeSong(String name) throws Exception {
        Song_Download_Activity activity = Robolectric.buildActivity(Song_Download_Activity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText)).setText(name);
        activity.findViewById(R.id.llDownload).performClick();
        // Polling is needed because the player opens only after the download finishes off the main
        // thread.
        ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachNameGetsItsOwnSavedSongAndOpensThePlayer() throws Exception {
        Intent anna = makeSong("Anna");
        Intent ben = makeSong("Ben");
        assertNotNull(anna);
        assertEquals(SongPlay_SD_Activity.class.getName(), ben.getComponent().getClassName());
        File annaSong = new File(anna.getStringExtra("SongPath"));
        File benSong = new File(ben.getStringExtra("SongPath"));
        // The saved file is named after the typed name in lower case with an .mp3 suffix, inside
        // the Birthday_Song folder.
        assertEquals("anna.mp3", annaSong.getName());
        assertEquals("Birthday_Song", annaSong.getParentFile().getName());
        // The two files must differ, which shows that each name produced its own content rather
        // than a shared file.
        assertFalse(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(annaSong.toPath()), java.nio.file.Files.readAllBytes(benSong.toPath())));
    }

    @Test
    public void anEmptyNameAsksForOne() {
        Song_Download_Activity activity = Robolectric.buildActivity(Song_Download_Activity.class).setup().get();
        // No text was entered, so the click only shows a toast.
        activity.findViewById(R.id.llDownload).performClick();
        assertEquals(activity.getString(R.string.please_type_first_name), ShadowToast.getTextOfLatestToast());
    }
}
