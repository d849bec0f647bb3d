/*
 * Checked exception of the combo box field editor, built from a message, a cause, or both; the
 * editor's constructor declares it.
 */
package gov.va.med.hds.cd.config;

public class ComboBoxFieldEditorException extends Exception {

	public ComboBoxFieldEditorException(String message) {
		super(message);
	}

	public ComboBoxFieldEditorException(Throwable cause) {
		super(cause);
	}

	public ComboBoxFieldEditorException(String message, Throwable cause) {
		super(message, cause);
	}
}
