/*
 * Holds one selected Calendar and notifies registered ChangeListeners whenever setSelectedDate
 * stores a different value. Every listener receives the same shared ChangeEvent and must call
 * getSelectedDate to learn the new date.
 */
package gov.va.med.hds.cd.spectrum.date;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A generic implementation of IDateSelectionModel.
 *
 */
public class DefaultDateSelectionModel implements IDateSelectionModel, Serializable {

    /** Only one <code>ChangeEvent</code> is needed. */
    protected transient ChangeEvent changeEvent = null;
    protected EventListenerList listenerList = new EventListenerList();
    private Calendar selectedDate;

    public DefaultDateSelectionModel() {
        this.selectedDate = Calendar.getInstance();
    }

    public DefaultDateSelectionModel(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        this.selectedDate = c;
    }

    public DefaultDateSelectionModel(Calendar date) {
        // The given Calendar is stored as is, so later changes the caller makes to it alter the
        // selection without notifying listeners.
        this.selectedDate = date;
    }

    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Calendar date) {
        // A null current selection never counts as equal, so setting null twice fires twice; an
        // equal non-null date returns without notifying.
        if ((selectedDate != null) && selectedDate.equals(date)) {
            return;
        }

        this.selectedDate = date;
        fireStateChanged();
    }

    /**
     * Returns an array of all the <b>ChangeListener</b>s added
     * to this IDateSelectionModel with addChangeListener().
     *
     * @return all of the <code>ChangeListener</code>s added or an empty
     *         array if no listeners have been added
     */
    public ChangeListener[] getChangeListeners() {
        return listenerList.getListeners(ChangeListener.class);
    }

    protected void fireStateChanged() {
        Object[] listeners = listenerList.getListenerList();

        // The array alternates class and listener slots, so stepping by two from the end visits
        // listeners in reverse order of registration.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                // The event is built once and reused; being transient, it is null again after
                // deserialization and gets rebuilt here.
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }

                ((ChangeListener)listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }
}
