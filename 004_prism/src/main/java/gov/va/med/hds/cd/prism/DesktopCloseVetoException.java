package gov.va.med.hds.cd.prism;

/**
 * Thrown by a desktop listener that refuses to let the desktop close.
 */
public class DesktopCloseVetoException extends Exception
{
	public DesktopCloseVetoException ()
	{
		super();
	}

	public DesktopCloseVetoException (String message)
	{
		super(message);
	}
}
