package gov.va.med.hds.cd.config;

import gov.va.med.hds.cd.runtime.IRuntimeContext;

/**
 * A page of the preferences window, editing the parameters of one parameter category.
 */
public interface IPreferencePage {

	public void setName(String name);

	public String getName();

	public void setRuntime(IRuntimeContext runtime);

	public void setParameterCategory(IParameterCategory parameterCategory);

	/**
	 * Binds the page's field editors to their parameters and loads their values.
	 */
	public void initializeFieldEditors();

	/**
	 * Saves the values the user changed as configuration parameters.
	 */
	public void storeFieldEditors() throws ConfigurationException;
}
