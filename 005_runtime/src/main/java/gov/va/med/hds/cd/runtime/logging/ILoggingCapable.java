/*
 * Hands out loggers by class, by name, or the root logger.
 */
package gov.va.med.hds.cd.runtime.logging;

/**
 * Hands out loggers.
 */
public interface ILoggingCapable
{
   ILogger getLogger(Class clazz);

   ILogger getLogger(String name);

   ILogger getRootLogger();
}
