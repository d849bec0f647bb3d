package gov.va.med.hds.cd.prism.visualcomponent.internal;

import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentEventSource;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentListener;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentReference;
import gov.va.med.hds.cd.prism.visualcomponent.VisualComponentEvent;

import javax.swing.event.EventListenerList;

/** This is a supporting event source for the visual component manager 
  * interface.
  *
  */
public abstract class VisualComponentEventSourceSupport implements IVisualComponentEventSource { 

    /**
     * One list holds listeners of every type, each keyed by its Class object.
     */
    protected EventListenerList listenerList = new EventListenerList();
    
    /** Add an IVisualComponentListener.
      * @param l the listener to add
      */
    public void addVisualComponentListener(IVisualComponentListener l) {
        // add, remove and getListeners must all use the same Class, or listeners are never found.
        listenerList.add(IVisualComponentListener.class, l); 
    }

    /** Remove an IVisualComponentListener.
      * @param l the listener to remove
      */
    public void removeVisualComponentListener(IVisualComponentListener l) { 
        listenerList.remove(IVisualComponentListener.class, l); 
    }

    /** Notify all listening objects that are registered to be notified of 
      * visual component closes that the indicated visual component was closed.  
      * Listeners are notified after the fact.
      * @param c the component that was closed
      */
    protected void fireComponentClosed(IVisualComponentReference c) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListeners(IVisualComponentListener.class);
        // One event object is shared by every listener notified in this pass.
        VisualComponentEvent event = new VisualComponentEvent(this, c);
        // getListeners returns a copied array, so listeners added or removed during the loop do
        // not affect this pass.
        for (int i = 0 ; i < listeners.length; i++) {
            ((IVisualComponentListener)listeners[i]).componentClosed(event); 
        }
    }

    /** Notify all listening objects that are registered to be notified of 
      * visual component opens that the indicated visual component was opened.  
      * The visual component being opened is notified after the fact,
      * thus if the active component was opened, then this notification 
      * would occur prior to the activation of the newly opened component.
      * @param c the component that was opened
      */
    protected void fireComponentOpened(IVisualComponentReference c) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListeners(IVisualComponentListener.class);
        // As with closes, the array is a snapshot taken before any listener runs.
        VisualComponentEvent event = new VisualComponentEvent(this, c);
        for (int i = 0 ; i < listeners.length; i++) {
            ((IVisualComponentListener)listeners[i]).componentOpened(event); 
        }
    }

    /** Notify all listening objects that are registered to be notified of 
      * visual component activations that the indicated visual component has been deactivated.  
      * The visual component being deactivated is notified after the fact,
      * thus if a new active component has been selected, then this notification 
      * would occur prior to the activation of the newly active component.
      * @param c the component that was deactivated
      */
    protected void fireComponentDeactivated(IVisualComponentReference c) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListeners(IVisualComponentListener.class);
        // Fired while the component is still the active one.
        VisualComponentEvent event = new VisualComponentEvent(this, c);
        for (int i = 0 ; i < listeners.length; i++) {
            ((IVisualComponentListener)listeners[i]).componentDeactivated(event); 
        }
    }

    /** Notify all listening objects that are registered to be notified of 
      * visual component activations that the indicated visual component has been activated.  
      * The visual component being activated is notified after the fact,
      * thus if this event is firing, it already is the new visual component activated.
      * @param c the component that was activated
      */
    protected void fireComponentActivated(IVisualComponentReference c) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListeners(IVisualComponentListener.class);
        // Fired only after the active field already holds the new component.
        VisualComponentEvent event = new VisualComponentEvent(this, c);
        for (int i = 0 ; i < listeners.length; i++) {
            ((IVisualComponentListener)listeners[i]).componentActivated(event); 
        }
    }
}
