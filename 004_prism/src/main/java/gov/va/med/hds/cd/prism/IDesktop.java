/*
 * Declares the desktop's contract: desktop listeners, a close that a listener can refuse, the
 * action, perspective and visual component registries with their event sources, the runtime, the
 * open windows, and opening a window. Window listeners and the active window come through
 * IDesktopWindowEventSource.
 */
package gov.va.med.hds.cd.prism;

import gov.va.med.hds.cd.prism.action.IActionRegistry;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveEventSource;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveRegistry;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentEventSource;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentRegistry;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

/**
 * The desktop: its windows, the registries of actions, perspectives and visual components, and
 * the events of all of them.
 */
public interface IDesktop extends IDesktopWindowEventSource
{
	public void addDesktopListener (IDesktopListener aListener);

	public void removeDesktopListener (IDesktopListener aListener);

	/**
	 * The same exception type is the one IDesktopListener.desktopClosing may throw to refuse.
	 */
	public void close () throws DesktopCloseVetoException;

	public IActionRegistry getActionRegistry ();

	public IPerspectiveEventSource getPerspectiveEventSource ();

	public IPerspectiveRegistry getPerspectiveRegistry ();

	public IRuntimeContext getRuntime ();

	public IVisualComponentEventSource getVisualComponentEventSource ();

	public IVisualComponentRegistry getVisualComponentRegistry ();

	public IDesktopWindow[] getWindows ();

	/**
	 * Takes the id of the perspective to make active in the new window and returns that window.
	 */
	public IDesktopWindow openWindow (String anActivePerspectiveId);
}
