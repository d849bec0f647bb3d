package gov.va.med.hds.cd.security;

import javax.security.auth.login.LoginException;

/**
 * The connection to the M server could not be closed.
 */
public class DisconnectFailedException extends LoginException {

	public DisconnectFailedException(String message) {
		super(message);
	}
}
