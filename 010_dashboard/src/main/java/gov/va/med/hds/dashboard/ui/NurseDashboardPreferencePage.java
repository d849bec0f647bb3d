package gov.va.med.hds.dashboard.ui;

import gov.va.med.hds.cd.config.BlankFieldEditor;
import gov.va.med.hds.cd.config.ComboBoxFieldEditor;
import gov.va.med.hds.cd.config.PreferencePage;
import gov.va.med.hds.dashboard.PatientListSources;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.border.EmptyBorder;

/**
 * Placeholder preference page for the nurse dashboard.
 *
 */
public class NurseDashboardPreferencePage extends PreferencePage {

	
	private String name;
	private ComboBoxFieldEditor defaultPatientList;
	
	public NurseDashboardPreferencePage() {
		// Shows a placeholder image, padded with blank field editors.
		setBorder(new EmptyBorder(10,10,10,10));
		addFieldEditor(new BlankFieldEditor(new ImageIcon(getClass().getResource("underConstruction.png")), "Coming Soon: Nurse Dashboard Preference Page", 10, 10));
		// Pads the page to 30 field editors in total. With the one image editor that is 29 blanks;
		// at 30 or more, none are added.
		int padTo = 30 - fieldEditors.size();
		for (int i = 0; i < padTo; i++) 
			addFieldEditor(new BlankFieldEditor());
		initGUI(new BoxLayout(this, BoxLayout.Y_AXIS));
	}
	
	/**
	 * Intentionally empty; the constructor already builds this page's editors.
	 */
	public void initializeFieldEditors() {
	}

	private Object[] buildPatientListModel() {		
		PatientListSources sources = new PatientListSources(getRuntime());
		return sources.readConfiguration(configuration).toArray();
    }

	/**
	 * Sets the menu item name for this page.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The name with which this preference page will be added to the main Preferences menu.
	 */
	public String getName() {
		return name;
	}

}
