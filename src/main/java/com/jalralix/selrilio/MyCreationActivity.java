/*
 * On every onResume, the static creationPaths list is cleared and refilled by scanning the
 * SelriLio folder under Home_Activity.getBaseDirectory(), then a new CreationAdapter is bound to
 * that list. As a result, the adapter and the share, delete and item handlers all index the same
 * entries. Sharing waits for AdManager to report the ad closed and sends a FileProvider Uri.
 * Deleting asks for confirmation, then removes both the file and its list entry. A banner is
 * rebuilt in onCreate, in onResume and before each share or delete.
 */
package com.jalralix.selrilio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.Home_Activity;

import java.io.File;

import unnamed.AdManager;
import unnamed.CreationAdapter;
import unnamed.FontAssets;
import unnamed.pa1;
import unnamed.sa1;
import unnamed.ta1;

/**
 * Lists saved images from the SelriLio folder in a two-column grid. It receives item,
 * share and delete callbacks from the adapter.
 */
public class MyCreationActivity extends BaseActivity implements CreationAdapter.Listener {
    /**
     * Static, so it outlives any single activity instance; onResume clears it before rescanning,
     * which keeps entries from being added twice.
     */
    public static java.util.ArrayList<String> creationPaths = new java.util.ArrayList<>();
    public ImageView backButton;
    public RecyclerView recyclerView;
    public CreationAdapter adapter;
    public com.google.android.gms.ads.AdView adView;
    /**
     * The position indexes creationPaths directly, and the plain path string is parsed into a Uri
     * that has no scheme.
     */
    @Override public void onItemClick(int position) {
        Intent intent = new Intent().setClass(this, MyCreationDetailsActivity.class);
        intent.setData(android.net.Uri.parse(creationPaths.get(position)));
        startActivity(intent);
    }

    /**
     * Uses the same pixel-to-dp conversion as the home screen; for example, 720 pixels at density
     * 2.0 gives an ad width of 360.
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
    /**
     * Walks the folder listing from last to first and appends matching paths to creationPaths, so
     * the order follows the reverse of whatever order listFiles returns.
     */
    public final void scanCreations(File dir) {
        File[] fileArr = dir.listFiles();
        if (fileArr != null) {
            for (int i = fileArr.length - 1; i >= 0; i--) {
                String file = fileArr[i].toString();
                File aFile = new File(file);
                // Keeps files larger than 1024 bytes whose full path contains ".jpg", ".png" or
                // ".jpeg" anywhere, so a name such as "a.png.tmp" also passes.
                if (aFile.length() > 1024 &&
                        (aFile.toString().contains(".jpg") ||
                                aFile.toString().contains(".png") ||
                                aFile.toString().contains(".jpeg"))) {
                    creationPaths.add(file);
                }
            }
            return;
        } else {
            java.util.Collections.sort(creationPaths);
            java.util.Collections.reverse(creationPaths);
        }
    }

    /**
     * Each call creates a new AdView and clears the container first, so only one banner is shown
     * at a time.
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
     * The position is captured now but read inside onAdClosed, so the shared file is whatever sits
     * at that index when the ad closes.
     */
    @Override public void onShare(final int position) {
        loadBannerAd();
        AdManager.getInstance().showAd(this, new AdManager.Callback() {
            @Override public void onAdClosed() {
                final android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(MyCreationActivity.this,
                        getPackageName() + ".provider", new File(creationPaths.get(position)));
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                String sharingText = getResources().getString(R.string.app_name) + " Create By :" + "https://play.google.com/store/apps/details?id=" + getPackageName();
                intent.putExtra(Intent.EXTRA_TEXT, sharingText);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/jpeg");
                // Lets the receiving app read the FileProvider Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException e2) {
                    Toast.makeText(MyCreationActivity.this, "Share Image in Some Problems", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Confirms before deleting, and also refreshes the banner as soon as the dialog is requested.
     */
    @Override public void onDelete(final int position) {
        loadBannerAd();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want delete this?");
        builder.setPositiveButton("YES",  new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                File file = new File(creationPaths.get(position));
                if (file.exists()) {
                    file.delete();
                }
                // The entry is removed even if the file was already gone, which keeps the list in
                // step with the grid; notifyDataSetChanged then redraws every item.
                creationPaths.remove(position);
                adapter.notifyDataSetChanged();
                if (creationPaths.size() == 0) { Toast.makeText(MyCreationActivity.this, "No Image Found..", Toast.LENGTH_SHORT).show(); }
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bday_activity_my_creation);
        TextView ivMyCreations=(TextView)findViewById(R.id.ivMyCreations);
        ivMyCreations.setTypeface(Typeface.createFromAsset(
                getAssets(), FontAssets.fontAssetPath));
        loadBannerAd();
        backButton = (ImageView)findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // adView.a() runs only if loadBannerAd ever created a banner.
        if (adView != null) { adView.a(); }
    }

    @Override public void onResume() {
        super.onResume();
        loadBannerAd();
        // Order matters here: the list is cleared before the scan, and the adapter is built after
        // it, so the grid shows the fresh contents. Creating a missing folder first means the scan
        // normally lists an empty directory instead of getting a null listing.
        creationPaths.clear();
        File aFile = new File(Home_Activity.getBaseDirectory() + "/SelriLio");
        if (!aFile.exists()) {
            aFile.mkdirs();
        }
        scanCreations(aFile);
        recyclerView = findViewById(R.id.rv_mycreation);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new CreationAdapter(this, this, creationPaths);
        recyclerView.setAdapter(adapter);
    }
}
