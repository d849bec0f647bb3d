package gov.va.med.hds.cd.prism.action.internal;

import gov.va.med.hds.cd.prism.IDesktopWindow;

import java.awt.event.ActionEvent;

/**
 * Sent to the print actions of a window: id CREATE when it opens, DISPOSE when it closes.
 */
public class InitPrintActionEvent extends ActionEvent
{
	public static final int CREATE = 0;
	public static final int DISPOSE = 1;

	private final IDesktopWindow window;

	public InitPrintActionEvent (IDesktopWindow window, Object source, int id)
	{
		super(source, id, null);
		this.window = window;
	}

	public IDesktopWindow getWindow ()
	{
		return window;
	}
}
