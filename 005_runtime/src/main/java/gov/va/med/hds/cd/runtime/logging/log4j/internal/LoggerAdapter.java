/*
 * Forwards ILogger calls to one Log4J logger, mapping each level method to its Log4J counterpart.
 * Each added IHandler is wrapped in a HandlerAppender attached to that logger, and a map from
 * handler to appender lets removeHandler detach exactly the appender that addHandler created.
 * Using parent handlers is Log4J additivity.
 */
package gov.va.med.hds.cd.runtime.logging.log4j.internal;

import gov.va.med.hds.cd.runtime.logging.IHandler;
import gov.va.med.hds.cd.runtime.logging.ILogRecord;
import gov.va.med.hds.cd.runtime.logging.ILogger;
import gov.va.med.hds.cd.runtime.logging.Level;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * An ILogger over a Log4J logger. Handlers are attached as Log4J appenders, so a handler on the
 * root logger receives the events of every logger.
 */
public class LoggerAdapter implements ILogger
{
   private Logger logger;
   /**
    * Keyed by handler, so equal handlers count as one; only the synchronized add and remove
    * methods touch it.
    */
   private Map appenders = new HashMap();

   public LoggerAdapter(Logger logger)
   {
      this.logger = logger;
   }

   public void fatal(String message)
   {
      logger.fatal(message);
   }

   public void fatal(String message, Throwable t)
   {
      logger.fatal(message, t);
   }

   public void error(String message)
   {
      logger.error(message);
   }

   public void error(String message, Throwable t)
   {
      logger.error(message, t);
   }

   public void warning(String message)
   {
      logger.warn(message);
   }

   public void warning(String message, Throwable t)
   {
      logger.warn(message, t);
   }

   public void info(String message)
   {
      logger.info(message);
   }

   public void info(String message, Throwable t)
   {
      logger.info(message, t);
   }

   public void debug(String message)
   {
      logger.debug(message);
   }

   public void debug(String message, Throwable t)
   {
      logger.debug(message, t);
   }

   public void log(Level level, String message)
   {
      logger.log(toLog4JLevel(level), message);
   }

   public void log(Level level, String message, Throwable t)
   {
      logger.log(toLog4JLevel(level), message, t);
   }

   /**
    * Adding a handler twice is ignored, so each event reaches it once through this logger; the
    * check and the put run under the lock so two threads cannot both attach an appender.
    */
   public synchronized void addHandler(IHandler logHandler)
   {
      if (appenders.containsKey(logHandler))
         return;

      HandlerAppender appender = new HandlerAppender(logHandler);
      appenders.put(logHandler, appender);
      logger.addAppender(appender);
   }

   /**
    * A handler never added, or already removed, finds no appender and is ignored.
    */
   public synchronized void removeHandler(IHandler logHandler)
   {
      HandlerAppender appender = (HandlerAppender)appenders.remove(logHandler);
      if (appender != null)
         logger.removeAppender(appender);
   }

   /**
    * With false, events logged here stop at this logger's appenders and never reach handlers on
    * its ancestors, including the root.
    */
   public void setUseParentHandlers(boolean useParentHandlers)
   {
      logger.setAdditivity(useParentHandlers);
   }

   public boolean getUseParentHandlers()
   {
      return logger.getAdditivity();
   }

   /**
    * WARNING maps to Log4J WARN; a null level, or any other, falls through to DEBUG.
    */
   private static org.apache.log4j.Level toLog4JLevel(Level level)
   {
      if (Level.FATAL.equals(level))
         return org.apache.log4j.Level.FATAL;
      if (Level.ERROR.equals(level))
         return org.apache.log4j.Level.ERROR;
      if (Level.WARNING.equals(level))
         return org.apache.log4j.Level.WARN;
      if (Level.INFO.equals(level))
         return org.apache.log4j.Level.INFO;
      return org.apache.log4j.Level.DEBUG;
   }

   /**
    * Hands each event, laid out as DesktopLayout prints it, to an IHandler.
    */
   private static class HandlerAppender extends AppenderSkeleton
   {
      private IHandler handler;

      HandlerAppender(IHandler handler)
      {
         this.handler = handler;
         // Set here because requiresLayout returns true and append formats through getLayout.
         setLayout(new DesktopLayout());
      }

      protected void append(LoggingEvent event)
      {
         // Formatted once into a final local so the anonymous record returns the same text on
         // every getMessage call.
         final String message = getLayout().format(event);
         handler.publish(new ILogRecord()
         {
            public String getMessage()
            {
               return message;
            }
         });
      }

      public void close()
      {
         handler.close();
      }

      public boolean requiresLayout()
      {
         return true;
      }
   }
}
