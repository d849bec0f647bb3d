/*
 * Refreshes the dashboard patient list, bound to R as mnemonic and F5 as accelerator. It
 * re-selects the current choice in the first column's header combo box and then notifies
 * registered IDashTableListeners with an event whose source is the patient table. Listeners are
 * held in an EventListenerList and added or removed through the two registration methods.
 */
package gov.va.med.hds.dashboard.action;

import gov.va.med.hds.cd.spectrum.EditableTableHeader;
import gov.va.med.hds.dashboard.DashTableEvent;
import gov.va.med.hds.dashboard.IDashTableListener;
import gov.va.med.hds.dashboard.IDashboardPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

public class RefreshDashboardAction extends AbstractDashboardAction
{
  private static final Integer DEFAULT_MNEMONIC     = new Integer(KeyEvent.VK_R);
  private static final KeyStroke DEFAULT_ACCELERATOR  = KeyStroke.getKeyStroke( KeyEvent.VK_F5, 0 );
  private EventListenerList listenerList = new EventListenerList();

  public RefreshDashboardAction()
  {
    super();
    putValue( "MnemonicKey", DEFAULT_MNEMONIC );
    putValue( "AcceleratorKey", DEFAULT_ACCELERATOR );
  }
  protected void actionPerformed(ActionEvent e, IDashboardPlugin dashboardPlugin) throws Exception
  {
	JTable patientListTable = getPatientList();
	if(null != patientListTable) {
	  // Assumes the table header is an EditableTableHeader and that column 0's header editor is a
	  // JComboBox.
	  EditableTableHeader header = (EditableTableHeader) patientListTable.getTableHeader();
	  JComboBox editor = (JComboBox) header.getHeaderEditor(0);
	  // Setting the same index leaves the selection as it is, but JComboBox still fires its action
	  // event, so the header's listeners rerun with the unchanged choice.
	  editor.setSelectedIndex( editor.getSelectedIndex() );
	  fireTableChanged();
	}
  }
  
  public void addDashTableListener (IDashTableListener l)
  {
    listenerList.add( IDashTableListener.class, l );
  }
  
  public void removeDashTableListener (IDashTableListener l)
  {
    listenerList.remove( IDashTableListener.class, l );
  }
  
  protected void fireTableChanged() {
	DashTableEvent e = new DashTableEvent( getPatientList() );
	IDashTableListener[] listeners = 
		listenerList.getListeners(IDashTableListener.class);
	// getListeners returns a fresh array, so listeners added or removed while this loop runs do
	// not affect this pass.
	for( int i=0; i<listeners.length; i++ ) {
	  listeners[i].tableChanged(e);
	}
  }
}
