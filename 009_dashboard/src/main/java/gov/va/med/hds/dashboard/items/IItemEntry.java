package gov.va.med.hds.dashboard.items;

import java.util.List;

/**
 * An item type of the items plugin: its names, detail URL, permissions, item class and DAO.
 */
public interface IItemEntry {

    String getID();

    String getItemType();

    String getName();

    String getURL();

    /** Keys passed to IDashboardPlugin.hasPermission. */
    List getPermissions();

    String getItemShortId();

    /** A new item of this type, initialized. */
    Object getInstance() throws Exception;

    /** The one DAO of this type, shared by all its users. */
    Object getItemDAOInstance() throws Exception;
}
