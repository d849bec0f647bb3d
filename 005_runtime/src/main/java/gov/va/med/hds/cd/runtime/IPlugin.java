package gov.va.med.hds.cd.runtime;

/**
 * The class a plug-in names in its manifest; the runtime starts it on first use.
 */
public interface IPlugin
{
   void startup(IRuntimeContext runtime, IPluginDescriptor descriptor) throws Exception;

   void shutdown() throws Exception;
}
