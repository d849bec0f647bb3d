package gov.va.med.hds.util.os;

import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

/**
 * Window handles and stay-on-top, in plain Java: a handle names the top window that holds the
 * given one, and stay-on-top is the window's always-on-top state.
 */
public class OSUtils
{
	private static final Map windows = new HashMap();

	private OSUtils ()
	{
	}

	/**
	 * @return a handle of the top window that holds the given window (or the window itself).
	 */
	public static synchronized long getParentWindowHandle (Window window)
	{
		Window top = window;
		while (top.getOwner() != null)
			top = top.getOwner();
		long handle = System.identityHashCode(top);
		windows.put(new Long(handle), top);
		return handle;
	}

	/**
	 * Brings the window to the front and keeps it above other windows.
	 */
	public static void displayAndStayOnTop (long handle)
	{
		Window window = getWindow(handle);
		if (window == null)
			return;
		window.setAlwaysOnTop(true);
		window.toFront();
	}

	public static void setStayOnTop (long handle, boolean stayOnTop)
	{
		Window window = getWindow(handle);
		if (window != null)
			window.setAlwaysOnTop(stayOnTop);
	}

	private static synchronized Window getWindow (long handle)
	{
		return (Window) windows.get(new Long(handle));
	}
}
