package gov.va.med.hds.dashboard.ui;

import gov.va.med.hds.cd.config.BlankFieldEditor;
import gov.va.med.hds.cd.config.NonExistentParameterException;
import gov.va.med.hds.cd.config.PreferencePage;
import gov.va.med.hds.cd.config.RelativeDateSpinnerFieldEditor;

import javax.swing.BoxLayout;
import javax.swing.border.EmptyBorder;

/**
 * Preference page containing the date range for results.
 */
public class NurseResultDatesPreferencePage
	extends PreferencePage
{
	/**
	 * Only setName and getName use this; the page itself never reads it.
	 */
	private String name;

	private RelativeDateSpinnerFieldEditor minResultsDate;

	private RelativeDateSpinnerFieldEditor maxResultsDate;

	/**
	 * Construct an empty preference page that will allow users to edit the date 
	 * range for results.
	 */
	public NurseResultDatesPreferencePage() 
	{	
		super();

		setBorder( new EmptyBorder( 5, 5, 5, 5 ));

		addFieldEditor( new BlankFieldEditor( "Date Range for Results:", 
			0, 10 ));

		// Start spinner takes -180 and 0. The 10-pixel bottom inset keeps it apart from the Stop
		// spinner.
		minResultsDate = new RelativeDateSpinnerFieldEditor( "Start:", -180, 0 );
		minResultsDate.setBorder( new EmptyBorder( 0, 0, 10, 0 ));
		addFieldEditor( minResultsDate );

		maxResultsDate = new RelativeDateSpinnerFieldEditor( "Stop:", -30, 30 );
		addFieldEditor( maxResultsDate );

		// Fourth editor. The loop below then adds 30 - 4 = 26 blanks, and it adds nothing if the
		// count already reaches 30.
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
		// If "Results Min Date" is missing, the exception skips the max editor as well.
		try {
			minResultsDate.setParameter (
				configuration.getParameter( "Results Min Date" ));
			minResultsDate.loadInitialValue();
			maxResultsDate.setParameter (
				configuration.getParameter( "Results Max Date" ));
			maxResultsDate.loadInitialValue();
		}
		catch ( NonExistentParameterException e ) {
			e.printStackTrace(); // in case something goes wrong, see the console
		}
	}

	public void setName( String name ) { this.name = name; }

	public String getName() { return name; }

}
