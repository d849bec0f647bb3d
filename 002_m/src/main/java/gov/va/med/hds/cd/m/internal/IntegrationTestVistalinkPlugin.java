/*
 * Hooks the Vistalink test login into JAAS. The constructor stores the server, port and runtime in
 * the IntegrationTestVistalinkConfiguration singleton, which already holds fixed access, verify
 * and division values. getConfiguration hands that singleton to the login context.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.IMumpsConnectionSettings;
import gov.va.med.hds.cd.m.InvalidSettingsException;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.security.PluginException;

import javax.security.auth.login.Configuration;

/**
 * This JAAS plugin connects to Vista using pre-defined access and verify codes.
 *
 */
class IntegrationTestVistalinkPlugin
extends AbstractPlugin {
	

	/**
	 * @param runtime
	 * @throws InvalidSettingsException
	 */
	public IntegrationTestVistalinkPlugin(
			IRuntimeContext runtime, 
			IMumpsConnectionSettings settings)
	throws InvalidSettingsException {
		super(runtime, settings);
		// No debug flag is set here. The singleton is shared, so a later construction replaces
		// these values for all logins.
		IntegrationTestVistalinkConfiguration.getInstance().setServerName(server);
		IntegrationTestVistalinkConfiguration.getInstance().setServerPort(port);
		IntegrationTestVistalinkConfiguration.getInstance().setRuntimeContext(runtime);
	}


	public Configuration getConfiguration() throws PluginException {
		return IntegrationTestVistalinkConfiguration.getInstance();
	}


	protected String getLoginModuleKeyName() {
		return IntegrationTestVistalinkLoginModule.class.getName();
	}

	
}
