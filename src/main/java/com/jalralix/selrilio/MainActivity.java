/*
 * Runs the home screen, whose tiles start a gallery or camera pick, share a bundled banner image,
 * open store pages, or open the saved-creations list. Results other than crops are passed to p67.i
 * with a callback whose c method hands the returned files to onPhotosPicked. That starts a UCrop
 * session with a 2:3 aspect ratio that writes into the cache directory, and a successful crop's
 * output Uri is forwarded to EditActivity. The gallery and camera tiles store their choice in
 * FontAssets.pendingAction before asking for a permission under request code 102, so
 * onRequestPermissionsResult can resume the same action. A fresh banner ad is built on every
 * onResume.
 */
package com.jalralix.selrilio;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.FontAssets;
import unnamed.g8;
import unnamed.p67;
import unnamed.pa1;
import unnamed.r7;
import unnamed.sa1;
import unnamed.ta1;

public class MainActivity extends BaseActivity {
    /**
     * Home-screen tiles, looked up in onCreate, where each one gets its click listener.
     */
    public LinearLayout llCamera,llGallery,llShare,llRate,llMyCreations;
    /**
     * Replaced by a new instance on every loadBannerAd call, so it only ever refers to the most
     * recent banner.
     */
    public com.google.android.gms.ads.AdView adView;
    public RelativeLayout llPhotoOnCake;
    public ImageView backButton;

    /**
     * Static bridges that anonymous listeners call to reach the instance methods below.
     */
    public static void shareBanner(MainActivity activity) {
        activity.saveAndShareBanner();
    }

    public static boolean checkStoragePermission(MainActivity activity) {
        return activity.hasStoragePermission();
    }

    /**
     * Only the first file of the list is cropped, because startCrop reads paths.get(0); an empty
     * list would make that call throw.
     */
    public static void onPhotosPicked(MainActivity activity, java.util.List<File> files) {
        activity.startCrop(files);
    }

    /**
     * Makes the crop screen save JPEG output and colors its toolbar, status bar and active
     * controls from colorPrimary, with white toolbar widgets; each color value comes from g8.d
     * applied to a color resource.
     */
    public final UCrop applyCropOptions(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setToolbarColor(g8.d(getApplicationContext(), R.color.colorPrimary));
        options.setActiveWidgetColor(g8.d(getApplicationContext(), R.color.colorPrimary));
        options.setActiveControlsWidgetColor(g8.d(getApplicationContext(), R.color.colorPrimary));
        options.setToolbarWidgetColor(g8.d(getApplicationContext(), R.color.white));
        options.setStatusBarColor(g8.d(getApplicationContext(), R.color.colorPrimary));
        return uCrop.withOptions(options);
    }
    /**
     * Fixes the crop frame at 2 wide by 3 tall, so a crop 600 pixels wide comes out 900 pixels
     * high.
     */
    public final UCrop applyAspectRatio(UCrop uCrop) {
        return uCrop.withAspectRatio(2,3);
    }

