/*
 * Receives a TaskChangeEvent for each task that is added, changed or deleted.
 */
package gov.va.med.hds.task;

import java.util.EventListener;

public interface ITaskChangeListener extends EventListener {

    void taskAdded(TaskChangeEvent e);

    void taskChanged(TaskChangeEvent e);

    void taskDeleted(TaskChangeEvent e);
}
