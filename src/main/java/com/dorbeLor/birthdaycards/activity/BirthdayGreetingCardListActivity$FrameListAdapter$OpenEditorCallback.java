/*
 * Opens the card editor once the interstitial started by onLockClicked has finished, for a
 * subscriber whose tapped item is already downloaded and is neither a "Card" nor a "Frame". The
 * frame is read from the adapter's list at the stored position when the ad ends. After starting
 * BirthdayCardEditActivity, the list screen is closed.
 */
package com.dorbeLor.birthdaycards.activity;

import android.content.Intent;

import com.dorbeLor.birthdaycards.cards.BirthdayCardEditActivity;
import com.dorbeLor.birthdaycards.model.FrameModel;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import unnamed.NativeAdManager;

public class BirthdayGreetingCardListActivity$FrameListAdapter$OpenEditorCallback implements NativeAdManager.AdCallback {
    public final BirthdayGreetingCardListActivity.FrameListAdapter adapter;
    public final int position;

    @Override
    public void onComplete() {
        // The extras are the same as in the other paths that open the editor, except that "Type"
        // carries this item's own card type.
        Intent edit = new Intent(this.adapter.getOuterActivity(), BirthdayCardEditActivity.class);
        edit.putExtra("profile", "Background");
        edit.putExtra("Type", ((FrameModel) this.adapter.frames.get(this.position)).getCardType());
        edit.putExtra("loadUserFrame", false);
        edit.putExtra("sizeposition", 0);
        edit.putExtra("Temp_Type", "MY_TEMP");
        // templateCode takes whatever privacyUrl holds when the ad ends. onLockClicked sets it to
        // this item's folder name just before it shows the ad.
        edit.putExtra("templateCode", MyApplication.privacyUrl);
        this.adapter.getOuterActivity().startActivity(edit);
        this.adapter.getOuterActivity().finish();
    }

    public BirthdayGreetingCardListActivity$FrameListAdapter$OpenEditorCallback(BirthdayGreetingCardListActivity.FrameListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
