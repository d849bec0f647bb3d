/*
 * Receives the desktop's opening, closing and closed events; only closing may throw
 * DesktopCloseVetoException to refuse.
 */
package gov.va.med.hds.cd.prism;

import java.util.EventListener;

public interface IDesktopListener extends EventListener
{
	public void desktopOpening (DesktopEvent e);

	public void desktopClosing (DesktopEvent e) throws DesktopCloseVetoException;

	public void desktopClosed (DesktopEvent e);
}
