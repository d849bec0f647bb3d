package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.IMumps;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.security.AuthenticationFailedException;
import gov.va.med.hds.cd.security.ConnectionFailedException;
import gov.va.med.hds.cd.security.DisconnectFailedException;
import gov.va.med.hds.cd.security.UserCancelledAuthenticationException;
import gov.va.med.hds.util.ExceptionStackTrace;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * JAAS calls initialize, then login, then commit or abort, and later logout. Subclasses supply
 * connecting, authenticating and shutdown.
 */
public abstract class LoginModuleBase 
implements LoginModule {

	/**
	 * Option keys written by the configurations. A change to a key must be made on both sides.
	 */
	public static final String SERVER_NAME_KEY = "server";
	public static final String SERVER_PORT_KEY = "port";
	static final String RUNTIME_CONTEXT_KEY = "runtime";
	static final String MAIN_FRAME_KEY = "frame";

	/**
	 * Default constructor.
	 */
	public LoginModuleBase() {
	}

	/**
	 * Called by the login context
	 */
	public void initialize(final Subject subject, final CallbackHandler callbackHandler,
	  			final Map   sharedState,
		    final Map   options) {

		// A missing server option sets null, replacing the "" default.
		this.serverName = (String) options.get(SERVER_NAME_KEY); 
		final String serverPortStr = (String) options.get(SERVER_PORT_KEY);
		
		// Without a port option, serverPort stays 0. A non-numeric value throws
		// NumberFormatException from initialize.
		if (serverPortStr != null) 
			this.serverPort = Integer.parseInt(serverPortStr);

		this.runtime = (IRuntimeContext) options.get(RUNTIME_CONTEXT_KEY);
		this.subject = subject;
	}

	/** Called by JAAS
	 * @return true <B>only</B> if authentication has succeeded.
	 * @see javax.security.auth.spi.LoginModule#login()
	 */
	public boolean login() throws LoginException {
		boolean result = false;
		// Connections must exist before authenticate runs. An exception here skips authentication.
		createConnections();

		// A false result fails this module's login.
		result = authenticate();

		return result;// true only if authentication succeeded.
	}

	/** called by JAAS
	 * @see javax.security.auth.spi.LoginModule#commit()
	 */
	public boolean commit() throws LoginException {
		// This class does nothing in this step
		// because nothing needs to be done
		return true;
	}

	/** called by JAAS
	 * 
	 */
	public boolean abort()
	throws LoginException {
		try {
			// shutdownConnections may run again later from logout or finalize, so implementations
			// have to tolerate repeated calls.
			shutdownConnections();
			return true;
		} catch (Exception e) {
			throw new LoginException(ExceptionStackTrace.getStackTrace(e));
		}
	}

	/** called by JAAS
	 * 
	 */
	public boolean logout() throws LoginException {
		try {
			shutdownConnections();
			// getPrincipals() is backed by the subject, while getPrincipals(Class) is a separate
			// set. Removing through the first while iterating the second keeps principals of other
			// types.
			final Set allPrincipals =  subject.getPrincipals();
			final Set principalsIAdded = subject.getPrincipals(getPrincipalClass());
			Iterator iterator = principalsIAdded.iterator();
			while(iterator.hasNext()) {
				allPrincipals.remove(iterator.next());
			}
			return true;
		} catch (Exception e) {
			throw new LoginException(ExceptionStackTrace.getStackTrace(e));
		}
	}

	/**
	 * call shutdownConnections() before you let it get garbage collected.
	 */
	protected void finalize() throws Exception {
		// Runs again even if logout or abort already shut the connections down.
		shutdownConnections();
	}

	/** 
	 * The Mumps Call Queue has a couple of convenient ways to find
	 * java classes this method must set <CODE>mumps</CODE> to have a non-null
	 * reference to that object.  The objects <CODE>serverName</CODE>, 
	 * <CODE>serverPort</CODE>, and <CODE>runtime</CODE> have non-null values
	 * that may be helpful to login using the <CODE>mumps</CODE> object. 
	 * if there is no code that sucessfully creates a mumps 
	 * connection that has been authenticated then the call should 
	 * throw an exception.
	 * @throws ConnectionFailedException should be thrown if there
	 * is some problem making the  connection.
	 * @throws UserCancelledAuthenticationException should be thrown if the 
	 * user cancels anything related to setting up the connection.
	 */
	protected abstract void createConnections() throws ConnectionFailedException, UserCancelledAuthenticationException;

	protected abstract Class getPrincipalClass();
	
	/** 
	 * perform any functions necessary to shutdown connections
	 * perform this method only once, as it will be called
	 * from at least the logout and abort methods.  the 
	 * finalize method will try to call this method for that
	 * case that the user left the connection open and disposed of
	 * the reference to this application without closing.
	 * @throws DisconnectFailedException
	 */
	protected abstract void shutdownConnections() throws DisconnectFailedException;

	/**
	 * this is a big-to-do method.  this method should be implemented
	 * so that when this login method exits the IMumps instance
	 * is in a properly initialized state. 
	 * @return true
	 * @throws AuthenticationFailedException
	 */
	protected abstract boolean authenticate() 
	throws AuthenticationFailedException;

	/**
	 * The mumps call queue used by the login module.
	 */
	protected IMumps mumps = null;
	
	/**
	 * The next four are the things that the mumps object may be
	 * able to use to connect.  note the user may implement the login
	 * module any way he/she needs to.
	 */
	protected String serverName = "";
	/**
	 * Stays 0 unless a port option is given.
	 */
	protected int serverPort = 0;
	protected IRuntimeContext runtime = null;
	/**
	 * Set in initialize. logout needs it to remove this module's principals.
	 */
	protected Subject subject = null;
}
