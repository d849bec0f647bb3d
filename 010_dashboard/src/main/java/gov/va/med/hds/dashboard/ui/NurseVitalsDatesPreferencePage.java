package gov.va.med.hds.dashboard.ui;

import gov.va.med.hds.cd.config.BlankFieldEditor;
import gov.va.med.hds.cd.config.NonExistentParameterException;
import gov.va.med.hds.cd.config.PreferencePage;
import gov.va.med.hds.cd.config.RelativeDateSpinnerFieldEditor;

import javax.swing.BoxLayout;
import javax.swing.border.EmptyBorder;

/**
 * Nurse dashboard Vitals date preferences.
 */
public class NurseVitalsDatesPreferencePage  
	extends PreferencePage 
{
	/**
	 * Only setName and getName use this; the page itself never reads it.
	 */
	private String name;

	private RelativeDateSpinnerFieldEditor minVitalsDate;

	private RelativeDateSpinnerFieldEditor maxVitalsDate;

	/**
	 * Construct an empty preference page that will allow users to edit the 
	 * date range for vitals.
	 */
	public NurseVitalsDatesPreferencePage() 
	{	
		super();

		setBorder( new EmptyBorder( 5, 5, 5, 5 ));

		addFieldEditor( new BlankFieldEditor( "Date Range for Vitals:", 
			0, 10 ));

		minVitalsDate = new RelativeDateSpinnerFieldEditor( "Start:", -180, 0 );
		minVitalsDate.setBorder( new EmptyBorder( 0, 0, 10, 0 ));
		addFieldEditor( minVitalsDate );

		// Unlike the other date pages, Stop here takes -30 and 0 rather than -30 and 30.
		maxVitalsDate = new RelativeDateSpinnerFieldEditor( "Stop:", -30, 0 );
		addFieldEditor( maxVitalsDate );

		// Fourth editor, so the loop below adds 30 - 4 = 26 blanks. At 30 or more it adds none.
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
		// A missing "Vitals Min Date" aborts before the max editor is bound or loaded.
		try {
			minVitalsDate.setParameter (
				configuration.getParameter( "Vitals Min Date" ));
			minVitalsDate.loadInitialValue();
			maxVitalsDate.setParameter (
				configuration.getParameter( "Vitals Max Date" ));
			maxVitalsDate.loadInitialValue();
		}
		catch ( NonExistentParameterException e ) {
			e.printStackTrace(); // in case something goes wrong, see the console
		}
	}

	public void setName( String name ) { this.name = name; }

	public String getName() { return name; }
}
