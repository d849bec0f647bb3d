/*
 * Keeps one CardLayout card per opened perspective, named by descriptor id, and switches cards
 * when the model reports an activation; closing happens only on the model's closed event. open
 * turns the layout tree into components recursively: box nodes become Box components, groups of
 * several nodes from BoxNode.split become MultiSplitPanes, and component nodes become visual
 * components registered in a per-perspective VisualComponentManager.
 */
package gov.va.med.hds.cd.prism.perspective.internal;

import gov.va.med.hds.cd.prism.IDesktopWindow;
import gov.va.med.hds.cd.prism.perspective.ILayoutNode;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveDescriptor;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveEventSource;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveListener;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveReference;
import gov.va.med.hds.cd.prism.perspective.PerspectiveAdapter;
import gov.va.med.hds.cd.prism.perspective.PerspectiveEvent;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentDescriptor;
import gov.va.med.hds.cd.prism.visualcomponent.internal.VisualComponentManager;
import gov.va.med.hds.cd.prism.visualcomponent.internal.VisualComponentReference;
import gov.va.med.hds.cd.spectrum.MultiSplitPane;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Shows the active perspective of a window. A perspective is built from its layout the first
 * time it becomes active and is kept until the model drops it. Its listeners hear opening,
 * opened, activated, closing and closed with this panel's window.
 */
public class PerspectivePanel extends JPanel implements IPerspectiveEventSource
{
	private final IDesktopWindow window;
	private final IActivePerspectiveModel model;
	private final CardLayout cards = new CardLayout();
	private final Map opened = new LinkedHashMap();
	/**
	 * Every event is sent by this Support instance, so e.getSource() in a listener is that
	 * instance, not the panel.
	 */
	private final Support support = new Support();
	private IPerspectiveReference active;

	public PerspectivePanel (IDesktopWindow window, IActivePerspectiveModel model)
	{
		this.window = window;
		this.model = model;
		setLayout(cards);
		model.addPerspectiveListener(new ModelListener());
		// This runs inside the constructor, before addPerspectiveListener can be called, so the
		// first perspective's opening, opened and activated events reach no listener.
		activate(model.getActivePerspective());
	}

	public void addPerspectiveListener (IPerspectiveListener listener)
	{
		support.addPerspectiveListener(listener);
	}

	public void removePerspectiveListener (IPerspectiveListener listener)
	{
		support.removePerspectiveListener(listener);
	}

	public IPerspectiveReference getActivePerspective ()
	{
		return active;
	}

	public IPerspectiveReference[] getPerspectives ()
	{
		return (IPerspectiveReference[]) opened.values().toArray(
			new IPerspectiveReference[opened.size()]);
	}

	private void activate (IPerspectiveDescriptor descriptor)
	{
		if (descriptor == null)
			return;
		IPerspectiveReference perspective = (IPerspectiveReference) opened.get(descriptor.getId());
		if (perspective == null)
			perspective = open(descriptor);
		cards.show(this, descriptor.getId());
		active = perspective;
		// Fired on every call, even when this perspective was already active, since nothing
		// compares it with active first.
		support.firePerspectiveActivated(perspective, window);
	}

	private IPerspectiveReference open (IPerspectiveDescriptor descriptor)
	{
		support.firePerspectiveOpening(descriptor, window);
		VisualComponentManager components = new VisualComponentManager();
		JComponent component = createComponent(descriptor.getLayout(), components);
		IPerspectiveReference perspective =
			new PerspectiveReference(descriptor, component, components);
		// Stored and added as a card before opened fires, so listeners find it in getPerspectives
		// before activate shows it.
		opened.put(descriptor.getId(), perspective);
		add(component, descriptor.getId());
		support.firePerspectiveOpened(perspective, window);
		return perspective;
	}

	private void close (IPerspectiveDescriptor descriptor)
	{
		IPerspectiveReference perspective = (IPerspectiveReference) opened.get(descriptor.getId());
		if (perspective == null)
			return;
		support.firePerspectiveClosing(perspective, window);
		opened.remove(descriptor.getId());
		// If the panel is displayable, removing the card makes its holders undisplayable, whose
		// hierarchy listeners then unregister their AWT event listeners.
		remove(perspective.getComponent());
		if (active == perspective)
			active = null;
		support.firePerspectiveClosed(perspective, window);
	}

	/**
	 * A node that is neither a BoxNode nor a ComponentNode becomes an empty transparent panel; the
	 * node's sizes are applied last to whatever was built.
	 */
	private JComponent createComponent (ILayoutNode node, VisualComponentManager components)
	{
		JComponent result;
		if (node instanceof BoxNode)
		{
			BoxNode boxNode = (BoxNode) node;
			Box box = new Box(boxNode);
			ILayoutNode[][] groups = boxNode.split();
			for (int i = 0; i < groups.length; i++)
				box.add(groups[i].length == 1 ? createComponent(groups[i][0], components)
					: createSplitPane(boxNode, groups[i], components));
			result = box;
		}
		else if (node instanceof ComponentNode)
			result = createVisualComponent(((ComponentNode) node).getId(), components);
		else
		{
			result = new JPanel();
			result.setOpaque(false);
		}
		setSizes(result, node);
		return result;
	}

