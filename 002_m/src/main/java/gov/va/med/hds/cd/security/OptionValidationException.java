package gov.va.med.hds.cd.security;

import javax.security.auth.login.LoginException;

/**
 * The user lacks the option the desktop needs.
 */
public class OptionValidationException extends LoginException {

	public OptionValidationException(String message) {
		super(message);
	}
}
