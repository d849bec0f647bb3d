/*
 * Hands out editor factories by query type class name. setRuntime opens the M connection that each
 * editor made afterwards receives. Only PatientSelection has a factory, and each getEditor call
 * builds a new editor.
 */
package gov.va.med.hds.querytool.ui;

import gov.va.med.hds.cd.m.IMumps;
import gov.va.med.hds.cd.m.IMumpsFactory;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.querytool.types.PatientSelection;
import gov.va.med.hds.querytool.ui.editor.IRunnableEditorPanel;
import gov.va.med.hds.querytool.ui.editor.PatientSelectionEditor;
import gov.va.med.hds.querytool.ui.editor.factory.IEditorFactory;

/**
 * Gives the editor factory of a query type. The editors read their choices from the M server
 * through the connection of plugin gov.va.med.hds.querytool.
 */
public class EditorFactoryFactory {
    private IMumps mumps;

    public void setRuntime(IRuntimeContext runtime) throws FactoryException {
        try {
            IMumpsFactory factory = (IMumpsFactory) runtime.getPluginInstance("gov.va.med.hds.cd.m");
            mumps = factory.create(runtime.getPluginRegistry().getPluginDescriptor("gov.va.med.hds.querytool"));
        } catch (Exception e) {
            throw new FactoryException("Unable to reach the M server for the query editors", e);
        }
    }

    public IEditorFactory getFactory(String typeClassName) throws FactoryException {
        if (PatientSelection.class.getName().equals(typeClassName)) {
            return new IEditorFactory() {
                public IRunnableEditorPanel getEditor() {
                    // mumps is read when getEditor runs, not when the factory is made, so an
                    // editor built before setRuntime gets a null connection.
                    return new PatientSelectionEditor(mumps);
                }
            };
        }
        // Any other name, null included, ends here with no cause attached.
        throw new FactoryException("No editor for " + typeClassName, null);
    }
}
