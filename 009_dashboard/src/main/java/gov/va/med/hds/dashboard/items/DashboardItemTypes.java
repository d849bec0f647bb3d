package gov.va.med.hds.dashboard.items;

import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IPlugin;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.util.Hashtable;
import java.util.Map;

/**
 * The items plugin: reads the item types (extension point itemTypes, elements
 * &lt;itemType id [type] name shortId url class dao&gt; with &lt;permission key&gt; children, found by
 * id) and the
 * dashboard definitions (extension point dashboards, elements &lt;dashboard module&gt; with
 * &lt;entry itemType label sequence&gt; children) that the plugins contribute.
 */
public class DashboardItemTypes implements IPlugin, IDashboardItemTypes {
    public static final String ITEM_TYPES_POINT = "gov.va.med.hds.dashboard.items.itemTypes";
    public static final String DASHBOARDS_POINT = "gov.va.med.hds.dashboard.items.dashboards";

    private Map itemTypes = new Hashtable();
    private Map dashboards = new Hashtable();

    public void startup(IRuntimeContext runtime, IPluginDescriptor descriptor) throws Exception {
        IConfigurationElement[] types = runtime.getPluginRegistry().getConfigurationElementsFor(ITEM_TYPES_POINT);
        for (int i = 0; i < types.length; i++) {
            ItemEntry entry = new ItemEntry(types[i]);
            itemTypes.put(entry.getID(), entry);
        }
        IConfigurationElement[] definitions = runtime.getPluginRegistry().getConfigurationElementsFor(DASHBOARDS_POINT);
        for (int i = 0; i < definitions.length; i++) {
            dashboards.put(definitions[i].getAttribute("module"), new DashboardDefinition(definitions[i], this));
        }
    }

    public void shutdown() {
    }

    public IItemEntry getItemType(String itemTypeId) {
        return (IItemEntry) itemTypes.get(itemTypeId);
    }

    public IDashboardDefinition getDashboardDefinition(String moduleId) {
        return (IDashboardDefinition) dashboards.get(moduleId);
    }
}
