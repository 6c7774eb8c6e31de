/*
 * Confirm/cancel dialog that reports its answer only through the static MyApplication.launchCount,
 * which the opening screen can read after dismissal. Closing with back or by touching outside
 * leaves the value as it was.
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
 * Full-screen dialog asking to reset the card. Reset sets MyApplication.launchCount to 2 and
 * cancel sets it to 1, and both then dismiss.
 */
public class ResetDialog extends Dialog {

    public Activity activity;
    public TextView doneButton, cancelButton;

    public ResetDialog(Activity a) {
        super(a);
        this.activity = a;
    }

    public final void onDoneClicked(View view) {
        MyApplication.launchCount = 2;
        dismiss();
    }

    public final void onCancelClicked(View view) {
        MyApplication.launchCount = 1;
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_reset_dialog);

        // Runs after setContentView. MATCH_PARENT plus a transparent background lets the layout
        // fill the screen without the default dialog frame.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The casts assume both ids are TextViews in pm_reset_dialog.
        doneButton = (TextView) findViewById(R.id.btnDone);
        cancelButton = (TextView) findViewById(R.id.btnCancel);

        doneButton.setOnClickListener(v -> onDoneClicked(v));
        cancelButton.setOnClickListener(v -> onCancelClicked(v));
    }
}
