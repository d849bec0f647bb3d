/*
 * Builds a settings page with a single date editor for the activation-date configuration
 * parameter. The editor is padded with blank editors and laid out vertically. Later,
 * initializeFieldEditors binds the editor to the parameter and loads its stored value.
 */
package gov.va.med.hds.dashboard.ui;

import gov.va.med.hds.cd.config.BlankFieldEditor;
import gov.va.med.hds.cd.config.DateComboFieldEditor;
import gov.va.med.hds.cd.config.NonExistentParameterException;
import gov.va.med.hds.cd.config.PreferencePage;
import gov.va.med.hds.dashboard.PatientListSources;

import javax.swing.BoxLayout;
import javax.swing.border.EmptyBorder;

/**
* ClinicianDashboardPreferencePage - dashboard configuration
* 
* This class displays and allows editing of the Clinician Dashboard preferences.
*/
@SuppressWarnings( { "unchecked", "unchecked" })
public class ClinicianDashboardPreferencePage extends PreferencePage {

   // Key looked up in the inherited configuration when the date editor is bound.
   private static final String ACTIVATION_DATE_PARAMETER_KEY = "Care Management Activation Date";

   private String                name;
   private DateComboFieldEditor  minDashboardDate;

   /**
    * Constructor
    * 
    */
   public ClinicianDashboardPreferencePage() {
      super();

      setBorder(new EmptyBorder(10, 10, 10, 10));

      // Created before padding so that it counts toward the fixed total of editors.
      minDashboardDate = new DateComboFieldEditor("Activation Date:");

      this.addFieldEditor(minDashboardDate);

      // pad the page with blank editors up to a fixed count
      int padTo = 35 - fieldEditors.size();
      // If the date editor is the only one so far, padTo is 34 and the page ends with 35 editors.
      // If 35 or more already exist, padTo is zero or negative and no blanks are added.
      for (int i = 0; i < padTo; i++) {
         this.addFieldEditor(new BlankFieldEditor());
      }

      // init the GUI
      initGUI(new BoxLayout(this, BoxLayout.Y_AXIS));
   }

   public void initializeFieldEditors() {
      try {
         // The parameter must be set before loadInitialValue, since the value is read through it.
         // If the key is missing, the error is logged and the editor stays unloaded.
         minDashboardDate.setParameter(configuration.getParameter(ACTIVATION_DATE_PARAMETER_KEY));
         minDashboardDate.loadInitialValue();
      }
      catch (NonExistentParameterException ex) {
         runtime.getLogger(getClass()).error("Unable to get paramater '" + ACTIVATION_DATE_PARAMETER_KEY + "'", ex);
      }
   }

   private Object[] buildPatientListModel() {
      PatientListSources sources = new PatientListSources(getRuntime());
      return sources.readConfiguration(configuration).toArray();
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }
}
