/*
 * Describes one plug-in from its manifest: identity, version and class name, its prerequisites,
 * and its extensions and extension points, listed or looked up by id, plus its class loader and
 * runtime context.
 */
package gov.va.med.hds.cd.runtime;

import gov.va.med.hds.cd.mum.Version;

/**
 * A plug-in as its manifest declares it.
 */
public interface IPluginDescriptor
{
   IRuntimeContext getRuntimeContext();

   ClassLoader getPluginClassLoader();

   String getLabel();

   String getProviderName();

   String getUniqueIdentifier();

   Version getVersion();

   String getClassName();

   IPluginPrerequisite[] getPluginPrerequisites();

   IExtension getExtension(String extensionId);

   IExtension[] getExtensions();

   IExtensionPoint getExtensionPoint(String extensionPointId);

   IExtensionPoint[] getExtensionPoints();
}
