/*
 * Describes one contributed visual component: its id and name, a way to create it, and the event
 * classes it sends and hears, each paired with a scope.
 */
package gov.va.med.hds.cd.prism.visualcomponent;

import gov.va.med.hds.cd.workspace.ListenerOfEventDescriptor;
import gov.va.med.hds.cd.workspace.SourceOfEventDescriptor;

public interface IVisualComponentDescriptor
{
	public String getId ();

	public String getName ();

	public IVisualComponent createVisualComponent ();

	public SourceOfEventDescriptor[] getSourceOfEventDescriptors ();

	public ListenerOfEventDescriptor[] getListenerOfEventDescriptors ();

	/**
	 * The registry reader passes the scope exactly as read, so it may be null.
	 */
	public void addEventSourceDescriptor (String eventClassName, String scope);

	public void removeEventSourceDescriptor (String eventClassName);

	public void addEventListenerDescriptor (String eventClassName, String scope);

	public void removeEventListenerDescriptor (String eventClassName);
}
