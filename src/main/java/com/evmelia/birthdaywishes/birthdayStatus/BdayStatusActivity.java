/*
 * Shows a single-column list of sixteen family and friend birthday status categories, each a title
 * paired with an icon, and wires the header's back and subscription buttons. onCreate builds two
 * parallel lists, hands them to StatusCategoryAdapter, then sets up the header. Whether and when a
 * native ad loads depends on MyApplication.adUnitStatus: "No" loads it once in onCreate, and "Yes"
 * loads it on every onResume.
 */
package com.evmelia.birthdaywishes.birthdayStatus;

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
import unnamed.StatusCategoryAdapter;

public class BdayStatusActivity extends BaseMainActivity {

    public RecyclerView songList;
    /**
     * Raw lists kept in step by index: entry i of songNames is the title and entry i of iconList
     * is the drawable resource id for the same row.
     */
    public ArrayList songNames, iconList;
    public ImageView img_Back;
    public TextView tvTitle;
    public LottieAnimationView imgMoreApps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bday_message_list);
        // Replaces the calling main thread's StrictMode policy with one that permits everything,
        // so no thread-policy violations are detected from here on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.birthday_status));
        songNames = new ArrayList();

        // These titles must stay in this order to line up with iconList. Ignoring case, they must
        // also match the titles BdayStatusListActivity turns into storage keys.
        songNames.add("Father's Birthday Status");
        songNames.add("Mother's Birthday Status");
        songNames.add("Brother's Birthday Status");
        songNames.add("Sister's Birthday Status");
        songNames.add("Son's Birthday Status");
        songNames.add("Daughter's Birthday Status");
        songNames.add("Cousin's Birthday Status");
        songNames.add("Husband's Birthday Status");
        songNames.add("Wife's Birthday Status");
        songNames.add("Boy Friend's Birthday Status");
        songNames.add("Girl Friend's Birthday Status");
        songNames.add("Best Friend's Birthday Status");
        songNames.add("Uncle's Birthday Status");
        songNames.add("Aunt's Birthday Status");
        songNames.add("Grand Father's Birthday Status");
        songNames.add("Grand Mother's Birthday Status");


        iconList = new ArrayList();

        // Sixteen drawables, one per title above, so adding or removing a category means editing
        // both lists at the same index.
        iconList.add(R.drawable.ig_father);
        iconList.add(R.drawable.ig_mother);
        iconList.add(R.drawable.ig_bother);
        iconList.add(R.drawable.ig_sister);
        iconList.add(R.drawable.ig_son);
        iconList.add(R.drawable.ig_daughter);
        iconList.add(R.drawable.ig_cousin);
        iconList.add(R.drawable.ig_husband);
        iconList.add(R.drawable.ig_wife);
        iconList.add(R.drawable.ig_boyfriend);
        iconList.add(R.drawable.ig_girlfriend);
        iconList.add(R.drawable.ig_friend);
        iconList.add(R.drawable.ig_uncle);
        iconList.add(R.drawable.ig_aunt);
        iconList.add(R.drawable.ig_gf);
        iconList.add(R.drawable.ig_gm);

        songList = findViewById(R.id.rv_songList);
        // One span, vertical, not reversed: a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        songList.setLayoutManager(gridLayoutManager);
        StatusCategoryAdapter adapter = new StatusCategoryAdapter(this, songNames, iconList);
        songList.setAdapter(adapter);

        img_Back = findViewById(R.id.img_Back);
        img_Back.setOnClickListener(this::goBack);
        imgMoreApps = findViewById(R.id.imgMoreApps);
        imgMoreApps.setOnClickListener(this::openSubscription);
        // With "No" the ad loads only here. With "Yes" onResume loads it instead, including on
        // each return to this screen. Any other value loads none.
        if (MyApplication.adUnitStatus.equalsIgnoreCase("No")) {
            loadNativeAd();
        }
    }

    private void goBack(View view) {
        // Finishing returns to whatever activity sits below this one in the back stack.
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
        // SubscriptionActivity opens on top while this activity stays underneath, so onResume runs
        // again when the user comes back.
        Intent intent = new Intent(getApplicationContext(), SubscriptionActivity.class);
        startActivity(intent);
    }

    public void loadNativeAd()
    {
        // Clears the premium flag shared through MyApplication before asking NativeAdManager to
        // fill the native_ad_google container.
        MyApplication.premiumMode=false;
        FrameLayout frameLayout =    findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, frameLayout,"No");
    }

}
