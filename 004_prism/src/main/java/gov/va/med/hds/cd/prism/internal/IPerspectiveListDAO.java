package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.runtime.IExecutableExtension;

/**
 * Gives the ids of the perspectives the user may see, in the server's order. Found in the DAO
 * registry under this interface's name.
 */
public interface IPerspectiveListDAO extends IExecutableExtension
{
	public String[] getAvailablePerspectiveIds () throws Exception;
}
