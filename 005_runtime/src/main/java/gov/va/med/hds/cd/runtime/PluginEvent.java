package gov.va.med.hds.cd.runtime;

import java.util.EventObject;

/**
 * A plug-in became active or inactive in the runtime that is the event's source.
 */
public class PluginEvent extends EventObject
{
   private IPluginDescriptor plugin;

   public PluginEvent(IRuntimeContext source, IPluginDescriptor plugin)
   {
      super(source);
      this.plugin = plugin;
   }

   public IPluginDescriptor getPluginDescriptor()
   {
      return plugin;
   }
}
