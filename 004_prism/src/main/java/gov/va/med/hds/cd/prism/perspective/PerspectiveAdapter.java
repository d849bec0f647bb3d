/*
 * Lets a listener override only the events it needs, as PerspectivePanel's model listener does for
 * activated and closed.
 */
package gov.va.med.hds.cd.prism.perspective;

/**
 * Empty implementation of IPerspectiveListener, to extend.
 */
public class PerspectiveAdapter implements IPerspectiveListener
{
	public void perspectiveOpening (PerspectiveEvent e) {}

	public void perspectiveOpened (PerspectiveEvent e) {}

	public void perspectiveActivated (PerspectiveEvent e) {}

	public void perspectiveClosing (PerspectiveEvent e) {}

	public void perspectiveClosed (PerspectiveEvent e) {}
}
