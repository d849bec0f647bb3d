/*
 * Renders a throwable's printed stack trace, causes included, as one string.
 */
package gov.va.med.hds.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns a throwable's stack trace into text.
 */
public class ExceptionStackTrace
{
   private ExceptionStackTrace()
   {
   }

   public static String getStackTrace(Throwable t)
   {
      StringWriter text = new StringWriter();
      PrintWriter writer = new PrintWriter(text);
      t.printStackTrace(writer);
      // Pushes buffered text into the StringWriter before its contents are read.
      writer.flush();
      return text.toString();
   }
}
