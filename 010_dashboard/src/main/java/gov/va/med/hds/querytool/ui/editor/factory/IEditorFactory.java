package gov.va.med.hds.querytool.ui.editor.factory;

import gov.va.med.hds.querytool.ui.editor.IRunnableEditorPanel;

/**
 * Makes editors for the values of one query type.
 */
public interface IEditorFactory {

    IRunnableEditorPanel getEditor();
}
