/*
 * Thrown by the DAO's removeParameterCategory; Configuration rewraps its message as a
 * ConfigurationException.
 */
package gov.va.med.hds.cd.config;

public class ParameterCategoryException extends Exception {

	public ParameterCategoryException(String message) {
		super(message);
	}

	public ParameterCategoryException(Throwable cause) {
		super(cause);
	}

	public ParameterCategoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
