/*
 * Finishes a locked template's unlock after the rewarded ad: launchCount 1 shows a cancel toast, 2
 * clears the lock and continues the grid's open-or-download path, and any other value does
 * nothing. The adapter, position and holder are captured when the unlock button is tapped, so the
 * position must still refer to the same model when the ad completes.
 */
package com.dorbeLor.birthdaycards.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dorbeLor.birthdaycards.cards.BirthdayCardEditActivity;
import com.dorbeLor.birthdaycards.model.FrameModel;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.io.File;

import unnamed.NativeAdManager;
import es.dmoral.toasty.Toasty;

/**
 * Handles the ad outcome when the user taps "Unlock" in the premium dialog.
 * MyApplication.launchCount tells a cancelled ad (1) from an earned unlock (2).
 */
public class PremiumResultCallback implements NativeAdManager.AdCallback {
    public final BirthdayGreetingCardSubSubListActivity.FrameAdapter adapter;
    public final int position;
    public final BirthdayGreetingCardSubSubListActivity.FrameAdapter.FrameViewHolder holder;

    public PremiumResultCallback(BirthdayGreetingCardSubSubListActivity.FrameAdapter frameAdapter, int i, BirthdayGreetingCardSubSubListActivity.FrameAdapter.FrameViewHolder frameViewHolder) {
        this.adapter = frameAdapter;
        this.position = i;
        this.holder = frameViewHolder;
    }

    @Override
    public void onComplete() {
        int i = MyApplication.launchCount;
        if (i == 1) {
            BirthdayGreetingCardSubSubListActivity outerHost = this.adapter.outerActivity();
            Toasty.info(outerHost, outerHost.getString(R.string.operation_cancelled), Toast.LENGTH_LONG).show();
        } else if (i == 2) {
            ((FrameModel) this.adapter.models.get(this.position)).setLock(0);
            // The lock is cleared on the model in the list the activity shares with the adapter,
            // the overlay is hidden at once (8 is View.GONE), and the rows are rebound.
            this.holder.lockLayout.setVisibility(8);
            this.adapter.notifyDataSetChanged();
            // The template opens only while the picker panel is closed; otherwise the unlock stays
            // but nothing is opened.
            if (this.adapter.outerActivity().imageSelectLayout.getVisibility() == View.GONE) {
                // Same folder-name rule as the tile tap, e.g. "rose.zip" gives "rose", stored in
                // privacyUrl for the editor's templateCode.
                com.belvaria.birthdaysongwithname.other.MyApplication.privacyUrl = ((FrameModel) this.adapter.models.get(this.position)).getZipFile().substring(((FrameModel) this.adapter.models.get(this.position)).getZipFile().lastIndexOf('/') + 1).split("\\.")[0];
                if (new File(com.belvaria.birthdaysongwithname.other.MyApplication.getCardsDirectory(this.adapter.activity), com.belvaria.birthdaysongwithname.other.MyApplication.privacyUrl).exists()) {
                    if (((FrameModel) this.adapter.models.get(this.position)).getCardType().equalsIgnoreCase("Card")) {
                        com.belvaria.birthdaysongwithname.other.MyApplication.shareText = "Card";
                        this.adapter.outerActivity().imageSelectLayout.setVisibility(View.VISIBLE);
                    } else if (((FrameModel) this.adapter.models.get(this.position)).getCardType().equalsIgnoreCase("Frame")) {
                        com.belvaria.birthdaysongwithname.other.MyApplication.shareText = "Frame";
                        this.adapter.outerActivity().imageSelectLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Types other than "Card" and "Frame" open the editor directly with no
                        // interstitial, and the grid is finished.
                        Intent intent = new Intent(this.adapter.outerActivity(), (Class<?>) BirthdayCardEditActivity.class);
                        intent.putExtra("profile", "Background");
                        intent.putExtra("Type", ((FrameModel) this.adapter.models.get(this.position)).getCardType());
                        intent.putExtra("loadUserFrame", false);
                        intent.putExtra("sizeposition", 0);
                        intent.putExtra("Temp_Type", "MY_TEMP");
                        intent.putExtra("templateCode", com.belvaria.birthdaysongwithname.other.MyApplication.privacyUrl);
                        this.adapter.outerActivity().startActivity(intent);
                        this.adapter.outerActivity().finish();
                    }
                } else {
                    // A template without its folder is downloaded through the adapter's guard,
                    // which refuses while another download is running.
                    this.adapter.startDownload((FrameModel) this.adapter.models.get(this.position), this.holder);
                }
            }
        }
    }
}
