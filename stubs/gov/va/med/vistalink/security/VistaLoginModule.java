/*
 * STAND-IN (not project code): the M server's Java connector library (VistaLink) is not available;
 * this small replacement has only the members the project calls and hands the work to the
 * in-process M server stand-in (stubs/mserver).
 * Signs on through the handler's NameCallback (access code) and PasswordCallback (verify code);
 * a refused pair is told back through a TextOutputCallback and asked again, up to the server's
 * number of tries. A handler that leaves the name or password null has been cancelled.
 */
package gov.va.med.vistalink.security;

import java.io.IOException;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import mserver.MServer;
import mserver.MServerFault;
import mserver.MServerSession;

public class VistaLoginModule implements LoginModule {

	public static final String SERVER_ADDRESS_KEY = "gov.va.med.vistalink.security.ServerAddressKey";
	public static final String SERVER_PORT_KEY = "gov.va.med.vistalink.security.ServerPortKey";

	private Subject subject;
	private CallbackHandler handler;
	private String address;
	private String port;
	private MServerSession session;
	private VistaKernelPrincipalImpl principal;

	public void initialize(Subject subject, CallbackHandler handler, Map sharedState, Map options) {
		this.subject = subject;
		this.handler = handler;
		this.address = (String) options.get(SERVER_ADDRESS_KEY);
		this.port = (String) options.get(SERVER_PORT_KEY);
	}

	public boolean login() throws LoginException {
		MServer server = MServer.getInstance();
		try {
			server.checkListener(address, port == null ? 0 : Integer.parseInt(port));
		} catch (MServerFault fault) {
			throw new VistaLoginModuleNoPathToListenerException(fault.getMessage());
		}
		int tries = server.getMaxSignOnAttempts();
		for (int i = 1; session == null; i++) {
			NameCallback access = new NameCallback("Access Code: ");
			PasswordCallback verify = new PasswordCallback("Verify Code: ", false);
			handle(new Callback[] { access, verify });
			if (access.getName() == null || verify.getPassword() == null) {
				throw new VistaLoginModuleUserCancelledException("User cancelled the sign-on.");
			}
			try {
				session = server.signOn(access.getName(), new String(verify.getPassword()));
			} catch (MServerFault fault) {
				if (i >= tries) {
					throw new VistaLoginModuleTooManyInvalidAttemptsException(
						"Too many invalid sign-on attempts (" + tries + ").");
				}
				handle(new Callback[] { new TextOutputCallback(TextOutputCallback.ERROR, fault.getMessage()) });
			}
		}
		return true;
	}

	private void handle(Callback[] callbacks) throws LoginException {
		try {
			handler.handle(callbacks);
		} catch (IOException e) {
			throw new LoginException(e.getMessage());
		} catch (UnsupportedCallbackException e) {
			throw new LoginException(e.getMessage());
		}
	}

	public boolean commit() {
		if (session == null) {
			return false;
		}
		principal = new VistaKernelPrincipalImpl(session);
		subject.getPrincipals().add(principal);
		return true;
	}

	public boolean abort() {
		session = null;
		return true;
	}

	public boolean logout() {
		if (principal != null) {
			subject.getPrincipals().remove(principal);
		}
		principal = null;
		session = null;
		return true;
	}
}