    /**
     * Collects the storage permissions whose g8.a result is not PERMISSION_GRANTED. If any are
     * missing, it passes them to r7.q with request code 1000 and returns false, so the caller
     * stops. Code 1000 falls to the default branch of onRequestPermissionsResult, so nothing
     * resumes on its own after a grant.
     */
    public final boolean hasStoragePermission() {
        int resultWrite = g8.a(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int resultRead = g8.a(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (resultWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (resultRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            r7.q(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1000);
            return false;
        }
        return true;
    }

    /**
     * Converts the screen width from pixels to density-independent units before passing it to
     * ta1.a; for example, 1080 pixels at density 2.625 gives (int) 411.43, which is 411.
     */
    public final ta1 computeBannerAdSize() {
        android.view.Display display = getWindowManager().getDefaultDisplay();
        android.util.DisplayMetrics outMetrics = new android.util.DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return ta1.a(this, adWidth);
    }

    public final void handleCropError(Intent intent) {
        Throwable cropError = UCrop.getError(intent);
        cropError.getMessage();
    }

    /**
     * A null output Uri means no cropped file exists, and in that case no editor screen is opened.
     */
    public final void handleCropResult(Intent intent) {
        final Uri resultUri = UCrop.getOutput(intent);
        if (resultUri != null) {
            Intent intent1 = new Intent(MainActivity.this, EditActivity.class);
            intent1.setData(resultUri);
            startActivity(intent1);
        }
    }

    /**
     * Every crop writes to the same cache file named by FontAssets.cropFileName, so each new crop
     * replaces the previous one.
     */
    public final void startCrop(java.util.List<File> paths) {
        Uri uri = Uri.fromFile(paths.get(0));
        Uri dest = Uri.fromFile(new File(getCacheDir(), FontAssets.cropFileName));
        applyCropOptions(applyAspectRatio(UCrop.of(uri, dest))).start(this);
    }

    /**
     * Decodes the bundled banner drawable, writes it as a PNG into the external cache, and shares
     * it through a chooser. Any failure, such as an unavailable external cache or no matching
     * FileProvider authority, is printed, and no chooser appears.
     */
    public final void saveAndShareBanner() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.if_banner);

            File file = new File(getExternalCacheDir() + "/birthday_photo_frame.png");
        try {
            OutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect here.
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            // The authority is the package name plus ".provider". getUriForFile throws unless a
            // provider with that authority is declared and covers the external cache path.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
            startActivity(Intent.createChooser(share, "Share Image using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a new AdView and makes it the only child of the adBanner container, since
     * removeAllViews drops any earlier banner. It then sizes the view from computeBannerAdSize and
     * calls adView.b with a request built through sa1.a. Both listener overrides only defer to
     * pa1.
     */
    public void loadBannerAd() {
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner));
        adView.setAdListener(new pa1() {
            @Override
            public void D(int errorCode) {
                super.D(errorCode);
            }

            @Override
            public void J() {
                super.J();
            }
        });

        LinearLayout adContainer = findViewById(R.id.adBanner);
        adContainer.removeAllViews();
        adContainer.addView(adView);

        ta1 adSize = computeBannerAdSize();
        adView.setAdSize(adSize);
        sa1 adRequest = new sa1.a().d();
        adView.b(adRequest);
    }

    /**
     * Only RESULT_OK results enter this branch: UCrop.REQUEST_CROP goes to handleCropResult, and
     * every other request code goes to p67.i together with the callback below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            } else {
                p67.i(requestCode, resultCode, data, this, new p67.a() {
                    @Override
                    public void c(java.util.List<File> paths, p67.b source, int request) {
                        MainActivity.onPhotosPicked(MainActivity.this, paths);
                    }

                    @Override
                    public void a(p67.b source, int request) {
                        // For the CAMERA source, the file returned by p67.k is deleted when it is
                        // not null.
                        if (source == p67.b.CAMERA) {
                            File f = p67.k(MainActivity.this);
                            if (f != null) f.delete();
                        }
                    }

                    @Override
                    public void b(Exception error, p67.b source, int request) {
                        error.printStackTrace();
                    }
                });
            }
        }
        // Checked separately from the RESULT_OK branch, so any request that ends with
        // UCrop.RESULT_ERROR reaches handleCropError.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bday_activity_main);
        // Installs a VM policy built with no detections or penalties, replacing whatever VM policy
        // was active before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        llCamera = findViewById(R.id.llCamera);
        llGallery = findViewById(R.id.llGallery);
        llShare = findViewById(R.id.llShare);
        llRate = findViewById(R.id.llRate);
        llMyCreations=findViewById(R.id.llMyCreations);
        llPhotoOnCake=findViewById(R.id.llPhotoOnCake);
        backButton = (ImageView)findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // opens the store page of another app
        llPhotoOnCake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id="
                        + "com.birthdaycake.photoonbirthdaycake.jalralix");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                // NEW_TASK together with MULTIPLE_TASK opens the store listing in a task of its
                // own instead of on top of this screen.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // If no app handles the market scheme, it retries with the web listing; a second
                // failure is only printed.
                try {
                    startActivity(goToMarket);
                } catch (Exception e) {
                    try {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id="
                                        + "com.birthdaycake.photoonbirthdaycake.jalralix")));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }
        });

        // All six labels load their font from FontAssets.fontAssetPath; a missing asset makes
        // createFromAsset throw, and onCreate fails.
        TextView appname=(TextView)findViewById(R.id.appname);
        appname.setTypeface(Typeface.createFromAsset(
                getAssets(), FontAssets.fontAssetPath));


        TextView tvCamera=(TextView)findViewById(R.id.tvCamera);
        tvCamera.setTypeface(Typeface.createFromAsset(
                getAssets(), FontAssets.fontAssetPath));


        TextView tvGallery=(TextView)findViewById(R.id.tvGallery);
        tvGallery.setTypeface(Typeface.createFromAsset(
                getAssets(), FontAssets.fontAssetPath));

        TextView tvShare=(TextView)findViewById(R.id.tvShare);
        tvShare.setTypeface(Typeface.createFromAsset(
                getAssets(), FontAssets.fontAssetPath));

        TextView tvRate=(TextView)findViewById(R.id.tvRate);
        tvRate.setTypeface(Typeface.createFromAsset(
                getAssets(), FontAssets.fontAssetPath));

        TextView ivMyCreations=(TextView)findViewById(R.id.ivMyCreations);
        ivMyCreations.setTypeface(Typeface.createFromAsset(
                getAssets(), FontAssets.fontAssetPath));

        // Sets pendingAction to 1 to mark the gallery path. When the write permission is already
        // held, it calls p67.q if p67.a returns true and p67.p otherwise; otherwise it asks for
        // the permission under code 102.
        llGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    FontAssets.pendingAction = 1;
                    if (g8.a(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage_rationale), 102);
                    } else if (p67.a(MainActivity.this))
                        p67.q(MainActivity.this, 0);
                    else
                        p67.p(MainActivity.this, 0);
                } catch (Exception flurryException) {
                    flurryException.getMessage();
                }
            }
        });

        // Sets pendingAction to 2 for the camera path. The gallery and camera share request code
        // 102, so this value is the only thing that tells the result handler which action to
        // resume.
        llCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    FontAssets.pendingAction = 2;
                    if (g8.a(
                            MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissionWithRationale(Manifest.permission.CAMERA, getString(R.string.permission_write_storage_rationale), 102);
                    } else {
                        p67.o(MainActivity.this, 0);
                    }
                } catch (Exception flurryException) {
                    flurryException.getMessage();
                }
            }
        });


        // Opens this app's own store listing. On ActivityNotFoundException it retries with a plain
        // VIEW intent without the task flags; other exceptions from the first attempt are not
        // caught here.
        llRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(goToMarket);
                } catch (android.content.ActivityNotFoundException anfe) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.shareBanner(MainActivity.this);
            }
        });


        // MyCreationActivity opens only from AdManager's onAdClosed callback. From API 23 on, a
        // missing storage permission makes checkStoragePermission request it and return, so after
        // granting, the user has to tap again.
        llMyCreations.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdManager.getInstance().showAd(MainActivity.this, new AdManager.Callback() {
                        @Override public void onAdClosed() {
                            Intent intent;
                            if (Build.VERSION.SDK_INT < 23) {
                                intent = new Intent(getApplicationContext(), MyCreationActivity.class);
                            } else {
                                if (!checkStoragePermission(MainActivity.this)) return;
                                intent = new Intent(getApplicationContext(), MyCreationActivity.class);
                            }
                            startActivity(intent);
                        }
                    });
                }
            });

    }

    @Override
    public void onDestroy() {
        // p67.b receives this activity before the superclass teardown runs.
        p67.b(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 102 is handled here; 1000 and any other code go to the superclass.
        switch (requestCode) {
            case 102: {
                // once granted, continue with the gallery or camera action that asked for it
                try {
                    // A denial ends the handler without running the pending action.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        return;
                    } else {
                        if (FontAssets.pendingAction == 1) {
                            if (p67.a(this))
                                p67.q(this, 0);
                            else
                                p67.p(this, 0);
                        } else if (FontAssets.pendingAction == 2) {
                            p67.o(this, 0);
                        }
                    }
                } catch (Exception e) {
                    // If the first attempt throws, the same dispatch on pendingAction is tried
                    // once more, and a second failure is only printed.
                    try {
                        if (FontAssets.pendingAction == 1) {
                            if (p67.a(this))
                                p67.q(this, 0);
                            else
                                p67.p(this, 0);
                        } else if (FontAssets.pendingAction == 2) {
                            p67.o(this, 0);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // Runs on every return to this screen, so each resume replaces the banner with a new
        // AdView.
        loadBannerAd();
    }


}
