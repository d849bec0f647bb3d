/*
 * Implements ILogger with methods that do nothing: messages are dropped at every level, and
 * handlers are neither stored nor called.
 */
package gov.va.med.hds.cd.runtime.logging.internal;

import gov.va.med.hds.cd.runtime.logging.IHandler;
import gov.va.med.hds.cd.runtime.logging.ILogger;
import gov.va.med.hds.cd.runtime.logging.Level;

/**
 * A logger that drops everything.
 */
public class NullLogger implements ILogger
{
   public void fatal(String message)
   {}

   public void fatal(String message, Throwable t)
   {}

   public void error(String message)
   {}

   public void error(String message, Throwable t)
   {}

   public void warning(String message)
   {}

   public void warning(String message, Throwable t)
   {}

   public void info(String message)
   {}

   public void info(String message, Throwable t)
   {}

   public void debug(String message)
   {}

   public void debug(String message, Throwable t)
   {}

   public void log(Level level, String message)
   {}

   public void log(Level level, String message, Throwable t)
   {}

   /**
    * An added handler is not kept, so it never receives a record and removeHandler has nothing to
    * undo.
    */
   public void addHandler(IHandler logHandler)
   {}

   public void removeHandler(IHandler logHandler)
   {}

   public void setUseParentHandlers(boolean useParentHandlers)
   {}

   /**
    * Reports false whatever setUseParentHandlers was given, since that call stores nothing.
    */
   public boolean getUseParentHandlers()
   {
      return false;
   }
}
