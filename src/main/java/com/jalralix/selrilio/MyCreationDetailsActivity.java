/*
 * Shows one image file and lets the user share or delete it. onCreate reads the file path from the
 * launching intent's data Uri into imagePath, puts a banner into the adBanner container, decodes
 * the image into the preview and wires six buttons. Four buttons pass imagePath to the static
 * share helpers, which send the file with ACTION_SEND. The back button closes the screen, and the
 * delete button asks for confirmation before removing the file. The AdView made in loadBannerAd is
 * kept in a field so onDestroy can reach it.
 */
package com.jalralix.selrilio;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.google.android.gms.ads.AdView;

import java.io.File;

import unnamed.AdListener;
import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.BitmapLoader;
import unnamed.FontAssets;

public class MyCreationDetailsActivity extends AppCompatActivity {
    /**
     * Null until loadBannerAd runs, and onDestroy checks for that.
     */
    public AdView adView;
    public ImageView backButton, shareButton, whatsAppButton, facebookButton, instagramButton, previewImage, deleteButton;
    /**
     * Absolute path of the shown image. It is set once in onCreate and read by the share and
     * delete handlers.
     */
    public String imagePath;

    /**
     * Static accessor used by the anonymous listeners, so each click reads the field's value at
     * that moment.
     */
    public static String getImagePath(MyCreationDetailsActivity act) {
        return act.imagePath;
    }

    /**
     * Sends the file with ACTION_SEND to the one package set below, wrapped in a chooser titled
     * "Choose action:". An ActivityNotFoundException from startActivity becomes a long toast
     * instead of a crash.
     */
    public static void shareToFacebook(String filepath, final Context context) {
        Intent shareIntent = new Intent();
        File file  = new File(filepath);
        shareIntent.setAction(Intent.ACTION_SEND);
        // The Uri is built before the try, so only exceptions thrown inside the try reach the
        // catch. The authority is the package name plus ".provider", so com.example.app gives
        // com.example.app.provider.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.e(context, context.getPackageName() + ".provider", file));
        shareIntent.setType("image/*");
        shareIntent.setPackage("com.facebook.katana");

        try {
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    context.getResources().getString(R.string.app_name) + " Create By :https://play.google.com/store/apps/details?id=" + context.getPackageName());
            // NEW_TASK lets this start from any Context, not only an Activity. The two grant flags
            // give the receiving app read and write access to the stream Uri.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(Intent.createChooser(shareIntent, "Choose action:"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Please install Facebook", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the same intent as shareToFacebook with a different target package, but starts it
     * directly with no chooser. A missing app again ends in a toast.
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
     * Lets the user pick any app that accepts images, since no package is set. Every step sits in
     * a try that catches all exceptions and only prints the stack trace, so a failure shows
     * nothing to the user.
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
     * Same steps as shareToInstagram, aimed at another package and started without a chooser.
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
     * Turns the screen width into density-independent pixels for AdSize.a. For example, 1080 px at
     * density 2.75 gives 392.7, and the int cast truncates it to 392.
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
     * Must run after setContentView, because it looks up R.id.adBanner in the inflated layout.
     * Each call makes a new AdView and stores it in adView, replacing the old reference.
     */
    public void loadBannerAd() {
        // Create an ad.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner));
        // Both overrides only call the superclass and add no behavior of their own.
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
        // Clearing first keeps the container holding just this AdView, even if the method runs
        // again.
        layout.removeAllViews();
        layout.addView(adView);

        // Request an ad.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().d();
        adView.b(adRequest);
    }

    /**
     * The back button and the delete confirmation both end here, so either one closes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bday_activity_my_creation_details);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        imagePath = new File(uri.getPath()).getAbsolutePath();

        // Ad
        loadBannerAd();

        TextView textViewTitle = findViewById(R.id.txtTitle);
        Typeface tf = Typeface.createFromAsset(getAssets(), FontAssets.d);
        textViewTitle.setTypeface(tf);
        previewImage = (ImageView) findViewById(R.id.ivsharephoto);
        whatsAppButton = (ImageView) findViewById(R.id.imgWhatsApp);
        facebookButton = (ImageView) findViewById(R.id.imgFacebook);
        instagramButton = (ImageView) findViewById(R.id.imgInstagram);
        shareButton = (ImageView) findViewById(R.id.imgShare);
        backButton = (ImageView) findViewById(R.id.imgBack);
        deleteButton = (ImageView) findViewById(R.id.imgDelete);

        // Decoding failures are only logged. The preview stays empty, but the buttons still act on
        // imagePath.
        try {
            previewImage.setImageBitmap(BitmapLoader.a(getApplicationContext(), imagePath));
        } catch (Exception e) {
            e.printStackTrace();
        }


        whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToWhatsApp(getImagePath(MyCreationDetailsActivity.this), MyCreationDetailsActivity.this);
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToFacebook(getImagePath(MyCreationDetailsActivity.this), MyCreationDetailsActivity.this);
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToInstagram(getImagePath(MyCreationDetailsActivity.this), MyCreationDetailsActivity.this);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareGeneric(getImagePath(MyCreationDetailsActivity.this), MyCreationDetailsActivity.this);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the path as read now, so the dialog deletes the file this screen was
                // opened with.
                confirmDelete(getImagePath(MyCreationDetailsActivity.this));
            }
        });
    }

    @Override
    public void onDestroy() {

        // Destroy the AdView.
        if (adView != null) {
            adView.a();
        }

        super.onDestroy();
    }

    /**
     * The YES handler deletes the file only if it exists and ignores the boolean returned by
     * delete. It then leaves through onBackPressed whether or not anything was removed. NO only
     * cancels the dialog and keeps the screen open.
     */
    public void confirmDelete(final String imagePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want delete this?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                File file = new File(imagePath);
                if(file.exists()){
                    file.delete();
                }
                onBackPressed();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
