/*
 * Registers perspective listeners and reports the active perspective, which may be null.
 */
package gov.va.med.hds.cd.prism.perspective;

public interface IPerspectiveEventSource
{
	public void addPerspectiveListener (IPerspectiveListener listener);

	public void removePerspectiveListener (IPerspectiveListener listener);

	public IPerspectiveReference getActivePerspective ();
}
