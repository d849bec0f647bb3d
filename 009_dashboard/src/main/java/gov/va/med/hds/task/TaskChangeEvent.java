/*
 * Pairs one task with the object that announced it; TaskEventSource passes itself as that source
 * when it fires.
 */
package gov.va.med.hds.task;

import gov.va.med.hds.task.data.ITask;

import java.util.EventObject;

/**
 * A task added, changed or deleted.
 */
public class TaskChangeEvent extends EventObject {
    private ITask task;

    public TaskChangeEvent(Object source, ITask task) {
        super(source);
        this.task = task;
    }

    public ITask getTask() {
        return task;
    }
}
