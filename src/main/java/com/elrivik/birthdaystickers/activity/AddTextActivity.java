/*
 * Collects a name for the stickers and sends the user on from there. The create button checks the
 * name, logs it to Firebase Analytics and, through an interstitial from NativeAdManager, opens
 * MainActivity with the trimmed name and the title "birthday". The saved-pack button goes through
 * the same ad to the pack list, which opens only if StickerPackManager holds a pack. The
 * keyboard's search, done or Enter action presses the create button, so both paths share one
 * check. loadNativeAd runs once from onCreate when MyApplication.adUnitStatus is "No", and on
 * every onResume when it is "Yes".
 */
package com.elrivik.birthdaystickers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import unnamed.NativeAdManager;
import unnamed.StickerPackManager;

public class AddTextActivity extends BaseMainActivity {
    public EditText nameInput;
    public Button createArtButton;
    public Button savedPackButton;
    public FirebaseAnalytics analytics;
    public TextView titleView;
    public ImageView backButton;

    private void goBack(View view) {
        onBackPressed();
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("title", "birthday");
        // The trimmed name is what MainActivity draws onto every design; the title picks its
        // asset, here file/birthday.txt.
        intent.putExtra("name", nameInput.getText().toString().trim());
        startActivity(intent);
    }

    private void onCreateArtClick(View view) {
        // A blank or all-space name stops here with an error on the field, so no event is logged
        // and no ad is shown.
        if (nameInput.getText().toString().trim().isEmpty()) {
            nameInput.setError(getString(R.string.name_should_not_be_empty));
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("Name", nameInput.getText().toString().trim());
        analytics.logEvent("Splash_Click_SongName", bundle);

        // Navigation happens only in the callback handed to the ad manager, not directly here.
        NativeAdManager.getInstance().showInterstitialAd(
                this,
                this::openMainActivity
        );
    }

    private void openStickerPacks() {
        // With no packs the list screen would be empty, so a toast explains and nothing opens.
        if (StickerPackManager.getStickerPacks().isEmpty()) {
            Toast.makeText(this, getString(R.string.not_sticker_pack), Toast.LENGTH_LONG).show();
            return;
        }

        startActivity(new Intent(this, CustomStickerActivity.class));
    }

    private void onSavedPackClick(View view) {
        NativeAdManager.getInstance().showInterstitialAd(
                this,
                this::openStickerPacks
        );
    }

    public final boolean handleEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Goes through the button so the same empty-name check and ad flow apply. Only
            // key-down counts, so one Enter press clicks once.
            createArtButton.performClick();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    public void loadNativeAd() {
        MyApplication.premiumMode = false;
        FrameLayout adContainer = findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, adContainer, "Yes");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_activity_add_text);

        StickerPackManager.init(this);
        analytics = FirebaseAnalytics.getInstance(this);

        titleView = findViewById(com.yalantis.ucrop.R.id.title);
        backButton = findViewById(R.id.ivBack);
        nameInput = findViewById(R.id.etName);
        createArtButton = findViewById(R.id.btnCreateArt);
        savedPackButton = findViewById(R.id.btnSavedPack);

        backButton.setOnClickListener(this::goBack);
        createArtButton.setOnClickListener(this::onCreateArtClick);
        savedPackButton.setOnClickListener(this::onSavedPackClick);

        nameInput.setOnEditorActionListener(this::handleEditorAction);

        if (MyApplication.adUnitStatus.equalsIgnoreCase("No"))
            loadNativeAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(MyApplication.adUnitStatus.equalsIgnoreCase("Yes"))
            loadNativeAd();
    }
}
