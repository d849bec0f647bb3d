/*
 * STAND-IN (not project code): the M server's Java connector library (VistaLink) is not available;
 * this small replacement has only the members the project calls and hands the work to the
 * in-process M server stand-in (stubs/mserver).
 */
package gov.va.med.vistalink.security;

import javax.security.auth.login.LoginException;

public class VistaLoginModuleTooManyInvalidAttemptsException extends LoginException {

	public VistaLoginModuleTooManyInvalidAttemptsException(String message) {
		super(message);
	}
}
