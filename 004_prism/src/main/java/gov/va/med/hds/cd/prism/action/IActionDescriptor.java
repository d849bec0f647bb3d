package gov.va.med.hds.cd.prism.action;

import gov.va.med.hds.cd.workspace.ListenerOfEventDescriptor;
import gov.va.med.hds.cd.workspace.SourceOfEventDescriptor;

import javax.swing.Action;

public interface IActionDescriptor
{
	public String getId ();

	public String getName ();

	/**
	 * Creates the action from its "class" attribute, with the declaring plugin's id as the
	 * initialization data, and sets the declared properties on it.
	 */
	public Action createAction () throws Exception;

	public SourceOfEventDescriptor[] getSourceOfEventDescriptors ();

	public ListenerOfEventDescriptor[] getListenerOfEventDescriptors ();
}
