/*
 * Reports a plug-in that could not be started, either with a reason text or wrapping the throwable
 * that stopped its startup.
 */
package gov.va.med.hds.cd.runtime;

/**
 * A plug-in that could not be started.
 */
public class PluginStartupException extends Exception
{
   public PluginStartupException(IPluginDescriptor plugin, String message)
   {
      super("plugin " + plugin + ": " + message);
   }

   public PluginStartupException(IPluginDescriptor plugin, Throwable cause)
   {
      super("plugin " + plugin + " failed to start", cause);
   }
}
