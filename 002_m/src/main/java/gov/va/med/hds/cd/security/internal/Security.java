/*
 * Signs the user on through the driver the settings name and keeps the resulting Subject. startup
 * must run first, since login and shutdown use the stored runtime. login stores the LoginContext
 * and the filled Subject only once the driver's login returns. logout ends that context and swaps
 * in an empty Subject, which getUserInfo then searches.
 */
package gov.va.med.hds.cd.security.internal;

import gov.va.med.hds.cd.m.InvalidSettingsException;
import gov.va.med.hds.cd.m.internal.AbstractPlugin;
import gov.va.med.hds.cd.m.internal.MumpsConnectionSettings;
import gov.va.med.hds.cd.runtime.IPlugin;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.security.ISecurity;
import gov.va.med.hds.cd.security.IUserInfo;
import gov.va.med.hds.cd.security.PluginException;

import java.util.Iterator;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * The "gov.va.med.hds.cd.security" plug-in. login() reads the mumpsConnection settings, picks
 * the login of their driver and runs it; the Subject then holds the signed-on user.
 */
public class Security implements ISecurity, IPlugin {

	public void startup(IRuntimeContext runtime, IPluginDescriptor descriptor) {
		this.runtime = runtime;
	}

	public void shutdown() {
		try {
			logout();
		} catch (LoginException e) {
			runtime.getLogger(Security.class).error("Logout at shutdown failed", e);
		}
	}

	public synchronized void login() throws LoginException {
		// A fresh Subject per attempt, so a failed login leaves the field holding the previous
		// one.
		Subject subject = new Subject();
		try {
			loginContext = AbstractPlugin.create(runtime, new MumpsConnectionSettings(runtime.getSettings()))
				.login(subject);
		} catch (InvalidSettingsException e) {
			// Settings failures and driver-configuration failures are rethrown as plain
			// LoginExceptions, keeping the cause.
			throw loginException(e);
		} catch (PluginException e) {
			throw loginException(e);
		}
		this.subject = subject;
	}

	public synchronized void logout() throws LoginException {
		if (loginContext != null) {
			// The connection closes while the subject still holds the user: a recording writes him.
			LoginContext context = loginContext;
			// Cleared before logout, so a logout that throws is not run again by a later call such
			// as shutdown.
			loginContext = null;
			try {
				context.logout();
			} finally {
				// In finally, so even a failed logout drops the user; getUserInfo then returns
				// null.
				subject = new Subject();
			}
		}
	}

	public Subject getSubject() {
		return subject;
	}

	public IUserInfo getUserInfo() {
		for (Iterator it = subject.getPrincipals().iterator(); it.hasNext();) {
			Object principal = it.next();
			if (principal instanceof IUserInfo) {
				return (IUserInfo) principal;
			}
		}
		return null;
	}

	private static LoginException loginException(Exception cause) {
		LoginException e = new LoginException(cause.getMessage());
		// LoginException has no constructor that takes a cause, so the cause is attached here.
		e.initCause(cause);
		return e;
	}

	private IRuntimeContext runtime;
	private LoginContext loginContext;
	private Subject subject = new Subject();
}
