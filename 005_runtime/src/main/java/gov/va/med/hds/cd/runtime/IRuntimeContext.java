/*
 * Gives a started plug-in access to the runtime: other plug-ins' instances, the registry, the
 * settings elements, activation state and activation listeners, plus loggers through
 * ILoggingCapable.
 */
package gov.va.med.hds.cd.runtime;

import gov.va.med.hds.cd.mum.Version;
import gov.va.med.hds.cd.runtime.logging.ILoggingCapable;

/**
 * What a plug-in sees of the runtime that started it.
 */
public interface IRuntimeContext extends ILoggingCapable
{
   /**
    * PluginActivatingException, a PluginStartupException, is the case of a plug-in requested while
    * it is still being activated.
    */
   Object getPluginInstance(String pluginId) throws PluginStartupException, PluginNotFoundException;

   Object getPluginInstance(String pluginId, Version version) throws PluginStartupException, PluginNotFoundException;

   IPluginRegistry getPluginRegistry();

   IConfigurationElement[] getSettings();

   boolean isPluginActive(String pluginId);

   boolean isPluginActive(String pluginId, Version version);

   void addPluginActivationListener(IPluginActivationListener l);

   void removePluginActivationListener(IPluginActivationListener l);
}
