/*
 * Thrown by Configuration.getParameter when no category holds the given short key.
 */
package gov.va.med.hds.cd.config;

public class NonExistentParameterException extends Exception {

	public NonExistentParameterException(String message) {
		super(message);
	}

	public NonExistentParameterException(Throwable cause) {
		super(cause);
	}

	public NonExistentParameterException(String message, Throwable cause) {
		super(message, cause);
	}
}
