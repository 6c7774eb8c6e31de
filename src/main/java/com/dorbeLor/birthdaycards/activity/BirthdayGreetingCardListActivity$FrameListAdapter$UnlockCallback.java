/*
 * Handles the end of the rewarded ad that is offered when a user agrees to unlock a locked frame.
 * The outcome is read from the shared MyApplication.launchCount, which onUnlockConfirmed sets to 1
 * just before the ad is shown. A value of 1 shows a cancelled toast. A value of 2 unlocks the
 * frame in the list and then routes it the same way an unlocked lock tap does: it opens the picker
 * or the editor when the frame's folder exists, and downloads it otherwise. Any other value does
 * nothing.
 */
package com.dorbeLor.birthdaycards.activity;

import android.content.Context;
import android.content.Intent;

import com.dorbeLor.birthdaycards.cards.BirthdayCardEditActivity;
import com.dorbeLor.birthdaycards.model.FrameModel;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.io.File;

import unnamed.NativeAdManager;

import es.dmoral.toasty.Toasty;

public class BirthdayGreetingCardListActivity$FrameListAdapter$UnlockCallback implements NativeAdManager.AdCallback {
    public final BirthdayGreetingCardListActivity.FrameListAdapter adapter;
    public final int position;
    public final BirthdayGreetingCardListActivity.FrameListAdapter.FrameViewHolder holder;

    @Override
    public void onComplete() {
        // 1: the rewarded ad was not completed, 2: the frame may be unlocked
        if (MyApplication.launchCount == 1) {
            Context outerActivity = this.adapter.getOuterActivity();
            Toasty.info(outerActivity, outerActivity.getString(R.string.operation_cancelled), 1).show();
        } else if (MyApplication.launchCount == 2) {
            ((FrameModel) this.adapter.frames.get(this.position)).setLock(0);
            this.holder.lockView.setVisibility(8);
            this.adapter.notifyDataSetChanged();
            // The routing below runs only while the image picker is hidden. If the picker is
            // already showing, the unlock only updates the cell.
            if (this.adapter.getOuterActivity().imageSelectLayout.getVisibility() == 8) {
                // The folder name is the zip file name cut at its first dot. For example,
                // "a/zip/rose.v2.zip" gives "rose". The name stays in privacyUrl so the editor
                // intent can send it as templateCode.
                MyApplication.privacyUrl = ((FrameModel) this.adapter.frames.get(this.position)).getZipFile().substring(((FrameModel) this.adapter.frames.get(this.position)).getZipFile().lastIndexOf(47) + 1).split("\\.")[0];
                // An existing folder means the item is ready. "Card" and "Frame" types record the
                // mode in shareText and open the picker, and other types go straight to the
                // editor.
                if (new File(MyApplication.getCardsDirectory(this.adapter.activity), MyApplication.privacyUrl).exists()) {
                    if (((FrameModel) this.adapter.frames.get(this.position)).getCardType().equalsIgnoreCase("Card")) {
                        MyApplication.shareText = "Card";
                    } else if (((FrameModel) this.adapter.frames.get(this.position)).getCardType().equalsIgnoreCase("Frame")) {
                        MyApplication.shareText = "Frame";
                    } else {
                        Intent intent = new Intent(this.adapter.getOuterActivity(), BirthdayCardEditActivity.class);
                        intent.putExtra("profile", "Background");
                        intent.putExtra("Type", ((FrameModel) this.adapter.frames.get(this.position)).getCardType());
                        intent.putExtra("loadUserFrame", false);
                        intent.putExtra("sizeposition", 0);
                        intent.putExtra("Temp_Type", "MY_TEMP");
                        intent.putExtra("templateCode", MyApplication.privacyUrl);
                        this.adapter.getOuterActivity().startActivity(intent);
                        this.adapter.getOuterActivity().finish();
                        return;
                    }
                    this.adapter.getOuterActivity().imageSelectLayout.setVisibility(0);
                    return;
                }
                // There is no folder yet, so the zip is fetched. startDownload refuses with a
                // toast if another download is already running.
                BirthdayGreetingCardListActivity.FrameListAdapter frameListAdapter = this.adapter;
                frameListAdapter.startDownload((FrameModel) frameListAdapter.frames.get(this.position), this.holder);
            }
        }
    }

    public BirthdayGreetingCardListActivity$FrameListAdapter$UnlockCallback(BirthdayGreetingCardListActivity.FrameListAdapter adapter, int position,
            BirthdayGreetingCardListActivity.FrameListAdapter.FrameViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }
}
