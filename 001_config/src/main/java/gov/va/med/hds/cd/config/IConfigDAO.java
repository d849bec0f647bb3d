package gov.va.med.hds.cd.config;

import gov.va.med.hds.cd.m.ICallRequest;
import gov.va.med.hds.cd.runtime.IExecutableExtension;

/**
 * Reads and writes the parameter trees of the plug-ins where they are kept.
 */
public interface IConfigDAO extends IExecutableExtension {

	public void putParameterTree(IParameterTree parameterTree) throws ConfigDAOException;

	public void putParameter(String key, String value) throws ConfigDAOException;

	public void insertParameterCategory(IParameterCategory pc, IParameterCategory parent)
		throws ConfigDAOException;

	public void updateParameterCategory(IParameterCategory pc) throws ConfigDAOException;

	public void deleteParameterCategory(IParameterCategory pc, boolean deleteSubCategories)
		throws ConfigDAOException;

	public void removeParameterCategory(IParameterCategory pc)
		throws ParameterCategoryException, ConfigDAOException;

	public void removeParameterCategory(IParameterCategory pc, IParameterCategory parent)
		throws ParameterCategoryException, NumberFormatException, ConfigDAOException;

	public void addParameterToCategory(IParameter parameter, IParameterCategory pc)
		throws ConfigDAOException;

	public void removeParameterFromCategory(IParameter parameter, IParameterCategory pc)
		throws ConfigDAOException;

	public IParameterTree getParameterTree(String pluginID);

	public IParameterCategory getParameterRoot(String pluginID);

	public void setConfiguration(IConfiguration configuration);

	/**
	 * Sends the request; the handler turns the reply into a result object, which the listener
	 * receives in a ConfigDAOEvent.
	 */
	public void query(ICallRequest request, ICallResultHandler handler, IConfigDAOListener listener);
}
