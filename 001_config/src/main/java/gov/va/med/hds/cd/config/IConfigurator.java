package gov.va.med.hds.cd.config;

/**
 * The configuration plug-in (id gov.va.med.hds.cd.config): hands out the configuration of a
 * plug-in, the parameter definitions and the preference pages.
 */
public interface IConfigurator {

	/**
	 * Starts loading the configuration of a plug-in. The returned configuration is filled once
	 * the listener has been told configurationReady; on failure it is told configurationCallFailed.
	 */
	public IConfiguration getConfiguration(String pluginId, IConfigurationReadyListener listener)
		throws ConfigurationException;

	/**
	 * Loads the configuration of a plug-in and waits for it at most timeOut milliseconds.
	 * @return the configuration, or null when it did not come in time
	 */
	public IConfiguration getConfiguration(String pluginId, int timeOut)
		throws ConfigurationException;

	/**
	 * Asks for the parameter definitions; the listener gets them as a List.
	 */
	public void parameterDefinitionQuery(IParameterDefinitionCallListener listener)
		throws ConfigurationException;

	/**
	 * The preference page registered under this id.
	 */
	public IPreferencePage getPreferencePage(String preferencePageId)
		throws PreferencePageException;

	public IConfigDAO getDAO();
}
