package gov.va.med.hds.cd.runtime.logging.internal;

import gov.va.med.hds.cd.runtime.logging.ILogger;
import gov.va.med.hds.cd.runtime.logging.ILoggingCapable;
import gov.va.med.hds.cd.runtime.logging.log4j.internal.LoggerAdapter;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Represents the implementation of {@link ILoggingCapable} using Log4J.
 * <p>
 * The first time {@link #getLogger(String)} or {@link #getLogger(Class)} is
 * called for a name, a Log4J logger with that name is adapted to an
 * {@link ILogger} and cached; later calls with the same name return the cached
 * logger.
 * </p>
 * 
 * @see {@link ILoggingCapable}
 */
public class Log4JLogging implements ILoggingCapable
{
   /**
    * Cache key for the root logger. A call to getLogger with this exact name also returns the root
    * adapter.
    */
   private static final String ROOT = "/root";
   private Map loggers = new HashMap();


   /**
    * Constructs a new instance and resets any existing Log4J configuration
    * previously applied to the root logger or any other loggers. Next this
    * constructor applies a suitable level to the root logger (severity error).
    * <p>
    * The constructor then creates the root logger.
    * </p>
    */
   public Log4JLogging()
   {
      // Removes appenders and levels set earlier on every logger in the Log4J repository, so this
      // instance starts from a known state.
      LogManager.resetConfiguration();
      configure();
      // The root adapter is created eagerly so getRootLogger never returns null.
      addLogger(ROOT);
   }


   // Inherit javadoc description from parent.
   public ILogger getLogger(Class clazz)
   {
      return getLogger(clazz.getName());
   }


   // Inherit javadoc description from parent.
   public ILogger getLogger(String name)
   {
      // Each name is adapted once. Later calls share that adapter, including calls from
      // getLogger(Class) with the class's name.
      if (loggers.containsKey(name) == false)
      {
         addLogger(name);
      }

      return (ILogger)loggers.get(name);
   }


   // Inherit javadoc description from parent.
   public ILogger getRootLogger()
   {
      return (ILogger)loggers.get(ROOT);
   }


   /**
    * Gets a Log4J provider logger and adapts it to an {@link ILogger}.  
    *
    * @param name String
    */
   private void addLogger(String name)
   {
      Logger logger = null;

      if (name.equals(ROOT))
      {
         logger = Logger.getRootLogger();
      } else
      {
         logger = Logger.getLogger(name);
      }

      ILogger loggerAdapter = new LoggerAdapter(logger);
      loggers.put(name, loggerAdapter);
   }


   private void configure()
   {
      // Loggers without their own level inherit ERROR, so only ERROR and FATAL events pass.
      Logger.getRootLogger().setLevel(Level.ERROR);
   }
}
