package gov.va.med.hds.dashboard.items;

/**
 * The items plugin: item types and dashboard definitions.
 */
public interface IDashboardItemTypes {

    IItemEntry getItemType(String itemType);

    IDashboardDefinition getDashboardDefinition(String moduleId);
}
