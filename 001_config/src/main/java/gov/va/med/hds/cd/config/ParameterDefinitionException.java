/*
 * Checked exception that reaches a parameter definition listener through callFailed when the
 * definition query fails.
 */
package gov.va.med.hds.cd.config;

public class ParameterDefinitionException extends Exception {

	public ParameterDefinitionException(String message) {
		super(message);
	}

	public ParameterDefinitionException(Throwable cause) {
		super(cause);
	}

	public ParameterDefinitionException(String message, Throwable cause) {
		super(message, cause);
	}
}