	private JComponent createSplitPane (BoxNode boxNode, ILayoutNode[] group,
		VisualComponentManager components)
	{
		MultiSplitPane split = new MultiSplitPane(boxNode.getOrientation() == 1
			? MultiSplitPane.VERTICAL_SPLIT : MultiSplitPane.HORIZONTAL_SPLIT);
		double[] ratios = new double[group.length];
		// Ratios are set only when every node in the group has a positive flex: flexes 1 and 3
		// give ratios 1.0 and 3.0, while 1 and -1 set none.
		boolean allFlexed = true;
		for (int i = 0; i < group.length; i++)
		{
			split.add(createComponent(group[i], components));
			ratios[i] = group[i].getFlex();
			allFlexed &= group[i].getFlex() > 0;
		}
		if (allFlexed)
			split.setRatios(ratios);
		return split;
	}

	private JComponent createVisualComponent (String id, final VisualComponentManager components)
	{
		// A missing id is logged and shown as a centred label, so the rest of the layout still
		// builds.
		IVisualComponentDescriptor descriptor =
			window.getDesktop().getVisualComponentRegistry().get(id);
		if (descriptor == null)
		{
			window.getDesktop().getRuntime().getLogger(getClass()).error(
				"no visual component \"" + id + "\" for a perspective of this window");
			return new JLabel("Unknown visual component " + id, SwingConstants.CENTER);
		}
		final VisualComponentReference reference =
			new VisualComponentReference(descriptor, descriptor.createVisualComponent());
		components.open(reference);
		final JPanel holder = new JPanel(new BorderLayout());
		holder.add(reference.getVisualComponent().getComponent(), BorderLayout.CENTER);
		// The component the user clicks or moves the focus into becomes the active one.
		final AWTEventListener listener = new AWTEventListener()
		{
			public void eventDispatched (AWTEvent e)
			{
				// Toolkit listeners see mouse and focus events of every component; the descendant
				// test keeps those inside this holder, and a press or gained focus makes its
				// reference active.
				if ((e.getID() == MouseEvent.MOUSE_PRESSED || e.getID() == FocusEvent.FOCUS_GAINED)
					&& SwingUtilities.isDescendingFrom((Component) e.getSource(), holder))
					components.setActiveVisualComponent(reference);
			}
		};
		holder.addHierarchyListener(new HierarchyListener()
		{
			public void hierarchyChanged (HierarchyEvent e)
			{
				// Registering only while the holder is displayable ties the global listener to the
				// holder: added when it gains a peer, removed when it loses one, as on removal or
				// window disposal.
				if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) == 0)
					return;
				if (holder.isDisplayable())
					Toolkit.getDefaultToolkit().addAWTEventListener(listener,
						AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
				else
					Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
			}
		});
		return holder;
	}

	private static void setSizes (JComponent component, ILayoutNode node)
	{
		// Overrides only the dimensions the node sets: width 200 and height -1 on a component
		// preferring 80 by 30 gives 200 by 30.
		Dimension preferred = component.getPreferredSize();
		if (node.getWidth() != -1)
			preferred.width = node.getWidth();
		if (node.getHeight() != -1)
			preferred.height = node.getHeight();
		component.setPreferredSize(preferred);
		// Minimum and maximum are set only when the node gives one of their dimensions, so
		// otherwise the component keeps computing its own.
		if (node.getMinWidth() != -1 || node.getMinHeight() != -1)
		{
			Dimension minimum = component.getMinimumSize();
			if (node.getMinWidth() != -1)
				minimum.width = node.getMinWidth();
			if (node.getMinHeight() != -1)
				minimum.height = node.getMinHeight();
			component.setMinimumSize(minimum);
		}
		if (node.getMaxWidth() != -1 || node.getMaxHeight() != -1)
		{
			Dimension maximum = component.getMaximumSize();
			if (node.getMaxWidth() != -1)
				maximum.width = node.getMaxWidth();
			if (node.getMaxHeight() != -1)
				maximum.height = node.getMaxHeight();
			component.setMaximumSize(maximum);
		}
	}

	/**
	 * On activated it shows whatever the model now calls active, ignoring the event's own
	 * perspective; on closed it drops the card for the event's descriptor.
	 */
	private class ModelListener extends PerspectiveAdapter
	{
		public void perspectiveActivated (PerspectiveEvent e)
		{
			activate(model.getActivePerspective());
		}

		public void perspectiveClosed (PerspectiveEvent e)
		{
			close(e.getPerspective().getDescriptor());
		}
	}

	/**
	 * Exists to reach the protected fire methods; its getActivePerspective returns null, while the
	 * panel's own method gives the real value.
	 */
	private static class Support extends PerspectiveEventSourceSupport
	{
		public IPerspectiveReference getActivePerspective ()
		{
			return null;
		}
	}
}
