package gov.va.med.hds.cd.runtime;

import java.util.EventListener;

/**
 * Told when a plug-in becomes active or inactive.
 */
public interface IPluginActivationListener extends EventListener
{
   void pluginActivated(PluginEvent e);

   void pluginDeactivated(PluginEvent e);
}
