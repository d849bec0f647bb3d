package gov.va.med.hds.task.data;

import java.util.List;

/**
 * Access to the tasks on the M server; registered in the DAO registry under this interface's name.
 */
public interface ITaskDAO {

    /** The tasks of the given dashboard item ids ("TSK:" and the task id). */
    List getTasks(List ids) throws TaskDataAccessException;
}
