/*
 * Reports a plug-in whose shutdown threw, keeping that throwable as the cause.
 */
package gov.va.med.hds.cd.runtime;

/**
 * A plug-in whose shutdown failed.
 */
public class PluginShutdownException extends Exception
{
   public PluginShutdownException(IPluginDescriptor plugin, Throwable cause)
   {
      super("plugin " + plugin + " failed to shut down", cause);
   }
}
