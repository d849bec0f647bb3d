package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.prism.DesktopWindowAdapter;
import gov.va.med.hds.cd.prism.DesktopWindowEvent;
import gov.va.med.hds.cd.prism.IDesktopWindow;
import gov.va.med.hds.cd.prism.IDesktopWindowEventSource;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveListener;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveReference;
import gov.va.med.hds.cd.prism.perspective.internal.PerspectiveEventSourceSupport;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A perspective event source for a desktop.
 */
public class DesktopPerspectiveEventSource
    extends PerspectiveEventSourceSupport
{
    private IDesktopWindowEventSource windowEventSource;
    private final Set listenedWindows = new HashSet();


    /**
     * Creates a new <code>DesktopPerspectiveEventSource</code>.
     * 
     * @param aWindowEventSource the event source for windows within the desktop
     */
    public DesktopPerspectiveEventSource(IDesktopWindowEventSource aWindowEventSource)
    {
        super();
        windowEventSource = aWindowEventSource;
        // The window listener keeps registered perspective listeners attached to each window as
        // windows open and close.
        windowEventSource.addWindowListener(new WindowListener(this));
    }


    /**
     * Adds a perspective listener, also registering it with the active window.
     */
    public void addPerspectiveListener(IPerspectiveListener aPerspectiveListener)
    {
        // The listener is also attached to the currently active window, so events from that window
        // reach it right away. Windows opened later get it through addListeners.
        super.addPerspectiveListener(aPerspectiveListener);

        IDesktopWindow window = windowEventSource.getActiveWindow();

        if (window != null)
        {
            window.addPerspectiveListener(aPerspectiveListener);
            listenedWindows.add(window);
        }
    }


    /**
     * Returns the active perspective of the active window, or null if no window
     * is active.
     */
    public IPerspectiveReference getActivePerspective()
    {
        IDesktopWindow window = windowEventSource.getActiveWindow();

        // No active window means no active perspective.
        if (window == null) return null;

        return window.getActivePerspective();
    }


    /**
     * Removes a perspective listener, also removing it from the windows it was added to.
     */
    public void removePerspectiveListener(IPerspectiveListener aPerspectiveListener)
    {
        // The listener is detached from the windows before it leaves this source's list.
        IDesktopWindow window = windowEventSource.getActiveWindow();

        if (window != null)
        {
            window.removePerspectiveListener(aPerspectiveListener);
        }

        for (Iterator it = listenedWindows.iterator(); it.hasNext();)
        {
            ((IDesktopWindow) it.next()).removePerspectiveListener(aPerspectiveListener);
        }

        super.removePerspectiveListener(aPerspectiveListener);
    }


    /**
     * Adds the registered perspective listeners to a window.
     * 
     * @param aWindow a window
     */
    private void addListeners(IDesktopWindow aWindow)
    {
        IPerspectiveListener[] perspectiveListeners = 
        	listenerList.getListeners(IPerspectiveListener.class);

        // Every listener registered on this source is attached to the window.
        for (int i = 0; i < perspectiveListeners.length; i++)
        {
            aWindow.addPerspectiveListener(perspectiveListeners[i]);
        }
    }


    /**
     * Removes the registered perspective listeners from a window.
     * 
     * @param aWindow a window
     */
    private void removeListeners(IDesktopWindow aWindow)
    {
        IPerspectiveListener[] perspectiveListeners = 
        	listenerList.getListeners(IPerspectiveListener.class);

        for (int i = 0; i < perspectiveListeners.length; i++)
        {
            aWindow.removePerspectiveListener(perspectiveListeners[i]);
        }
    }


    /**
     * Listens to desktop window events and fires the matching perspective
     * events.
     */
    private static class WindowListener
        extends DesktopWindowAdapter
    {
        private final DesktopPerspectiveEventSource owner;


        /**
         * Creates a new <code>DesktopPerspectiveEventSource.WindowListener</code>.
         */
        private WindowListener(DesktopPerspectiveEventSource aOwner)
        {
            super();
            owner = aOwner;
        }


        /**
         * Handles a new desktop window becoming active.  Looks up the active
         * perspective and fires an activated event.
         */
        public void windowActivated(DesktopWindowEvent aWindowEvent)
        {
            IDesktopWindow window = aWindowEvent.getWindow();
            IPerspectiveReference perspective = window.getActivePerspective();

            if (perspective != null)
            {
                // Nothing is fired when the newly active window has no active perspective.
                owner.firePerspectiveActivated(
                    perspective,
                    window);
            }
        }


        /**
         * Registers the listeners with a new desktop window and fires events
         * for its active perspective.
         */
        public void windowOpened(DesktopWindowEvent aWindowEvent)
        {
            IDesktopWindow window = aWindowEvent.getWindow();

            // Listeners are attached before any event is fired, so later events from the window
            // reach them too.
            owner.addListeners(window);
            owner.listenedWindows.add(window);

            IPerspectiveReference perspective = window.getActivePerspective();

            // A window opened with no active perspective fires nothing.
            if (perspective == null) return;

            // For new windows, an opening/opened/activated sequence is
            // generated for the perspective.
            owner.firePerspectiveOpening(
                perspective.getDescriptor(),
                window);

            owner.firePerspectiveOpened(
                perspective,
                window);

            owner.firePerspectiveActivated(
                perspective,
                window);
        }


        /**
         * Removes the listeners from a closed window and fires a closed event
         * for each of its perspectives.
         */
        public void windowClosed(DesktopWindowEvent aWindowEvent)
        {
            IDesktopWindow window = aWindowEvent.getWindow();
            
            // Listeners are detached first; the closed events below are then fired through this
            // source only.
            owner.removeListeners(window);
            owner.listenedWindows.remove(window);

            IPerspectiveReference[] perspectives = window.getPerspectives();

            // A closed event is fired for every perspective in the window, not only the active
            // one.
            for (int i = 0; i < perspectives.length; i++)
            {
                owner.firePerspectiveClosed(
                    perspectives[i],
                    window);
            }
        }
    }
}
