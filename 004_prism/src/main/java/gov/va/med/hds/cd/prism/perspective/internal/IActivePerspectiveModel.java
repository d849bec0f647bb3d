/*
 * PerspectivePanel listens to this model: on an activated event it reads getActivePerspective
 * instead of the event's own perspective, and on closed it drops the event's descriptor.
 */
package gov.va.med.hds.cd.prism.perspective.internal;

import gov.va.med.hds.cd.prism.perspective.IPerspectiveDescriptor;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveListener;

import java.util.Iterator;

/**
 * The perspectives of one window, sorted by name, and the active one among them.
 */
public interface IActivePerspectiveModel
{
	public void addPerspectiveListener (IPerspectiveListener listener);

	public void removePerspectiveListener (IPerspectiveListener listener);

	public void add (IPerspectiveDescriptor descriptor);

	public void remove (IPerspectiveDescriptor descriptor);

	public IPerspectiveDescriptor getActivePerspective ();

	public void setActivePerspective (IPerspectiveDescriptor descriptor);

	/**
	 * Chooses by descriptor id rather than by descriptor.
	 */
	public void setActivePerspective (String id);

	public int size ();

	public Iterator iterator ();

	public IPerspectiveDescriptor[] getDescriptors ();
}
