/*
 * Lets the user pick an audio item through the system picker and hands it to an app of the user's
 * choice in an ACTION_SEND share, addressed and titled for a song upload. songUri links the two
 * steps: onActivityResult fills it, and sendSong refuses to send until it is set.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;

import es.dmoral.toasty.Toasty;

/**
 * Upload a song (the video maker's drawer): the user picks a song from the device, and it is sent
 * to the app's makers by e-mail as an attachment, for them to add to the song lists.
 */
public class UploadSongActivity extends BaseMainActivity {
    /**
     * Request code that ties the picker's result back to this screen in onActivityResult.
     */
    public static final int PICK_SONG = 31;

    public ImageView backImage;
    public TextView chooseText, songText, sendText;
    public Uri songUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_upload_song);
        backImage = findViewById(R.id.imgBack);
        chooseText = findViewById(R.id.txtChooseSong);
        songText = findViewById(R.id.txtSongName);
        sendText = findViewById(R.id.txtSend);

        backImage.setOnClickListener(v -> finish());
        chooseText.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), PICK_SONG));
        sendText.setOnClickListener(v -> sendSong());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without data, keeps the earlier song if there was one.
        if (requestCode == PICK_SONG && resultCode == RESULT_OK && data != null && data.getData() != null) {
            songUri = data.getData();
            // Shows the Uri's last path segment, which for a content Uri need not be the file's
            // display name.
            songText.setText(songUri.getLastPathSegment());
        }
    }

    public void sendSong() {
        if (songUri == null) {
            Toasty.info(this, getString(R.string.upload_choose_first), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("audio/*");
        send.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
        send.putExtra(Intent.EXTRA_SUBJECT, "App: " + getString(R.string.app_name) + " Song Upload");
        send.putExtra(Intent.EXTRA_STREAM, songUri);
        // Lets the app that receives the share read the picked content Uri.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.upload_song)));
    }
}
