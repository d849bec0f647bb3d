/*
 * Adds and removes desktop window listeners and reports which window is active.
 */
package gov.va.med.hds.cd.prism;

public interface IDesktopWindowEventSource
{
	public void addWindowListener (IDesktopWindowListener aListener);

	public void removeWindowListener (IDesktopWindowListener aListener);

	public IDesktopWindow getActiveWindow ();
}
