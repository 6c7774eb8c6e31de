/*
 * Shows a fixed list of twelve birthday-wish category titles in a single-column vertical list,
 * with a banner ad slot and a back button. onCreate builds the titles in memory and hands that
 * list to WishAdapter for display. The titles match, ignoring case, the strings
 * BdayMessageListActivity maps to its JSON asset files, so a change to one side must be mirrored
 * on the other.
 */
package com.belvaria.bdaymessage;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.util.ArrayList;

import unnamed.NativeAdManager;
import unnamed.WishAdapter;

public class    BdayMessageActivity extends AppCompatActivity {

    public RecyclerView wishList;
    public ArrayList wishes;
    public ImageView backButton;
    public TextView titleView;

    /**
     * Looks up the banner container in the current layout, so it must run after setContentView;
     * NativeAdManager decides whether anything is shown in it.
     */
    public void showBannerAd() {
        LinearLayout adBanner = findViewById(R.id.adBanner);
        NativeAdManager.getInstance().showBannerIfEnabled(this, adBanner);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bday_message_list);
        // Installs a thread policy that permits every operation, so StrictMode no longer flags
        // disk or network work done on this thread from here on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        showBannerAd();
        titleView = findViewById(R.id.tvTitle);
        titleView.setTypeface(MyApplication.regularFont);
        wishes = new ArrayList();
        // Order here is the display order, because the adapter receives this same list object.
        wishes.add("Father's Birthday Wishes");
        wishes.add("Mother's Birthday Wishes");
        wishes.add("Brother's Birthday Wishes");
        wishes.add("Sister's Birthday Wishes");
        wishes.add("Son's Birthday Wishes");
        wishes.add("Daughter's Birthday Wishes");
        wishes.add("Husband's Birthday Wishes");
        wishes.add("Wife's Birthday Wishes");
        wishes.add("Kid's Birthday Wishes");
        wishes.add("Boy Friend's Birthday Wishes");
        wishes.add("Girl Friend's Birthday Wishes");
        wishes.add("Best Friend's Birthday Wishes");

        wishList = findViewById(R.id.rv_songList);
        // A span count of 1 with vertical orientation makes the grid behave as a plain
        // single-column list.
        GridLayoutManager songManager = new GridLayoutManager(this, 1, LinearLayoutManager.VERTICAL, false);
        wishList.setLayoutManager(songManager);
        WishAdapter songsAdapter = new WishAdapter(BdayMessageActivity.this,wishes);
        wishList.setAdapter(songsAdapter);

        // Back only finishes this activity and returns to whatever started it.
        backButton = findViewById(R.id.img_Back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    /**
     * Adds nothing beyond the superclass teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
