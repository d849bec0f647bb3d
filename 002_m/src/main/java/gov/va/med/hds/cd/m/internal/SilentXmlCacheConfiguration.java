package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.util.HashMap;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * This acts as a JAAS Configuration, but it isn't externally defined.
 *
 */
class SilentXmlCacheConfiguration extends Configuration {
	
	/**
	 * protected constructor for singleton.  Use getInstance to access.
	 */
	protected SilentXmlCacheConfiguration() {		
		super();
	}

	/**
	 * @see javax.security.auth.login.Configuration#getAppConfigurationEntry(java.lang.String)
	 */
	public AppConfigurationEntry[] getAppConfigurationEntry(String applicationName) {
		AppConfigurationEntry[] result = null;
		
		// Answers only for the silent login module's class name. Any other name gets null, which
		// JAAS treats as no configuration.
		if (SilentXmlCacheLoginModule.class.getName().equals(applicationName)) {			
			result = new AppConfigurationEntry[1];
			// REQUISITE makes JAAS end the login at once if this module fails.
			result[0] = new AppConfigurationEntry(SilentXmlCacheLoginModule.class.getName(),
									    		  AppConfigurationEntry.LoginModuleControlFlag.REQUISITE,
											      options);
		}
		
		return result;
	}

	/**
	 * This method is used to attach the runtime context to this instance so
	 * it can be made available to the plugin.
	 * @param runtime the runtime instance that holds the logger.
	 */
	void setRuntimeContext(IRuntimeContext runtime) {
		// The runtime goes into the options map handed to every entry, so the login module finds
		// it under the key "runtime".
		options.put("runtime", runtime);		
	}
	
	/**
	 * @see javax.security.auth.login.Configuration#refresh()
	 */
	public void refresh() {
		// Intentionally left blank.
	}
	
	/**
	 * Returns the singleton instance of this class.
	 * @return singleton instance of this class.
	 */
	public static SilentXmlCacheConfiguration getInstance() {
		// Created on first use. Later calls return the same instance and share its options map.
		if (instance == null) {
			instance = new SilentXmlCacheConfiguration();
		}
		
		return instance;
	}

	/**
	 * singleton instance
	 */
	private static SilentXmlCacheConfiguration instance = null;
	
	/**
	 * A map used to specify the runtime context of the plugin, currently.
	 */
	private HashMap options = new HashMap();

}
