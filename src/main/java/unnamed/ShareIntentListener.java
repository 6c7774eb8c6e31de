/*
 * The ad manager's completion callback for a share click: it builds a plain-text ACTION_SEND
 * intent for the message at the stored position and opens the system chooser for it. The subject
 * is "android_application : app_name". The body is the message, a blank line, then "download_link
 * : " followed by play_store_link with the app's package name appended.
 */
package unnamed;

import android.content.Intent;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

public class ShareIntentListener implements NativeAdManager.AdCallback {
    public final ShareClickListener listener;


    public ShareIntentListener(ShareClickListener shareClickListener) {
        this.listener = shareClickListener;
    }

    @Override
    public void onComplete() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.putExtra(Intent.EXTRA_SUBJECT, this.listener.adapter.activity.getResources().getString(R.string.android_application)
                + " : " + this.listener.adapter.activity.getResources().getString(com.huawei.hms.mlsdk.R.string.app_name));
        // For a message "Happy birthday!" the body becomes "Happy birthday!", two line breaks, the
        // download_link text, " : ", and then play_store_link directly followed by the package
        // name, so the link string needs to end where a package name belongs.
        i.putExtra(Intent.EXTRA_TEXT, (String) this.listener.adapter.messages.get(this.listener.position)
                + "\n\n"
                + this.listener.adapter.activity.getResources().getString(R.string.download_link)
                + " : "
                + this.listener.adapter.activity.getResources().getString(R.string.play_store_link)
                + this.listener.adapter.activity.getPackageName());
        i.setType("text/plain");
        // Uses a chooser titled with app_name, so the user picks the target app each time.
        this.listener.adapter.activity.startActivity(Intent.createChooser(i, this.listener.adapter.activity.getResources().getString(com.huawei.hms.mlsdk.R.string.app_name)));
    }
}
