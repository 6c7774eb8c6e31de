/*
 * Receives push messages and turns each into a system notification. onMessageReceived copies
 * title, text, url and icon from the message data into instance fields, treating missing or empty
 * values as absent, then builds one notification: a tap opens the url if there is one, otherwise
 * SplashCheckActivity; with an icon it downloads the image for an expanded picture, otherwise it
 * shows the text expanded. Every message posts under the same notification id, so a new one
 * replaces the previous, and any exception drops the message silently.
 */
package com.belvaria.birthdaysongwithname.other;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.SplashCheckActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import androidx.core.app.NotificationCompat;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public final String channelTag = "FCM Service";
    /**
     * Channel id used both to create the channel and on the builder; changing it makes a new
     * channel, and user settings on the old one do not carry over.
     */
    public String channelId = "birthday_song_channel_01";
    public Context context;
    public NotificationManager notificationManager;
    public String title = "";
    public String text = "";
    public String url = "";
    public String iconUrl = "";
    public boolean hasTitle;
    public boolean hasText;
    public boolean hasUrl;
    public boolean hasIcon;

    /**
     * Fetches the image at url after ServerSetting.route rewrites it, and decodes it; returns null
     * on an IOException or when the data is not a decodable image. It blocks while downloading;
     * its caller, onMessageReceived, is run by Firebase on a background thread.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URLConnection connection = (HttpURLConnection) new URL(ServerSetting.route(url)).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }

    /**
     * New registration tokens are not stored or sent anywhere.
     */
    @Override
    public void onNewToken(String s) {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            context = MyFirebaseMessagingService.this;
            title = remoteMessage.getData()
                    .get("title");
            text = remoteMessage.getData()
                    .get("text");
            url = remoteMessage.getData()
                    .get("url");
            iconUrl = remoteMessage.getData()
                    .get("icon");
            // These containsKey results are overwritten below, where each flag becomes true only
            // for a non-empty value.
            hasTitle = remoteMessage.getData()
                    .containsKey("title");
            hasText = remoteMessage.getData()
                    .containsKey("text");
            hasUrl = remoteMessage.getData()
                    .containsKey("url");
            hasIcon = remoteMessage.getData()
                    .containsKey("icon");
            // A missing key gives null; mapping it to "" lets the checks below and Html.fromHtml
            // work without null handling.
            if (title == null) {
                title = "";
            }
            if (text == null) {
                text = "";
            }
            if (url == null) {
                url = "";
            }
            if (iconUrl == null) {
                iconUrl = "";
            }
            // equalsIgnoreCase("") and isEmpty() test the same thing, so each flag simply means
            // the value is non-empty.
            if (!title.equalsIgnoreCase("") && !title.isEmpty()) {
                hasTitle = true;
            } else {
                hasTitle = false;
            }
            if (!text.equalsIgnoreCase("") && !text.isEmpty()) {
                hasText = true;
            } else {
                hasText = false;
            }

            if (!url.equalsIgnoreCase("") && !url.isEmpty()) {
                hasUrl = true;
            } else {
                hasUrl = false;
            }

            if (!iconUrl.equalsIgnoreCase("") && !iconUrl.isEmpty()) {
                hasIcon = true;
            } else {
                hasIcon = false;
            }
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel;
            // Channels exist only from API 26; creating one whose id already exists does not reset
            // the user's settings for it, so running this per message is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Birthday Song With Name";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                notificationChannel = new NotificationChannel(channelId, name, importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Intent intent;
            if (hasUrl) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else {
                intent = new Intent(this, SplashCheckActivity.class);
            }
            // FLAG_IMMUTABLE meets the API 31 rule that every PendingIntent declare its
            // mutability; FLAG_UPDATE_CURRENT refreshes a matching existing one instead of adding
            // another.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent
                    , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // From API 26 the channel's settings govern sound, lights and vibration, so these
            // builder values apply only on older versions.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId).setLargeIcon(BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_launcher))
                    .setSound(defaultSound)
                    .setAutoCancel(true)
                    .setChannelId(channelId)
                    .setLights(Color.RED, 3000, 3000);
            mBuilder.setSmallIcon(getSmallIcon(mBuilder));

            // Wait 1 s, vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s; the first entry is the
            // delay before vibration starts.
            long[] pattern = {1000, 1000, 1000, 1000, 1000};
            mBuilder.setVibrate(pattern);
            mBuilder.setContentTitle(title);
            mBuilder.setTicker(text);
            if (hasIcon) {
                // downloadBitmap runs here synchronously, so the notification is posted only after
                // the download finishes or fails.
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(downloadBitmap(iconUrl))
                        .setSummaryText(Html.fromHtml(text));
                mBuilder.setStyle(bigPictureStyle);
                mBuilder.setContentText(Html.fromHtml(text));
            } else {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(text));
                mBuilder.setStyle(bigTextStyle);
                mBuilder.setContentText(Html.fromHtml(text));
            }
            mBuilder.setContentIntent(pendingIntent);
            // Fixed id 1, so each new message replaces the notification left by the previous one.
            notificationManager.notify(1, mBuilder.build());

        } catch (Exception e) {
            String s = e.toString();
        }
    }

    /**
     * Sets the accent color on the builder as a side effect and returns the launcher drawable as
     * the small icon.
     */
    public final int getSmallIcon(NotificationCompat.Builder mBuilder) {
        int color = getNotificationColor();
        mBuilder.setColor(color);
        return R.drawable.ic_launcher;
    }

    /**
     * Accent color that getSmallIcon passes to setColor.
     */
    public final int getNotificationColor() {
        return 0xFF0015;
    }

}
