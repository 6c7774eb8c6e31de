/*
 * Handles incoming messages in p by reading title, text, url and icon from the message's C() map
 * and posting one notification. Missing keys become empty strings, and hasUrl and hasIcon end up
 * true only when the key exists and its value is non-empty. On API 26 and above it registers the
 * channel, then points the tap intent at the URL or at SplashActivity and builds either a picture
 * style (with the icon downloaded on the calling thread) or a text style. The fields hold the
 * values of the latest message and are overwritten on each call.
 */
package com.belvaria.birthdaysongwithname;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.n27;
import unnamed.z7;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * The same id is used to create the channel and to build the notification, so both refer to
     * one channel.
     */
    public String channelId = "birthday_song_channel_01";
    public NotificationManager notificationManager;
    public String title = "";
    public String body = "";
    public String url = "";
    public String iconUrl = "";
    /**
     * Set once by the key check and then overwritten by the empty-value check; for example,
     * {"url": ""} first gives true and then false.
     */
    public boolean hasUrl;
    public boolean hasIcon;

    @Override
    public void r(String s) {
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void p(n27 remoteMessage) {
        try {
            // A missing key leaves null here, and counts as empty below.
            title = remoteMessage.C().get("title");
            body = remoteMessage.C().get("text");
            url = remoteMessage.C().get("url");
            iconUrl = remoteMessage.C().get("icon");
            if (!remoteMessage.C().containsKey("title")) {
            } else {
            }
            if (!remoteMessage.C().containsKey("text")) {
            } else {
            }
            if (!remoteMessage.C().containsKey("url")) {
                hasUrl = false;
            } else {
                hasUrl = true;
            }
            if (!remoteMessage.C().containsKey("icon")) {
                hasIcon = false;
            } else {
                hasIcon = true;
            }
            if (title == null) {
                title = "";
            }
            if (body == null) {
                body = "";
            }
            if (url == null) {
                url = "";
            }
            if (iconUrl == null) {
                iconUrl = "";
            }
            if (title.equalsIgnoreCase("") || title.isEmpty()) {

            } else {

            }
            if (body.equalsIgnoreCase("") || body.isEmpty()) {
            } else {
            }
            if (url.equalsIgnoreCase("") || url.isEmpty()) {
                hasUrl = false;
            } else {
                hasUrl = true;
            }
            if (iconUrl.equalsIgnoreCase("") || iconUrl.isEmpty()) {
                hasIcon = false;
            } else {
                hasIcon = true;
            }
            // On API 26 and above the channel is created on every message; calling this again with
            // the same id updates the existing channel and does not add a new one.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Birthday Song With Name";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Intent notifyIntent;
            // Uri.parse does not validate the string, so any non-empty url value is used as the
            // view target.
            if (hasUrl) {
                notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else {
                notifyIntent = new Intent(this, SplashActivity.class);
            }

            // Create the PendingIntent
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                    this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT
            );
            // PendingIntent.getActivity above uses request code 0 with FLAG_UPDATE_CURRENT, so a
            // matching existing PendingIntent gets its extras replaced.
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            z7.e mBuilder = new z7.e(this, channelId);
            mBuilder.o(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            mBuilder.w(soundUri);
            mBuilder.f(true);
            mBuilder.g(channelId);
            mBuilder.p(Color.RED, 3000, 3000);
            mBuilder.v(getSmallIconWithColor(mBuilder));
            mBuilder.z(new long[]{1000, 1000, 1000, 1000, 1000});
            mBuilder.k(title);
            mBuilder.y(body);

            // downloadBitmap blocks the calling thread, and a null result is passed on to the
            // style unchanged.
            if (hasIcon) {
                z7.b bigStyle = new z7.b();
                bigStyle.h(downloadBitmap(iconUrl));
                // Html.fromHtml renders any markup in the body, while y above receives the raw
                // string.
                bigStyle.i(Html.fromHtml(body));
                mBuilder.x(bigStyle);
                mBuilder.j(Html.fromHtml(body));
                mBuilder.i(notifyPendingIntent);
            } else {
                z7.c bigStyleText = new z7.c();
                bigStyleText.g(Html.fromHtml(body));
                mBuilder.x(bigStyleText);
                mBuilder.j(Html.fromHtml(body));
                mBuilder.i(notifyPendingIntent);
            }
            Notification notification = mBuilder.b();
            // The fixed id 1 makes each new message replace the previous notification.
            notificationManager.notify(1, notification);
        } catch (Exception e) {
            // Any exception in p ends it without posting a notification.
            e.toString();
        }
    }

    /**
     * Returns null on any IOException; an empty or malformed URL raises MalformedURLException,
     * which is an IOException, so "" also gives null.
     */
    public static Bitmap downloadBitmap(String downloadURL) {
        try {
            URL remoteURL = new URL(downloadURL);
            HttpURLConnection connection = (HttpURLConnection) remoteURL.openConnection();
            connection.setDoInput(true);
            connection.connect();
            return BitmapFactory.decodeStream(connection.getInputStream());
        } catch (IOException e) {
            return null;
        }
    }

    public final int getNotificationColor() {
        return 0xFF0015;
    }

    /**
     * Both branches return the same drawable; only on API 21 and above does mBuilder.h receive
     * getNotificationColor().
     */
    public final int getSmallIconWithColor(z7.e mBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.h(getNotificationColor());
            return R.drawable.ic_launcher;
        } else {
            return R.drawable.ic_launcher;
        }
    }
}
