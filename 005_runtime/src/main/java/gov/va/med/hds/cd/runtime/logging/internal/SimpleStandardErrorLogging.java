/*
 * Creates a single SimpleStandardErrorLogger in the constructor and returns that same instance for
 * every class-based, named and root logger request.
 */
package gov.va.med.hds.cd.runtime.logging.internal;

import gov.va.med.hds.cd.runtime.logging.ILogger;
import gov.va.med.hds.cd.runtime.logging.ILoggingCapable;

public class SimpleStandardErrorLogging implements ILoggingCapable
{
   private SimpleStandardErrorLogger logger;

   public SimpleStandardErrorLogging()
   {
      logger = new SimpleStandardErrorLogger(); 
   }
 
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
