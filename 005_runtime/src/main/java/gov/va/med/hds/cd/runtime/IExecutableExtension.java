package gov.va.med.hds.cd.runtime;

/**
 * A class named in a configuration element and created by it.
 */
public interface IExecutableExtension
{
   void setInitializationData(IRuntimeContext runtime, IConfigurationElement element, String propertyName, Object data) throws Exception;
}
