/*
 * Fills BrokerConfiguration with the server, port, runtime context and debug flag from the
 * connection settings, and returns it as the JAAS Configuration keyed to BrokerLoginModule's class
 * name.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.IMumpsConnectionSettings;
import gov.va.med.hds.cd.m.InvalidSettingsException;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

import javax.security.auth.login.Configuration;

public class BrokerPlugin extends AbstractPlugin
{
	public BrokerPlugin(
		IRuntimeContext runtime, IMumpsConnectionSettings mumpsConnectionSettings)
		throws InvalidSettingsException
	{
        // The superclass constructor runs before the inherited server and port fields are read
        // below.
        super(runtime, mumpsConnectionSettings);
        BrokerConfiguration.getInstance().setServerName(server);
        BrokerConfiguration.getInstance().setServerPort(port);
        BrokerConfiguration.getInstance().setRuntimeContext(runtime);
        BrokerConfiguration.getInstance().setWantDebug(
			new Boolean(mumpsConnectionSettings.isDebug()));
    }

	protected String getLoginModuleKeyName()
	{
		// The key is the fully qualified name of BrokerLoginModule.
		return BrokerLoginModule.class.getName();
	}

	public Configuration getConfiguration()
	{
		return BrokerConfiguration.getInstance();
	}
}
