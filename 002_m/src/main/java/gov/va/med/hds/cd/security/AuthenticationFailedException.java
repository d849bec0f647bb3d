package gov.va.med.hds.cd.security;

import javax.security.auth.login.LoginException;

/**
 * The user could not be authenticated.
 */
public class AuthenticationFailedException extends LoginException {

	public AuthenticationFailedException(String message) {
		super(message);
	}
}
