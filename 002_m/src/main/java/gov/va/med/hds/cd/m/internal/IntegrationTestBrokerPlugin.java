/*
 * Hooks the broker test login into JAAS. The constructor copies the server, port, runtime and
 * debug flag into the shared IntegrationTestBrokerConfiguration singleton, whose entry names
 * IntegrationTestBrokerLoginModule as the module to run. getConfiguration returns that same
 * singleton.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.IMumpsConnectionSettings;
import gov.va.med.hds.cd.m.InvalidSettingsException;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.security.PluginException;

import javax.security.auth.login.Configuration;

/**
 * This JAAS module was created to connect to the non-vista
 * implementation of a broker listener.
 *
 */
class IntegrationTestBrokerPlugin
extends AbstractPlugin {
	
	/**
	 * @param runtime
	 * @throws InvalidSettingsException
	 */
	public IntegrationTestBrokerPlugin(
			IRuntimeContext runtime, 
			IMumpsConnectionSettings settings)
	throws InvalidSettingsException {
		super(runtime, settings);
		// The singleton and its options map are shared, so constructing another plugin overwrites
		// the values that every later login reads.
		IntegrationTestBrokerConfiguration.getInstance().setServerName(server);
		IntegrationTestBrokerConfiguration.getInstance().setServerPort(port);
		IntegrationTestBrokerConfiguration.getInstance().setRuntimeContext(runtime);
		// Stored under the "programmerDebug" option key.
		IntegrationTestBrokerConfiguration.getInstance().setWantDebug(new Boolean(settings.isDebug()));
	}


	public Configuration getConfiguration() throws PluginException {
		return IntegrationTestBrokerConfiguration.getInstance();
	}

	protected String getLoginModuleKeyName() {
		return IntegrationTestBrokerLoginModule.class.getName();
	}


}
