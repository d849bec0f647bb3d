package gov.va.med.hds.dashboard.ui;

import gov.va.med.hds.cd.config.BlankFieldEditor;
import gov.va.med.hds.cd.config.NonExistentParameterException;
import gov.va.med.hds.cd.config.PreferencePage;
import gov.va.med.hds.cd.config.RelativeDateSpinnerFieldEditor;

import javax.swing.BoxLayout;
import javax.swing.border.EmptyBorder;

/**
 * Nurse dashboard event date preferences.
 */
public class NurseEventDatesPreferencePage  
	extends PreferencePage 
{
	/**
	 * Only setName and getName use this; the page itself never reads it.
	 */
	private String name;

	private RelativeDateSpinnerFieldEditor minEventsDate;

	private RelativeDateSpinnerFieldEditor maxEventsDate;

	/**
	 * Construct an empty preference page that will allow users to edit the 
	 * date range for events.
	 */
	public NurseEventDatesPreferencePage() 
	{	
		super();

		setBorder( new EmptyBorder( 5, 5, 5, 5 ));

		addFieldEditor( new BlankFieldEditor( "Date Range for Events:", 
			0, 10 ));

		// Start spinner takes -180 and 0. Its 10-pixel bottom inset separates it from the Stop
		// spinner below.
		minEventsDate = new RelativeDateSpinnerFieldEditor( "Start:", -180, 0 );
		minEventsDate.setBorder( new EmptyBorder( 0, 0, 10, 0 ));
		addFieldEditor( minEventsDate );

		maxEventsDate = new RelativeDateSpinnerFieldEditor( "Stop:", -30, 30 );
		addFieldEditor( maxEventsDate );

		// This closing blank is the fourth editor, so the loop below adds 30 - 4 = 26 blanks to
		// reach 30. A page already at 30 or more gets none.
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
		// A missing "Events Min Date" throws before the max editor is bound or loaded, so both
		// stay without a value.
		try {
			minEventsDate.setParameter (
				configuration.getParameter( "Events Min Date" ));
			minEventsDate.loadInitialValue();
			maxEventsDate.setParameter (
				configuration.getParameter( "Events Max Date" ));
			maxEventsDate.loadInitialValue();
		}
		catch ( NonExistentParameterException e ) {
			e.printStackTrace(); // in case something goes wrong, see the console
		}
	}

	public void setName( String name ) { this.name = name; }

	public String getName() { return name; }
}
