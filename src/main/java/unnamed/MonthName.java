/*
 * Parses the number and formats the first day of that month in 2000 with the pattern MMMM, so the
 * name follows the default locale at the time of the call.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The name of a month given as its number in text, with or without a leading zero ("3" or "03"
 * give "March"). Anything that is not 1 to 12 gives an empty name.
 */
public class MonthName {
    private final String number;

    public MonthName(String number) {
        this.number = number;
    }

    public String getName() {
        try {
            // Spaces and leading zeros pass trim and parseInt; text with other characters gives
            // the empty name.
            int month = Integer.parseInt(number.trim());
            if (month >= 1 && month <= 12) {
                return new SimpleDateFormat("MMMM", Locale.getDefault()).format(new GregorianCalendar(2000, month - 1, 1).getTime());
            }
        } catch (NumberFormatException ignored) {
        }
        return "";
    }
}
