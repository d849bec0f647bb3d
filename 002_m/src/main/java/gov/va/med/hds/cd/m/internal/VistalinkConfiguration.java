package gov.va.med.hds.cd.m.internal;

import javax.security.auth.login.AppConfigurationEntry;

/**
 * This acts as a JAAS Configuration for the VistalinkPlugin.
 *
 */
class VistalinkConfiguration extends AbstractVistalinkConfiguration {
	
	/**
	 * protected constructor for singleton.  Use getInstance to access.
	 */
	protected VistalinkConfiguration() {		
		super();
	}

	/**
	 * @see javax.security.auth.login.Configuration#getAppConfigurationEntry(java.lang.String)
	 */
	public AppConfigurationEntry[] getAppConfigurationEntry(String applicationName) {
		AppConfigurationEntry[] result = null;
		
		// Answers only for the Vistalink login module's class name and returns null for any other.
		if (VistalinkLoginModule.class.getName().equals(applicationName)) {			
			result = new AppConfigurationEntry[1];
			result[0] = new AppConfigurationEntry(VistalinkLoginModule.class.getName(),
									    		  AppConfigurationEntry.LoginModuleControlFlag.REQUISITE,
											      options);
		}
		return result;
	}

	/**
	 * Returns the singleton instance of this class.
	 * @return singleton instance of this class.
	 */
	public static VistalinkConfiguration getInstance() {
		// Created on first use; every later call returns that same instance.
		if (instance == null) {
			instance = new VistalinkConfiguration();
		}
		
		return instance;
	}
		
	/**
	 * singleton instance
	 */
	private static VistalinkConfiguration instance = null;

}
