package gov.va.med.hds.cd.runtime;

/**
 * A plug-in requested while it is being activated.
 */
public class PluginActivatingException extends PluginStartupException
{
   public PluginActivatingException(IPluginDescriptor plugin)
   {
      super(plugin, "requested while it is activating");
   }
}
