/*
 * Builds a dashboard definition from a dashboard element. Each entry child becomes a
 * DashboardEntry paired with the item type its itemType attribute names. The entries keep their
 * document order, so they can be iterated in that order or found by id or by item type.
 */
package gov.va.med.hds.dashboard.items;

import gov.va.med.hds.cd.runtime.IConfigurationElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A dashboard definition read from a &lt;dashboard&gt; element: one entry per &lt;entry&gt; child.
 */
class DashboardDefinition implements IDashboardDefinition {
    private List entries = new ArrayList();

    DashboardDefinition(IConfigurationElement element, IDashboardItemTypes itemTypes) {
        IConfigurationElement[] children = element.getChildren();
        // Children with any other element name are skipped.
        for (int i = 0; i < children.length; i++) {
            if ("entry".equals(children[i].getName())) {
                // The item type is looked up in the plugin's table by the entry's itemType
                // attribute.
                entries.add(new DashboardEntry(children[i], itemTypes.getItemType(children[i].getAttribute("itemType"))));
            }
        }
    }

    public Iterator iterator() {
        return entries.iterator();
    }

    /**
     * Does a linear search that returns the first entry whose id matches, or null if none matches.
     * A null entryId also gives null.
     */
    public IDashboardEntry getDefinition(String entryId) {
        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            IDashboardEntry entry = (IDashboardEntry) iter.next();
            if (entry.getID().equals(entryId)) return entry;
        }
        return null;
    }

    /**
     * Matches on the item entry's type, which is its id unless the type attribute gives another.
     * If several entries share a type, the first one wins.
     */
    public IDashboardEntry getDefinitionByType(String itemType) {
        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            IDashboardEntry entry = (IDashboardEntry) iter.next();
            if (entry.getItemEntry().getItemType().equals(itemType)) return entry;
        }
        return null;
    }

    private static class DashboardEntry implements IDashboardEntry {
        private IConfigurationElement element;
        private IItemEntry itemEntry;

        DashboardEntry(IConfigurationElement element, IItemEntry itemEntry) {
            this.element = element;
            this.itemEntry = itemEntry;
        }

        /** The entry is known by its item type's id, as the patient's item containers are. */
        public String getID() {
            return itemEntry.getID();
        }

        public String getLabel() {
            // The label is read from the element on every call and is not stored.
            return element.getAttribute("label");
        }

        public int getSequence() {
            // The sequence is parsed on every call. A missing or non-numeric attribute throws
            // NumberFormatException.
            return Integer.parseInt(element.getAttribute("sequence"));
        }

        public IItemEntry getItemEntry() {
            return itemEntry;
        }
    }
}
