package gov.va.med.hds.dashboard.items;

import java.util.Iterator;

/**
 * The entries (IDashboardEntry) of one dashboard module.
 */
public interface IDashboardDefinition {

    Iterator iterator();

    IDashboardEntry getDefinition(String entryId);

    IDashboardEntry getDefinitionByType(String itemType);
}
