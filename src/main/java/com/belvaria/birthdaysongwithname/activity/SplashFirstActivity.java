/*
 * First-run consent screen that records the user's agreement and then hands off to
 * SplashCheckActivity. init reads the "AppFirstOpen" flag from the "MyPref" shared preferences and
 * forwards at once when it is "Yes". Otherwise it wires the disclaimer dialog, the privacy policy
 * link and the start button. Starting requires the checkbox to be ticked; it then stores the flag
 * and the default locale's language so later launches skip this screen.
 */
package com.belvaria.birthdaysongwithname.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.autofittextview.AutofitTextView;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.util.Locale;

import unnamed.PrefsHelper;
import es.dmoral.toasty.Toasty;

public class SplashFirstActivity extends AppCompatActivity {

    public TextView startButton;
    public TextView disclaimerText;
    public TextView termsText;
    public CheckBox agreeCheckBox;

    public PrefsHelper prefs;
    public SharedPreferences preferences;

    /**
     * Static so it can serve as the dialog's OK handler; cancel just closes the dialog.
     */
    public static void onDisclaimerOk(DialogInterface dialog, int sid) {
        dialog.cancel();
    }

    private void showDisclaimer(View v) {
        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.disclaimer));

        // Joins the four disclaimer strings as dash-prefixed lines separated by newlines.
        String disclaimer = "- " + getString(R.string.disclaimer_1) + "\n" +
                "- " + getString(R.string.disclaimer_2) + "\n" +
                "- " + getString(R.string.disclaimer_3) + "\n" +
                "- " + getString(R.string.disclaimer_4);
        builder.setMessage(disclaimer);
        builder.setCancelable(true);

        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> onDisclaimerOk(dialog, which));

        builder.create().show();
    }

    private void openPrivacyPolicy(View v) {
        try {
            // deviceId holds the decoded base URL set in init. If no app can open the view intent,
            // the exception is caught and logged and the screen stays as it is.
            String url = MyApplication.deviceId + "/privacy_policy.html";
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onStartClicked(View v) {
        if (agreeCheckBox.isChecked()) {
            // apply commits the change in memory at once and writes it to disk in the background,
            // so the next launch check sees "Yes".
            preferences.edit().putString("AppFirstOpen", "Yes").apply();
            // Saves both forms of the default locale, for example "English" and "en".
            prefs.putString("AppLanguage", Locale.getDefault().getDisplayLanguage());
            prefs.putString("AppLanguageCode", Locale.getDefault().getLanguage());
            startActivity(new Intent(SplashFirstActivity.this, SplashCheckActivity.class));
            finish();
        } else {
            Toasty.info(SplashFirstActivity.this, getString(R.string.please_check_privacy_police), Toast.LENGTH_LONG).show();
        }
    }

    private void init() {
        // Mode 0 is MODE_PRIVATE.
        preferences = getApplicationContext().getSharedPreferences("MyPref", 0);
        prefs = new PrefsHelper(SplashFirstActivity.this);

        // Returning users go straight to SplashCheckActivity; a missing key defaults to "", which
        // does not match, so this counts as a first launch.
        if (preferences.getString("AppFirstOpen", "").equalsIgnoreCase("Yes")) {
            startActivity(new Intent(this, SplashCheckActivity.class));
            finish();
        }

        startButton = findViewById(R.id.txtStart);
        disclaimerText = findViewById(R.id.txtDisclaimer);
        termsText = findViewById(R.id.txtTermsOfService);
        agreeCheckBox = findViewById(R.id.cbFirst);

        // Set here as well as in SplashCheckActivity, so the privacy link works before that screen
        // has run.
        MyApplication.deviceId = new String(Base64.decode(AutofitTextView.encodedBaseUrl, Base64.DEFAULT));

        // OR-ing keeps the existing paint flags and adds the underline.
        disclaimerText.setPaintFlags(disclaimerText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        termsText.setPaintFlags(termsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        disclaimerText.setOnClickListener(v -> showDisclaimer(v));
        termsText.setOnClickListener(v -> openPrivacyPolicy(v));
        startButton.setOnClickListener(v -> onStartClicked(v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_first);

        init();
    }
}
