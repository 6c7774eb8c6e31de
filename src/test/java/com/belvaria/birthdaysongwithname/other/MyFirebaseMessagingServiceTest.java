/*
 * Feeds data messages straight to MyFirebaseMessagingService.onMessageReceived and reads the
 * notification it posts from the NotificationManager shadow. receive() builds a message with a
 * title and HTML-marked text, and optionally adds "url" and "icon" keys. The tests cover empty
 * values, absent keys, and a link with a picture fetched from the local server.
 */
package com.belvaria.birthdaysongwithname.other;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.ServerRule;
import com.belvaria.birthdaysongwithname.activity.SplashCheckActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @Rule
    public AppTestRule app = new AppTestRule();
    @Rule
    public ServerRule server = new ServerRule();

    private Notification receive(String url, String icon) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The builder needs a target address; the message content travels only in the data keys.
        RemoteMessage.Builder message = new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("title", "Happy Birthday").addData("text", "A new <b>song</b>");
        // A null argument leaves out both keys, so absent keys are tested separately from empty
        // strings.
        if (url != null) {
            message.addData("url", url).addData("icon", icon);
        }
        service.onMessageReceived(message.build());
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The notification is looked up under id 1; getNotification returns null if nothing was
        // posted under that id.
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void aDataMessageBecomesANotificationThatOpensTheApp() {
        Notification notification = receive("", "");
        assertEquals("Happy Birthday", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The HTML tags are stripped from the text: "A new <b>song</b>" is shown as "A new song".
        assertEquals("A new song", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("birthday_song_channel_01", notification.getChannelId());
        // getSavedIntent exposes the intent wrapped in the notification's PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashCheckActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void aMessageWithoutAddressOrPictureKeysStillNotifies() {
        Notification notification = receive(null, null);
        assertNotNull(notification);
        assertEquals(SplashCheckActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aMessageWithAnAddressAndPictureOpensTheAddress() {
        // The icon address points at the local server, so the picture can be downloaded and
        // attached as the big picture.
        Notification notification = receive("https://api.example/news", "https://api.example/start/icons/cake.png");
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // With a url present, a tap opens that address in a VIEW intent instead of starting the
        // app's check screen.
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://api.example/news", tap.getDataString());
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
    }
}
