/*
 * Hides a div whose CSS display is none: while collapsed it reports zero spans, paints nothing,
 * maps positions to its whole allocation and sends the caret past its end. The collapsed flag is
 * read from the style sheet's view attributes when the view is built and again on each document
 * change. When the flag flips, embedded Swing components in the subtree are shown or hidden and
 * the parent re-lays out. A listener on the host container re-applies that visibility after
 * components are added, through deferred updaters of which only the newest runs.
 */
package gov.va.med.hds.cd.spectrum.dhtml;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.CSS;

/**
 * This ViewObject supports HTML with <tt>display: none</tt> attributes by
 * neither painting it nor taking part in layout while the <tt>display</tt>
 * attribute is none.
 */
class CollapsingDivView extends BlockView 
{
    /**
     * Set from the view attributes' CSS display value and true only when it reads "none" in any
     * letter case; every span, paint and navigation method below branches on it.
     */
    private boolean isCollapsed;

    public CollapsingDivView(Element elem, int axis) 
	{
        super(elem, axis);
		// Created before the view can get a parent, because setParent forwards to this listener
		// without a null check.
		containerListener = new ParentContainerListener();
        // Read once here; afterwards it is refreshed only in changedUpdate.
        updateCollapsedState();
    }
	
    public boolean isVisible() 
	{
        return !isCollapsed;
    }

    /**
     * Zero on every axis while collapsed, so the enclosing box lays the div out as if it were
     * absent; the minimum and maximum spans below follow the same rule.
     */
    public float getPreferredSpan(int axis) 
	{
        return isCollapsed ? 0.0f : super.getPreferredSpan(axis);
    }

    public float getMinimumSpan(int axis) 
	{
        return isCollapsed ? 0.0f : super.getMinimumSpan(axis);
    }
	
    public float getMaximumSpan(int axis) 
	{
        return isCollapsed ? 0.0f : super.getMaximumSpan(axis);
    }

    public void paint(Graphics g, Shape allocation) 
	{
        if (!isCollapsed) 
            super.paint(g, allocation);
    }
	
    /**
     * While collapsed the allocation is returned unchanged, since no child geometry is laid out to
     * map into.
     */
    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException 
	{
        return isCollapsed ? a : super.modelToView(pos, a, b);
    }

    public int getNextVisualPositionFrom(int pos, Position.Bias b, Shape a, int direction, Position.Bias[] biasRet)
        throws BadLocationException 
	{
        // Skips the hidden content: from any position inside, the caret goes straight to the
        // element's end offset whatever the direction.
        if (isCollapsed)
            return getElement().getEndOffset();
        else
            return super.getNextVisualPositionFrom(pos, b, a, direction, biasRet);
    }
	
	public void setParent(View parent)
	{
		// Moves the container listener to the Swing container hosting the new parent; a null
		// parent only detaches it.
		containerListener.setParent(parent);
		super.setParent(parent);
	}
	
    private void updateCollapsedState() 
	{
        AttributeSet attr = getStyleSheet().getViewAttributes(this);
        Object o = attr.getAttribute(CSS.Attribute.DISPLAY);
        isCollapsed = ("none".equalsIgnoreCase(String.valueOf(o)));
    }
	
    public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f) 
	{
        super.changedUpdate(e, a, f); // update child views hierarchy
        // Before and after are compared so components and parent layout are touched only when
        // display actually switches to or from none.
        boolean wasCollapsed = isCollapsed;
        updateCollapsedState();
        if (isCollapsed != wasCollapsed) {
            resetChildVisibility();
            // Both axes are marked changed because every span jumps to or from zero.
            getParent().preferenceChanged(this, true, true);
        }
    }
	
	private void resetChildVisibility()
	{
		setChildVisibility(this, !isCollapsed);
	}
	
	/**
	 * Recurses through the whole view subtree, last child first, setting each embedded component's
	 * visibility; when collapsed, every ComponentView component below this div is hidden, however
	 * deep.
	 */
	private void setChildVisibility(View v, boolean visible)
	{
		for(int i = v.getViewCount() ; i-- > 0 ; ) 
		{
			View child = v.getView(i);
			if (child instanceof ComponentView) 
			{
				Component c = ((ComponentView)child).getComponent();
				if (c != null) 
				{
					c.setVisible(visible);
				}
			}
				
			if (child != null) 
				setChildVisibility(child, visible);
		}
	}
	
	private class ParentContainerListener implements ContainerListener
	{
		private Container container = null;
	
		public void setParent(View parent)
		{
			Container newContainer = null;
			if (parent != null) 
				newContainer = parent.getContainer();
			// An unchanged container, null included, keeps its registration, so repeated setParent
			// calls never register the listener twice.
			if (container == newContainer)
				return; // nothing to do
			// Unregister from current Container
			if (container != null) 
				container.removeContainerListener(this);
			// Register with new Container
			if (newContainer != null) 
				newContainer.addContainerListener(this);
			container = newContainer;
		}
		
		/**
		 * The reset is deferred to the event queue so it runs after the addition completes,
		 * letting a component inserted while collapsed be hidden too.
		 */
		public void componentAdded(ContainerEvent e)
		{
			// Re-apply the child visibility once the new component is in place
			if (e.getChild() != null)
				SwingUtilities.invokeLater(new VisibilityUpdater());
		}
		
		public void componentRemoved(ContainerEvent e)
		{
		}
	}
	
	/**
	 * Only the most recently created updater actually resets the visibility.
	 */
	private class VisibilityUpdater implements Runnable
	{
		/**
		 * Each new updater replaces the shared currentUpdater; if three components are added
		 * before the queue drains, the first two updaters find themselves superseded in run and
		 * only the third resets visibility.
		 */
		public VisibilityUpdater()
		{
			currentUpdater = this;
		}
		
		public void run()
		{
			if (currentUpdater != this)
				return;
			resetChildVisibility();
		}
	}
	
	private volatile Object currentUpdater = null;
	private ParentContainerListener containerListener;
	
}
