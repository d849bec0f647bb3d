/*
 * LoginException subtype for a failed logout, carrying only a message.
 */
package gov.va.med.hds.cd.security;

import javax.security.auth.login.LoginException;

/**
 * The logout failed.
 */
public class LogoutException extends LoginException {

	public LogoutException(String message) {
		super(message);
	}
}
