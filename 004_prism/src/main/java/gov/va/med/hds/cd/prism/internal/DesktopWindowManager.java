package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.prism.DesktopWindowCloseVetoException;
import gov.va.med.hds.cd.prism.DesktopWindowEvent;
import gov.va.med.hds.cd.prism.IDesktopWindow;
import gov.va.med.hds.cd.prism.IDesktopWindowEventSource;
import gov.va.med.hds.cd.prism.IDesktopWindowListener;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.event.EventListenerList;

/**
 * Manages a collection of desktop windows and allows for coordination of 
 * their open/close/active state changes.
 * 
 * A DesktopWindow may be added to the manager which will cause it to open.
 * One desktop window in each set is the active window.
 */
public class DesktopWindowManager implements IDesktopWindowEventSource {
    private List windows = new ArrayList();
    private IDesktopWindow activeWindow;
    private EventListenerList listenerList;
    private SwingWindowListener windowListener;
    
    public DesktopWindowManager() {
        super();
        listenerList = new EventListenerList();
        windowListener = new SwingWindowListener();
    }
    
    /**
     * Adds the specified window to the set of windows; does nothing if
     * the window is already open.
     * @param window the desktop window must not be null
     */
    public void open(IDesktopWindow window) {
        // Opening is fired before the window joins the list, and opened after. The Swing listener
        // is attached before activation, so later frame events reach this manager.
        if (windows.contains(window)) {
            return;
        }
        fireWindowOpening(window);
        windows.add(window);
        fireWindowOpened(window);
        window.getFrame().addWindowListener(windowListener);
        // The window is already in the list here, so setActiveWindow does not call open again.
        setActiveWindow(window);
    }
    
    /**
     * Closes the specified desktop window.
     * @param window the desktop window; nothing happens if it has not been
     * opened
     */
    public void close(IDesktopWindow window) {
        if (!windows.contains(window)) {
            return;
        }
        // A veto thrown by any listener stops the remaining listeners from being notified.
        try {
            fireWindowClosing(window);
        } catch (DesktopWindowCloseVetoException e) {
            // A veto is honored only when this is the last open window
            if (getWindowCount() == 1) {
                return;
            }
        }
        windows.remove(window);
        window.getFrame().removeWindowListener(windowListener);
        // The window was removed above, so the replacement is the first window still open.
        if (getActiveWindow().equals(window)) {
            // set as active, the next window in the list
            if (getWindowCount() > 0) {
                setActiveWindow((IDesktopWindow) windows.get(0));
            } else {
                setActiveWindow(null);
            }
        }
        // The frame is hidden only here, because its own close operation does nothing.
        window.getFrame().setVisible(false);
        fireWindowClosed(window);
    }
    
    public void addWindowListener(IDesktopWindowListener l) {
        listenerList.add(IDesktopWindowListener.class,
                l);
    }
    
    public void removeWindowListener(IDesktopWindowListener l) {
        listenerList.remove(IDesktopWindowListener.class,
                l);
    }
    
    public IDesktopWindow getActiveWindow() {
        return activeWindow;
    }
    
    public void setActiveWindow(IDesktopWindow window) {
        if ((getActiveWindow() != null) && getActiveWindow().equals(window)) {
            return;
        }
        // Activating a window that is not yet managed opens it first.
        if ((window != null) && !isWindowOpen(window)) {
            open(window);
        }
        // The old window is told it is deactivated before the field changes. The new one is told
        // it is activated after focus is requested.
        if (getActiveWindow() != null) {
            fireWindowDeactivated(activeWindow);
        }
        activeWindow = window;
        if (getActiveWindow() != null) {
            activeWindow.getFrame().requestFocus();
        }
        if (getActiveWindow() != null) {
            fireWindowActivated(activeWindow);
        }
    }
    
    public boolean isWindowOpen(IDesktopWindow window) {
        return windows.contains(window);
    }
    
