/*
 * Test IConfigurator that hands out MockConfiguration objects, one per plugin id, cached in a
 * static map that all configurator instances share. Only the listener-taking getConfiguration
 * builds anything, and it does not use the ready listener it receives.
 */
package gov.va.med.hds.cd.config.test;

import gov.va.med.hds.cd.config.ConfigurationException;
import gov.va.med.hds.cd.config.IConfigDAO;
import gov.va.med.hds.cd.config.IConfiguration;
import gov.va.med.hds.cd.config.IConfigurationReadyListener;
import gov.va.med.hds.cd.config.IConfigurator;
import gov.va.med.hds.cd.config.IParameterDefinitionCallListener;
import gov.va.med.hds.cd.config.IPreferencePage;
import gov.va.med.hds.cd.config.PreferencePageException;

import java.util.HashMap;
import java.util.Map;

class MockConfigurator implements IConfigurator {
	private static MockConfigurator instance;
	/**
	 * Static, so every configurator in the JVM, and every test that uses one, sees the same
	 * configuration object and its changed state for a given plugin id.
	 */
	private static Map configMap = new HashMap();

	public MockConfigurator() {
	}

	public IConfiguration getConfiguration(String pluginId, int timeOut) {
		return null;
	}
	
	public IConfiguration getConfiguration(
		String pluginId,
		IConfigurationReadyListener crl)
		throws ConfigurationException {
		IConfiguration pluginConfig;
		
		// The first call for an id constructs and caches; later calls return the cached object. If
		// construction throws, nothing is cached and the exception propagates.
		if(configMap.containsKey(pluginId)) {
			pluginConfig = (MockConfiguration)configMap.get(pluginId);
		}
		else {
			pluginConfig = 
				new MockConfiguration(pluginId);
			configMap.put(pluginId, pluginConfig);
		}
		
		return pluginConfig;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfigurator#parameterDefinitionQuery(gov.va.med.hds.cd.config.IParameterDefinitionCallListener)
	 */
	public void parameterDefinitionQuery(
		IParameterDefinitionCallListener listener)
		throws ConfigurationException {
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfigurator#getPreferencePage(java.lang.String)
	 */
	public IPreferencePage getPreferencePage(String preferencePageId)
		throws PreferencePageException {
		return null;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfigurator#getDAO()
	 */
	public IConfigDAO getDAO() {
		return null;
	}

}
