package gov.va.med.hds.cd.m;

/**
 * The mumpsConnection settings are invalid.
 */
public class InvalidSettingsException extends Exception {

	public InvalidSettingsException(String message) {
		super(message);
	}

}