    /**
     * Returns a copy, so callers may close windows while iterating over it.
     */
    public IDesktopWindow[] getWindows() {
        IDesktopWindow[] returnVal = new IDesktopWindow[windows.size()];
        windows.toArray(returnVal);
        return returnVal;
    }
    
    public int getWindowCount() {
        return windows.size();
    }
    
    protected void fireWindowActivated(IDesktopWindow w) {
        // Guaranteed to return a non-null array
        DesktopWindowEvent event = new DesktopWindowEvent(this, w);
        IDesktopWindowListener[] listeners = (IDesktopWindowListener[]) 
            listenerList.getListeners(IDesktopWindowListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].windowActivated(event);
        }
    }
    protected void fireWindowDeactivated(IDesktopWindow w) {
        // Guaranteed to return a non-null array
        DesktopWindowEvent event = new DesktopWindowEvent(this, w);
        IDesktopWindowListener[] listeners = (IDesktopWindowListener[]) 
            listenerList.getListeners(IDesktopWindowListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].windowDeactivated(event);
        }
    }
    protected void fireWindowOpening(IDesktopWindow w) {
        // Guaranteed to return a non-null array
        DesktopWindowEvent event = new DesktopWindowEvent(this, w);
        IDesktopWindowListener[] listeners = (IDesktopWindowListener[])
            listenerList.getListeners(IDesktopWindowListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].windowOpening(event);
        }

    }
    protected void fireWindowOpened(IDesktopWindow w) {
        // Guaranteed to return a non-null array
        DesktopWindowEvent event = new DesktopWindowEvent(this, w);
        IDesktopWindowListener[] listeners = (IDesktopWindowListener[])
            listenerList.getListeners(IDesktopWindowListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].windowOpened(event);
        }

    }
    protected void fireWindowClosed(IDesktopWindow w) {
        // Guaranteed to return a non-null array
        DesktopWindowEvent event = new DesktopWindowEvent(this, w);
        IDesktopWindowListener[] listeners = (IDesktopWindowListener[])
            listenerList.getListeners(IDesktopWindowListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].windowClosed(event);
        }

    }
    protected void fireWindowClosing(IDesktopWindow w) throws DesktopWindowCloseVetoException {
        // Guaranteed to return a non-null array
        DesktopWindowEvent event = new DesktopWindowEvent(this, w);
        IDesktopWindowListener[] listeners = (IDesktopWindowListener[])
            listenerList.getListeners(IDesktopWindowListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].windowClosing(event);
        }
    }
    
    /**
     * Linear search. Returns null for a frame this manager does not hold.
     */
    private IDesktopWindow findWindowFromFrame(JFrame frame) {
        Iterator i = windows.iterator();
        while (i.hasNext()) {
            IDesktopWindow window = (IDesktopWindow) i.next();
            if (frame.equals(window.getFrame())) {
                return window;
            }
        }
        return null;
    }
    
    /**
     * Used only internally so that Swing window events of the managed
     * frames get forwarded to the window manager itself.
     */
    private class SwingWindowListener implements WindowListener {
        public void windowActivated(WindowEvent e) {
            if (!(e.getWindow() instanceof JFrame)) {
                return;
            }
            IDesktopWindow window = findWindowFromFrame((JFrame) e.getWindow());
            if (window != null) {
                setActiveWindow(window);
            }
        }

        /**
         * For an unmanaged frame, close gets null and returns at once because the list does not
         * hold it.
         */
        public void windowClosing(WindowEvent e) {
            if (!(e.getWindow() instanceof JFrame)) {
                return;
            }
            IDesktopWindow window = 
                findWindowFromFrame((JFrame) e.getWindow());
            close(window);
        }

        public void windowClosed(WindowEvent e) {}        
        public void windowDeactivated(WindowEvent e) {}
        public void windowDeiconified(WindowEvent e) {}
        public void windowIconified(WindowEvent e) {}
        public void windowOpened(WindowEvent e) {}
    }
    
}
