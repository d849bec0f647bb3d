/*
 * LoginException subtype for a sign-on the user cancelled; LoginTest expects it when no access
 * code is set.
 */
package gov.va.med.hds.cd.security;

import javax.security.auth.login.LoginException;

/**
 * The user cancelled the sign-on.
 */
public class UserCancelledAuthenticationException extends LoginException {

	public UserCancelledAuthenticationException() {
		super();
	}

	public UserCancelledAuthenticationException(String message) {
		super(message);
	}
}
