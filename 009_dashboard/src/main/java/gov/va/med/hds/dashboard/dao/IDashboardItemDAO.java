/*
 * Declares cached access to one type of dashboard item: reading items by dirty state, by ids or by
 * patient, storing, updating with an optional flush, deleting, and counting them.
 */
package gov.va.med.hds.dashboard.dao;

import gov.va.med.hds.cd.runtime.IExecutableExtension;
import gov.va.med.hds.dashboard.items.IDashboardItem;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Caching access to the dashboard items of one type.
 */
public interface IDashboardItemDAO extends IExecutableExtension {

    /** Orders items newest first; items without a date come last. */
    Comparator descendingDate = new Comparator() {
        public int compare(Object obj1, Object obj2) {
            // A null item is treated like an item without a date, so it also sorts last.
            Date date1 = (null == obj1) ? null : ((IDashboardItem) obj1).getDate();
            Date date2 = (null == obj2) ? null : ((IDashboardItem) obj2).getDate();
            // If both dates are missing the items are equal; if only the first is missing it sorts
            // after the second.
            if (null == date1) return (null == date2) ? 0 : 1;
            if (null == date2) return -1;
            // The arguments are reversed, so when item 1 is later than item 2 the result is
            // negative and item 1 comes first.
            return date2.compareTo(date1);
        }
    };

    List getItems(boolean onlyDirty);

    List getItems(List ids);

    List getItems(Object patient);

    Object getItem(Object id);

    void putItems(List items);

    void putItem(Object item);

    void updateItems(boolean flush);

    void updateItems(List ids, boolean flush);

    void deleteItem(Object item);

    void deleteItems(List items);

    int size();
}
