package gov.va.med.hds.cd.m.internal;

import javax.security.auth.login.LoginException;

/**
 * An option context a plug-in needs is missing on the M server or has a version it can't use.
 */
public class InvalidContextException extends LoginException {

	public InvalidContextException(String message) {
		super(message);
	}
}
