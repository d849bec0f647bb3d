/*
 * Declares a named logger with a method pair per level, message alone or with a throwable, a form
 * taking the level as a parameter, and handlers that receive published records.
 */
package gov.va.med.hds.cd.runtime.logging;

/**
 * A named logger.
 */
public interface ILogger
{
   void fatal(String message);

   void fatal(String message, Throwable t);

   void error(String message);

   void error(String message, Throwable t);

   void warning(String message);

   void warning(String message, Throwable t);

   void info(String message);

   void info(String message, Throwable t);

   void debug(String message);

   void debug(String message, Throwable t);

   void log(Level level, String message);

   void log(Level level, String message, Throwable t);

   void addHandler(IHandler logHandler);

   void removeHandler(IHandler logHandler);

   /**
    * In LoggerAdapter this is Log4J additivity.
    */
   void setUseParentHandlers(boolean useParentHandlers);

   boolean getUseParentHandlers();
}
