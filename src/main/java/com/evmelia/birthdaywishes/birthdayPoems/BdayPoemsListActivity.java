/*
 * Lists the poems of one category chosen by the "SongName" intent extra. onCreate maps the name to
 * a table key and reads column 0 of every row through SongDatabaseHelper into titles. setupAdapter
 * then binds titles, key and name to PoemListAdapter in a one-column grid. The title, buttons and
 * native ad are wired after the load, whether or not it succeeded.
 */
package com.evmelia.birthdaywishes.birthdayPoems;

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
import unnamed.PoemListAdapter;
import unnamed.SongDatabaseHelper;

public class BdayPoemsListActivity extends BaseMainActivity {

    /**
     * Category name from the intent extra. It is shown as the title and passed to the adapter.
     */
    public String songName = "";
    /**
     * Table key for queryTable and the adapter. It starts as "" and is set only when a branch
     * below matches.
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

        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle(this.getString(com.huawei.hms.mlsdk.R.string.app_name));
        this.progressDialog.setMessage(this.getString(R.string.please_wait));
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setCancelable(false);

        // Map the selected category to its database table; unknown names keep the empty key
        songName = getIntent().getStringExtra("SongName");
        if (songName.equalsIgnoreCase("Father's Birthday Poems")) {
            songKey = "DadPoem";
        } else if (songName.equalsIgnoreCase("Mother's Birthday Poems")) {
            songKey = "MomPoem";
        } else if (songName.equalsIgnoreCase("Brother's Birthday Poems")) {
            songKey = "BrotherPoem";
        } else if (songName.equalsIgnoreCase("Sister's Birthday Poems")) {
            songKey = "SisterPoem";
        } else if (songName.equalsIgnoreCase("Son's Birthday Poems")) {
            songKey = "SonPoem";
        } else if (songName.equalsIgnoreCase("Daughter's Birthday Poems")) {
            songKey = "DaughterPoem";
        } else if (songName.equalsIgnoreCase("Husband's Birthday Poems")) {
            songKey = "HusbandPoem";
        } else if (songName.equalsIgnoreCase("Wife's Birthday Poems")) {
            songKey = "WifePoem";
        } else if (songName.equalsIgnoreCase("Boy Friend's Birthday Poems")) {
            songKey = "BoyfriendPoem";
        } else if (songName.equalsIgnoreCase("Girl Friend's Birthday Poems")) {
            songKey = "Girfriendpoem";
        } else if (songName.equalsIgnoreCase("Best Friend's Birthday Poems")) {
            songKey = "BestFriendPoem";
        } else if (songName.equalsIgnoreCase("Uncle's Birthday Poems")) {
            songKey = "Unclepoem";
        } else if (songName.equalsIgnoreCase("Aunt's Birthday Poems")) {
            songKey = "AuntPoem";
        } else if (songName.equalsIgnoreCase("Grand Father's Birthday Poems")) {
            songKey = "GrandpaPoem";
        } else if (songName.equalsIgnoreCase("Grand Mother's Birthday Poems")) {
            songKey = "GrandmaPoem";
        } else if (songName.equalsIgnoreCase("Grand Son's Birthday Poems")) {
            songKey = "GrandsonPoem";
        } else if (songName.equalsIgnoreCase("Grand Daughter's Birthday Poems")) {
            songKey = "GranddaughterPoem";
        } else if (songName.equalsIgnoreCase("Fiance Birthday Poems")) {
            songKey = "Fiancepoem";
        } else if (songName.equalsIgnoreCase("Fiancee Birthday Poems")) {
            songKey = "FianceePoem";
        } else if (songName.equalsIgnoreCase("Father-in-law Birthday Poems")) {
            songKey = "FatherinlawPoem";
        } else if (songName.equalsIgnoreCase("Mother-in-law Birthday Poems")) {
            songKey = "MotherinlawPoem";
        } else if (songName.equalsIgnoreCase("Nephew Birthday Poems")) {
            songKey = "NephewPoem";
        }

        // The helper runs create, open, query and close in order inside one try. Any exception
        // stops the sequence at that step.
        try {
            SongDatabaseHelper databaseHelper = new SongDatabaseHelper(this);
            databaseHelper.createDatabase();
            databaseHelper.openDatabase();
            Cursor cursor = databaseHelper.queryTable(songKey);
            // titles is created only after the query returns. If an earlier step throws, titles
            // stays null and no adapter is built.
            this.titles = new ArrayList();
            // Each moveToNext advances one row from before the first. An empty table yields an
            // empty list, and only the first column is kept.
            while (cursor.moveToNext()) {
                (this.titles).add(cursor.getString(0));
            }

            // Reached only when reading succeeds; the rows are already copied into titles.
            databaseHelper.close();
            this.songRecycler = (RecyclerView) this.findViewById(R.id.rv_songList);
            // Tells RecyclerView that adapter changes do not alter its own size, so item updates
            // avoid a full relayout.
            this.songRecycler.setHasFixedSize(true);
            // setupAdapter replaces this manager right away with a one-column GridLayoutManager,
            // so the grid is the one in effect.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
            this.songRecycler.setLayoutManager(layoutManager);
            setupAdapter();
        } catch (Exception e) {
            // After a failure the recycler has no adapter. Execution continues to set the title,
            // buttons and ad.
            e.printStackTrace();
        }

        // The title is set after the load, so it still shows songName when loading failed.
        this.titleView = (TextView) this.findViewById(R.id.tvTitle);
        this.titleView.setText(songName);

        this.backButton = (ImageView) this.findViewById(R.id.img_Back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                BdayPoemsListActivity.this.onBackClick(view);
            }
        });
        this.moreAppsButton = (LottieAnimationView) this.findViewById(R.id.imgMoreApps);
        this.moreAppsButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                BdayPoemsListActivity.this.onMoreAppsClick(view);
            }
        });

        // Ad rule matches the other screens: "No" loads here once, "Yes" loads on every onResume,
        // and any other value loads none.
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

    /**
     * Requires songRecycler and titles to be assigned first. onCreate calls it only after both are
     * set and the rows are read.
     */
    public void setupAdapter() {
        // 1 column, vertical, not reversed: the same vertical list as a linear
        // manager
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        this.songRecycler.setLayoutManager(layoutManager);
        // The adapter receives titles, the chosen key and the category name. The key may be "" if
        // no branch matched.
        PoemListAdapter adapter = new PoemListAdapter(this, this.titles, songKey, songName);
        this.songRecycler.setAdapter(adapter);
    }

    public void loadNativeAd() {
        // Clears the shared premium flag every time a native ad is requested.
        MyApplication.premiumMode = false;
        FrameLayout adContainer = (FrameLayout) this.findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, adContainer, "No");
    }
}
