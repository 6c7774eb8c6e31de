/*
 * Exercises the onboarding pager and the country picker that follows it. The first test checks the
 * pager's page count, dot colours and privacy link. It then opens AllCountryActivity, picks one
 * country and continues to LanguageActivity. The second test starts with a stored choice. It
 * checks that a second pick is refused and that removing the choice restores the full list.
 * CountryRepository is the store both tests write and read back.
 */
package com.belvaria.birthdaysongwithname.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.CountryRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The onboarding pager and its country choice (screens nothing in the app opens). */
@RunWith(RobolectricTestRunner.class)
public class StartCountryTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * A RecyclerView creates view holders only during layout, so the list is measured and laid out
     * at a fixed 480×2000 size first. findViewHolderForAdapterPosition returns null for a position
     * outside that area.
     */
    private static RecyclerView.ViewHolder row(AllCountryActivity screen, int list, int position) {
        RecyclerView rows = screen.findViewById(list);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        return rows.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void theIntroLeadsToTheCountryChoiceWhichIsStoredBeforeTheLanguages() {
        // languageCode serves as the base address for the privacy link. The expected URL is this
        // value plus "/privacy_policy.html", which gives a double slash because the value already
        // ends in one.
        MyApplication.languageCode = "https://api.example/";
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ViewPager pager = start.findViewById(R.id.view_pager);
        LinearLayout dots = start.findViewById(R.id.layoutDots);
        assertEquals(4, pager.getAdapter().getCount());
        // On the third page (index 2), dot 2 takes that page's active colour and the other dots
        // take the inactive colour.
        pager.setCurrentItem(2);
        assertEquals(4, dots.getChildCount());
        assertEquals(start.getColor(R.color.dot_active_3), ((TextView) dots.getChildAt(2)).getCurrentTextColor());
        assertEquals(start.getColor(R.color.dot_inactive), ((TextView) dots.getChildAt(0)).getCurrentTextColor());
        start.findViewById(R.id.txtPrivacyPolicy).performClick();
        // The browser intent is started through the application context, so it is read from the
        // application's shadow rather than the activity's.
        assertEquals("https://api.example//privacy_policy.html",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        start.findViewById(R.id.btnStart).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(AllCountryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        AllCountryActivity countries = Robolectric.buildActivity(AllCountryActivity.class, next).setup().get();
        // The full list holds 67 countries. A chosen country moves to the top list, which leaves
        // 66.
        assertEquals(67, countries.countries.size());
        // Done stays hidden until at least one country has been chosen.
        assertEquals(View.GONE, countries.doneButton.getVisibility());
        RecyclerView.ViewHolder argentina = row(countries, R.id.rvCountryList, 1);
        assertEquals("Argentina", ((TextView) argentina.itemView.findViewById(R.id.txt_name)).getText().toString());
        argentina.itemView.performClick();
        // The choice is saved at the moment of the click, before Done is pressed.
        assertEquals(Arrays.asList("Argentina"), CountryRepository.loadSavedCountries(countries));
        assertEquals(66, countries.countries.size());
        assertEquals(View.VISIBLE, countries.topCountryList.getVisibility());
        assertEquals(View.VISIBLE, countries.doneButton.getVisibility());

        countries.doneButton.performClick();
        assertEquals(LanguageActivity.class.getName(), shadowOf(countries).getNextStartedActivity().getComponent().getClassName());
        assertTrue(countries.isFinishing());
    }

    @Test
    public void theStoredCountryComesBackChosenOnlyOneAtATimeAndCanBeTakenBack() {
        // The country is stored before the screen is built, so it loads as already selected and is
        // left out of the main list.
        CountryRepository.saveCountries(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList("India")));
        AllCountryActivity countries = Robolectric.buildActivity(AllCountryActivity.class).setup().get();
        assertEquals("India", countries.selectedCountries.get(0).getCountryName());
        assertEquals(66, countries.countries.size());

        // With one country already chosen, a click on any other row is refused with a toast and
        // the selection stays at one.
        row(countries, R.id.rvCountryList, 0).itemView.performClick();
        assertEquals(countries.getString(R.string.already_selected), ShadowToast.getTextOfLatestToast());
        assertEquals(1, countries.selectedCountries.size());

        // The close icon on the chosen row undoes everything: storage is emptied, the main list
        // returns to 67 entries and a toast asks for a country.
        row(countries, R.id.rvTopCountryList, 0).itemView.findViewById(R.id.iv_close).performClick();
        assertTrue(CountryRepository.loadSavedCountries(countries).isEmpty());
        assertEquals(67, countries.countries.size());
        assertTrue(countries.selectedCountries.isEmpty());
        assertEquals(countries.getString(R.string.select_1_country), ShadowToast.getTextOfLatestToast());
    }
}
