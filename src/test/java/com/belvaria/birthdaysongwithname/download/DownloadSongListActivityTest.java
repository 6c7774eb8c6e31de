/*
 * One end-to-end test of saved songs. It writes files into Birthday_Song under the app's files
 * directory, checks that the list screen shows only the mp3 files, opens one in
 * SongPlay_SD_Activity, shares it and then deletes it. The list's ActivityController is kept so
 * the list can be paused and resumed after the player finishes. On resume the list is rebuilt from
 * the folder, which shows the deletion.
 */
package com.belvaria.birthdaysongwithname.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadSongListActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void savedSongsAreListedPlayedSharedAndDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(context.getFilesDir(), "Birthday_Song");
        folder.mkdirs();
        Files.write(new File(folder, "Anna.mp3").toPath(), new byte[]{1});
        Files.write(new File(folder, "Ben.mp3").toPath(), new byte[]{2});
        // With three files in the folder, the text file must be left out and only two rows shown.
        Files.write(new File(folder, "notes.txt").toPath(), new byte[]{3});

        ActivityController<DownloadSongListActivity> list = Robolectric.buildActivity(DownloadSongListActivity.class).setup();
        RecyclerView songs = list.get().findViewById(R.id.rv_songList);
        assertEquals(2, songs.getAdapter().getItemCount());

        // Layout creates the view holders, without which findViewHolderForAdapterPosition returns
        // null.
        songs.measure(0, 0);
        songs.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder row = songs.findViewHolderForAdapterPosition(0);
        row.itemView.performClick();
        Intent play = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(SongPlay_SD_Activity.class.getName(), play.getComponent().getClassName());
        // The player receives the file's full path as the "SongPath" extra.
        String path = play.getStringExtra("SongPath");
        assertTrue(path.endsWith(".mp3"));

        // Registers a 3000 ms duration for this path, so the shadow media player can prepare and
        // play the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        SongPlay_SD_Activity player = Robolectric.buildActivity(SongPlay_SD_Activity.class, play).setup().get();
        assertTrue(player.mediaPlayer.isPlaying());
        assertTrue(player.mediaPlayer.isLooping());

        player.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        // The share click starts a chooser, and the send intent with the stream URI sits inside
        // it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(context.getPackageName() + ".provider", stream.getAuthority());

        player.findViewById(R.id.img_Delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the delete work and the finish that follow the positive button.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(path).exists());
        assertTrue(player.isFinishing());

        // Pausing and resuming makes the list read the folder again, so one song remains.
        list.pause().resume();
        assertEquals(1, songs.getAdapter().getItemCount());
    }
}
