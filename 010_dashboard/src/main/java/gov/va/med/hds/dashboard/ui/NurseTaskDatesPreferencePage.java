package gov.va.med.hds.dashboard.ui;

import gov.va.med.hds.cd.config.BlankFieldEditor;
import gov.va.med.hds.cd.config.NonExistentParameterException;
import gov.va.med.hds.cd.config.PreferencePage;
import gov.va.med.hds.cd.config.RelativeDateSpinnerFieldEditor;

import javax.swing.BoxLayout;
import javax.swing.border.EmptyBorder;

/**
 * Nurse dashboard task date preferences.
 */
public class NurseTaskDatesPreferencePage  
	extends PreferencePage 
{
	/**
	 * Only setName and getName use this; the page itself never reads it.
	 */
	private String name;

	private RelativeDateSpinnerFieldEditor minTasksDate;

	private RelativeDateSpinnerFieldEditor maxTasksDate;

	/**
	 * Construct an empty preference page that will allow users to edit the 
	 * date range for tasks.
	 */
	public NurseTaskDatesPreferencePage() 
	{	
		super();

		setBorder( new EmptyBorder( 5, 5, 5, 5 ));

		addFieldEditor( new BlankFieldEditor( "Date Range for Tasks:", 
			0, 10 ));

		// Start spinner takes -180 and 0. Its bottom inset of 10 pixels sets it apart from the
		// Stop spinner.
		minTasksDate = new RelativeDateSpinnerFieldEditor( "Start:", -180, 0 );
		minTasksDate.setBorder( new EmptyBorder( 0, 0, 10, 0 ));
		addFieldEditor( minTasksDate );

		maxTasksDate = new RelativeDateSpinnerFieldEditor( "Stop:", -30, 30 );
		addFieldEditor( maxTasksDate );

		// With this blank the page holds four editors, so 26 padding blanks follow to reach 30.
		addFieldEditor( new BlankFieldEditor( 1, 10 ));

		// pad the page up to a fixed number of field editors

		for ( int padTo = 30 - fieldEditors.size(), i = 0; i < padTo; ++i ) {
			addFieldEditor( new BlankFieldEditor());
		}

		// Called last, once all real and padding editors have been added.
		initGUI( new BoxLayout( this, BoxLayout.Y_AXIS ));
	}

	public void initializeFieldEditors() 
	{
		// Each editor is bound before it loads. A missing "Tasks Min Date" leaves the max editor
		// unbound too.
		try {
			minTasksDate.setParameter (
				configuration.getParameter( "Tasks Min Date" ));
			minTasksDate.loadInitialValue();
			maxTasksDate.setParameter (
				configuration.getParameter( "Tasks Max Date" ));
			maxTasksDate.loadInitialValue();
		}
		catch ( NonExistentParameterException e ) {
			e.printStackTrace(); // in case something goes wrong, see the console
		}
	}

	public void setName( String name ) { this.name = name; }

	public String getName() { return name; }
}
