package gov.va.med.hds.task;

/**
 * The task plugin.
 */
public interface ITaskPlugin {

    /** The cdtp: URL of the page that links a new task to the given item. */
    String getLinkToTaskURL(String title, String itemTypeShort, String itemId, Object patientId);
}
