package gov.va.med.hds.cd.prism.action.internal;

import gov.va.med.hds.cd.prism.action.AbstractAction;
import gov.va.med.hds.cd.prism.internal.LogWindow;

import java.awt.event.ActionEvent;

/**
 * Shows the log window with what has been logged since the desktop started.
 */
public class ShowLogWindowAction extends AbstractAction
{
	public void actionPerformed (ActionEvent e)
	{
		LogWindow.setLogWindowVisible(true);
	}
}
