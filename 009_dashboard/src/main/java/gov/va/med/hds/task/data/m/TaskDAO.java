/*
 * Reads and saves tasks on the M server through a connection that setInitializationData makes,
 * which must run before either call. getTasks strips the dashboard prefix from each item id, sends
 * all ids in one TASKS BY ID call and parses each non-empty reply line into a Task. createTask
 * sends the new task's values to TASK SAVE and parses the single line it returns. Both share
 * parseTask and one yyyyMMdd format for due dates.
 */
package gov.va.med.hds.task.data.m;

import gov.va.med.hds.cd.m.IMumps;
import gov.va.med.hds.cd.m.IMumpsFactory;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IExecutableExtension;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.task.data.ITask;
import gov.va.med.hds.task.data.ITaskDAO;
import gov.va.med.hds.task.data.Task;
import gov.va.med.hds.task.data.TaskDataAccessException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Tasks on the M server. A task travels as one line id^patientID^subject^priority^due
 * date (yyyyMMdd)^completing user.
 */
public class TaskDAO implements ITaskDAO, IExecutableExtension {
    private static final String TASKS_BY_ID_RPC_KEY = "TASKS BY ID";
    private static final String TASK_SAVE_RPC_KEY = "TASK SAVE";
    private static final String ITEM_PREFIX = "TSK:";

    private IMumps mumps;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    public void setInitializationData(IRuntimeContext runtime, IConfigurationElement config,
            String propertyName, Object data) throws Exception {
        mumps = ((IMumpsFactory) runtime.getPluginInstance("gov.va.med.hds.cd.m"))
            .create(runtime.getPluginRegistry().getPluginDescriptor("gov.va.med.hds.task"));
    }

    public List getTasks(List ids) throws TaskDataAccessException {
        List taskIds = new ArrayList();
        for (Iterator iter = ids.iterator(); iter.hasNext();) {
            // Only a leading "TSK:" is removed: "TSK:12" becomes "12", and a bare "12" stays "12".
            taskIds.add(iter.next().toString().replaceFirst("^" + ITEM_PREFIX, ""));
        }
        List params = new ArrayList();
        params.add(taskIds);
        List tasks = new ArrayList();
        try {
            // A blank reply trims to "", splits into one empty line and so yields an empty list.
            String[] lines = mumps.callRPC(TASKS_BY_ID_RPC_KEY, params).trim().split("\n");
            for (int i = 0; i < lines.length; i++) {
                if (0 < lines[i].length()) tasks.add(parseTask(lines[i]));
            }
        } catch (Exception e) {
            throw new TaskDataAccessException("Unable to read tasks " + taskIds, e);
        }
        return tasks;
    }

    /**
     * Saves a new task and returns it as the server keeps it.
     */
    public ITask createTask(String patientID, String subject, String priority, Date dueDate)
            throws TaskDataAccessException {
        List params = new ArrayList();
        params.add(patientID);
        params.add(subject);
        params.add(priority);
        // dueDate must not be null; the format keeps the day only, so the time of day is not sent.
        params.add(dateFormat.format(dueDate));
        try {
            return parseTask(mumps.callRPC(TASK_SAVE_RPC_KEY, params).trim());
        } catch (Exception e) {
            throw new TaskDataAccessException("Unable to save the task " + subject, e);
        }
    }

    private ITask parseTask(String line) throws ParseException {
        // The -1 limit keeps trailing empty pieces, so a line ending in "^" for an open task still
        // gives six pieces; pieces[5] is then "", which becomes null.
        String[] pieces = line.split("\\^", -1);
        String completedBy = pieces[5].trim();
        return new Task(pieces[0], pieces[1], pieces[2], pieces[3], dateFormat.parse(pieces[4]),
            0 == completedBy.length() ? null : completedBy);
    }
}
