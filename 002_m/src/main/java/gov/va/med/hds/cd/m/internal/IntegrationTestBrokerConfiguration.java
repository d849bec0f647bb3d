package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.util.HashMap;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * Provides a JAAS method of setting up and tearing down
 * the connection to a mumps system.  It specifies the 
 * configuration to use when performing a standard 'busines'
 * login.
 * This class is a singleton that just passes a reference
 * to the IntegrationTestBrokerLoginModule class.
 *
 */
class IntegrationTestBrokerConfiguration
extends Configuration {

	/**
	 * Created lazily and shared by every broker plugin. The settings from the most recently
	 * constructed plugin win.
	 */
	private static IntegrationTestBrokerConfiguration instance = null;
	/**
	 * The keys must match those LoginModuleBase reads: "server", "port" and "runtime".
	 */
	private HashMap options = new HashMap();

	/** You must have the instance.
	 * 
	 */
	protected IntegrationTestBrokerConfiguration() {
	}

	/**
	 * Called by JAAS framework.  Returns a list
	 * of 'configurations' to use when performing login
	 * @param name the name of the calling class
	 */
	public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
		AppConfigurationEntry[] result = null;
		// Only the broker login module's name gets an entry. Any other name yields null.
		if (IntegrationTestBrokerLoginModule.class.getName().equals(name)) {
			// With REQUISITE, a failure of this module ends the login.
			result = new AppConfigurationEntry[1];
			// use the login module field so refactoring works properly
			result[0]
 = new AppConfigurationEntry(
					IntegrationTestBrokerLoginModule.class.getName(),
					AppConfigurationEntry.LoginModuleControlFlag.REQUISITE,
					options);
		}
		return result;
	}

	/** Refreshes the settings for this 'configuration'.
	 * 
	 */
	public void refresh() {
	}

	/** gets the instance to class which directs Tie to
	 * connect to MUMPS properly.
	 * @return
	 */
	public static IntegrationTestBrokerConfiguration getInstance() {
		if (instance == null) {
			instance = new IntegrationTestBrokerConfiguration();
		}
		return instance;
	}

	/**
	 * Sets the name of the server to connect to
	 * @param serverName
	 */
	void setServerName(String serverName) {
		options.put("server",serverName);
	}

	/**
	 * Sets the port of the server to connect to
	 * @param port
	 */
	void setServerPort(int port) {
		// Stored as a string because LoginModuleBase parses it with Integer.parseInt.
		options.put("port", String.valueOf(port));
	}

	/**
	 * Sets the runtime context.
	 * @param runtimeContext
	 */
	void setRuntimeContext(IRuntimeContext runtimeContext) {
		options.put("runtime",runtimeContext);
	}

	/**
	 * @param programmerDebug
	 */
	void setWantDebug(Boolean programmerDebug) {
		options.put("programmerDebug",programmerDebug);
	}

}
