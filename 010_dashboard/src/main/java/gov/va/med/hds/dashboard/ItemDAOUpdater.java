package gov.va.med.hds.dashboard;

import gov.va.med.hds.dashboard.dao.IDashboardItemDAO;
import gov.va.med.hds.dashboard.items.IDashboardEntry;

import java.util.Iterator;

/**
 * Sends the changed (dirty) items of each dashboard entry's DAO to the server.
 */
public class ItemDAOUpdater {

    /**
     * @param dashboardEntries IDashboardEntry objects of a dashboard definition
     * @param flush when true, each DAO empties its cache afterwards
     */
    public void updateDirtyItems(Iterator dashboardEntries, boolean flush) throws Exception {
        while (dashboardEntries.hasNext()) {
            IDashboardEntry entry = (IDashboardEntry) dashboardEntries.next();
            Object dao = entry.getItemEntry().getItemDAOInstance();
            // The patient entry's DAO is a patient list DAO and holds no items.
            if (dao instanceof IDashboardItemDAO) {
                ((IDashboardItemDAO) dao).updateItems(flush);
            }
        }
    }
}
