/*
 * Builds a preference page with two start/stop spinner pairs, one for unverified orders and one
 * for text orders, each under a heading and followed by spacing. The constructor adds the editors
 * in display order, pads the list with blank editors, and only then lays them out vertically.
 * initializeFieldEditors binds each spinner to a parameter fetched by name from the inherited
 * configuration and loads its stored value.
 */
package gov.va.med.hds.dashboard.ui;

import gov.va.med.hds.cd.config.BlankFieldEditor;
import gov.va.med.hds.cd.config.NonExistentParameterException;
import gov.va.med.hds.cd.config.PreferencePage;
import gov.va.med.hds.cd.config.RelativeDateSpinnerFieldEditor;

import javax.swing.BoxLayout;
import javax.swing.border.EmptyBorder;

/**
 * Nurse dashboard order date preferences.
 */
public class NurseOrderDatesPreferencePage  
	extends PreferencePage 
{
	private String name;

	/**
	 * Start and stop spinners for unverified orders, bound to the "Unverified Min Date" and
	 * "Unverified Max Date" parameters.
	 */
	private RelativeDateSpinnerFieldEditor minUnverifiedDate;

	private RelativeDateSpinnerFieldEditor maxUnverifiedDate;

	/**
	 * Start and stop spinners for text orders, bound to the "Text Order Min Date" and "Text Order
	 * Max Date" parameters.
	 */
	private RelativeDateSpinnerFieldEditor minTextOrderDate;

	private RelativeDateSpinnerFieldEditor maxTextOrderDate;

	/**
	 * Construct an empty preference page that will allow users to edit the 
	 * date ranges for unverified orders and text orders.
	 */
	public NurseOrderDatesPreferencePage() 
	{	
		super();

		setBorder( new EmptyBorder( 5, 5, 5, 5 ));

		addFieldEditor( new BlankFieldEditor( "Date Range for Unverified Orders:", 
			0, 10 ));

		minUnverifiedDate = new RelativeDateSpinnerFieldEditor( "Start:", -180, 0 );
		minUnverifiedDate.setBorder( new EmptyBorder( 0, 0, 10, 0 ));
		addFieldEditor( minUnverifiedDate );

		maxUnverifiedDate = new RelativeDateSpinnerFieldEditor( "Stop:", -30, 30 );
		addFieldEditor( maxUnverifiedDate );

		addFieldEditor( new BlankFieldEditor( 1, 10 ));

		addFieldEditor( new BlankFieldEditor( "Date Range for Text Orders:", 
			10, 10 ));

		minTextOrderDate = new RelativeDateSpinnerFieldEditor( "Start:", -365, 0 );
		minTextOrderDate.setBorder( new EmptyBorder( 0, 0, 10, 0 ));
		addFieldEditor( minTextOrderDate );

		maxTextOrderDate = new RelativeDateSpinnerFieldEditor( "Stop:", -30, 180 );
		addFieldEditor( maxTextOrderDate );

		addFieldEditor( new BlankFieldEditor( 1, 10 ));

		// pad the page up to a fixed number of field editors

		for ( int padTo = 30 - fieldEditors.size(), i = 0; i < padTo; ++i ) {
			// With the eight editors added above and none from super(), padTo is 30 - 8 = 22,
			// bringing the total to 30; if 30 or more already exist, nothing is added.
			addFieldEditor( new BlankFieldEditor());
		}

		// Layout runs after padding so the blank editors are placed in the same vertical column.
		initGUI( new BoxLayout( this, BoxLayout.Y_AXIS ));
	}

	public void initializeFieldEditors() 
	{
		// All four bindings share one try, so a missing parameter skips that editor and every one
		// after it, while earlier editors stay loaded.
		try {
			minUnverifiedDate.setParameter (
				configuration.getParameter( "Unverified Min Date" ));
			minUnverifiedDate.loadInitialValue();

			maxUnverifiedDate.setParameter (
				configuration.getParameter( "Unverified Max Date" ));
			maxUnverifiedDate.loadInitialValue();

			minTextOrderDate.setParameter (
				configuration.getParameter( "Text Order Min Date" ));
			minTextOrderDate.loadInitialValue();

			maxTextOrderDate.setParameter (
				configuration.getParameter( "Text Order Max Date" ));
			maxTextOrderDate.loadInitialValue();
		}
		catch ( NonExistentParameterException e ) {
			e.printStackTrace(); // in case something goes wrong, see the console
		}
	}

	public void setName( String name ) { this.name = name; }

	public String getName() { return name; }
}
