/*
 * Shows an image named by the launching intent under a toolbar styled from intent extras, with
 * buttons to share it. onCreate first calls setupViews, which reads the toolbar color, text color
 * and title and then builds the toolbar through setupAppBar. After that it puts a banner into the
 * adBanner container, takes the image path from the intent's data Uri and decodes it into the
 * preview. Four buttons hand imagePath to static share helpers that send it with ACTION_SEND,
 * either to one fixed package or through a chooser. The toolbar's home item leads to
 * onBackPressed, which finishes the activity.
 */
package com.jalralix.selrilio;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.google.android.gms.ads.AdView;

import java.io.File;

import unnamed.ActionBar;
import unnamed.AdListener;
import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.BitmapLoader;
import unnamed.ContextCompat;
import unnamed.FontAssets;

public class SaveActivity extends AppCompatActivity {

    /**
     * Null until loadBannerAd runs, and onDestroy checks for that.
     */
    public AdView adView;
    /**
     * Set by setupViews and read by setupAppBar. The annotation marks it as a packed ARGB value,
     * not a resource id.
     */
    @ColorInt
    public int toolbarColor;
    /**
     * Used for the toolbar title text, the custom title view and the tint of the navigation icon.
     */
    @ColorInt
    public int toolbarTextColor;
    /**
     * Never empty once setupViews has run, because an absent or empty extra falls back to
     * R.string.savephoto.
     */
    public String toolbarTitle;
    public ImageView whatsAppButton, facebookButton, instagramButton, shareButton;
    /**
     * Absolute path of the shown image, set in onCreate and read by the share handlers through
     * getImagePath.
     */
    public String imagePath;

    public static String getImagePath(SaveActivity act) {
        return act.imagePath;
    }

    /**
     * Sends the file with ACTION_SEND to one fixed package through a chooser titled "Choose
     * action:". Only an ActivityNotFoundException from startActivity is caught, and it becomes a
     * long toast.
     */
    public static void shareToFacebook(String filepath, final Context context) {
        Intent shareIntent = new Intent();
        File file  = new File(filepath);
        shareIntent.setAction(Intent.ACTION_SEND);
        // Built outside the try, so an exception here is not turned into the toast. The authority
        // is the package name plus ".provider".
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.e(context, context.getPackageName() + ".provider", file));
        shareIntent.setType("image/*");
        shareIntent.setPackage("com.facebook.katana");

        try {
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    context.getResources().getString(R.string.app_name) + " Create By :https://play.google.com/store/apps/details?id=" + context.getPackageName());
            // NEW_TASK allows starting from a non-Activity Context. The grant flags let the
            // receiving app read and write the stream Uri.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(Intent.createChooser(shareIntent, "Choose action:"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Please install Facebook", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same intent as shareToFacebook aimed at another package, but started directly with no
     * chooser.
     */
    public static void shareToInstagram(String filepath, final Context context) {
        Intent shareIntent = new Intent();
        File file  = new File(filepath);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.e(context, context.getPackageName() + ".provider", file));
        shareIntent.setType("image/*");
        shareIntent.setPackage("com.instagram.android");

        try {
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    context.getResources().getString(R.string.app_name) + " Create By :https://play.google.com/store/apps/details?id=" + context.getPackageName());
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Please install Instagram", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offers every app that accepts images, because no package is set. Any exception, including
     * one from building the Uri, is caught and only printed, so the user sees nothing on failure.
     */
    public static void shareGeneric(final String filepath, final Context context) {
        try {
            File file   = new File(filepath);
            Uri uri     = FileProvider.e(context, context.getPackageName() + ".provider", file);
            Intent shareIntent    = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // The text extra and the grant flags are put on shareIntent; the chooser gets the new-task flag.
            shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.app_name) + " Create By :https://play.google.com/store/apps/details?id=" + context.getPackageName());
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent intent       = Intent.createChooser(shareIntent, "Share");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as shareToInstagram with a different target package, started without a chooser.
     */
    public static void shareToWhatsApp(String filepath, final Context context) {
        Intent shareIntent = new Intent();
        File file  = new File(filepath);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.e(context, context.getPackageName() + ".provider", file));
        shareIntent.setType("image/*");
        shareIntent.setPackage("com.whatsapp");

