package gov.va.med.hds.cd.runtime;

/**
 * A point declared by a plug-in that other plug-ins extend.
 */
public interface IExtensionPoint
{
   IPluginDescriptor getDeclaringComponentDescriptor();

   String getLabel();

   String getSimpleIdentifier();

   String getUniqueIdentifier();

   String getSchemaReference();
}
