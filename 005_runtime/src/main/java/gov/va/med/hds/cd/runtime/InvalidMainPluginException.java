package gov.va.med.hds.cd.runtime;

/**
 * A main plug-in that does not extend gov.va.med.hds.cd.runtime.mainPlugin.
 */
public class InvalidMainPluginException extends Exception
{
   public InvalidMainPluginException(String pluginId)
   {
      super("plugin " + pluginId + " is not a main plugin");
   }
}
