/*
 * Builds a lookup table from result codes to case numbers 1 to 7 for use in a switch. Each code's
 * slot is its value minus one, and codes not listed stay 0.
 */
package unnamed;

public abstract class ResultCodeSwitchMap {
    public static final int[] ordinalMap;

    static {
        ordinalMap = new int[ResultCodes.Code.values().length];
        // Each assignment has its own guard, so a code missing at run time leaves only its own
        // slot at 0 and the others are still filled.
        try {
            ordinalMap[ResultCodes.Code.FOURTH - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[ResultCodes.Code.FIFTH - 1] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            ordinalMap[ResultCodes.Code.THIRD - 1] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            ordinalMap[ResultCodes.Code.SIXTH - 1] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            ordinalMap[ResultCodes.Code.SEVENTH - 1] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            ordinalMap[ResultCodes.Code.FIRST - 1] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            ordinalMap[ResultCodes.Code.SECOND - 1] = 7;
        } catch (NoSuchFieldError e7) {
        }
    }
}
