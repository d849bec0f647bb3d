package gov.va.med.hds.dashboard;

import gov.va.med.hds.cd.prism.IDesktop;
import gov.va.med.hds.dashboard.items.IDashboardEntry;

import java.util.Iterator;

/**
 * Main class of a dashboard plugin (nurse, clinician): its desktop, the item types of its
 * dashboard definition and the user it shows them for.
 */
public interface IDashboardPlugin {

    IDesktop getDesktop();

    /** Number of grid columns one patient takes: the highest entry sequence plus one. */
    int getHeaderCount();

    /** The IDashboardEntry objects of this plugin's dashboard definition. */
    Iterator getItemTypes();

    IDashboardEntry getDashboardItemDefinition(String typeId);

    boolean hasPermission(String key);

    Object getUser();

    String getModuleID();

    String getPluginID();
}
