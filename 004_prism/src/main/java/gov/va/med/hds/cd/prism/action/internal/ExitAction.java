/*
 * Asks the desktop to close; a DesktopCloseVetoException is only logged at info level, so the veto
 * ends the action quietly.
 */
package gov.va.med.hds.cd.prism.action.internal;

import gov.va.med.hds.cd.prism.DesktopCloseVetoException;
import gov.va.med.hds.cd.prism.action.AbstractAction;

import java.awt.event.ActionEvent;

/**
 * Closes the desktop; a listener's veto keeps it open.
 */
public class ExitAction extends AbstractAction
{
	public void actionPerformed (ActionEvent e)
	{
		try
		{
			getDesktop().close();
		}
		catch (DesktopCloseVetoException veto)
		{
			runtime.getLogger(getClass()).info("desktop close vetoed");
		}
	}
}
