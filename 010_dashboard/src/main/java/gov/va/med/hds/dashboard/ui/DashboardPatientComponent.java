/*
 * Builds the dashboard patient grid for the plugin that declared this component: a
 * DashboardPatientTableModel and a DashboardPatientList in a scroll pane. This component listens
 * for the model's item messages, and the plugin id serves as the help id.
 */
package gov.va.med.hds.dashboard.ui;

import gov.va.med.hds.cd.prism.IDesktop;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentDescriptor;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.dashboard.DashboardPatientTableModel;
import gov.va.med.hds.dashboard.IDashboardPlugin;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * The patient list visual component of the dashboard plugin that declares it.
 */
public class DashboardPatientComponent extends DashboardPatient {
    private IDashboardPlugin plugin;

    public void setInitializationData(IRuntimeContext runtime, IConfigurationElement config,
        String propertyName, Object data) throws Exception {
        // Set before the superclass initialization runs, so createComponent and addHelpIds find
        // the plugin from then on.
        plugin = (IDashboardPlugin) runtime.getPluginInstance(
            config.getDeclaringExtension().getDeclaringPluginDescriptor().getUniqueIdentifier());
        super.setInitializationData(runtime, config, propertyName, data);
    }

    protected JComponent createComponent(IVisualComponentDescriptor descriptor, IDesktop desktop) {
        try {
            dataModel = new DashboardPatientTableModel(plugin);
            dataModel.addDashItemMessageListener(this);
            patientList = new DashboardPatientList(dataModel, plugin);
        } catch (Exception e) {
            // Checked failures while building the model or the list leave as unchecked exceptions,
            // since this signature declares none.
            throw new RuntimeException(e);
        }
        return new JScrollPane(patientList);
    }

    protected void addHelpIds() {
        component.putClientProperty("HelpID", plugin.getPluginID());
    }
}
