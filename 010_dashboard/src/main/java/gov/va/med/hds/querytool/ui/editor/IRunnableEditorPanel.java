package gov.va.med.hds.querytool.ui.editor;

import java.util.List;

/**
 * An editor of query values, shown as a dialog's message; implementations are Components.
 */
public interface IRunnableEditorPanel {

    void setValues(List values);

    List getValues();

    /** Builds the editor for the values set. */
    void init() throws Exception;

    String getWindowHeader();

    /** The values in words, e.g. the names of the chosen sources. */
    String getDisplayText();
}
