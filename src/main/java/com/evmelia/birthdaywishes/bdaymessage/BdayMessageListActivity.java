/*
 * Lists the wish texts of one category chosen by the "SongName" intent extra. onCreate maps that
 * name to a table key, reads the first column of every row of that table through
 * SongDatabaseHelper into titles, and passes titles, key and name to SongMessageAdapter. Any name
 * without its own branch falls back to the best-friend table. Back, more-apps and native-ad
 * handling follow the same pattern as the category screens.
 */
package com.evmelia.birthdaywishes.bdaymessage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.util.ArrayList;

import unnamed.NativeAdManager;
import unnamed.SongDatabaseHelper;
import unnamed.SongMessageAdapter;

public class BdayMessageListActivity extends BaseMainActivity {


    /**
     * Category name from the intent extra. It is shown as the screen title and also handed to the
     * adapter.
     */
    public String songName = "";
    /**
     * Table name chosen from songName. It is passed to queryTable and to the adapter, and in this
     * class it is always overwritten.
     */
    public String songKey = "";

    public ArrayList titles;
    public RecyclerView songRecycler;
    public TextView titleView;
    public LottieAnimationView moreAppsButton;
    public ImageView backButton;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bday_message_list);
        StrictMode.setThreadPolicy((new StrictMode.ThreadPolicy.Builder()).permitAll().build());

        // getStringExtra returns null when the extra is absent. The first equalsIgnoreCase below
        // would then throw, and it sits outside the try.
        songName = getIntent().getStringExtra("SongName");
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle(this.getString(com.huawei.hms.mlsdk.R.string.app_name));
        this.progressDialog.setMessage(this.getString(R.string.please_wait));
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setCancelable(false);

        // Map the selected category to its database table
        if (songName.equalsIgnoreCase("Father's Birthday Wishes")) {
            songKey = "fatherWishes";
        } else if (songName.equalsIgnoreCase("Mother's Birthday Wishes")) {
            songKey = "motherWishes";
        } else if (songName.equalsIgnoreCase("Brother's Birthday Wishes")) {
            songKey = "brotherWishes";
        } else if (songName.equalsIgnoreCase("Sister's Birthday Wishes")) {
            songKey = "sisterWishes";
        } else if (songName.equalsIgnoreCase("Son's Birthday Wishes")) {
            songKey = "sonWishes";
        } else if (songName.equalsIgnoreCase("Daughter's Birthday Wishes")) {
            songKey = "daghterWishes";
        } else if (songName.equalsIgnoreCase("Husband's Birthday Wishes")) {
            songKey = "husbandWishes";
        } else if (songName.equalsIgnoreCase("Wife's Birthday Wishes")) {
            songKey = "wifeWishes";
        } else if (songName.equalsIgnoreCase("Kid's Birthday Wishes")) {
            songKey = "kidsWishes";
        } else if (songName.equalsIgnoreCase("Boy Friend's Birthday Wishes")) {
            songKey = "bfWishes";
        } else if (songName.equalsIgnoreCase("Advance Birthday Wishes")) {
            songKey = "advanceWishes";
        } else if (songName.equalsIgnoreCase("Belated Birthday Wishes")) {
            songKey = "belatedWishes";
        } else if (songName.equalsIgnoreCase("Girl Friend's Birthday Wishes")) {
            songKey = "gfWishes";
        } else {
            songKey = "bestFriendWishes";
        }

        this.titleView = (TextView) this.findViewById(R.id.tvTitle);
        this.titleView.setText(songName);

        this.titles = new ArrayList();
        // The helper is created, prepared, opened, queried and closed in that order inside one
        // try. A failure at any step skips everything after it in the block.
        try {
            SongDatabaseHelper databaseHelper = new SongDatabaseHelper(this);
            databaseHelper.createDatabase();
            databaseHelper.openDatabase();
            Cursor cursor = databaseHelper.queryTable(songKey);

            // The cursor starts before the first row, so an empty table leaves titles empty and
            // the list blank. Only column 0 of each row is kept, in cursor order.
            while (cursor.moveToNext()) {
                (this.titles).add(cursor.getString(0));
            }

            // The helper is closed only on the success path, after every row has been copied into
            // titles.
            databaseHelper.close();
            this.songRecycler = (RecyclerView) this.findViewById(R.id.rv_songList);
            // Declares that adapter changes do not resize the RecyclerView itself, which lets it
            // skip a full relayout on item changes.
            this.songRecycler.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
            this.songRecycler.setLayoutManager(layoutManager);
            SongMessageAdapter adapter = new SongMessageAdapter(this, this.titles, songKey, songName);
            this.songRecycler.setAdapter(adapter);
        } catch (Exception e) {
            // On any exception the recycler is left with no layout manager or adapter. The title,
            // already set above, and the buttons and ad below are still set up.
            e.printStackTrace();
        }

        this.backButton = (ImageView) this.findViewById(R.id.img_Back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                BdayMessageListActivity.this.onBackClick(view);
            }
        });
        this.moreAppsButton = (LottieAnimationView) this.findViewById(R.id.imgMoreApps);
        this.moreAppsButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                BdayMessageListActivity.this.onMoreAppsClick(view);
            }
        });

        // Same ad rule as the category screen: "No" loads once here, "Yes" loads from onResume on
        // every resume.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            loadNativeAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            loadNativeAd();
        }
    }

    private final void onMoreAppsClick(View view) {
        startActivity(new Intent(getApplicationContext(), SubscriptionActivity.class));
    }

    private final void onBackClick(View view) {
        this.finish();
    }

    public void loadNativeAd() {
        // Clears the shared premium flag before each native-ad request.
        MyApplication.premiumMode = false;
        FrameLayout adContainer = (FrameLayout) this.findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, adContainer, "No");

    }
}
