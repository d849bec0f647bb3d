package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.IMumpsConnectionSettings;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.security.PluginException;

import javax.security.auth.login.Configuration;

/**
 * This implementation of a mumps connection plugin configures the client to
 * log in through the SilentXmlCacheLoginModule.
 *
 */
class SilentXmlCachePlugin extends AbstractPlugin {

	/**
	 * Attaches the runtime context to the shared configuration.
	 * @param runtime the runtime context.
	 * @param settings the connection settings.
	 */
	public SilentXmlCachePlugin(IRuntimeContext runtime, IMumpsConnectionSettings settings) {
		super();
		
		// The configuration is shared, so each new plugin replaces the runtime stored by the
		// previous one.
		SilentXmlCacheConfiguration.getInstance().setRuntimeContext(runtime);
	}

	/* (non-Javadoc)
	 * @see AbstractPlugin#getConfiguration()
	 */
	public Configuration getConfiguration() throws PluginException {
		return SilentXmlCacheConfiguration.getInstance();
	}

	/* (non-Javadoc)
	 * @see AbstractPlugin#getLoginModuleKeyName()
	 */
	protected String getLoginModuleKeyName() {		
		// Must equal the name the configuration checks, or getAppConfigurationEntry returns null.
		return SilentXmlCacheLoginModule.class.getName();
	}

}
