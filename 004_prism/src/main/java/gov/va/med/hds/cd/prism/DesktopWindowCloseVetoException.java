package gov.va.med.hds.cd.prism;

/**
 * Thrown by a window listener that refuses to let a window close.
 */
public class DesktopWindowCloseVetoException extends Exception
{
	private final DesktopWindowEvent event;

	public DesktopWindowCloseVetoException (DesktopWindowEvent event, Throwable cause)
	{
		super(cause);
		this.event = event;
	}

	public DesktopWindowEvent getEvent ()
	{
		return event;
	}
}
