package gov.va.med.hds.cd.security;

import javax.security.auth.login.LoginException;

/**
 * The connection to the M server could not be made.
 */
public class ConnectionFailedException extends LoginException {

	public ConnectionFailedException(String message) {
		super(message);
	}
}
