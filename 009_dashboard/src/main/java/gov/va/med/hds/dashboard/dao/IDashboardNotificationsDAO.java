/*
 * An item DAO that can also return one patient's notifications.
 */
package gov.va.med.hds.dashboard.dao;

import gov.va.med.hds.dashboard.items.IDashboardPatient;

import java.util.List;

public interface IDashboardNotificationsDAO extends IDashboardItemDAO {

    List getNotifications(IDashboardPatient patient);
}
