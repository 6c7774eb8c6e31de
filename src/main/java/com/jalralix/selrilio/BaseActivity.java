/*
 * A base activity that requests runtime permissions and first shows a rationale dialog when r7.t
 * returns true for the permission. Only the most recent dialog is kept in alertDialog, and onStop
 * dismisses it if it is still showing.
 */
package com.jalralix.selrilio;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import unnamed.h0;
import unnamed.r7;

public class BaseActivity extends AppCompatActivity {
    /**
     * Overwritten by each showConfirmDialog call, so onStop can dismiss only the latest dialog.
     */
    public h0 alertDialog;

    @Override
    public void onStop() {
        super.onStop();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public void requestPermissionWithRationale(final String permission,
                                               final String rationale,
                                               final int requestCode) {
        // When this is true, r7.q runs only if the user presses OK; Cancel has a null listener, so
        // pressing it requests nothing.
        if (r7.t(BaseActivity.this, permission)) {
            // Display a dialog with the rationale before requesting the permission.
            showConfirmDialog(getString(R.string.permission_title_rationale), rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int i) {
                            r7.q(BaseActivity.this,
                                    new String[]{permission},
                                    requestCode);
                        }
                    },
                    getString(R.string.label_ok), null, getString(R.string.label_cancel));

        } else {

            // Request the permission directly.
            r7.q(BaseActivity.this, new String[]{permission},
                    requestCode);
        }
    }

    public void showConfirmDialog(final String title,
                                  final String message,
                                  final DialogInterface.OnClickListener positiveClickListener,
                                  final String positiveTitle,
                                  final DialogInterface.OnClickListener negativeClickListener,
                                  final String negativeTitle) {
        h0.a builder = new h0.a(this);
        builder.setTitle(title);
        builder.g(message);
        builder.k(positiveTitle, positiveClickListener);
        builder.h(negativeTitle, negativeClickListener);
        // Stores whatever builder.n() returns so that onStop can reach it later.
        alertDialog = builder.n();
    }
}
