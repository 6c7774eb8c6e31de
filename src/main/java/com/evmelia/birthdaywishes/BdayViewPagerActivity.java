/*
 * Shows birthday messages one per page in a swipeable pager and lets the user copy or share the
 * message on screen. onCreate reads a table name, a title and a start index from the launching
 * intent. It loads the first-column string of each row of that table into the messages list and
 * hands that same list to the inner adapter, which inflates one text page per entry. The copy and
 * share handlers index that list with the pager's current item. A native ad is requested from
 * onCreate or onResume, depending on the shared ad status value.
 */
package com.evmelia.birthdaywishes;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.huawei.hms.mlsdk.R;

import java.util.ArrayList;

import androidx.viewpager.widget.PagerAdapter;
import unnamed.NativeAdManager;
import unnamed.SongDatabaseHelper;
import es.dmoral.toasty.Toasty;

public class BdayViewPagerActivity extends BaseMainActivity {

    public String titleName;
    public String tableName;
    /**
     * Page index to open first; it is 0 when the intent has no "position" extra.
     */
    public int startPosition;
    public ImageView backButton, copyButton, shareButton;
    public TextView titleView;
    public ViewPager viewPager;
    public BdayViewPagerActivity.BdayPagerAdapter adapter;
    /**
     * Filled once in onCreate and shared by reference with the adapter; it stays null if the
     * database step throws before the list is created.
     */
    public ArrayList<String> messages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.cakephotoeditor.belvaria.birthdaysongwithname.R.layout.msg_activity_bday_viewpager);

        // Relaxes StrictMode on this thread to permit everything, so the synchronous database read
        // below is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        tableName = this.getIntent().getStringExtra("tableName");
        titleName = this.getIntent().getStringExtra("titleName");
        startPosition = this.getIntent().getIntExtra("position", 0);

        titleView = (TextView) findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.tvTitle);
        backButton = (ImageView) findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.img_Back);
        copyButton = (ImageView) findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.imgCopy);
        shareButton = (ImageView) findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.imgShare);

        titleView.setText(titleName);

        // Loading and pager setup share one try block: if any step throws, the stack trace is
        // printed and the pager gets no adapter, while the button listeners below are still
        // attached.
        try {
            SongDatabaseHelper db = new SongDatabaseHelper(this);
            db.openDatabase();
            db.createDatabase();
            Cursor c = db.query(tableName);
            messages = new ArrayList<String>();
            // Only column 0 of each row is kept, and rows are appended in cursor order, which
            // becomes the page order.
            while (c.moveToNext()) {
                messages.add(c.getString(0));
            }
            db.close();

            viewPager = (ViewPager) findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.vwSongList);
            adapter = new BdayPagerAdapter(this, messages);
            viewPager.setAdapter(adapter);
            // Runs after setAdapter so the index is valid for the filled list; for example,
            // position 3 opens on the fourth message.
            viewPager.setCurrentItem(startPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

        backButton.setOnClickListener(v -> onBackClicked(v));
        copyButton.setOnClickListener(v -> copyMessage(v));
        shareButton.setOnClickListener(v -> shareMessage(v));

        // The two status values are split between lifecycle points: "No" loads the ad once here at
        // creation, and "Yes" loads it on every resume, including the first one after onCreate.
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

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void copyMessage(View v) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the page now on screen, using the pager's current item as the index into
        // messages.
        ClipData clip = ClipData.newPlainText(getResources().getString(R.string.app_name), messages.get(viewPager.getCurrentItem()));
        clipboard.setPrimaryClip(clip);
        Toasty.info(getApplicationContext(), getString(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.message_copied), Toast.LENGTH_LONG).show();
    }

    private void shareMessage(View v) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.android_application) + " : " + getResources().getString(R.string.app_name));
        // The shared text is the current message, a blank line, a download label, then the store
        // link string with this app's package name appended.
        share.putExtra(Intent.EXTRA_TEXT, messages.get(viewPager.getCurrentItem()) + "\n\n" + getResources().getString(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.download_link) + " : " + getResources().getString(com.cakephotoeditor.belvaria.birthdaysongwithname.R.string.play_store_link) + getPackageName());
        share.setType("text/plain");
        // Wrapped in a chooser so the user picks the target app each time.
        startActivity(Intent.createChooser(share, getResources().getString(R.string.app_name)));
    }

    /**
     * Builds one view per message on demand; the pager calls instantiateItem and destroyItem as
     * pages enter and leave the range it keeps.
     */
    public class BdayPagerAdapter extends PagerAdapter {
        public ArrayList<String> messages;
        public BdayViewPagerActivity activity;
        public LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = inflater.inflate(com.cakephotoeditor.belvaria.birthdaysongwithname.R.layout.msg_pager_item, container, false);
            TextView textView = (TextView) itemView.findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.txtMessage);
            // position indexes straight into the shared list, so it must stay below getCount.
            textView.setText(messages.get(position));
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the root view returned by instantiateItem; the cast requires that root
            // to be a LinearLayout.
            container.removeView((LinearLayout) object);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Pages are keyed by their own view, because instantiateItem returns the view itself.
            return v == o;
        }

        /**
         * Keeps the caller's list rather than a copy, so getCount reflects that list's current
         * size.
         */
        public BdayPagerAdapter(BdayViewPagerActivity activity, ArrayList<String> messages) {
            this.messages = messages;
            this.activity = activity;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

    }

    /**
     * Clears the shared premium flag before asking the ad manager to fill the native ad frame.
     */
    public void loadNativeAd() {
        MyApplication.premiumMode = false;

        FrameLayout nativeAdFrame = findViewById(com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.native_ad_google);

        NativeAdManager.getInstance().showNativeAdIfEnabled(this, nativeAdFrame, "No");
    }
}
