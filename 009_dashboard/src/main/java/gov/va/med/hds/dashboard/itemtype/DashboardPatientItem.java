package gov.va.med.hds.dashboard.itemtype;

import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.dashboard.IDashboardPlugin;
import gov.va.med.hds.dashboard.items.IDashboardItemTypes;
import gov.va.med.hds.dashboard.items.IItemEntry;

/**
 * Patient dashboard data type. Its &lt;itemType&gt; element names the dashboard plugin (attribute
 * plugin) whose definition lays out the patient's items.
 *
 * @see AbstractDashboardPatient
 */
public class DashboardPatientItem extends AbstractDashboardPatient {
    public static final String ITEM_TYPE_ID = "dashboard.patient";

    /**
     * data is the patient's item entry; its URL is the patient URL.
     */
    public void setInitializationData(IRuntimeContext runtime, IConfigurationElement config, String propertyName, Object data) throws Exception {
        super.setInitializationData(runtime, config, propertyName, data);
        itemEntry = (IItemEntry)data;
        patientURL = itemEntry.getURL();
        plugin = (IDashboardPlugin)runtime.getPluginInstance(config.getAttribute("plugin"));
        dashboardModuleName = plugin.getModuleID();
        dashDef = ((IDashboardItemTypes)runtime.getPluginInstance("gov.va.med.hds.dashboard.items"))
            .getDashboardDefinition(dashboardModuleName);
    }
}
