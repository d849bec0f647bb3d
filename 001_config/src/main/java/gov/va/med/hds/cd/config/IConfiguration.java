/*
 * Declares what callers use of a plug-in's configuration: listeners for three kinds of event,
 * parameter reads and writes by short key, and changes to the category tree. In Configuration,
 * each write goes to the DAO before the local tree changes and events fire.
 */
package gov.va.med.hds.cd.config;

/**
 * The parameters of one plug-in, held as a tree of parameter categories. A parameter is named
 * by its short key, the first '^' piece of its full key.
 */
public interface IConfiguration {

	public void addConfigurationChangeListener(IConfigurationChangeListener ccl);

	public void removeConfigurationChangeListener(IConfigurationChangeListener ccl);

	public void addParameterChangeListener(IParameterChangeListener pcl);

	public void removeParameterChangeListener(IParameterChangeListener pcl);

	public void addConfigurationReadyListener(IConfigurationReadyListener crl);

	public void removeConfigurationReadyListener(IConfigurationReadyListener crl);

	public void fireConfigurationReady();

	public int getListenerCount(Class listenerType);

	public IParameterTree getParameterTree();

	public IParameterCategory getParameterRoot();

	public IParameterTree getMutableParameterTree() throws ConfigurationException;

	public IParameterCategory getMutableParameterRoot() throws ConfigurationException;

	/**
	 * In Configuration this returns null for an unknown short key, whereas getParameter throws.
	 */
	public String getParameterValue(String shortKey);

	public IParameter getParameter(String shortKey) throws NonExistentParameterException;

	public IParameterCategory getCategoryForParameter(String shortKey);

	/**
	 * An unknown short key fails with NonExistentParameterException; in Configuration the value
	 * reaches the DAO before the local parameter changes.
	 */
	public void putParameter(String shortKey, String value)
		throws NonExistentParameterException, ConfigurationException;

	public void putParameter(IParameter parameter) throws ConfigurationException;

	/**
	 * Writes the whole parameter tree back in one DAO call; putParameter writes a single value.
	 */
	public void commitChanges() throws ConfigDAOException;

	public void removeParameterCategory(IParameterCategory pc) throws ConfigurationException;

	public void updateParameterCategory(IParameterCategory pc) throws ConfigDAOException;

	public void insertParameterCategory(IParameterCategory pc, IParameterCategory parent)
		throws ConfigDAOException;
}
