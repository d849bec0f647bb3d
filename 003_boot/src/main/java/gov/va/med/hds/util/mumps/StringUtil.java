package gov.va.med.hds.util.mumps;

import java.util.Calendar;
import java.util.Date;

/**
 * String helpers in the manner of the M language.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * Returns the n-th piece (1-based) of s split at delim, like M's $PIECE; "" when s has fewer
     * pieces.
     */
    public static String piece(String s, char delim, int n) {
        int start = 0;
        for (int i = 1; i < n; i++) {
            start = s.indexOf(delim, start) + 1;
            if (start == 0) {
                return "";
            }
        }
        int end = s.indexOf(delim, start);
        return end == -1 ? s.substring(start) : s.substring(start, end);
    }

    /**
     * Returns the index of the first character, ignoring case, at which the two strings differ, or
     * -1 when they are equal ignoring case.
     */
    public static int diffStartIgnoreCase(String a, String b) {
        int length = Math.min(a.length(), b.length());
        for (int i = 0; i < length; i++) {
            if (Character.toUpperCase(a.charAt(i)) != Character.toUpperCase(b.charAt(i))) {
                return i;
            }
        }
        return a.length() == b.length() ? -1 : length;
    }

    /**
     * Converts a FileMan date, YYYMMDD[.HHMMSS] with YYY the years since 1700, to a Date; for
     * example 3070315.143 is 15 Mar 2007 14:30:00. Returns null when the text is no such date.
     */
    public static Date fmDateToDate(String fmDate) {
        String[] parts = fmDate.trim().split("\\.", 2);
        if (parts[0].length() != 7) {
            return null;
        }
        String time = ((parts.length > 1) ? parts[1] : "") + "000000";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(1700 + Integer.parseInt(parts[0].substring(0, 3)),
                Integer.parseInt(parts[0].substring(3, 5)) - 1, Integer.parseInt(parts[0].substring(5, 7)),
                Integer.parseInt(time.substring(0, 2)), Integer.parseInt(time.substring(2, 4)),
                Integer.parseInt(time.substring(4, 6)));
            return calendar.getTime();
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
