package gov.va.med.hds.task.data;

import java.util.Date;

/**
 * A task about a patient, due at a date, completed by a user.
 */
public interface ITask {

    String getID();

    String getPatientID();

    Date getDueDate();

    String getSubject();

    /** The user who completed the task; null while it is open. */
    String getCompletingUserID();

    /** "High" for a high priority task. */
    String getPriority();

    /** True while changes of the task are not yet saved. */
    boolean isDirty();
}
