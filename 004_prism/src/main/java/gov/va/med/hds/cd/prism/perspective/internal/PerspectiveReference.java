/*
 * Holds a perspective's descriptor and laid-out Swing component, and passes all four
 * visual-component calls (the list, the active one, adding and removing listeners) to the
 * VisualComponentManager it was given. Several references or callers may share that manager.
 */
package gov.va.med.hds.cd.prism.perspective.internal;

import gov.va.med.hds.cd.prism.perspective.IPerspectiveDescriptor;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveReference;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentListener;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentReference;
import gov.va.med.hds.cd.prism.visualcomponent.internal.VisualComponentManager;

import javax.swing.JComponent;

/**
 * A perspective opened in a window: its laid-out component and its visual components.
 */
public class PerspectiveReference implements IPerspectiveReference
{
	private final IPerspectiveDescriptor descriptor;
	private final JComponent component;
	/**
	 * Final, so this reference keeps using the same manager. Listeners added here therefore hear
	 * whatever that manager fires.
	 */
	private final VisualComponentManager components;

	public PerspectiveReference (IPerspectiveDescriptor descriptor, JComponent component,
		VisualComponentManager components)
	{
		this.descriptor = descriptor;
		this.component = component;
		this.components = components;
	}

	public JComponent getComponent ()
	{
		return component;
	}

	public IPerspectiveDescriptor getDescriptor ()
	{
		return descriptor;
	}

	public IVisualComponentReference[] getVisualComponents ()
	{
		// The result comes straight from the manager; this class keeps no list of its own.
		return components.getVisualComponents();
	}

	public IVisualComponentReference getActiveVisualComponent ()
	{
		return components.getActiveVisualComponent();
	}

	public void addVisualComponentListener (IVisualComponentListener listener)
	{
		components.addVisualComponentListener(listener);
	}

	public void removeVisualComponentListener (IVisualComponentListener listener)
	{
		components.removeVisualComponentListener(listener);
	}
}
