/*
 * Shows a one-column list of twenty-two birthday-poem categories, each with an icon, through
 * PoemImageAdapter. onCreate fills the parallel lists titles and iconIds, installs the layout
 * manager and adapter, then wires back and more-apps buttons. A native ad is loaded from onCreate
 * when MyApplication.adUnitStatus is "No", or from every onResume when it is "Yes". Both calls
 * route through loadNativeAd.
 */
package com.evmelia.birthdaywishes.birthdayPoems;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.util.ArrayList;

import unnamed.NativeAdManager;
import unnamed.PoemImageAdapter;

public class BdayPoemsActivity extends BaseMainActivity {

    /**
     * Poem category names in display order. Ignoring case, they are the same strings
     * BdayPoemsListActivity compares its "SongName" extra with to choose a table key.
     */
    public ArrayList titles;
    /**
     * Drawable ids as boxed Integer values in a raw list. Entry i is the icon for titles entry i,
     * so both lists must keep twenty-two items in matching order.
     */
    public ArrayList iconIds;
    public TextView titleView;
    public LottieAnimationView moreAppsButton;
    public ImageView backButton;

    /**
     * Holds the category list. It is created with a one-column grid manager and PoemImageAdapter
     * during onCreate.
     */
    public RecyclerView songRecycler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bday_message_list);
        // Disables every StrictMode thread-policy check for this thread, so main-thread disk or
        // network access is not flagged.
        StrictMode.setThreadPolicy((new StrictMode.ThreadPolicy.Builder()).permitAll().build());

        titleView = (TextView) this.findViewById(R.id.tvTitle);
        titleView.setText(this.getString(R.string.birthday_poems));

        this.titles = new ArrayList();
        // A name added or moved here also needs its icon at the same index below, or every later
        // row pairs with the wrong image.
        this.titles.add("Father's Birthday Poems");
        this.titles.add("Mother's Birthday Poems");
        this.titles.add("Brother's Birthday Poems");
        this.titles.add("Sister's Birthday Poems");
        this.titles.add("Son's Birthday Poems");
        this.titles.add("Daughter's Birthday Poems");
        this.titles.add("Husband's Birthday Poems");
        this.titles.add("Wife's Birthday Poems");
        this.titles.add("Boy Friend's Birthday Poems");
        this.titles.add("Girl Friend's Birthday Poems");
        this.titles.add("Best Friend's Birthday Poems");
        this.titles.add("Uncle's Birthday Poems");
        this.titles.add("Aunt's Birthday Poems");
        this.titles.add("Grand Father's Birthday Poems");
        this.titles.add("Grand Mother's Birthday Poems");
        this.titles.add("Grand Son's Birthday Poems");
        this.titles.add("Grand Daughter's Birthday Poems");
        this.titles.add("Fiance Birthday Poems");
        this.titles.add("Fiancee Birthday Poems");
        this.titles.add("Father-in-law Birthday Poems");
        this.titles.add("Mother-in-law Birthday Poems");
        this.titles.add("Nephew Birthday Poems");

        // Icons match the titles by position
        this.iconIds = new ArrayList();
        this.iconIds.add(R.drawable.ig_father);
        this.iconIds.add(R.drawable.ig_mother);
        this.iconIds.add(R.drawable.ig_bother);
        this.iconIds.add(R.drawable.ig_sister);
        this.iconIds.add(R.drawable.ig_son);
        this.iconIds.add(R.drawable.ig_daughter);
        this.iconIds.add(R.drawable.ig_husband);
        this.iconIds.add(R.drawable.ig_wife);
        this.iconIds.add(R.drawable.ig_boyfriend);
        this.iconIds.add(R.drawable.ig_girlfriend);
        this.iconIds.add(R.drawable.ig_friend);
        this.iconIds.add(R.drawable.ig_uncle);
        this.iconIds.add(R.drawable.ig_aunt);
        this.iconIds.add(R.drawable.ig_gf);
        this.iconIds.add(R.drawable.ig_gm);
        this.iconIds.add(R.drawable.ig_son);
        this.iconIds.add(R.drawable.ig_daughter);
        this.iconIds.add(R.drawable.ig_boyfriend);
        this.iconIds.add(R.drawable.ig_boyfriend);
        this.iconIds.add(R.drawable.ig_fil);
        this.iconIds.add(R.drawable.ig_mil);
        this.iconIds.add(R.drawable.ig_father);

        this.songRecycler = (RecyclerView) this.findViewById(R.id.rv_songList);
        // Span count 1, vertical, no reversal: a one-column grid that lays out
        // like a plain vertical list
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        this.songRecycler.setLayoutManager(layoutManager);
        // The adapter gets the two lists themselves; no copy is made here.
        PoemImageAdapter adapter = new PoemImageAdapter(this, this.titles, this.iconIds);
        this.songRecycler.setAdapter(adapter);

        this.backButton = (ImageView) this.findViewById(R.id.img_Back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                BdayPoemsActivity.this.onBackClick(view);
            }
        });

        this.moreAppsButton = (LottieAnimationView) this.findViewById(R.id.imgMoreApps);
        this.moreAppsButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                BdayPoemsActivity.this.onMoreAppsClick(view);
            }
        });

        // equalsIgnoreCase on adUnitStatus requires it to be non-null. "No" requests the ad only
        // here, once per creation.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            loadNativeAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so with "Yes" the ad loads on first display and
        // on each later return.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {
            loadNativeAd();
        }
    }

    private final void onMoreAppsClick(View view) {
        startActivity(new Intent(getApplicationContext(), SubscriptionActivity.class));
    }

    private final void onBackClick(View view) {
        // Closing this screen returns to whatever activity started it.
        this.finish();
    }

    public void loadNativeAd() {
        // Resets the shared premium flag every time an ad is requested, regardless of which
        // lifecycle callback asked.
        MyApplication.premiumMode = false;
        FrameLayout adContainer = (FrameLayout) this.findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, adContainer, "No");
    }
}
