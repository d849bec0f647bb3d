/*
 * Holds a dashboard plugin's configuration read at startup: its module id, the permission keys it
 * grants and the items plugin's dashboard definition for that module. The other methods answer
 * from these, so startup must run first. getHeaderCount, getItemTypes and
 * getDashboardItemDefinition all read that one definition, while getUser asks the security plugin
 * on each call.
 */
package gov.va.med.hds.dashboard;

import gov.va.med.hds.cd.prism.IDesktop;
import gov.va.med.hds.cd.prism.PrismUtilities;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IExtension;
import gov.va.med.hds.cd.runtime.IPlugin;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.security.ISecurity;
import gov.va.med.hds.dashboard.items.DashboardItemTypes;
import gov.va.med.hds.dashboard.items.IDashboardDefinition;
import gov.va.med.hds.dashboard.items.IDashboardEntry;
import gov.va.med.hds.dashboard.items.IDashboardItemTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Main class of a dashboard plugin (nurse, clinician). The plugin's own &lt;dashboard module&gt;
 * contribution to the items plugin names its module; the &lt;permission key&gt; children of that
 * element are the permissions it grants.
 */
public class DashboardPlugin implements IPlugin, IDashboardPlugin {
    private IRuntimeContext runtime;
    private String pluginID;
    private String moduleID;
    private List permissions = new ArrayList();
    private IDashboardDefinition definition;

    public void startup(IRuntimeContext runtime, IPluginDescriptor descriptor) throws Exception {
        this.runtime = runtime;
        pluginID = descriptor.getUniqueIdentifier();
        IExtension[] extensions = descriptor.getExtensions();
        for (int i = 0; i < extensions.length; i++) {
            if (DashboardItemTypes.DASHBOARDS_POINT.equals(extensions[i].getExtensionPointUniqueIdentifier())) {
                // Only the first configuration element of each matching extension is read; if
                // several extensions match, the last one's module wins and their permissions add
                // up.
                IConfigurationElement dashboard = extensions[i].getConfigurationElements()[0];
                moduleID = dashboard.getAttribute("module");
                IConfigurationElement[] children = dashboard.getChildren();
                for (int c = 0; c < children.length; c++) {
                    if ("permission".equals(children[c].getName())) {
                        permissions.add(children[c].getAttribute("key"));
                    }
                }
            }
        }
        // With no matching extension, moduleID stays null and is passed on as it is.
        definition = ((IDashboardItemTypes) runtime.getPluginInstance("gov.va.med.hds.dashboard.items"))
            .getDashboardDefinition(moduleID);
    }

    public void shutdown() {
    }

    public IDesktop getDesktop() {
        return PrismUtilities.getDesktop(runtime);
    }

    public int getHeaderCount() {
        int count = 0;
        // The count is the highest sequence plus one, not the number of entries: sequences 0, 2
        // and 1 give 3, a lone sequence 4 gives 5, and no entries give 0.
        for (Iterator iter = definition.iterator(); iter.hasNext();) {
            count = Math.max(count, ((IDashboardEntry) iter.next()).getSequence() + 1);
        }
        return count;
    }

    public Iterator getItemTypes() {
        return definition.iterator();
    }

    public IDashboardEntry getDashboardItemDefinition(String typeId) {
        return definition.getDefinitionByType(typeId);
    }

    public boolean hasPermission(String key) {
        // The keys sit in a plain list, so a key declared twice is stored twice and still answers
        // true.
        return permissions.contains(key);
    }

    public Object getUser() {
        // Any failure is logged and turned into null, so callers must cope with a missing user.
        try {
            return ((ISecurity) runtime.getPluginInstance("gov.va.med.hds.cd.security")).getSubject();
        } catch (Exception e) {
            runtime.getLogger(getClass()).error(e.getLocalizedMessage(), e);
            return null;
        }
    }

    public String getModuleID() {
        return moduleID;
    }

    public String getPluginID() {
        return pluginID;
    }
}
