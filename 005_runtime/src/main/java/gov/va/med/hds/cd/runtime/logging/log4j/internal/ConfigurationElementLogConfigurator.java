package gov.va.med.hds.cd.runtime.logging.log4j.internal;

import gov.va.med.hds.cd.runtime.IConfigurationElement;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Sets Log4J levels from the <code>logging</code> element of the desktop settings:
 *
 * <pre>
 * &lt;logging&gt;
 *   &lt;root level="WARN"/&gt;
 *   &lt;logger name="gov.va.med.hds.cd.runtime" level="DEBUG"/&gt;
 * &lt;/logging&gt;
 * </pre>
 *
 * Level names are Log4J's (ALL, DEBUG, INFO, WARN, ERROR, FATAL, OFF); an unknown name gives
 * DEBUG, as Log4J reads it.
 */
public class ConfigurationElementLogConfigurator
{
   private ConfigurationElementLogConfigurator()
   {
   }

   public static void configure(IConfigurationElement loggingElement)
   {
      IConfigurationElement[] roots = loggingElement.getChildren("root");
      for (int i = 0; i < roots.length; i++)
         setLevel(Logger.getRootLogger(), roots[i]);

      IConfigurationElement[] loggers = loggingElement.getChildren("logger");
      for (int i = 0; i < loggers.length; i++)
      {
         String name = loggers[i].getAttribute("name");
         if (name != null && name.length() > 0)
            setLevel(Logger.getLogger(name), loggers[i]);
      }
   }

   private static void setLevel(Logger logger, IConfigurationElement element)
   {
      String level = element.getAttribute("level");
      if (level != null && level.length() > 0)
         logger.setLevel(Level.toLevel(level.trim()));
   }
}
