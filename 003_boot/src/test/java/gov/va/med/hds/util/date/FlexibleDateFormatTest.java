/*
 * Checks that FlexibleDateFormat reads each listed typed form of one day as the same Date and
 * formats it back as "Dec 31, 2004". It also checks that relative entries resolve against today
 * and that each listed bad input throws ParseException.
 */
package gov.va.med.hds.util.date;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

/**
 * The date forms a user types are read; other text is refused.
 */
public class FlexibleDateFormatTest extends TestCase {

  public void testTypedFormsAreReadAndOthersRefused() throws Exception {
    FlexibleDateFormat format = new FlexibleDateFormat();
    Date expected = new GregorianCalendar(2004, Calendar.DECEMBER, 31).getTime();
    String[] forms = {"12/31/04", "12/31/2004", "12-31-04", "2004-12-31", "123104", "Dec 31, 2004",
        "dec 31 04", "31 Dec 2004", " 12/31/04 "};
    for (int i = 0; i < forms.length; i++) {
      assertEquals(forms[i], expected, format.parse(forms[i]));
    }
    assertEquals("Dec 31, 2004", format.format(expected));

    Calendar day = new GregorianCalendar();
    day.add(Calendar.DATE, -3);
    // Both sides pass through format, so only the day is compared; "t-3" must land three days
    // before now.
    assertEquals(format.format(day.getTime()), format.format(format.parse("t-3")));
    assertEquals(format.format(new Date()), format.format(format.parse("TODAY")));

    // Any of these returning a value reaches fail, with the input as its message.
    String[] bad = {"13/45/04", "next week", "T+", "12/31/04x", ""};
    for (int i = 0; i < bad.length; i++) {
      try {
        format.parse(bad[i]);
        fail(bad[i]);
      }
      catch (ParseException expectedException) {
      }
    }
  }
}
