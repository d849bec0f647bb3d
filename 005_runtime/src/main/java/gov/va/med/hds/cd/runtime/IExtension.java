package gov.va.med.hds.cd.runtime;

/**
 * A plug-in's contribution to an extension point.
 */
public interface IExtension
{
   IConfigurationElement[] getConfigurationElements();

   IPluginDescriptor getDeclaringPluginDescriptor();

   String getExtensionPointUniqueIdentifier();

   String getLabel();

   String getSimpleIdentifier();

   String getUniqueIdentifier();
}
