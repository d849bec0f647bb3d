/*
 * Builds a preference page for choosing the default perspective, with one combo box followed by
 * blank editors that pad the page to 30 rows. The constructor only lays out the page; the combo
 * box stays empty until initializeFieldEditors is called. That method fills it with the desktop's
 * perspectives, sorted, and binds it to the "Default Perspective" configuration parameter, the
 * same key PrismParameters reads in getDefaultPerspective. It relies on the inherited runtime and
 * configuration already being set when it runs.
 */
package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.config.BlankFieldEditor;
import gov.va.med.hds.cd.config.ComboBoxFieldEditor;
import gov.va.med.hds.cd.config.ComboBoxFieldEditorException;
import gov.va.med.hds.cd.config.IPreferencePage;
import gov.va.med.hds.cd.config.NonExistentParameterException;
import gov.va.med.hds.cd.config.PreferencePage;
import gov.va.med.hds.cd.prism.IDesktop;
import gov.va.med.hds.cd.prism.PrismUtilities;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveDescriptor;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveRegistry;
import gov.va.med.hds.cd.prism.perspective.PerspectiveDescriptorComparator;

import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.border.EmptyBorder;

/**
 * The PrismPreferencePage class manages the preference
 * page for selecting the default perspective.
 */
public class PrismPreferencePage
    extends PreferencePage
    implements IPreferencePage {
    
    /** Unique page id */
    private String name;
    
    private ComboBoxFieldEditor defaultPerspective;
    private IDesktop desktop;
    private IPerspectiveRegistry perspectiveRegistry;
    private IPerspectiveDescriptor[] perspectives;
    private String[] names;
    private String[] values;
    
    
    /**
     * Main constructor: sets up the preference page layout and formats and adds the default perspective dropdown
     * combo box. 
     */
    public PrismPreferencePage() {
        super();
        setBorder(new EmptyBorder(10, 10, 10, 10)); // top,left,bottom,right - 10 px margin
        
        try {
            defaultPerspective = new ComboBoxFieldEditor("Default Perspective:", new EmptyBorder(0, 0, 0, 0));
        } catch (ComboBoxFieldEditorException e) {
            e.printStackTrace();
        }
        addFieldEditor(defaultPerspective);

        // Pads the page to 30 editors. If the list holds only the combo box, 29 blanks are added;
        // if it already holds 30 or more, the loop adds none.
        int padTo = 30 - fieldEditors.size();
        for (int i = 0; i < padTo; i++) {
            addFieldEditor(new BlankFieldEditor());
        }
        
        initGUI(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    
    public void initializeFieldEditors() {
        // Uses the inherited runtime, which the constructor never touches, so it must be set
        // before this method is called.
        desktop = PrismUtilities.getDesktop(runtime);
        perspectiveRegistry = desktop.getPerspectiveRegistry();
        perspectives = perspectiveRegistry.getPerspectiveDescriptors();
        // Sort the perspective descriptors
        Arrays.sort(perspectives, new PerspectiveDescriptorComparator());
        // These locals are the arrays handed to the combo box; they are built after sorting, so
        // index i in both arrays refers to the same perspective.
        String[] names = new String[perspectives.length];
        String[] values = new String[perspectives.length];
        for (int i = 0; i < perspectives.length; i++) {
            names[i] = perspectives[i].getName();
            values[i] = perspectives[i].getId();
        }
        // Perspective names go in as labels and perspective ids as values, and the model is filled
        // before the parameter is bound and its initial value loaded.
        defaultPerspective.setComboBoxModel(names, values);
        try {
            defaultPerspective.setParameter(configuration.getParameter("Default Perspective"));
            defaultPerspective.loadInitialValue();
        }
        catch(NonExistentParameterException e) {
            // If the parameter does not exist, the combo box keeps its list but no initial value
            // is loaded.
            e.printStackTrace();
        }
    }

    /**
     * The unique ID that identifies this page
     * @param name 
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * A unique identifier for the page.
     */
    public String getName() {
        return this.name;
    }
}
