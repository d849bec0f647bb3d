/*
 * STAND-IN (not project code): the M server's Java connector library (VistaLink) is not available;
 * this small replacement has only the members the project calls and hands the work to the
 * in-process M server stand-in (stubs/mserver).
 * Answers the sign-on with fixed codes, for unattended logins.
 */
package gov.va.med.vistalink.security;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;

public class CallbackHandlerUnitTest implements CallbackHandler {

	private final String access;
	private final String verify;

	public CallbackHandlerUnitTest(String access, String verify, String division) {
		this.access = access;
		this.verify = verify;
	}

	public void handle(Callback[] callbacks) {
		for (int i = 0; i < callbacks.length; i++) {
			if (callbacks[i] instanceof NameCallback) {
				((NameCallback) callbacks[i]).setName(access);
			} else if (callbacks[i] instanceof PasswordCallback) {
				((PasswordCallback) callbacks[i]).setPassword(verify == null ? null : verify.toCharArray());
			}
		}
	}
}
