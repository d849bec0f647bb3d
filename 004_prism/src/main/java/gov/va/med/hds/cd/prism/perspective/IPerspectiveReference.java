/*
 * Gives the perspective's Swing component, descriptor, visual component references and the active
 * one, and takes listeners for visual component events.
 */
package gov.va.med.hds.cd.prism.perspective;

import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentListener;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentReference;

import javax.swing.JComponent;

/**
 * A perspective opened in a window, with its visual components.
 */
public interface IPerspectiveReference
{
	/**
	 * PerspectivePanel shows this component as the perspective's card and removes it on close.
	 */
	public JComponent getComponent ();

	public IPerspectiveDescriptor getDescriptor ();

	public IVisualComponentReference[] getVisualComponents ();

	public IVisualComponentReference getActiveVisualComponent ();

	public void addVisualComponentListener (IVisualComponentListener listener);

	public void removeVisualComponentListener (IVisualComponentListener listener);
}
