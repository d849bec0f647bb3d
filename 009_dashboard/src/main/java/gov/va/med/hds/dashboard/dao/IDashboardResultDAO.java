/*
 * Item DAO type for results, with nothing added to IDashboardItemDAO.
 */
package gov.va.med.hds.dashboard.dao;

public interface IDashboardResultDAO extends IDashboardItemDAO {
}
