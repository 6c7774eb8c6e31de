/*
 * Start screen that asks for media and camera permissions, wires the menu buttons and starts a
 * ProgressLoader whose mode depends on MyApplication.firstRunFlag. The start, settings, quiz and
 * games buttons pass their follow-up method to NativeAdManager.showInterstitialAd, while share,
 * rate and the subscription animation act at once. Back presses go to an OnBackPressedCallback,
 * which sets MyApplication.rateEnabled and then either shows an exit bottom sheet or calls
 * finishAffinity, depending on MyApplication.appPackageName. A native ad loads once at creation
 * when adUnitStatus is "No" and on every resume when it is "Yes", and the exit dialog requests its
 * own native ad.
 */
package com.belvaria.birthdaysongwithname.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.autofittextview.AutofitTextView;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import unnamed.NativeAdManager;
import unnamed.ProgressLoader;

public class SplashActivity extends BaseMainActivity {

    public TextView titleText;
    public LottieAnimationView moreAppsAnimation;
    public ImageView settingIcon;
    public LinearLayout startLayout;
    public LinearLayout quizViewLayout;
    public RelativeLayout quizLayout;
    public RelativeLayout gamesLayout;
    public LinearLayout shareLayout;
    public LinearLayout rateUsLayout;

    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult, so both places must
     * use the same value.
     */
    public int PERMISSION_REQUEST_CODE = 101;
    /**
     * Chosen in onCreate by SDK level before the permissions are checked and requested.
     */
    public String[] permissions;

    private void startSettingActivity() {
        startActivity(new Intent(SplashActivity.this, SettingActivity.class));
    }

    private void onSettingClick(View view) {
        NativeAdManager.getInstance().showInterstitialAd(this, this::startSettingActivity);
    }

    /**
     * After the interstitial step this runs showGamesAd, which hands this activity to
     * MyApplication.openTermsPage.
     */
    private void onGamesClick(View view) {
        NativeAdManager.getInstance().showInterstitialAd(this, this::showGamesAd);
    }

    private void startHomeActivity() {
        startActivity(new Intent(SplashActivity.this, Home_Activity.class));
    }

    private void onStartClick(View view) {
        NativeAdManager.getInstance().showInterstitialAd(this, this::startHomeActivity);
    }

    /**
     * Two-step store launch: first with NEW_TASK, MULTIPLE_TASK and CLEAR_TOP, then without flags.
     * Here the outer catch takes any exception, not only ActivityNotFoundException, and a failure
     * of the retry is printed and dropped.
     */
    private void openPlayStoreRate(View view) {
        try {
            Uri uri = Uri.parse(getResources().getString(R.string.play_store_link) + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.play_store_link) + getPackageName()));
                startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private void onShareClick(View view) {
        shareApp();
    }

    private void onSubscriptionClick(View view) {
        startActivity(new Intent(SplashActivity.this, SubscriptionActivity.class));
    }

    /**
     * After the interstitial step this runs showQuizAd, which hands this activity to
     * MyApplication.openPrivacyPage.
     */
    private void onQuizClick(View view) {
        NativeAdManager.getInstance().showInterstitialAd(this, this::showQuizAd);
    }

    /**
     * A firstRunFlag of "Yes", in any letter case, starts the loader in mode 1 reporting to
     * onFirstProgress; "No" starts it in mode 0 reporting to onSecondProgress; any other value
     * starts no loader.
     */
    public void loadAd() {

        if (MyApplication.firstRunFlag.equalsIgnoreCase("Yes")){
            ProgressLoader loader = ProgressLoader.from(this).setMode(1);
            loader.setListener(new ProgressLoader.Listener() {
                        @Override
                        public void onStart(int task) {

                        }

                        @Override
                        public void onEnd(int task) {

                        }
                    });
            loader.setCallback((progress, all) -> {
                        onFirstProgress(progress, all);
                    });
            loader.start();
        }

        else if (MyApplication.firstRunFlag.equalsIgnoreCase("No")){
            ProgressLoader loader = ProgressLoader.from(this).setMode(0);
            loader.setListener(new ProgressLoader.Listener() {
                        @Override
                        public void onStart(int task) {

                        }

                        @Override
                        public void onEnd(int task) {

                        }
                    });
            loader.setCallback((progress, all) -> {

                        onSecondProgress(progress, all);

                    });
            loader.start();
        }

    }

    /**
     * Receives the loader's progress and total; being static, it has no access to this activity's
     * views.
     */
    public static void onSecondProgress(long progress, long all) {

    }

    public static void onFirstProgress(long progress, long all) {

    }

    public final void showQuizAd() {
        MyApplication.getInstance().openPrivacyPage(this);
    }

    public final void showGamesAd() {
        MyApplication.getInstance().openTermsPage(this);
    }

    /**
     * Both exit controls cancel the dialog and then call finishAffinity, which finishes this
     * activity and those below it in the task that share its affinity.
     */
    public final void onExitCardClick(BottomSheetDialog exitDialog, View view) {
        exitDialog.cancel();
        finishAffinity();
    }

