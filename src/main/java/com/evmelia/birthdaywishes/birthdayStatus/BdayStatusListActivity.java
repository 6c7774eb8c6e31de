/*
 * Lists the stored birthday status texts for one category chosen on the previous screen, whose
 * title arrives in the "SongName" intent extra. onCreate maps that title to a table key and reads
 * the first column of each row through SongDatabaseHelper into songNames. loadSongList then hands
 * the texts, key and title to StatusListAdapter. The header, back and subscription buttons and
 * native ad follow the same pattern as BdayStatusActivity, loading the ad in onCreate for "No" and
 * in onResume for "Yes".
 */
package com.evmelia.birthdaywishes.birthdayStatus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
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
import unnamed.StatusListAdapter;

public class BdayStatusListActivity extends BaseMainActivity {
    public RecyclerView songList;
    public TextView tvTitle;
    public ArrayList songNames;
    public ImageView img_Back;
    /**
     * Both start empty, and statusKey stays empty when the incoming title matches none of the
     * sixteen known titles.
     */
    public String songName = "", statusKey = "";
    public LottieAnimationView imgMoreApps;
    public ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bday_message_list);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(getString(com.huawei.hms.mlsdk.R.string.app_name));
        mProgressDialog.setMessage(getString(R.string.please_wait));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);

        Intent intent = getIntent();
        // The extra is expected to hold one of the titles BdayStatusActivity lists. Matching
        // ignores case, so "father's birthday status" still yields FatherStatus.
        songName = intent.getStringExtra("SongName");

        // Map the chosen title to the key its statuses are stored under
        if (songName.equalsIgnoreCase("Father's Birthday Status"))
            statusKey = "FatherStatus";
        else if (songName.equalsIgnoreCase("Mother's Birthday Status"))
            statusKey = "MotherStatus";
        else if (songName.equalsIgnoreCase("Brother's Birthday Status"))
            statusKey = "BrotherStatus";
        else if (songName.equalsIgnoreCase("Sister's Birthday Status"))
            statusKey = "SisterStatus";
        else if (songName.equalsIgnoreCase("Son's Birthday Status"))
            statusKey = "SonStatus";
        else if (songName.equalsIgnoreCase("Daughter's Birthday Status"))
            statusKey = "DaughterStatus";
        else if (songName.equalsIgnoreCase("Cousin's Birthday Status"))
            statusKey = "CousinStatus";
        else if (songName.equalsIgnoreCase("Husband's Birthday Status"))
            statusKey = "HusbandStatus";
        else if (songName.equalsIgnoreCase("Wife's Birthday Status"))
            statusKey = "WifeStatus";
        else if (songName.equalsIgnoreCase("Boy Friend's Birthday Status"))
            statusKey = "BoyFriendStatus";
        else if (songName.equalsIgnoreCase("Girl Friend's Birthday Status"))
            statusKey = "GirlFriendStatus";
        else if (songName.equalsIgnoreCase("Best Friend's Birthday Status"))
            statusKey = "BestFriendStatus";
        else if (songName.equalsIgnoreCase("Uncle's Birthday Status"))
            statusKey = "UncleStatus";
        else if (songName.equalsIgnoreCase("Aunt's Birthday Status"))
            statusKey = "AuntyStatus";
        else if (songName.equalsIgnoreCase("Grand Father's Birthday Status"))
            statusKey = "GrandpaStatus";
        else if (songName.equalsIgnoreCase("Grand Mother's Birthday Status"))
            statusKey = "GrandmaStatus";

        // createDatabase and openDatabase run before queryTable. Any exception in this block is
        // printed and swallowed, which leaves songList without an adapter while the header below
        // is still set up.
        try {
            SongDatabaseHelper songDatabaseHelper = new SongDatabaseHelper(this);
            songDatabaseHelper.createDatabase();
            songDatabaseHelper.openDatabase();
            // The key, not the display title, selects the data; for example "Aunt's Birthday
            // Status" queries "AuntyStatus" and "Grand Father's Birthday Status" queries
            // "GrandpaStatus".
            Cursor cursor = songDatabaseHelper.queryTable(statusKey);
            songNames = new ArrayList();
            while (cursor.moveToNext()) {
                // Only column 0 of each row is kept, in cursor order, and a query with no rows
                // leaves songNames empty.
                songNames.add(cursor.getString(0));
            }
            // The helper is closed once every row is copied, so the adapter works from the
            // in-memory list rather than the cursor.
            songDatabaseHelper.close();
            songList = findViewById(R.id.rv_songList);
            songList.setHasFixedSize(true);
            // This LinearLayoutManager is replaced straight away by the one-span grid that
            // loadSongList installs.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            songList.setLayoutManager(mLayoutManager);
            // Called only after songList and songNames are both assigned, because loadSongList
            // dereferences both.
            loadSongList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(songName);

        img_Back = findViewById(R.id.img_Back);
        img_Back.setOnClickListener(this::goBack);
        imgMoreApps = findViewById(R.id.imgMoreApps);
        imgMoreApps.setOnClickListener(this::openSubscription);
        // With "No" the ad loads once here, and with "Yes" onResume loads it instead.
        if(MyApplication.adUnitStatus.equalsIgnoreCase("No"))
        {
            loadNativeAd();
        }
    }

    /**
     * Installs a one-span vertical grid and a fresh StatusListAdapter, so a second call rebuilds
     * the adapter from the current songNames, statusKey and songName.
     */
    public void loadSongList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        songList.setLayoutManager(gridLayoutManager);
        StatusListAdapter adapter = new StatusListAdapter(this, songNames, statusKey, songName);
        songList.setAdapter(adapter);
    }

    private void goBack(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            loadNativeAd();
        }
    }

    private void openSubscription(View view) {
        Intent intent = new Intent(getApplicationContext(), SubscriptionActivity.class);
        startActivity(intent);
    }

    public void loadNativeAd()
    {
        // Resets the shared premium flag before NativeAdManager fills the native_ad_google
        // container.
        MyApplication.premiumMode=false;
        FrameLayout frameLayout =    findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, frameLayout,"No");
    }
}
