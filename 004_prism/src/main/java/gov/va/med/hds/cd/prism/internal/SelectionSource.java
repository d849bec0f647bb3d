package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.prism.ISelectionListener;
import gov.va.med.hds.cd.prism.ISelectionSource;
import gov.va.med.hds.cd.prism.SelectionEvent;

import javax.swing.event.EventListenerList;

/**
 * <p>
 * <b>Purpose:</b> 
 * Maintains a list of ISelectionListener instances and
 * provides convenience methods to notify the listeners.
 * </p>
 */
public abstract class SelectionSource implements ISelectionSource {

    /** A list of event listeners */
    protected EventListenerList listeners = new EventListenerList();

    
    
    public void addSelectionListener(ISelectionListener listener) {
        // Listeners are registered under the ISelectionListener class key. Removal must use the
        // same key to match.
        listeners.add(ISelectionListener.class, listener);
    }


    public void removeSelectionListener(ISelectionListener listener) {
        listeners.remove(ISelectionListener.class, listener);
    }

    
    /**
     * Fire a selection event to all registered listeners except the event source
     * @param event The selection event
     */
    protected void fireSelectionChanged(SelectionEvent event) {
        // getListenerList returns alternating class/listener pairs, e.g.
        // [ISelectionListener.class, a, ISelectionListener.class, b]. The instanceof check skips
        // the Class entries.
        Object[] l = listeners.getListenerList();
        for (int i = 0; i < l.length; i++) {
            // The event's source is skipped, so a listener that is also the source is not told
            // about its own change.
            if (l[i] != event.getSource() && (l[i] instanceof ISelectionListener)) {
                ISelectionListener listener = (ISelectionListener)l[i];
                listener.selectionChanged(event);
            }
        }
    
    }

}
