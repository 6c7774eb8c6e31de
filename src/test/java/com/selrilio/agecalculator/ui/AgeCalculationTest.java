/*
 * Checks the age calculation tab of AgeMainActivity, which is built fresh with English stored
 * before each test and destroyed after it. enter fills one of the two date rows, the F fields or
 * the T fields, and the calculate button fills the result views. When the F row keeps its default
 * of today, the heading shows an age and the birth date is offered in a save dialog. With an F
 * date typed in, it shows a difference. An impossible date is shown in red and the results stay at
 * 00.
 */
package com.selrilio.agecalculator.ui;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.belvaria.birthdaysongwithname.AppTestRule;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.time.LocalDate;

import unnamed.PrefsHelper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AgeCalculationTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    private ActivityController<AgeMainActivity> controller;
    private AgeMainActivity activity;

    @Before
    public void openCalculationTab() {
        // the language the app's first start stores
        new PrefsHelper(RuntimeEnvironment.getApplication()).putString("AppLanguageCode", "en");
        controller = Robolectric.buildActivity(AgeMainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * The three field ids come first, so the same helper fills either the F row or the T row.
     */
    private void enter(int day, int month, int year, String dd, String mm, String yyyy) {
        ((EditText) activity.findViewById(day)).setText(dd);
        ((EditText) activity.findViewById(month)).setText(mm);
        ((EditText) activity.findViewById(year)).setText(yyyy);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void twoDatePairsGiveTheirOwnAges() {
        // from today (the default) to a birth date 28 years back: a birthday today
        LocalDate birth = LocalDate.now().minusYears(28);
        DecimalFormat twoDigits = new DecimalFormat("00");
        enter(R.id.etT_dd, R.id.etT_mm, R.id.etT_yyyy, twoDigits.format(birth.getDayOfMonth()), twoDigits.format(birth.getMonthValue()), "" + birth.getYear());
        activity.findViewById(R.id.btnCalculate).performClick();
        assertEquals(activity.getString(R.string.age), text(R.id.tvAgeHeading));
        assertEquals("28", text(R.id.tvARyear));
        assertEquals("0", text(R.id.tvARmonth));
        assertEquals("0", text(R.id.tvARday));
        assertEquals("0", text(R.id.tvNBRmonth));
        assertEquals("0", text(R.id.tvNBRday));
        // the birth date goes on to a save-to-list dialog
        Dialog save = ShadowDialog.getLatestDialog();
        // The save dialog opened by the age calculation carries the birth year. It is dismissed
        // before the second calculation.
        assertEquals("" + birth.getYear(), ((TextView) save.findViewById(R.id.etSD_yyyy)).getText().toString());
        save.dismiss();

        enter(R.id.etF_dd, R.id.etF_mm, R.id.etF_yyyy, "15", "06", "2020");
        enter(R.id.etT_dd, R.id.etT_mm, R.id.etT_yyyy, "10", "03", "1990");
        activity.findViewById(R.id.btnCalculate).performClick();
        assertEquals(activity.getString(R.string.difference), text(R.id.tvAgeHeading));
        // From 10 March 1990 to 15 June 2020 is 30 years to 10 March 2020, 3 months to 10 June,
        // then 5 days. In days that is 30 × 365 + 8 leap days + 97 = 11055, and the two dates fall
        // on a Monday and a Saturday.
        assertEquals("30", text(R.id.tvARyear));
        assertEquals("3", text(R.id.tvARmonth));
        assertEquals("5", text(R.id.tvARday));
        assertEquals("11055", text(R.id.tvAIDResult));
        assertEquals("Monday", text(R.id.tvFDayOrError));
        assertEquals("Saturday", text(R.id.tvTDayOrError));
    }

    @Test
    public void aDateTheValidatorRefusesShowsInvalidDate() {
        // April has 30 days, so 31/04/2020 is refused. The T day view shows the invalid date text
        // in red, and the year result keeps its initial 00.
        enter(R.id.etT_dd, R.id.etT_mm, R.id.etT_yyyy, "31", "04", "2020");
        activity.findViewById(R.id.btnCalculate).performClick();
        assertEquals(activity.getString(R.string.invalid_date), text(R.id.tvTDayOrError));
        assertEquals(activity.getColor(R.color.colorRed), ((TextView) activity.findViewById(R.id.tvTDayOrError)).getCurrentTextColor());
        assertEquals("00", text(R.id.tvARyear));
    }
}
