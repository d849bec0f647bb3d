package gov.va.med.hds.dashboard.ui;

import gov.va.med.hds.cd.prism.IDesktop;
import gov.va.med.hds.cd.prism.PrismUtilities;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponent;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentDescriptor;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.dashboard.DashboardPatientTableModel;
import gov.va.med.hds.dashboard.IDashTableListener;
import gov.va.med.hds.dashboard.IDashboardPatientVisualComponent;
import gov.va.med.hds.dashboard.items.DashItemChangeEvent;
import gov.va.med.hds.dashboard.items.IDashItemChangeListener;
import gov.va.med.hds.dashboard.items.IDashItemMessageEvent;
import gov.va.med.hds.dashboard.items.IDashItemMessageListener;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
* DashboardPatient - UI element to display the dashboard patient list
* 
*/
public abstract class DashboardPatient implements IVisualComponent, IDashboardPatientVisualComponent, IDashItemMessageListener, IDashItemChangeListener {   
    
    // item type identifier of the dashboard patient
    public static final String ITEM_TYPE_ID = "dashboard.patient";
    
    /**
     * patientList and dataModel are never assigned in this class. Subclasses must set them in
     * createComponent, before listener registration or item updates reach them.
     */
    protected IDesktop desktop;
    protected IVisualComponentDescriptor descriptor;
    protected JComponent component;
    protected DashboardPatientList patientList;
    protected DashboardPatientTableModel dataModel;
    
    /**
    * Method to get the component for the table
    *
    * @see gov.va.med.hds.dashboard.IDashboardPatientVisualComponent#getComponent()
    * @return JComponent
    */
    public JComponent getComponent() {
        return component;
    }
    
    /**
    * Method to add a dash table listener to the patient list
    * 
    *@see gov.va.med.hds.dashboard.IDashboardPatientVisualComponent#addDashTableListener(IDashTableListener)
    * @param l
    */
    public void addDashTableListener(IDashTableListener l) {
        patientList.addDashTableListener(l);
    }
    
    /**
    * Method to remove a dash table listener from the patient list
    * 
    *@see gov.va.med.hds.dashboard.IDashboardPatientVisualComponent#removeDashTableListener(IDashTableListener)
    * @param l
    */
    public void removeDashTableListener(IDashTableListener l) {
        patientList.removeDashTableListener(l);
    }

    /**
    * Method to set the initialization data (Runtime, ConfigurationElement, String, Object) and create the component
    */
    public void setInitializationData(IRuntimeContext runtime,
        IConfigurationElement config, String propertyName, Object data)
        throws Exception {
        // The desktop must be set before createComponent, which receives it. Help IDs are added
        // only after the component exists.
        desktop = PrismUtilities.getDesktop(runtime);
        descriptor = (IVisualComponentDescriptor) data;
        component = createComponent(descriptor, desktop);
        addHelpIds();        
    } 
    
    /**
    * Method to process an itemUpdated event
    *  
    * @see gov.va.med.hds.dashboard.items.IDashItemChangeListener#itemUpdated(DashItemChangeEvent)
    * @param e
    */
    public void itemUpdated(DashItemChangeEvent e) {
        // Item updates are handed straight to the table model.
        dataModel.itemUpdated(e);
    }

    /**
    * Method to process a message generated event
    *  
    * @see gov.va.med.hds.dashboard.items.IDashItemMessageListener#messageGenerated(IDashItemMessageEvent)
    * @param event
    */
    public void messageGenerated(final IDashItemMessageEvent event) {
        // Posted to the event dispatch thread so the modal dialog is built there. The posting
        // caller returns at once instead of waiting for the user.
        class showMessage implements Runnable{
            public void run() {
                // With a null parent the dialog uses Swing's shared default frame rather than a
                // dashboard window.
                JOptionPane.showMessageDialog(null, event.getMessage(), "Dashboard Message", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        SwingUtilities.invokeLater(new showMessage());
    }
    
    /**
    * Method to create the visual element to render the dashboard table.
    *                
    * @param descriptor
    * @param desktop
    * @return JComponent
    */
    protected abstract JComponent createComponent(
        IVisualComponentDescriptor descriptor, IDesktop desktop);
    
    /**
    * Method to add help ids for the dashboard component
    */
    protected abstract void addHelpIds();
}
