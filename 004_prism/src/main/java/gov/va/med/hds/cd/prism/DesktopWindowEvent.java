/*
 * A window event carrying its source and the window it concerns, both fixed at construction.
 */
package gov.va.med.hds.cd.prism;

import java.util.EventObject;

public class DesktopWindowEvent extends EventObject
{
	private final IDesktopWindow window;

	public DesktopWindowEvent (Object source, IDesktopWindow window)
	{
		super(source);
		this.window = window;
	}

	public IDesktopWindow getWindow ()
	{
		return window;
	}
}
