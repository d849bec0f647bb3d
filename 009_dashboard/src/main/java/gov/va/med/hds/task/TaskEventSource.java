/*
 * Keeps a session's task change listeners and tells each of them about an added task. All
 * listeners share one TaskChangeEvent whose source is this object.
 */
package gov.va.med.hds.task;

import gov.va.med.hds.task.data.ITask;

import javax.swing.event.EventListenerList;

/**
 * The session's source of task changes (workspace model "task.change").
 */
public class TaskEventSource {
    private EventListenerList listenerList = new EventListenerList();

    public void addTaskChangeListener(ITaskChangeListener l) {
        listenerList.add(ITaskChangeListener.class, l);
    }

    public void removeTaskChangeListener(ITaskChangeListener l) {
        listenerList.remove(ITaskChangeListener.class, l);
    }

    public void fireTaskAdded(ITask task) {
        TaskChangeEvent e = new TaskChangeEvent(this, task);
        // getListeners builds a fresh array, so a listener that adds or removes listeners during
        // dispatch does not disturb this loop.
        ITaskChangeListener[] listeners = listenerList.getListeners(ITaskChangeListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].taskAdded(e);
        }
    }
}