    public final void onExitButtonClick(BottomSheetDialog exitDialog, View view) {
        exitDialog.cancel();
        finishAffinity();
    }

    /**
     * Writes the banner to a fixed cache file and shares it with a subject and text built from
     * string resources: "<android_application> : <app_name>", a blank line, then "<download_link>
     * : <play_store_link><package>". Errors from writing the file or building the FileProvider URI
     * are printed, and no chooser opens.
     */
    public final void shareApp() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.if_banner);
        File file = new File(getExternalCacheDir() + "/birthday_song_with_name.png");
        Intent shareIntent;
        try {
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.android_application) + " : " + getResources().getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.android_application) + " : " + getResources().getString(R.string.app_name) + "\n\n" + getResources().getString(R.string.download_link) + " : " + getResources().getString(R.string.play_store_link) + "" + getPackageName());
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a bottom sheet from dialog_exit containing its own native ad, whose card and exit
     * button both close the app.
     */
    public void showExitDialog() {
        final BottomSheetDialog exitDialog = new BottomSheetDialog(SplashActivity.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        // setContentView has to come before the parent background change, because the inflated
        // view gets a parent only once the dialog wraps it.
        exitDialog.setContentView(view);
        // Touches outside the sheet do not dismiss it; the back key still cancels it, and the two
        // controls below end the app.
        exitDialog.setCanceledOnTouchOutside(false);
        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        exitDialog.show();

        final CardView cardView = view.findViewById(R.id.cardViewExit);
        AutofitTextView btnCancel = view.findViewById(R.id.btnExit);
        // Sets the shared premiumMode flag to true before the dialog's ad request; loadNativeAd
        // sets it back to false.
        MyApplication.premiumMode = true;

        FrameLayout frameLayout = view.findViewById(R.id.native_ad_google);

        NativeAdManager.getInstance().showNativeAdIfEnabled(SplashActivity.this, frameLayout,"Yes");

        cardView.setOnClickListener(v -> onExitCardClick(exitDialog, v));
        btnCancel.setOnClickListener(v -> onExitButtonClick(exitDialog, v));
    }

    /**
     * Clears premiumMode and requests a native ad for the screen's own native_ad_google frame,
     * which is a different view from the one in the exit dialog.
     */
    public void loadNativeAd() {

        MyApplication.premiumMode = false;
        FrameLayout frameLayout = findViewById(R.id.native_ad_google);

        NativeAdManager.getInstance().showNativeAdIfEnabled(SplashActivity.this, frameLayout,"Yes");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Installs a VM policy with no detections enabled, which replaces any VM policy set before
        // it.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // S_V2 is API level 32, so API 33 and above ask for the separate READ_MEDIA_* permissions
        // and older levels ask for the two storage permissions; CAMERA is in both sets.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.CAMERA
            };
        }
        else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
        }

        // The whole array is requested when any entry is missing, and the answer arrives in
        // onRequestPermissionsResult with code 101.
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }

        titleText = findViewById(R.id.tvTitle);
        moreAppsAnimation = findViewById(R.id.imgMoreApps);
        settingIcon = findViewById(R.id.imgSetting);
        startLayout = findViewById(R.id.llStart);
        quizViewLayout = findViewById(R.id.llQGView);
        quizLayout = findViewById(R.id.llQuiz);
        gamesLayout = findViewById(R.id.llGames);
        shareLayout = findViewById(R.id.llShare);
        rateUsLayout = findViewById(R.id.llRateUs);

        settingIcon.setOnClickListener(this::onSettingClick);
        startLayout.setOnClickListener(this::onStartClick);

        rateUsLayout.setOnClickListener(this::openPlayStoreRate);
        shareLayout.setOnClickListener(this::onShareClick);
        moreAppsAnimation.setOnClickListener(this::onSubscriptionClick);

        // The quiz and games group is shown only when rateStatus is "Yes"; the listeners are
        // attached either way, but a GONE view takes no clicks.
        if (MyApplication.rateStatus.equalsIgnoreCase("Yes")){
            quizViewLayout.setVisibility(View.VISIBLE);
        }else  quizViewLayout.setVisibility(View.GONE);
        quizLayout.setOnClickListener(this::onQuizClick);
        gamesLayout.setOnClickListener(this::onGamesClick);


        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            loadNativeAd();
        }

        loadAd();

        // Registered with this activity as its lifecycle owner and enabled from the start, so it
        // handles every back press while the activity is alive.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                MyApplication.rateEnabled = true;

                // A value of "Google", in any letter case, shows the exit sheet; any other value
                // closes the app's activities in this task at once.
                if (MyApplication.appPackageName.equalsIgnoreCase("Google")) {

                    showExitDialog();

                }

                else {

                    finishAffinity();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            loadNativeAd();
        }

    }

    /**
     * Returns false at the first permission not granted and true otherwise. Below API 23, or with
     * a null context or array, it returns true without checking; an empty array also returns true.
     * Example: CAMERA granted and READ_MEDIA_IMAGES denied gives false at the first entry.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Acts only on code 101 with a non-empty result array; the platform delivers an empty
        // array when the permission request is interrupted.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

}
