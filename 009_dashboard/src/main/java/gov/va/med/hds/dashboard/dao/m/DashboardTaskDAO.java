/*
 * Supplies dashboard task items by asking the task DAO from the DAO registry for tasks and
 * attaching each task to its matching cached DashboardTaskItem in the inherited dbItems map.
 * setInitializationData must run first, because it resolves taskDAO. The updateItems methods work
 * on the same cache, either emptying it or clearing the dirty flag of listed items.
 */
package gov.va.med.hds.dashboard.dao.m;

import gov.va.med.hds.cd.daoregistry.IDaoRegistry;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.dashboard.dao.IDashboardItemDAO;
import gov.va.med.hds.dashboard.dao.IDashboardTaskDAO;
import gov.va.med.hds.dashboard.itemtype.DashboardTaskItem;
import gov.va.med.hds.task.data.ITask;
import gov.va.med.hds.task.data.ITaskDAO;
import gov.va.med.hds.task.data.TaskDataAccessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Implements a dashboard DAO for tasks.
 */
public class DashboardTaskDAO extends AbstractDashboardDAO implements IDashboardTaskDAO {

    /**
     * Resolved in setInitializationData and null until then, so task lookups need initialization
     * first.
     */
    private ITaskDAO taskDAO;
    
    public List getItems(List ids){
        List items = new ArrayList();

        List taskItems = null;
        try {
            taskItems = taskDAO.getTasks(ids);
        } catch (TaskDataAccessException tae) {
            // A lookup failure is logged rather than thrown, so the caller receives an empty list
            // instead of an exception.
            logger.error(tae.getMessage(), tae);
        }
        if (null != taskItems)
        for (Iterator iter = taskItems.iterator(); iter.hasNext();) {

            ITask task = (ITask)iter.next();
            // Cached items are keyed as "TSK:" plus the task ID, e.g. task 42 is looked up under
            // "TSK:42"; tasks with no cached item are left out of the result.
            DashboardTaskItem dbItem = (DashboardTaskItem)dbItems.get("TSK:" + task.getID());
            if (dbItem != null) {
                dbItem.setData(task);
                items.add(dbItem);
            }
        }
        Collections.sort(items, IDashboardItemDAO.descendingDate);

        return items;
    }

    public List parseItems(Object rawData) {
        // not implemented
        return null;
    }

    public void updateItems(boolean flush) {
        // The items returned by getItems(true) are reduced to their IDs so the overload below can
        // apply the flush or clean-flag handling to them.
        List dirtyTasks = getItems(true);
        List ids = new ArrayList();
        for (Iterator iter = dirtyTasks.iterator(); iter.hasNext();) {
            ids.add(((DashboardTaskItem)iter.next()).getID());
        }
        updateItems(ids, flush);
    }

    public void updateItems(List ids, boolean flush) {
        if (flush) {
            // A flush discards the whole cache and ignores ids; without a flush each listed item
            // is only marked clean.
            dbItems.clear();
        } else {
            for (Iterator iter = ids.iterator(); iter.hasNext();) {
                DashboardTaskItem taskItem = (DashboardTaskItem)dbItems.get(iter.next());
                taskItem.setDirty(false);
            }
        }
    }

    public void setInitializationData(IRuntimeContext runtime, IConfigurationElement config,
            String propertyName, Object data) throws Exception {

        super.setInitializationData(runtime, config, propertyName, data);
        IDaoRegistry daoRegistry;
        daoRegistry = (IDaoRegistry)runtime.getPluginInstance("gov.va.med.hds.cd.daoregistry");
        this.taskDAO = (ITaskDAO)daoRegistry.getDAO(ITaskDAO.class.getName());
        // Initialization fails outright when the registry has no task DAO.
        if (null == taskDAO)
            throw new Exception("Unable to open ITaskDAO.");

    }

}
