/*
 * Extends the TTCC layout so each stack trace line of a logged throwable is added after the
 * message, indented by a tab. ignoresThrowable returns false to show that this layout renders the
 * throwable itself.
 */
package gov.va.med.hds.cd.runtime.logging.log4j.internal;

import org.apache.log4j.TTCCLayout;
import org.apache.log4j.spi.LoggingEvent;

public class DesktopLayout extends TTCCLayout
{
   public String format(LoggingEvent event)
   {
      StringBuffer result = new StringBuffer(super.format(event));

      if (event.getThrowableInformation() != null)
      {
         for (int i = 0; i < event.getThrowableStrRep().length; i++)
         {
            result.append(new StringBuffer("\t").append(event.getThrowableStrRep()[i]).append("\n").toString());
         }
      }

      return result.toString();
   }

   public boolean ignoresThrowable()
   {
      return false;
   }
}
