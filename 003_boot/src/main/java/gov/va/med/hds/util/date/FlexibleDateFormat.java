package gov.va.med.hds.util.date;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A DateFormat that reads a date typed in any of the usual forms (12/31/2004, 12-31-04, 2004-12-31,
 * 123104, Dec 31, 2004, 31 Dec 04, T for today, T+7 or T-7 for days from today) and writes it
 * as "MMM dd, yyyy".
 */
public class FlexibleDateFormat extends DateFormat {

    private static final String[] INPUT_PATTERNS = {
        "MM/dd/yy", "MM-dd-yy", "yy-MM-dd", "MMddyy", "MMM dd, yy", "MMM dd yy", "dd MMM yy"};

    private SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");

    public FlexibleDateFormat() {
        calendar = Calendar.getInstance();
        numberFormat = NumberFormat.getIntegerInstance();
    }

    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        return outputFormat.format(date, toAppendTo, fieldPosition);
    }

    /**
     * Parses the rest of the text from the given position. On success the position moves to the
     * end of the text; otherwise it stays and the error index is set.
     */
    public Date parse(String source, ParsePosition pos) {
        String text = source.substring(pos.getIndex()).trim();
        Date result = parseToday(text);
        for (int i = 0; result == null && i < INPUT_PATTERNS.length; i++) {
            SimpleDateFormat format = new SimpleDateFormat(INPUT_PATTERNS[i]);
            format.setLenient(false);
            ParsePosition p = new ParsePosition(0);
            Date date = format.parse(text, p);
            if (date != null && p.getIndex() == text.length()) {
                result = date;
            }
        }
        if (result == null) {
            pos.setErrorIndex(pos.getIndex());
        } else {
            pos.setIndex(source.length());
        }
        return result;
    }

    /**
     * Reads T or TODAY, optionally followed by +n or -n days; null for any other text.
     */
    private Date parseToday(String text) {
        String upper = text.toUpperCase();
        String offset = upper.startsWith("TODAY") ? upper.substring(5)
                : upper.startsWith("T") ? upper.substring(1) : null;
        if (offset == null || !offset.matches("([+-][0-9]+)?")) {
            return null;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (offset.length() > 0) {
            today.add(Calendar.DATE, Integer.parseInt(offset));
        }
        return today.getTime();
    }
}
