package gov.va.med.hds.dashboard.dao.m;

import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.dashboard.items.IDashboardEntry;
import gov.va.med.hds.dashboard.items.IDashboardItemTypes;
import gov.va.med.hds.dashboard.items.IItemEntry;

import java.util.Iterator;

/**
 * Patient list DAO of one dashboard module. Its &lt;itemType&gt; element names the module
 * (attribute module), the dashboard type sent with the patient list request (dashboardType), the
 * request used for a list without sources (patientList) and optionally the menu option whose
 * restricted record bulletin is sent (optionName). The line tags of the patient list reply are
 * the lower-cased names of the module's item types, e.g. "result=".
 */
public class DashboardPatientDAO extends AbstractPatientDAO
{
	public void setInitializationData(IRuntimeContext runtime, IConfigurationElement config, String propName, Object data)
	throws Exception
	{
		super.setInitializationData(runtime, config, propName, data);
		patientItem = (IItemEntry)data;
		dashboardType = config.getAttribute("dashboardType");
		dashboardPatientList = config.getAttribute("patientList");
		dashboardOptionName = config.getAttribute("optionName");
		IDashboardItemTypes types = (IDashboardItemTypes)runtime.getPluginInstance("gov.va.med.hds.dashboard.items");
		for (Iterator iter = types.getDashboardDefinition(config.getAttribute("module")).iterator(); iter.hasNext();) {
			IItemEntry entry = ((IDashboardEntry)iter.next()).getItemEntry();
			itemTypes.put(entry.getName().toLowerCase(), entry);
		}
	}
}
