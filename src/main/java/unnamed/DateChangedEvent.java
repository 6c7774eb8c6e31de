/*
 * Immutable value object: the three date parts are fixed in the constructor and only read
 * afterwards, so a posted event cannot be changed by its receivers.
 */
package unnamed;

/**
 * Posted on the EventBus by AgeCalculatorFragment after an age is calculated: the birth date,
 * which AgeMainActivity puts into a new save-to-list dialog.
 */
public class DateChangedEvent {
    private final int day, month, year;

    public DateChangedEvent(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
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
