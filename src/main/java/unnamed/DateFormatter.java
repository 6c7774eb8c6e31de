/*
 * Builds a GregorianCalendar from the stored parts and formats it with the pattern "EEEE", the
 * full weekday name in the device's default locale. All three public methods return that same
 * text.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The weekday name of a date given as day, 1-based month and year, e.g. "Saturday" for 10.03.1990.
 */
public class DateFormatter {
    private final int day, month, year;

    public DateFormatter(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public String getDayOfWeek() {
        // GregorianCalendar counts months from 0, hence month - 1; a new formatter is made on each
        // call.
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new GregorianCalendar(year, month - 1, day).getTime());
    }

    public String getDayName() {
        return getDayOfWeek();
    }

    /**
     * The text of the save dialog's date label, which shows the weekday of a valid date.
     */
    public String format() {
        return getDayOfWeek();
    }
}
