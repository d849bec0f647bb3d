package gov.va.med.hds.cd.security;

import javax.security.auth.login.LoginException;

/**
 * The sign-on was stopped after too many invalid tries.
 */
public class TooManyInvalidLoginAttemptsException extends LoginException {

	public TooManyInvalidLoginAttemptsException(String message) {
		super(message);
	}
}
