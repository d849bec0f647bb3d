package gov.va.med.hds.cd.prism.perspective;

import gov.va.med.hds.cd.prism.IDesktopWindow;

import java.util.EventObject;

public class PerspectiveEvent extends EventObject
{
	private final IPerspectiveReference perspective;
	private final IDesktopWindow window;

	/**
	 * @param window the window of the perspective; null where the event has no window.
	 */
	public PerspectiveEvent (Object source, IPerspectiveReference perspective,
		IDesktopWindow window)
	{
		super(source);
		this.perspective = perspective;
		this.window = window;
	}

	public IPerspectiveReference getPerspective ()
	{
		return perspective;
	}

	public IDesktopWindow getWindow ()
	{
		return window;
	}
}
