/*
 * Base activity that shows permission rationale in an AlertDialog and keeps the dialog in a field,
 * so onStop can dismiss it if it is still showing.
 */
package com.selrilio.agecalculator.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;

public class AgeBaseActivity extends BaseMainActivity {

    public AlertDialog alertDialog;

    @Override
    public void showRationaleDialog(String title, String message,
                                    DialogInterface.OnClickListener positiveListener,
                                    String positiveText, DialogInterface.OnClickListener negativeListener,
                                    String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        // Only the latest dialog is tracked: showing another one replaces the reference, and
        // onStop then sees only the newer dialog.
        alertDialog = builder.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
