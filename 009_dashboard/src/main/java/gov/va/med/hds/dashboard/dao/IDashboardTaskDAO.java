/*
 * Item DAO type for tasks, with nothing added to IDashboardItemDAO.
 */
package gov.va.med.hds.dashboard.dao;

public interface IDashboardTaskDAO extends IDashboardItemDAO {
}
