/*
 * Hears a perspective's life: opening before it is built, opened, activated on each showing, then
 * closing and closed.
 */
package gov.va.med.hds.cd.prism.perspective;

import java.util.EventListener;

public interface IPerspectiveListener extends EventListener
{
	public void perspectiveOpening (PerspectiveEvent e);

	public void perspectiveOpened (PerspectiveEvent e);

	public void perspectiveActivated (PerspectiveEvent e);

	public void perspectiveClosing (PerspectiveEvent e);

	public void perspectiveClosed (PerspectiveEvent e);
}
