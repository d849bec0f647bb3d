/*
 * Returns one shared NullLogger for every logger request, including the root logger, whatever
 * class or name is asked for.
 */
package gov.va.med.hds.cd.runtime.logging.internal;

import gov.va.med.hds.cd.runtime.logging.ILogger;
import gov.va.med.hds.cd.runtime.logging.ILoggingCapable;

public class NullLogging implements ILoggingCapable
{
   private NullLogger logger = new NullLogger();

   public ILogger getLogger(Class clazz)
   {
      return logger;
   }
   
   public ILogger getLogger(String name)
   {
      return logger; 
   }
 
   public ILogger getRootLogger()
   {
      return logger; 
   }
}
