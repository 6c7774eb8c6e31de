/*
 * Computes everything once in the constructor from day numbers counted in UTC, so the getters are
 * plain reads and the totals follow from whole days. span measures calendar months and leftover
 * days between two ordered dates, using plusMonths and epochDay to turn dates into day numbers.
 * The constructor calls span twice: for the age between the ordered dates, and from the first date
 * to the next anniversary.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The span between two dates, each given as year, 1-based month and day: the first is today (or
 * the calculator's "from" date), the second the birth (or "to") date. The span runs from the
 * earlier to the later date in whole years, months and days, as a calendar counts them, plus the
 * totals in each unit and the months and days from the first date to the next anniversary of the
 * second. Zero months and zero days to the next one means the anniversary is on the first date.
 */
public class AgeBreakdown {
    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    private final int years, months, days;
    private final int monthsToNext, daysToNext;
    private final long totalDays;

    public AgeBreakdown(int year, int month, int day, int otherYear, int otherMonth, int otherDay) {
        int[] span;
        // Orders the dates so span always runs forward; equal dates give a zero span.
        if (epochDay(year, month, day) >= epochDay(otherYear, otherMonth, otherDay)) {
            span = span(otherYear, otherMonth, otherDay, year, month, day);
        } else {
            span = span(year, month, day, otherYear, otherMonth, otherDay);
        }
        // span gives total months, split here: today 2024-03-10 with birth 2000-05-20 gives 285
        // months and 19 days, so 23 years, 9 months, 19 days.
        years = span[0] / 12;
        months = span[0] % 12;
        days = span[1];
        totalDays = Math.abs(epochDay(year, month, day) - epochDay(otherYear, otherMonth, otherDay));

        // This year's anniversary, or next year's once it has passed
        int nextYear = year;
        // An anniversary earlier in the year than the first date's month and day has passed, but
        // the same month and day has not. For 2024-03-10 and a 20 May birth, nextYear stays 2024
        // and the span is 2 months, 10 days.
        if (otherMonth < month || (otherMonth == month && otherDay < day)) {
            nextYear++;
        }
        int[] next = span(year, month, day, nextYear, otherMonth, otherDay);
        monthsToNext = next[0];
        daysToNext = next[1];
    }

    /**
     * Whole months and the days left over from the start date to the end date (start <= end).
     * Adding months keeps the day of month, or takes the month's last day when it is shorter.
     */
    private static int[] span(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        int totalMonths = (endYear * 12 + endMonth) - (startYear * 12 + startMonth);
        long end = epochDay(endYear, endMonth, endDay);
        long afterMonths = plusMonths(startYear, startMonth, startDay, totalMonths);
        // Month subtraction overshoots when the start's day falls later in its month than the
        // end's day, and one step back always lands on or before the end.
        if (afterMonths > end) {
            totalMonths--;
            afterMonths = plusMonths(startYear, startMonth, startDay, totalMonths);
        }
        return new int[]{totalMonths, (int) (end - afterMonths)};
    }

    private static long plusMonths(int year, int month, int day, int months) {
        Calendar calendar = utc();
        // Starts from day 1 so adding months never clamps, then restores the start's own day: 31
        // January 2024 plus 1 month is 29 February, and plus 2 is 31 March.
        calendar.set(year, month - 1, 1);
        calendar.add(Calendar.MONTH, months);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // floorDiv rounds negative millis down, so dates before 1970 still map to the right day.
        return Math.floorDiv(calendar.getTimeInMillis(), MILLIS_PER_DAY);
    }

    private static long epochDay(int year, int month, int day) {
        Calendar calendar = utc();
        calendar.set(year, month - 1, day);
        return Math.floorDiv(calendar.getTimeInMillis(), MILLIS_PER_DAY);
    }

    private static Calendar utc() {
        // UTC has no daylight saving, so every day is exactly MILLIS_PER_DAY long; clear zeroes
        // the time fields.
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        return calendar;
    }

    public int getYears() {
        return years;
    }

    public int getMonths() {
        return months;
    }

    public int getDays() {
        return days;
    }

    public int getMonthsToNext() {
        return monthsToNext;
    }

    public int getDaysToNext() {
        return daysToNext;
    }

    public int getTotalYears() {
        return years;
    }

    public int getTotalMonths() {
        return years * 12 + months;
    }

    public long getTotalWeeks() {
        // Totals use whole days only: 20 days gives 2 weeks and 480 hours.
        return totalDays / 7;
    }

    public long getTotalDays() {
        return totalDays;
    }

    public long getTotalHours() {
        return totalDays * 24;
    }

    public long getTotalMinutes() {
        return getTotalHours() * 60;
    }

    public long getTotalSeconds() {
        return getTotalMinutes() * 60;
    }

    public String getAgeSummary() {
        return years + " years, " + months + " months, " + days + " days";
    }

    public String getNextBirthdaySummary() {
        return monthsToNext + " months, " + daysToNext + " days";
    }
}
