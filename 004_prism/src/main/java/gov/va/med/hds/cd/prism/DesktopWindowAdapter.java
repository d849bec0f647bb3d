/*
 * Ignores every window event, and windowClosing never vetoes, so subclasses override only the
 * callbacks they need.
 */
package gov.va.med.hds.cd.prism;

/**
 * Empty implementation of IDesktopWindowListener, to extend.
 */
public class DesktopWindowAdapter implements IDesktopWindowListener
{
	public void windowOpening (DesktopWindowEvent e) {}

	public void windowOpened (DesktopWindowEvent e) {}

	public void windowActivated (DesktopWindowEvent e) {}

	public void windowDeactivated (DesktopWindowEvent e) {}

	public void windowClosing (DesktopWindowEvent e) throws DesktopWindowCloseVetoException {}

	public void windowClosed (DesktopWindowEvent e) {}
}
