package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.prism.DesktopWindowAdapter;
import gov.va.med.hds.cd.prism.DesktopWindowEvent;
import gov.va.med.hds.cd.prism.IDesktopWindow;
import gov.va.med.hds.cd.prism.IDesktopWindowEventSource;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveReference;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentListener;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentReference;
import gov.va.med.hds.cd.prism.visualcomponent.internal.VisualComponentEventSourceSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * A visual component event source that gets information about the active
 * visual component from an active desktop window.
 */
public class DesktopVisualComponentEventSource
	extends VisualComponentEventSourceSupport
{
	private IDesktopWindowEventSource windowEventSource;
	
	private final List openWindows = new ArrayList();
	
	/**
	 * Creates a new <code>DesktopVisualComponentEventSource</code>.
	 * 
	 * @param aWindowEventSource an event source for the desktop
	 */
	public DesktopVisualComponentEventSource(IDesktopWindowEventSource aWindowEventSource)
	{
		super();
		windowEventSource = aWindowEventSource;
		// The window listener keeps registered component listeners attached to each window's own
		// component event source.
		windowEventSource.addWindowListener(new WindowListener(this));
	}

	/**
	 * Adds a visual component listener, also registering it with the active
	 * window.
	 */
	public void addVisualComponentListener(IVisualComponentListener aComponentListener)
	{
		// The listener is also attached to the active window's component source, so that window's
		// events reach it right away.
		super.addVisualComponentListener(aComponentListener);
		
		IDesktopWindow window = windowEventSource.getActiveWindow();
		
		if (window != null)
			window.getVisualComponentEventSource().addVisualComponentListener(aComponentListener);
	}
	
	/**
	 * Detaches a visual component listener from the active and open windows' component sources
	 * first, then from this source.
	 */
	public void removeVisualComponentListener(IVisualComponentListener aComponentListener)
	{
		IDesktopWindow window = windowEventSource.getActiveWindow();
		
		if (window != null && !openWindows.contains(window))
			window.getVisualComponentEventSource().removeVisualComponentListener(aComponentListener);
		
		for (int i = 0; i < openWindows.size(); i++)
			((IDesktopWindow) openWindows.get(i)).getVisualComponentEventSource().removeVisualComponentListener(aComponentListener);
		
		super.removeVisualComponentListener(aComponentListener);
	}
	
	public IVisualComponentReference getActiveVisualComponent()
	{
		IDesktopWindow window = windowEventSource.getActiveWindow();
		
		// No active window means no active visual component.
		if (window == null) return null;
		
		return window.getVisualComponentEventSource().getActiveVisualComponent();
	}

	/**
	 * Adds the registered visual component listeners to a window.
	 * 
	 * @param aWindow a window
	 */
	private void addListeners(IDesktopWindow aWindow)
	{
        IVisualComponentListener[] visualComponentListeners = 
			listenerList.getListeners(IVisualComponentListener.class);
				
		for (int i = 0; i < visualComponentListeners.length; i++)
		{
			aWindow.getVisualComponentEventSource().addVisualComponentListener(visualComponentListeners[i]);
		}
	}

	/**
	 * Removes the registered visual component listeners from a window.
	 * 
	 * @param aWindow a window
	 */
	private void removeListeners(IDesktopWindow aWindow)
	{
		IVisualComponentListener[] visualComponentListeners = 
			listenerList.getListeners(IVisualComponentListener.class);
				
		for (int i = 0; i < visualComponentListeners.length; i++)
		{
			aWindow.getVisualComponentEventSource().removeVisualComponentListener(visualComponentListeners[i]);
		}
	}
	
	/**
	 * Listens for activation and desktop window events.
	 */
	private static class WindowListener
		extends DesktopWindowAdapter
	{
		private final DesktopVisualComponentEventSource owner;

		/**
		 * Creates a new <code>DesktopVisualComponentEventSource.WindowListener</code>.
		 */
		private WindowListener(DesktopVisualComponentEventSource aOwner)
		{
			super();
			owner = aOwner;
		}

		/**
		 * Fires an activated event for the active visual component of the window.
		 */
		public void windowActivated(DesktopWindowEvent aWindowEvent)
		{
			IDesktopWindow window = aWindowEvent.getWindow();
			// Fires whatever the window's component source reports as active.
			owner.fireComponentActivated(window.getVisualComponentEventSource().getActiveVisualComponent());
		}


		/**
		 * Fires a deactivated event for the active visual component of the window.
		 */
		public void windowDeactivated(DesktopWindowEvent aWindowEvent)
		{
			IDesktopWindow window = aWindowEvent.getWindow();
			// Fires for the component that was active in the window being deactivated.
			owner.fireComponentDeactivated(window.getVisualComponentEventSource().getActiveVisualComponent());
		}


		/**
		 * Registers the listeners with a new window and fires opened events for
		 * the components of its active perspective.
		 */
		public void windowOpened(DesktopWindowEvent aWindowEvent)
		{
			IDesktopWindow window = aWindowEvent.getWindow();

			// Listeners are attached before any event is fired, so later component events from the
			// window reach them.
			owner.addListeners(window);
			owner.openWindows.add(window);

			IPerspectiveReference perspective = window.getActivePerspective();

			// A window opened with no active perspective fires no component events.
			if (perspective == null) return;

			// Generate an opened event for each visual component in the
			// perspective.
			IVisualComponentReference[] visualComponents = perspective.getVisualComponents();

			for (int i = 0; i < visualComponents.length; i++)
			{
				owner.fireComponentOpened(visualComponents[i]);
			}
		}

		/**
		 * Removes the listeners from a closed window and fires closed events for
		 * the components of its active perspective.
		 */
		public void windowClosed(DesktopWindowEvent aWindowEvent)
		{
			IDesktopWindow window = aWindowEvent.getWindow();
			
			// Listeners are detached before the closed events are fired through this source.
			owner.removeListeners(window);
			owner.openWindows.remove(window);

			IPerspectiveReference perspective = window.getActivePerspective();

			// Only components of the active perspective get closed events. A window with no active
			// perspective fires none.
			if (perspective == null) return;

			IVisualComponentReference[] components = perspective.getVisualComponents();

			for (int i = 0; i < components.length; i++)
			{
				owner.fireComponentClosed(components[i]);
			}
		}
	}
}
