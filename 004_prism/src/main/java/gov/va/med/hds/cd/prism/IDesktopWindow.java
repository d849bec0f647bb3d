/*
 * A desktop window gives access to its owning desktop, its Swing frame, its action map, its visual
 * component event source and its perspective references, and it is also a perspective event
 * source.
 */
package gov.va.med.hds.cd.prism;

import gov.va.med.hds.cd.prism.perspective.IPerspectiveEventSource;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveReference;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentEventSource;

import javax.swing.ActionMap;
import javax.swing.JFrame;

/**
 * One window of the desktop, with its own perspectives and action map.
 */
public interface IDesktopWindow extends IPerspectiveEventSource
{
	public IDesktop getDesktop ();

	public JFrame getFrame ();

	public ActionMap getActionMap ();

	public IVisualComponentEventSource getVisualComponentEventSource ();

	public IPerspectiveReference[] getPerspectives ();
}
