/*
 * Keeps a list of ICheckableListener objects and broadcasts check changes to them. Callers
 * register with addCheckableListener, and fireCheckChangeEvent wraps the source and changed items
 * in one CheckEvent that each registered listener receives in turn.
 */
package gov.va.med.hds.cd.spectrum.checklist;

import javax.swing.event.EventListenerList;

public class CheckableModel implements ICheckableModel {
    //--------------------------------------------------------------
    private javax.swing.event.EventListenerList listeners = new javax.swing.event.EventListenerList();

    //--------------------------------------------------------------
    public void addCheckableListener(ICheckableListener listener) {
        // Adding the same listener twice registers it twice.
        listeners.add(ICheckableListener.class, listener);
    } // addCheckableListener

    //--------------------------------------------------------------
    public void removeCheckableListener(ICheckableListener listener) {
        listeners.remove(ICheckableListener.class, listener);
    } // removeCheckableListener

    //--------------------------------------------------------------
    public void fireCheckChangeEvent(Object source, ICheckable[] items) {
        // A null source falls back to this model, because EventObject rejects a null source with
        // an IllegalArgumentException.
        if (null == source) source = this;
        // No event object is built when nobody is listening.
        if (listeners.getListenerCount() > 0) {
            ICheckEvent event = null;
            event = new CheckEvent(source, items);
            ICheckableListener[] list = (ICheckableListener[])
                    listeners.getListeners(ICheckableListener.class);
            for (int i = 0; i < list.length; i++) {
                list[i].checkChanged(event);
            } // for
        } // if
    } // fireCheckChangeEvent
}
