package gov.va.med.hds.dashboard;

import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponent;

import javax.swing.JComponent;

/**
 * Visual component showing the dashboard patient list. Its component is a JScrollPane whose view
 * is the patient JTable.
 */
public interface IDashboardPatientVisualComponent extends IVisualComponent {

    JComponent getComponent();

    void addDashTableListener(IDashTableListener l);

    void removeDashTableListener(IDashTableListener l);
}
