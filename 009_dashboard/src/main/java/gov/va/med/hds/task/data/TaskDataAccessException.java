package gov.va.med.hds.task.data;

/**
 * Tasks that cannot be read or saved.
 */
public class TaskDataAccessException extends Exception {

    public TaskDataAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
