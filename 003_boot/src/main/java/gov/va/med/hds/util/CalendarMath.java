package gov.va.med.hds.util;

import java.util.Calendar;

/**
 * Date comparisons on Calendars. A null Calendar is the same as nothing but another null.
 */
public class CalendarMath {

    private CalendarMath() {
    }

    /**
     * True when both name the same day of the same month and year, or both are null.
     */
    public static boolean isSameDate(Calendar a, Calendar b) {
        return isSameMonth(a, b)
                && (a == null || a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * True when both fall in the same month of the same year, or both are null.
     */
    public static boolean isSameMonth(Calendar a, Calendar b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }
}
