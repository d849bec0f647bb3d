/*
 * Checked exception of IConfigurator.getPreferencePage, built from a message, a cause, or both.
 */
package gov.va.med.hds.cd.config;

public class PreferencePageException extends Exception {

	public PreferencePageException(String message) {
		super(message);
	}

	public PreferencePageException(Throwable cause) {
		super(cause);
	}

	public PreferencePageException(String message, Throwable cause) {
		super(message, cause);
	}
}
