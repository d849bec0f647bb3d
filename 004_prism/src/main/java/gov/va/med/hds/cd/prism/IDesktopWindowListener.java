/*
 * Receives a window's events from opening to closed; only windowClosing may throw
 * DesktopWindowCloseVetoException to refuse the close.
 */
package gov.va.med.hds.cd.prism;

import java.util.EventListener;

public interface IDesktopWindowListener extends EventListener
{
	public void windowOpening (DesktopWindowEvent e);

	public void windowOpened (DesktopWindowEvent e);

	public void windowActivated (DesktopWindowEvent e);

	public void windowDeactivated (DesktopWindowEvent e);

	public void windowClosing (DesktopWindowEvent e) throws DesktopWindowCloseVetoException;

	public void windowClosed (DesktopWindowEvent e);
}
