/*
 * Takes the card's path from the launching intent, shows it, and wires three buttons: back closes
 * the screen, share sends the file through a FileProvider URI, and delete asks in a dialog first.
 * The same raw path feeds the display, the FileProvider lookup and the media store query, so it
 * must be an absolute path inside the provider's configured paths.
 */
package com.evmelia.birthdaywishes;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import java.io.File;

/**
 * Shows a saved wish card (the picture at the "imagePath" extra) and shares or deletes it.
 * Deleting asks first, removes the file and its media store row, and closes the screen.
 */
public class SaveActivity extends AppCompatActivity {

    public String imagePath;
    public ImageView savedImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wish_activity_save);

        imagePath = getIntent().getStringExtra("imagePath");
        savedImage = findViewById(R.id.imgSavedCard);
        // A file URI is enough for this app's own ImageView; other apps get a content URI in
        // shareCard.
        savedImage.setImageURI(Uri.fromFile(new File(imagePath)));

        findViewById(R.id.imgSaveBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnShareCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCard();
            }
        });
        findViewById(R.id.btnDeleteCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SaveActivity.this)
                        .setMessage(R.string.wish_delete_ask)
                        .setPositiveButton(R.string.wish_delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCard();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        });
    }

    public void shareCard() {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths set
        // up for the ".provider" authority.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(imagePath));
        Intent share = new Intent(Intent.ACTION_SEND);
        // The type is fixed to JPEG whatever the file holds.
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant the receiving app could not open the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.wish_share_with)));
    }

    public void deleteCard() {
        // The file goes first, then the media store row whose DATA column equals the same path, so
        // media queries no longer return it.
        new File(imagePath).delete();
        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{imagePath});
        Toast.makeText(this, R.string.wish_deleted, Toast.LENGTH_SHORT).show();
        // Closing returns to the previous screen, since the card shown here is gone.
        finish();
    }
}
