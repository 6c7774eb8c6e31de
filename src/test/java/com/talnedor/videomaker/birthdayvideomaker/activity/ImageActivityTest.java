/*
 * Robolectric test of ImageActivity. It lists albums from the HostPictures provider, shows a
 * chosen album's pictures newest first, and returns the tapped picture as a file URI in its
 * result. HostPictures answers only what the picker asks for: a projection of known columns, an
 * optional path filter, and a sort. The storage permission is granted up front so the picker can
 * read the media store.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The video maker's one-picture picker (a screen nothing in the app opens). */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /** The device's pictures as the host's media store gives them. */
    public static class HostPictures extends ContentProvider {
        /**
         * COLUMNS gives the position of each value in a ROWS entry. Every projected column must be
         * one of these names.
         */
        static final String[] COLUMNS = {"_data", "_display_name", "bucket_display_name", "bucket_id", "date_added"};
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Filtering and sorting work on a copy, so the shared static ROWS stays unchanged.
            List<Object[]> rows = new ArrayList<>(ROWS);
            // Any selection is treated as a path filter. The % signs are stripped and a substring
            // match is used, so "%Party%" keeps only paths containing "Party".
            if (selection != null) {
                // "_data like ?" with "%folder%"
                rows.removeIf(row -> !((String) row[0]).contains(args[0].replace("%", "")));
            }
            // Any sort order is served as date added, newest first, which is why that column holds
            // Long values such as 300L.
            if (sortOrder != null) {
                rows.sort((a, b) -> Long.compare((Long) b[4], (Long) a[4]));
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row[Arrays.asList(COLUMNS).indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Lays the list out on a 480 by 2000 area so that the holder at the position exists.
     */
    private static RecyclerView.ViewHolder row(RecyclerView rows, int position) {
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        return rows.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void aPictureChosenInAnAlbumGoesBackAsItsFile() throws Exception {
        String root = RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/";
        HostPictures.ROWS.clear();
        // The two Party pictures are dated 200 and 300, so sorting newest first puts cake.jpg
        // before old.jpg.
        HostPictures.ROWS.add(new Object[]{root + "Camera/a.jpg", "a.jpg", "Camera", 1, 100L});
        HostPictures.ROWS.add(new Object[]{root + "Party/old.jpg", "old.jpg", "Party", 2, 200L});
        HostPictures.ROWS.add(new Object[]{root + "Party/cake.jpg", "cake.jpg", "Party", 2, 300L});
        Robolectric.setupContentProvider(HostPictures.class, "media");
        // Granting WRITE_EXTERNAL_STORAGE lets the picker pass its permission check and query
        // pictures at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ImageActivity picker = Robolectric.buildActivity(ImageActivity.class).setup().get();
        ServerRule.waitFor(() -> picker.albumRecycler.getAdapter() != null);
        // Three rows give only two album names, because Party's two pictures share one bucket.
        assertEquals(Arrays.asList("Camera", "Party"), picker.albumNames);
        RecyclerView.ViewHolder party = row(picker.albumRecycler, 1);
        assertEquals("Party", ((TextView) party.itemView.findViewById(R.id.album_video_name)).getText().toString());
        // Tapping an album loads its pictures and shows the picture list, which is why the test
        // waits for that list to become visible.
        party.itemView.performClick();
        ServerRule.waitFor(() -> picker.imageRecycler.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList(root + "Party/cake.jpg", root + "Party/old.jpg"), picker.imagePaths);

        // A tap on the newest Party picture ends the picker with RESULT_OK and the picture's file
        // URI as its data.
        row(picker.imageRecycler, 0).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Uri.fromFile(new File(root + "Party/cake.jpg")), shadowOf(picker).getResultIntent().getData());
    }
}
