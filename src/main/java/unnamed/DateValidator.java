/*
 * Parses the three strings after trimming, rejects out-of-range parts, then checks the day against
 * the real length of that month.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Checks that a typed day, month and year make a real calendar date (31.04 or 29.02 of a common
 * year do not). Text that is not a number fails.
 */
public class DateValidator {
    private final String day, month, year;

    public DateValidator(String day, String month, String year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public boolean isValid() {
        try {
            // Inputs must not be null; trim on null throws NullPointerException, which is not
            // caught here.
            int d = Integer.parseInt(day.trim());
            int m = Integer.parseInt(month.trim());
            int y = Integer.parseInt(year.trim());
            if (y < 1 || m < 1 || m > 12 || d < 1) {
                return false;
            }
            // Built on day 1 so the calendar is valid whatever day was typed; e.g. 2023 gives
            // February a maximum of 28 and rejects day 29, while 2024 gives 29 and accepts it.
            Calendar calendar = new GregorianCalendar(y, m - 1, 1);
            return d <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
