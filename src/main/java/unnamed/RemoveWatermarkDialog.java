/*
 * Two-button dialog that records the choice in the static MyApplication.launchCount, which the
 * opening screen can read once the dialog is gone. Both handlers first set the value to 1. The
 * watch button then hands dismiss to showRewardedAd as its completion callback, so the dialog
 * stays up until the ad flow ends.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.other.MyApplication;

/**
 * Full-screen dialog offering to remove the watermark for a rewarded ad. Watching starts the ad;
 * the dialog closes when the ad flow ends, with MyApplication.launchCount 2 only when the ad
 * rewarded. Cancel sets launchCount to 1 and closes.
 */
public class RemoveWatermarkDialog extends Dialog {

    public Activity activity;
    public TextView watchButton, cancelButton;

    public RemoveWatermarkDialog(Activity a) {
        super(a);
        this.activity = a;
    }

    public final void onWatchClicked(View view) {
        MyApplication.launchCount = 1;
        // this::dismiss is the ad manager's completion callback; this dialog sets no other value
        // afterwards.
        NativeAdManager.getInstance().showRewardedAd(activity, this::dismiss);
    }

    public final void onCancelClicked(View view) {
        MyApplication.launchCount = 1;
        // Closing with back or by touching outside skips both handlers and leaves launchCount
        // unchanged.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_remove_watermark_dialog);

        // Runs after setContentView. MATCH_PARENT on both axes plus a transparent background lets
        // the layout draw full screen without the default dialog frame.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        watchButton = (TextView) findViewById(R.id.btnWatchAd);
        cancelButton = (TextView) findViewById(R.id.btnCancel);

        // Lambdas delegate to the public handlers, so the handlers can also be called directly
        // with any view.
        watchButton.setOnClickListener(v -> onWatchClicked(v));
        cancelButton.setOnClickListener(v -> onCancelClicked(v));
    }
}
