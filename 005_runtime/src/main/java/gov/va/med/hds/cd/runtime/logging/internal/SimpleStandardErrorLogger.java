/*
 * Writes fatal, error and warning messages to standard error, each on one line after its level
 * prefix. Any throwable's stack trace follows on the same stream. Info and debug messages are
 * dropped, and the handler methods do nothing.
 */
package gov.va.med.hds.cd.runtime.logging.internal;

import gov.va.med.hds.cd.runtime.logging.IHandler;
import gov.va.med.hds.cd.runtime.logging.ILogger;
import gov.va.med.hds.cd.runtime.logging.Level;

public class SimpleStandardErrorLogger implements ILogger
{
   private static final String FATAL = "FATAL: ";
   private static final String ERROR = "ERROR: ";
   private static final String WARNING = "WARNING: ";

   public void fatal(String message)
   {
      // The prefix is printed without a line break, so the output reads as "FATAL: message" on one
      // line.
      System.err.print(FATAL);
      System.err.println(message);
   }
   
   public void fatal(String message, Throwable t)
   {
      System.err.print(FATAL);
      System.err.println(message);
      t.printStackTrace();
   }

   public void error(String message)
   {
      System.err.print(ERROR);
      System.err.println(message);
   }
   
   public void error(String message, Throwable t)
   {
      System.err.print(ERROR);
      System.err.println(message);
      t.printStackTrace();
   }

   public void warning(String message)
   {
      System.err.print(WARNING);
      System.err.println(message);
   }
   
   public void warning(String message, Throwable t)
   {
      System.err.print(WARNING);
      System.err.println(message);
      t.printStackTrace();
   }
   
   public void info(String message) 
   {}
   
   public void info(String message, Throwable t) 
   {}
   
   public void debug(String message)     
   {}
   
   public void debug(String message, Throwable t)     
   {}

   /**
    * Levels other than fatal, error and warning fall through every branch and are silently
    * ignored, in the same way as the info and debug methods.
    */
   public void log(Level level, String message)
   {
      if (Level.FATAL.equals(level))
      {
         fatal(message);
      } else if (Level.ERROR.equals(level))
      {
         error(message);
      } else if (Level.WARNING.equals(level))
      {
         warning(message);
      }
   }
   
   public void log(Level level, String message, Throwable t)
   {
      if (Level.FATAL.equals(level))
      {
         fatal(message, t);
      } else if (Level.ERROR.equals(level))
      {
         error(message, t);
      } else if (Level.WARNING.equals(level))
      {
         warning(message, t);
      }
   }
   
   public void addHandler(IHandler logHandler)
   {}

   public void removeHandler(IHandler logHandler)
   {}

   public void setUseParentHandlers(boolean useParentHandlers)
   {}

   /**
    * Returns false in every case, because this logger keeps no handlers and has no parent to
    * delegate to.
    */
   public boolean getUseParentHandlers()
   { 
      return false; 
   }
}
