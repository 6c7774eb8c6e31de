/*
 * Checks Home_Activity's navigation. Every tile in TILES must start the screen named next to it;
 * the cake tile must start a map search in the maps package; and the more-apps icon must be
 * INVISIBLE when MyApplication.rateStatus is No. rateStatus is static and is restored by
 * AppTestRule after each test.
 */
package com.belvaria.birthdaysongwithname.activity;

import android.content.Intent;
import android.view.View;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /** Each tile and the screen it opens. */
    static final Object[][] TILES = {
            {R.id.rlBirthdayAnimatedCard, "com.dorbeLor.birthdaycards.activity.AnimatedHomeActivity"},
            {R.id.rlBirthdayCard, "com.dorbeLor.birthdaycards.activity.CardHomeActivity"},
            {R.id.rlBirthdayVideoMaker, "com.talnedor.videomaker.birthdayvideomaker.activity.BirthdayVideoMakerActivity"},
            {R.id.rlSelriLio, "com.jalralix.selrilio.activity.SelriLioActivity"},
            {R.id.rlCreateSong, "com.belvaria.birthdaysongwithname.makesong.Song_Download_Activity"},
            {R.id.rlCollectionSong, "com.belvaria.birthdaysongwithname.songlist.SongListActivity"},
            {R.id.rlDownloadSong, "com.belvaria.birthdaysongwithname.download.DownloadSongListActivity"},
            {R.id.rlCreateSticker, "com.elrivik.birthdaystickers.activity.AddTextActivity"},
            {R.id.rlBirthdayGreetingCard, "com.dorbeLor.DorbeLorActivity"},
            {R.id.rlBirthdayStatus, "com.evmelia.birthdaywishes.birthdayStatus.BdayStatusActivity"},
            {R.id.rlBirthdayPoems, "com.evmelia.birthdaywishes.birthdayPoems.BdayPoemsActivity"},
            {R.id.rlBirthdayWishes, "com.evmelia.birthdaywishes.bdaymessage.BdayMessageActivity"},
            {R.id.rlAgeCalculator, "com.selrilio.agecalculator.ui.AgeMainActivity"},
            {R.id.imgMoreApps, MoreAppsActivity.class.getName()},
            {R.id.imgFollowUS, SubscriptionActivity.class.getName()},
    };

    @Test
    public void eachTileOpensItsScreen() {
        // Set to Yes so the screen is built in the state where the more-apps icon is shown.
        MyApplication.rateStatus = "Yes";
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        for (Object[] tile : TILES) {
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own intent. A tile that starts nothing yields null and fails the test.
            home.findViewById((int) tile[0]).performClick();
            assertEquals(tile[1], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.rlFindCake).performClick();
        Intent maps = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The geo query must match exactly, including the spaces around the search words.
        assertEquals("geo:0,0?q= birthday cake ", maps.getData().toString());
        // The intent is addressed to the maps package only, not to any app that handles geo URIs.
        assertEquals("com.google.android.apps.maps", maps.getPackage());
    }

    @Test
    public void moreAppsShowsOnlyWhenTheSettingSaysSo() {
        MyApplication.rateStatus = "No";
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        // INVISIBLE rather than GONE, so the icon keeps its space in the layout.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.imgMoreApps).getVisibility());
    }
}
