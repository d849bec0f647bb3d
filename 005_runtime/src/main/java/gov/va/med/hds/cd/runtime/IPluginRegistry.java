/*
 * Queries the registered plug-ins by id and version, and the extension points and extensions they
 * declare, either by a full unique id or by plug-in id and simple id as separate arguments.
 */
package gov.va.med.hds.cd.runtime;

import gov.va.med.hds.cd.mum.Version;

/**
 * The registered plug-ins with their extension points and extensions.
 */
public interface IPluginRegistry
{
   IConfigurationElement[] getConfigurationElementsFor(String extensionPointId);

   /**
    * The two arguments are the parts of a full extension point id, the plug-in id, a dot and the
    * point's own id, so plug-in gov.va.med.hds.cd.runtime and name mainPlugin stand for
    * gov.va.med.hds.cd.runtime.mainPlugin.
    */
   IConfigurationElement[] getConfigurationElementsFor(String pluginId, String extensionPointName);

   IConfigurationElement[] getConfigurationElementsFor(String pluginId, String extensionPointName, String extensionId);

   IExtension getExtension(String extensionPointId, String extensionId);

   IExtension getExtension(String pluginId, String extensionPointId, String extensionId);

   IExtensionPoint getExtensionPoint(String extensionPointUniqueId);

   IExtensionPoint getExtensionPoint(String pluginId, String extensionPointId);

   IExtensionPoint[] getExtensionPoints();

   IExtension[] getExtensions(String extensionPointUniqueId);

   IExtension[] getExtensions(String pluginId, String extensionPointId);

   IPluginDescriptor getPluginDescriptor(String pluginId);

   IPluginDescriptor getPluginDescriptor(String pluginId, Version version);

   /**
    * The condition decides which registered versions satisfy the given one; a registered 2.0.0
    * satisfies 1.3.0 under GREATER_OR_EQUAL but not under COMPATIBLE, which asks for the same
    * major version.
    */
   IPluginDescriptor getPluginDescriptor(String pluginId, Version version, VersionMatchCondition matchCondition);

   IPluginDescriptor[] getPluginDescriptors();

   IPluginDescriptor[] getPluginDescriptors(String id);
}
