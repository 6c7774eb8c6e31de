/*
 * Reads the calendar once in the constructor, so an instance kept past midnight goes on returning
 * the day it was made.
 */
package unnamed;

import java.util.Calendar;

/**
 * Today's date as the age calculator reads it: day of month, 1-based month and year, taken once
 * when the object is made.
 */
public class CurrentDate {
    private final int day, month, year;

    public CurrentDate() {
        Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so January becomes 1.
        month = calendar.get(Calendar.MONTH) + 1;
        year = calendar.get(Calendar.YEAR);
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
