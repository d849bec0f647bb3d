package gov.va.med.hds.dashboard.items;

/**
 * One column of a dashboard definition: an item type with its label and grid sequence.
 */
public interface IDashboardEntry {

    String getID();

    String getLabel();

    int getSequence();

    IItemEntry getItemEntry();
}
