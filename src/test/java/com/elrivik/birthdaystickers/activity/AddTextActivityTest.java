/*
 * Walks a typed name through the whole sticker flow, then reads the result back as an outside app
 * would. The name screen starts the main screen, whose generate button starts the pack details
 * screen, whose add button starts the enable-pack intent. Each step takes the intent its
 * predecessor queued with shadowOf(...).getNextStartedActivity(), which also removes it from the
 * queue. The pack id and provider authority carried by that last intent then drive content queries
 * for metadata, sticker rows and image files. A blank name must instead stop at the first screen
 * with an error on the field.
 */
package com.elrivik.birthdaystickers.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.elrivik.birthdaystickers.provider.StickerContentProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddTextActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void aNameBecomesAStickerPackThatWhatsAppCanRead() throws Exception {
        AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        ((EditText) addText.findViewById(R.id.etName)).setText(" Anna ");
        // The spaces around the typed name must be trimmed: " Anna " has to arrive as "Anna" both
        // in the intent extra and in the provider's metadata row.
        addText.findViewById(R.id.btnCreateArt).performClick();
        Intent stickers = shadowOf(addText).getNextStartedActivity();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, stickers).setup().get();
        // The main screen lists three stickers for the name, the same count the provider must
        // report for the pack below.
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.rvSmoke)).getAdapter().getItemCount());
        main.findViewById(R.id.generateSticker).performClick();
        // Generation finishes in work posted to the main looper, so the looper is drained before
        // the next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(main).getNextStartedActivity();

        StickerPackDetailsActivity pack = Robolectric.buildActivity(StickerPackDetailsActivity.class, details).setup().get();
        pack.findViewById(R.id.add_to_whatsapp_button).performClick();
        // The add button starts its intent for result, so it is taken from the for-result queue
        // rather than the plain one.
        Intent enable = shadowOf(pack).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        assertEquals("Anna", enable.getStringExtra("sticker_pack_name"));

        // WhatsApp reads the pack from the provider the intent names, by the pack id it carries.
        String authority = enable.getStringExtra("sticker_pack_authority");
        String id = enable.getStringExtra("sticker_pack_id");
        // Registering the provider under the intent's own authority makes the resolver route these
        // URIs to it, so a wrong authority in the intent fails here.
        Robolectric.setupContentProvider(StickerContentProvider.class, authority);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri root = new Uri.Builder().scheme("content").authority(authority).build();
        List<String> files = new ArrayList<>();
        try (Cursor metadata = resolver.query(root.buildUpon().appendPath("metadata").appendPath(id).build(), null, null, null, null)) {
            assertTrue(metadata.moveToFirst());
            assertEquals("Anna", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_name")));
            // The tray icon's file name joins the sticker file names so that every image the pack
            // names is opened and measured below.
            files.add(metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        try (Cursor rows = resolver.query(root.buildUpon().appendPath("stickers").appendPath(id).build(), null, null, null, null)) {
            assertEquals(3, rows.getCount());
            while (rows.moveToNext()) {
                assertTrue(rows.getString(rows.getColumnIndexOrThrow("sticker_emoji")).length() > 0);
                files.add(rows.getString(rows.getColumnIndexOrThrow("sticker_file_name")));
            }
        }
        for (String file : files) {
            Uri asset = root.buildUpon().appendPath("stickers_asset").appendPath(id).appendPath(file).build();
            try (InputStream stream = resolver.openInputStream(asset)) {
                Bitmap image = BitmapFactory.decodeStream(stream);
                // Widths are fixed per kind of file: a name containing "tray" must decode 96
                // pixels wide, and any other sticker 512.
                assertEquals(file.contains("tray") ? 96 : 512, image.getWidth());
            }
        }
    }

    @Test
    public void anEmptyNameGetsItsMessageAndGoesNowhere() {
        AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        EditText name = addText.findViewById(R.id.etName);
        // Only spaces, so the name is empty once trimmed; the field must then carry the error text
        // and no screen may be started.
        name.setText("   ");
        addText.findViewById(R.id.btnCreateArt).performClick();
        assertEquals(addText.getString(R.string.name_should_not_be_empty), name.getError().toString());
        assertNull(shadowOf(addText).getNextStartedActivity());
    }
}
