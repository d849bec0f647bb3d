package gov.va.med.hds.dashboard.action;

import gov.va.med.hds.cd.spectrum.dhtml.DHTMLPane;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.Window;
import gov.va.med.hds.dashboard.DashTableEvent;
import gov.va.med.hds.dashboard.IDashPatients;
import gov.va.med.hds.dashboard.IDashTableListener;
import gov.va.med.hds.dashboard.IDashboardPlugin;
import gov.va.med.hds.dashboard.items.IDashboardPatient;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class CreateTaskAction extends AbstractDashboardAction implements IDashTableListener, Runnable
{
  private static final Integer DEFAULT_MNEMONIC     = new Integer(KeyEvent.VK_C);

  public CreateTaskAction()
  {
    super();
    putValue( "MnemonicKey", DEFAULT_MNEMONIC );
  }

  /**
   * Enabled only when a patient object can be read from the selected cell.
   */
  protected boolean shouldEnable(IDashboardPlugin dashboardPlugin) throws Exception
  {
    // Maybe register for table changes
    this.maybeRegisterForPatientChanges(dashboardPlugin);
	return getCurrentPatient(dashboardPlugin) != null;
  }
  
  protected void actionPerformed(ActionEvent e, IDashboardPlugin dashboardPlugin) throws Exception
  {
    // --------------------------------------------------------------------
    // This needs to find the current patient id and open a task dialog
    // for that patient.
    // --------------------------------------------------------------------
	IDashboardPatient patient = getCurrentPatient(dashboardPlugin);
	// With no patient selected, an information dialog is shown. A patient with a null id opens
	// nothing.
	if ( null != patient ) {
		Object patientID = patient.getPatientId();
		if ( patientID == null ) return;
		String patientName = patient.getPatientName();
		
		StringBuffer url = new StringBuffer();
		url.append( "cdtp:///gov/va/med/hds/task/Display?editTaskID=new&patientID=" );
		// The id is URL-encoded as UTF-8 so any character in it stays within the single patientID
		// query value.
		url.append( URLEncoder.encode( patientID.toString(), "UTF-8" ));
		
		URL u;
		u = new URL( url.toString() );
		DHTMLPane dashPane = getDashPane();
		Window.openWindow( runtime, dashPane, u, "Create Task for " + patientName, 600.0, 200.0, true );
	} else {
		JOptionPane.showMessageDialog( null, "You must first select a patient row.", 
				"Invalid Action", JOptionPane.INFORMATION_MESSAGE );
	}
  }
  
  /**
   * Guards against repeating the registration step on each reenable.
   */
  private boolean registeredForPatientChanges = false;
  private final void maybeRegisterForPatientChanges(IDashboardPlugin plugin)
  {
		if( registeredForPatientChanges )
			return;
		registeredForPatientChanges = true;
  }

  public void run()
  {
	// This method will be executed in the Swing threads, so we can
	// access Swing components here.  
	// It should be executed iff the current patient changes
	  
	// Reenable based upon the current patient
	// By default, this action is disabled if the patient is not valid, in this case
	// null
	reenable();
  }

  // --------------------------------------------------------------
  // This needs to find out which patient is currently selected
  // --------------------------------------------------------------
  public IDashboardPatient getCurrentPatient(IDashboardPlugin plugin)
  {
	// Each row holds several patients, each spanning getNumDataCols columns. Rounding the selected
	// column down to a multiple of that width finds the patient object in the first column of its
	// block. Example: width 4, column 6 gives 6/4*4 = 4.
	JTable patientListTable = getPatientList();
	int row = patientListTable.getSelectedRow();
	int col = patientListTable.getSelectedColumn();
	int realcols = ((IDashPatients)patientListTable).getNumDataCols();
	int patCol = (col / realcols) * realcols;
	return (IDashboardPatient) patientListTable.getValueAt( row, patCol );
  }

  
  public void tableChanged(DashTableEvent e)
  {
	// Not interested here  
  }

  /**
   * invokeLater makes run, and so reenable, which reads the JTable, execute on the Swing event
   * thread.
   */
  public void valueChanged(DashTableEvent e)
  {
	// If the current patient changes, we need to refresh in the
	// SwingEventThread
	SwingUtilities.invokeLater(this);
  }
  
  
}
