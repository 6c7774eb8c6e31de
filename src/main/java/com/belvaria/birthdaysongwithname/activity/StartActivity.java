/*
 * Onboarding screen with a four-page slider, page dots, a privacy link and a start button. The
 * ViewPager gets its pages from SlidePagerAdapter, which inflates the layouts in slideLayouts, and
 * each page change rebuilds the dots through updateDots. Start shows an interstitial through
 * NativeAdManager and opens AllCountryActivity in its completion callback. The native ad loads
 * once in onCreate when adUnitStatus is "No", and on every onResume when it is "Yes".
 */
package com.belvaria.birthdaysongwithname.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import androidx.viewpager.widget.PagerAdapter;
import unnamed.NativeAdManager;

public class StartActivity extends BaseMainActivity {

    public ViewPager viewPager;
    public SlidePagerAdapter pagerAdapter;
    public LinearLayout dotsLayout;
    /**
     * Rebuilt on every page change; its length equals slideLayouts.length.
     */
    public TextView[] dots;
    /**
     * Array order is page order, and its length drives both getCount and the number of dots.
     */
    public int[] slideLayouts;

    private static void onPrivacyClicked(View v) {
        // The URL is MyApplication.languageCode followed by the policy page path.
        MyApplication.getInstance().openUrl(MyApplication.languageCode + "/privacy_policy.html");
    }

    private void goToAllCountries() {
        startActivity(new Intent(this, AllCountryActivity.class));
        finish();
    }

    private void onStartClicked(View v) {
        // Navigation is passed as the callback, so it runs when NativeAdManager invokes it rather
        // than right away.
        NativeAdManager.getInstance().showInterstitialAd(this, () -> goToAllCountries());
    }

    public void loadNativeAd() {
        MyApplication.premiumMode = false;

        FrameLayout google_ad = (FrameLayout) findViewById(R.id.native_ad_google);

        // Shown in the native_ad_google frame; premiumMode is cleared just before the request.
        NativeAdManager.getInstance().showNativeAdIfEnabled(StartActivity.this, google_ad, "No");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);

        slideLayouts = new int[]{
                R.layout.start_slide_1,
                R.layout.start_slide_2,
                R.layout.start_slide_3,
                R.layout.start_slide_4};

        // Needs dotsLayout and slideLayouts already set; ViewPager does not call onPageSelected
        // for the first page, so the first dots are drawn here.
        updateDots(0);

        pagerAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        TextView privacyPolicy = ((TextView) findViewById(R.id.txtPrivacyPolicy));
        privacyPolicy.setPaintFlags(privacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicy.setOnClickListener(v -> onPrivacyClicked(v));

        Button startButton = ((Button) findViewById(R.id.btnStart));
        startButton.setOnClickListener(v -> onStartClicked(v));

        // With "No" the ad loads only here; with "Yes" onResume reloads it each time the screen
        // comes back.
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

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            int length = slideLayouts.length;
        }
    };

    public final void updateDots(int current) {
        dots = new TextView[slideLayouts.length];

        // Both color arrays are indexed by page, so each must hold at least as many entries as
        // there are slides; on page 2 every dot uses inactiveColors[2] and dot 2 uses
        // activeColors[2].
        int[] activeColors = getResources().getIntArray(R.array.array_dot_active);
        int[] inactiveColors = getResources().getIntArray(R.array.array_dot_inactive);

        // Clears the previous dots before adding new ones, so the count never grows across page
        // changes.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(inactiveColors[current]);
            dotsLayout.addView(dots[i]);
        }

        // Guards against an empty slide list, where dots[current] would not exist.
        if (dots.length > 0)
            dots[current].setTextColor(activeColors[current]);
    }

    public class SlidePagerAdapter extends PagerAdapter {

        public LayoutInflater inflater;

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(slideLayouts[position], container, false);

            // PagerAdapter contract: the page adds its own view and returns it as its key,
            // isViewFromObject matches by identity, and destroyItem removes that same view.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object current) {
            return view == current;
        }
    }
}
