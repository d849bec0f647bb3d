/*
 * When the runtime initializes it, builds a detail pane for the module of the plugin that declared
 * this component. It registers that pane for the desktop's perspective events and wraps the pane
 * in a scroll pane. Events received afterwards go to that same pane; before initialization pane is
 * null.
 */
package gov.va.med.hds.dashboard.ui;

import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.prism.PrismUtilities;
import gov.va.med.hds.dashboard.DashTableEvent;
import gov.va.med.hds.dashboard.IDashTableListener;
import gov.va.med.hds.dashboard.IDashboardDetailVisualComponent;
import gov.va.med.hds.dashboard.IDashboardPlugin;
import gov.va.med.hds.dashboard.items.DashItemChangeEvent;
import gov.va.med.hds.dashboard.items.IDashItemChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * The detail visual component of the dashboard plugin that declares it: a DashboardDetailPane in
 * a scroll pane. The table and item events it hears go to the pane.
 */
public class DashboardDetailComponent implements IDashboardDetailVisualComponent,
    IDashTableListener, IDashItemChangeListener {
    private JScrollPane component;
    private DashboardDetailPane pane;

    public void setInitializationData(IRuntimeContext runtime, IConfigurationElement config,
        String propertyName, Object data) throws Exception {
        // The declaring plugin's id is looked up as a running plugin and cast, so that plugin must
        // implement IDashboardPlugin.
        IDashboardPlugin plugin = (IDashboardPlugin) runtime.getPluginInstance(
            config.getDeclaringExtension().getDeclaringPluginDescriptor().getUniqueIdentifier());
        pane = new DashboardDetailPane(runtime, plugin.getModuleID());
        PrismUtilities.getDesktop(runtime).getPerspectiveEventSource().addPerspectiveListener(pane);
        component = new JScrollPane(pane);
    }

    public void tableChanged(DashTableEvent e) {
        pane.tableChanged(e);
    }

    public void valueChanged(DashTableEvent e) {
        pane.valueChanged(e);
    }

    public void itemUpdated(DashItemChangeEvent e) {
        pane.itemUpdated(e);
    }

    /**
     * Returns the scroll pane, which is null until setInitializationData has run.
     */
    public JComponent getComponent() {
        return component;
    }
}
