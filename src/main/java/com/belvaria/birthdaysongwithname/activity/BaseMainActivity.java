/*
 * Base activity that gives every subclass a context localized to the stored "AppLanguageCode". It
 * also offers a permission request that first shows a rationale dialog when the platform asks for
 * one. The dialog is kept in languageDialog so that onStop can dismiss it.
 */
package com.belvaria.birthdaysongwithname.activity;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import java.util.Locale;

import androidx.core.app.ActivityCompat;

import unnamed.LocaleHelper;
import unnamed.PrefsHelper;

public class BaseMainActivity extends AppCompatActivity {
    public String languageCode = "";
    public PrefsHelper preferences;

    /**
     * Runs from the rationale dialog's OK button. It repeats the single-permission request with
     * the same request code, so the result arrives under that code.
     */
    public final void onRationaleAccepted(String permission, int requestCode, DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    public void requestPermissionWithRationale(String permission, final String rationaleMessage, final int requestCode) {
        // The platform returns true here after the user has denied the permission before. Cancel
        // has a null listener, so it only closes the dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showRationaleDialog(getString(R.string.permission_title_rationale), rationaleMessage, (dialog, id) -> onRationaleAccepted(permission, requestCode, dialog, id), getString(R.string.label_ok), (DialogInterface.OnClickListener) null, getString(R.string.label_cancel));
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission}, requestCode);
        }
    }

    public void showRationaleDialog(String title, String message, DialogInterface.OnClickListener positiveButtonListener,
                                                                          String positiveButton, DialogInterface.OnClickListener negativeButtonListener, String negativeButton) {
        AlertDialog.Builder localeBuilder = new AlertDialog.Builder(this);
        localeBuilder.setTitle(title);
        localeBuilder.setMessage(message);
        localeBuilder.setPositiveButton(positiveButton, positiveButtonListener);
        localeBuilder.setNegativeButton(negativeButton, negativeButtonListener);
        // show() returns the dialog, and keeping it lets onStop find and dismiss it.
        languageDialog = localeBuilder.show();
    }

    public AlertDialog languageDialog;

    @Override
    public void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so preferences are read from the raw context.
        // The wrapped context returned by LocaleHelper then serves all of this activity's
        // resources.
        preferences = new PrefsHelper(newBase);

        languageCode = preferences.getString("AppLanguageCode");
        Context newContext = LocaleHelper.setLocale(newBase, new Locale(languageCode));
        super.attachBaseContext(newContext);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Closes a rationale dialog still open when the activity leaves the screen, so it does not
        // stay attached to the stopped window.
        if (languageDialog != null && languageDialog.isShowing()) {
            languageDialog.dismiss();
        }
    }
}
