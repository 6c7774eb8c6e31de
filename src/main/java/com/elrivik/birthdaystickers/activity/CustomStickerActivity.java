/*
 * Lists the saved sticker packs from StickerPackManager in a RecyclerView and, after an
 * interstitial, opens StickerPackDetailsActivity for the tapped pack. The adapter is rebuilt on
 * every onResume, so packs added or deleted on other screens appear. The pack list is written back
 * through StickerPackSyncHelper on every onPause. As in AddTextActivity, the native ad loads once
 * in onCreate or on each resume, depending on MyApplication.adUnitStatus.
 */
package com.elrivik.birthdaystickers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.elrivik.birthdaystickers.customview.CustomTextView;

import unnamed.NativeAdManager;
import unnamed.StickerPack;
import unnamed.StickerPackAdapter;
import unnamed.StickerPackManager;
import unnamed.StickerPackSyncHelper;

public class CustomStickerActivity extends BaseMainActivity implements View.OnClickListener {
    public StickerPackAdapter stickerPackAdapter;
    public AppCompatImageView ivBack;
    public RecyclerView rvCategory;
    public CustomTextView tvTitle;
    public String receivedStickerPackId;

    public void loadPacks() {
        // A fresh adapter over the manager's current list replaces the old one, which is why this
        // runs from onResume rather than onCreate.
        stickerPackAdapter = new StickerPackAdapter(this, StickerPackManager.getStickerPacks());
        stickerPackAdapter.setOnItemClickListener((position, stickerPack) -> onPackSelected(position, stickerPack));
        rvCategory.setAdapter(stickerPackAdapter);
    }

    public final void openPackDetails(StickerPack stickerPack) {
        // The pack is passed by identifier under "sticker_pack", the key the details screen uses
        // to look it up again in StickerPackManager.
        this.receivedStickerPackId = stickerPack.getIdentifier();
        Intent intent = new Intent(this, StickerPackDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sticker_pack", receivedStickerPackId);
        intent.putExtra("isNewlyCreated", true);
        startActivity(intent);
    }

    public final void onPackSelected(int position, StickerPack stickerPack) {
        NativeAdManager.getInstance().showInterstitialAd(this,
                () -> openPackDetails(stickerPack));
    }

    public void loadNativeAd() {
        MyApplication.premiumMode = false;
        FrameLayout adContainer = findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, adContainer, "No");
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener.
        if (view.getId() == R.id.ivBack) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_activity_my_sticker);

        ivBack = findViewById(R.id.ivBack);
        rvCategory = findViewById(R.id.rvCategory);
        tvTitle = findViewById(R.id.tvTitle);

        ivBack.setOnClickListener(this);

        if(MyApplication.adUnitStatus.equalsIgnoreCase("No"))
            loadNativeAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves whatever StickerPackManager holds whenever this screen leaves the foreground.
        StickerPackSyncHelper.saveStickerPacks(StickerPackManager.getStickerPacks(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPacks();
        if(MyApplication.adUnitStatus.equalsIgnoreCase("Yes"))
            loadNativeAd();
    }
}
