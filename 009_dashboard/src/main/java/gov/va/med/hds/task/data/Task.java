/*
 * Holds the six values TaskDAO parses from one server reply line and returns them through ITask;
 * it has no setters.
 */
package gov.va.med.hds.task.data;

import java.util.Date;

/**
 * A task as the M server keeps it.
 */
public class Task implements ITask {
    private String id;
    private String patientID;
    private String subject;
    private String priority;
    private Date dueDate;
    private String completingUserID;

    /**
     * completingUserID is null for an open task, because TaskDAO turns an empty server value into
     * null; no argument is checked here.
     */
    public Task(String id, String patientID, String subject, String priority, Date dueDate, String completingUserID) {
        this.id = id;
        this.patientID = patientID;
        this.subject = subject;
        this.priority = priority;
        this.dueDate = dueDate;
        this.completingUserID = completingUserID;
    }

    public String getID() {
        return id;
    }

    public String getPatientID() {
        return patientID;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public String getSubject() {
        return subject;
    }

    public String getCompletingUserID() {
        return completingUserID;
    }

    public String getPriority() {
        return priority;
    }

    /** Tasks are saved as soon as they are made. */
    public boolean isDirty() {
        return false;
    }
}