        try {
            shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.app_name) + " Create By :https://play.google.com/store/apps/details?id=" + context.getPackageName());
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Please install WhatsApp", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Width in density-independent pixels for AdSize.a. For example, 720 px at density 2.0 gives
     * 360, and a fractional result is truncated by the int cast.
     */
    public final AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.a(this, adWidth);
    }

    /**
     * Needs the layout in place, since it looks up R.id.adBanner. onCreate calls it after
     * setContentView and setupViews. Each call makes a new AdView and replaces the adView
     * reference.
     */
    public void loadBannerAd() {
        // Create an ad.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner));
        // Both overrides only call the superclass and add no behavior.
        adView.setAdListener(new AdListener() {
            @Override
            public void D(int errorCode) {
                super.D(errorCode);

            }

            @Override
            public void J() {
                super.J();

            }
        });

        // Add the AdView to the view hierarchy.
        LinearLayout layout = (LinearLayout) findViewById(R.id.adBanner);
        // Clearing first leaves only this AdView in the container.
        layout.removeAllViews();
        layout.addView(adView);

        // Request an ad.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().d();
        adView.b(adRequest);
    }

    /**
     * Reached from the toolbar's home item through onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bday_activity_save);
        Intent intent = getIntent();
        // Must follow setContentView, because setupAppBar looks up R.id.toolbar in this layout.
        setupViews(intent);

        // Ad
        loadBannerAd();

        ImageView previewImage = (ImageView) findViewById(R.id.ivsharephoto);
        whatsAppButton = (ImageView) findViewById(R.id.imgWhatsApp);
        facebookButton = (ImageView) findViewById(R.id.imgFacebook);
        instagramButton = (ImageView) findViewById(R.id.imgInstagram);
        shareButton = (ImageView) findViewById(R.id.imgShare);
        previewImage = (ImageView) findViewById(R.id.ivsharephoto);
        // The intent must carry a data Uri; if it does not, uri is null and getPath throws. Only
        // the path part of the Uri is kept as the file path.
        Uri uri = intent.getData();
        imagePath = new File(uri.getPath()).getAbsolutePath();

        // A decoding failure is only logged, leaving the preview empty while the share buttons
        // still use imagePath.
        try {
            previewImage.setImageBitmap(BitmapLoader.a(getApplicationContext(), imagePath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToWhatsApp(getImagePath(SaveActivity.this), SaveActivity.this);
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToFacebook(getImagePath(SaveActivity.this), SaveActivity.this);
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToInstagram(getImagePath(SaveActivity.this), SaveActivity.this);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareGeneric(getImagePath(SaveActivity.this), SaveActivity.this);
            }
        });
    }

    @Override
    public void onDestroy() {

        // Here super.onDestroy runs first and adView.a() after it. The null check covers an
        // onCreate that never reached loadBannerAd.
        super.onDestroy();
        // Destroy the AdView.
        if (adView != null) {
            adView.a();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is android.R.id.home, the navigation icon set in setupAppBar. Even after
        // onBackPressed, the item still goes to super and that result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Configures and styles Toolbar.
     */
    public final void setupAppBar() {
        // Reads the three toolbar fields, so it only has meaning after setupViews has filled them.
        // setupViews calls it as its last step.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(toolbarTextColor);
        TextView toolbarTitleView = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleView.setTextColor(toolbarTextColor);
        toolbarTitleView.setText(toolbarTitle);
        Typeface tf = Typeface.createFromAsset(getAssets(), FontAssets.c);
        toolbarTitleView.setTypeface(tf);
        // mutate gives this Drawable its own state, so the color filter does not tint other uses
        // of the same resource. SRC_ATOP paints toolbarTextColor over the icon's opaque pixels
        // only.
        Drawable navigationIcon = ContextCompat.f(this, R.drawable.ucrop_ic_cross).mutate();
        navigationIcon.setColorFilter(toolbarTextColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navigationIcon);

        // getSupportActionBar returns this toolbar only after setSupportActionBar has run. The
        // null check guards the call to actionBar.s.
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.s(false);
        }
    }

    /**
     * Reads the toolbar colors and title from the intent, then sets up the Toolbar.
     */
    @SuppressLint("PrivateResource")
    public final void setupViews(Intent intent) {
        // When an extra is absent, the color defaults come from ContextCompat.d with
        // R.color.colorPrimaryDark and R.color.white.
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.d(this, R.color.colorPrimaryDark));
        toolbarTextColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.d(this, R.color.white));
        toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        // TextUtils.isEmpty is true for both null and "", so a missing extra and an empty one both
        // fall back to R.string.savephoto.
        toolbarTitle = !TextUtils.isEmpty(toolbarTitle)
                ? toolbarTitle
                : getResources().getString(R.string.savephoto);
        setupAppBar();
    }
}
