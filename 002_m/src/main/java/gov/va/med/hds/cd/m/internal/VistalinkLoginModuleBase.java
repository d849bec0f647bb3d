/*
 * Adapts a wrapped VistaLoginModule to the runtime's LoginModuleBase life cycle. initialize reads
 * the server address and port from the options and hands the caller's callback handler to the
 * wrapped module. login delegates to the wrapped module and turns its failures into the runtime's
 * LoginException subclasses. Once the wrapped commit succeeds, commit swaps the single
 * VistaKernelPrincipal for a VistalinkMumpsPrincipal, creates the mumps object, connects its call
 * queue and then validates option contexts across all plugin descriptors. logout disconnects that
 * call queue first, so it needs a mumps object set by a successful commit.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.DisconnectException;
import gov.va.med.hds.cd.m.IMumpsFactory;
import gov.va.med.hds.cd.m.IOptionContext;
import gov.va.med.hds.cd.m.NoOptionContextInPluginDescriptorException;
import gov.va.med.hds.cd.m.OptionContext;
import gov.va.med.hds.cd.m.OptionContextExtensionConfigurationException;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.security.AuthenticationFailedException;
import gov.va.med.hds.cd.security.ConnectionFailedException;
import gov.va.med.hds.cd.security.InvalidOptionException;
import gov.va.med.hds.cd.security.LogoutException;
import gov.va.med.hds.cd.security.OptionValidationException;
import gov.va.med.hds.cd.security.TooManyInvalidLoginAttemptsException;
import gov.va.med.hds.cd.security.UserCancelledAuthenticationException;
import gov.va.med.vistalink.security.VistaKernelPrincipalImpl;
import gov.va.med.vistalink.security.VistaLoginModule;
import gov.va.med.vistalink.security.VistaLoginModuleNoPathToListenerException;
import gov.va.med.vistalink.security.VistaLoginModuleTooManyInvalidAttemptsException;
import gov.va.med.vistalink.security.VistaLoginModuleUserCancelledException;
import gov.va.med.vistalink.security.VistaLoginModuleUserTimedOutException;
import gov.va.med.vistalink.security.m.VistaKernelPrincipal;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

/**  
 * <p>
 * The login module for the MUMPS runtime, delegating authentication to a
 * Vistalink VistaLoginModule.
 * </p>
 * 
 * @see VistalinkLoginModule
 * 
 *
 */
public abstract class VistalinkLoginModuleBase extends LoginModuleBase {

	/**
	 * The Vistalink key that is used to identify the server address in the
	 * options array.
	 */
	protected static final String VLJ_SERVER_ADDRESS_KEY = "gov.va.med.vistalink.security.ServerAddressKey";
	
	/**
	 * The Vistalink key that is used to identify the server port in the
	 * options array.
	 */
	protected static final String VLJ_SERVER_PORT_KEY = "gov.va.med.vistalink.security.ServerPortKey";

	/**
	 * The loginModule key used to identify the access code key in the options array.
	 */
	protected static final String VLJ_ACCESS_CODE_KEY = "ACCESS_CODE_KEY";

	/**
	 * The loginModule key used to identify the verify code key in the options array.
	 */
	protected static final String VLJ_VERIFY_CODE_KEY = "VERIFY_CODE_KEY";

	/**
	 * The loginModule key used to identify the division key in the options array.
	 */
	protected static final String VLJ_DIVISION_KEY = "DIVISION_KEY";
	
	/**
	 * Name of the RPC used for the option test.
	 */
	private static final String OPTION_TEST_RPC_NAME = "USER DEMOS";
	
	/**
	 * Passed into the VistalinkConnectRequest that commit builds to connect the call queue.
	 */
	private int CONNECT_TIMEOUT_IN_SECONDS = 120;
	
	/**
	 * One wrapped module per instance; initialize, login, commit, abort and logout all forward to
	 * it.
	 */
	protected VistaLoginModule loginModule = new VistaLoginModule();
	
	/**
	 * Only subclasses construct a VistalinkLoginModuleBase.
	 */
	protected VistalinkLoginModuleBase() {
	}
	
	/**
	 * Overrides the one in LoginModuleBase: reads the server address and port
	 * from the Vistalink option keys and initializes the wrapped VistaLoginModule
	 * with the given callback handler.
	 */
	public void initialize(Subject subject,
	            			CallbackHandler callbackHandler,
	            			Map sharedState,
	            			Map options) {
		// The base class is given a null handler, so only the wrapped VistaLoginModule ever sees
		// the caller's callback handler.
		super.initialize(subject, null, sharedState, options);

		// The server address option is required: if it is absent, calling toString on null throws
		// NullPointerException.
		serverName = options.get(VLJ_SERVER_ADDRESS_KEY).toString();

		// The port is optional, but when present it must be a String holding an integer, or the
		// cast or parseInt throws; when null, serverPort keeps the value the base class left.
		String port = (String)options.get(VLJ_SERVER_PORT_KEY);
		if (port != null) {
			serverPort = Integer.parseInt(port);
		}		
		// The wrapped module is initialized last, after serverName and serverPort are known for
		// the error messages in login.
		loginModule.initialize(subject, callbackHandler, sharedState, options); 
	}
	
	
	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.m.internal.LoginModuleBase#authenticate()
	 */
	@Override
	protected boolean authenticate() {
		// The wrapped module authenticates inside its own login, and this class's login never
		// calls this hook.
		return false;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.m.internal.LoginModuleBase#shutdownConnections()
	 */
	@Override
	protected void shutdownConnections() {
	}



	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.m.internal.LoginModuleBase#createConnections()
	 */
	@Override
	protected void createConnections() {
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.m.internal.LoginModuleBase#callMumpsAuthenticate(java.lang.String, java.lang.String)
	 */
	protected boolean callMumpsAuthenticate(String login, String password)
	        throws ConnectionFailedException {
		return false;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.m.internal.LoginModuleBase#login()
	 */
	public boolean login() throws LoginException {
		
		boolean result = false;

		try {
			// A normal return from the wrapped login counts as success; every failure arrives as
			// an exception.
			loginModule.login();
			result = true;
			return result;
		}
		catch (VistaLoginModuleUserCancelledException e) {
			// Each catch below maps a Vistalink failure to a runtime-specific LoginException and
			// keeps the original as the cause; a timeout and an unreachable listener both become
			// AuthenticationFailedException.
			LoginException exp = new UserCancelledAuthenticationException("User cancelled authentication");
			exp.initCause(e);
			throw exp;
		}
		catch (VistaLoginModuleTooManyInvalidAttemptsException e) {
			LoginException exp = new TooManyInvalidLoginAttemptsException("Too many invalid login attempts");
			exp.initCause(e);
			throw exp;
		}
		catch (VistaLoginModuleUserTimedOutException e) {
			LoginException exp = new AuthenticationFailedException("User login timed out");
			exp.initCause(e);
			throw exp;
		}
		catch (VistaLoginModuleNoPathToListenerException e) {
			// serverName and serverPort come from initialize, so this message shows the address
			// that was tried.
			LoginException exp = new AuthenticationFailedException("Could not find Mumps server: "+serverName+"  port: "+serverPort);
			exp.initCause(e);
			throw exp;
		}
		catch (LoginException e) {
			// Any other LoginException is rewrapped in a LoginException with no message, with the
			// original as the cause.
			LoginException exp = new LoginException();
			exp.initCause(e);
			throw exp;
		}
	}
	
	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.m.internal.LoginModuleBase#commit()
	 */
	public boolean commit() throws LoginException {
		IPluginDescriptor desc = null;
		// If the wrapped commit returns false, no principal is swapped, nothing connects and
		// commit returns false.
		if (loginModule.commit())
		{
			IMumpsFactory conn = null;
			VistaKernelPrincipalImpl vistaPrincipal;
			try {
				Set principals = 
						subject.getPrincipals(VistaKernelPrincipal.class);
					// Exactly one VistaKernelPrincipal must be present; zero or two throw here,
					// and the catch below rewraps that as "Couldn't setup principals".
					if (principals.size() != 1) {
						throw new LoginException("There were " + principals.size() + " principals of type " + VistaKernelPrincipal.class + ". There must be one and only one.");
					}
					vistaPrincipal = 
							(VistaKernelPrincipalImpl) principals.iterator().next();
				
				// Remove then add, so the subject ends up holding a VistalinkMumpsPrincipal in
				// place of the Vistalink one, which matches getPrincipalClass.
				subject.getPrincipals().remove(vistaPrincipal);
				subject.getPrincipals().add(new VistalinkMumpsPrincipal(vistaPrincipal));
				// desc is kept outside the try block because validateOptionContexts needs it after
				// the connection is made.
				desc = runtime.getPluginRegistry().getPluginDescriptor("gov.va.med.hds.cd.m");
				IMumpsFactory factory = (IMumpsFactory) runtime.getPluginInstance("gov.va.med.hds.cd.m");
				// Sets the inherited mumps field, which the connect step, validateOptionContexts
				// and logout all cast to Mumps.
				mumps = factory.create(desc);
			}
			catch (Exception e) {
				LoginException exp = new LoginException("Couldn't setup principals");
				exp.initCause(e);
				throw exp;
			}
			
			// Any failure here, a cast failure included, is reported as ConnectionFailedException.
			try {
				((VistalinkCallQueue)(((Mumps)mumps).getCallQueue())).connect(
						new VistalinkConnectRequest(vistaPrincipal, 
							CONNECT_TIMEOUT_IN_SECONDS));
			}
			catch (Exception e) {
				LoginException exp = new ConnectionFailedException("Could not connect");
				exp.initCause(e);
				throw exp;
			}
			
			try {
				// An InvalidContextException is not caught here and leaves commit unchanged; only
				// InvalidOptionException is turned into a user-facing message.
				validateOptionContexts(desc);
				return true;
			}
			catch (InvalidOptionException e) {
				// Builds, for example, "User LAST,FIRST has not been allocated the XHDXC DESKTOP
				// option." followed by the request to consult an administrator.
				StringBuffer buff = new StringBuffer();
				buff.append("User ");
				buff.append(vistaPrincipal.getUserDemographicValue("KEY_NAME_FAMILYLAST"));
				buff.append(",");
				buff.append(vistaPrincipal.getUserDemographicValue("KEY_NAME_GIVENFIRST"));
				buff.append(" has not been allocated the ");
				buff.append("XHDXC DESKTOP");
				buff.append(" option.\n");
				buff.append("Please consult a system administrator for access to this option.");
				
				LoginException exp = new OptionValidationException(buff.toString()); 
				exp.initCause(e);
				throw exp;
			}
		}
		return false;
	}
	
	/**
	 * Builds an OptionContext for every registered plugin that declares one, builds another for
	 * the given plugin, and passes both to OptionContextValidator together with the connected call
	 * queue.
	 */
	private void validateOptionContexts(IPluginDescriptor plugin)
		throws InvalidContextException, InvalidOptionException
	{
		IOptionContext[] contexts = null;
		IOptionContext oc = null;
		LinkedList ctxts = new LinkedList();
		
		IPluginDescriptor[] descs = runtime.getPluginRegistry().getPluginDescriptors();
		for (int i = 0; i < descs.length; i++)
		{
			try
			{
				oc = new OptionContext(descs[i]);
			}
			catch (OptionContextExtensionConfigurationException e)
			{
				InvalidContextException exp = new InvalidContextException("Plugin " + 
						descs[i].getUniqueIdentifier() + 
						" has an invalid optionContext configuration.\n");
				exp.initCause(e);
				throw exp;
			}
			catch (NoOptionContextInPluginDescriptorException e)
			{
				// A plugin with no option context is skipped, while a plugin with a malformed one
				// stops the whole validation.
				continue;
			}
			ctxts.add(oc);
		}
		// If no plugin declares an option context, contexts stays null and the validator receives
		// null.
		if (ctxts.size() > 0) {
			contexts = new IOptionContext[ctxts.size()];
			// The copy keeps registry order; three collected contexts fill indices 0, 1 and 2.
			Iterator it = ctxts.iterator();
			int count = 0;
			while (it.hasNext()) {
				contexts[count++] = (IOptionContext) it.next(); 
			}
		}
		IOptionContext pluginContext;
		try
		{
			// The target plugin must declare a valid option context; a missing one and a malformed
			// one raise the same InvalidContextException.
			pluginContext = new OptionContext(plugin);
		}
		catch (OptionContextExtensionConfigurationException e)
		{
			InvalidContextException exp = new InvalidContextException("Plugin " + 
				plugin.getUniqueIdentifier() +
				" needs to have a valid optionContext\n");
			exp.initCause(e);
			throw exp;
		}
		catch (NoOptionContextInPluginDescriptorException e)
		{
			InvalidContextException exp = new InvalidContextException("Plugin " + 
				plugin.getUniqueIdentifier() +
				" needs to have a valid optionContext\n");
			exp.initCause(e);
			throw exp;
		}

		// This runs after commit has connected the call queue.
		new OptionContextValidator().validate(
			contexts,
			((Mumps)mumps).getCallQueue(), 
			pluginContext
		);	
	}
	

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.m.internal.LoginModuleBase#abort()
	 */
	public boolean abort() throws LoginException {
		// Only the wrapped module aborts; the call queue and the principals are left as they are.
		return loginModule.abort();
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.m.internal.LoginModuleBase#logout()
	 */
	public boolean logout() throws LoginException
	{
		boolean result;
		try
		{
			((VistalinkCallQueue)(((Mumps)mumps).getCallQueue())).disconnect();
			result = true;
		}
		catch (DisconnectException e)
		{
			LoginException exp = new LoginException(
				"Couldn't disconnect a VistalinkCallQueue\n"
			);
			exp.initCause(e);
			throw exp;
		}
		
		try {
			// The && stops early: if super.logout returns false, the wrapped module's logout is
			// never called. Any exception from either call becomes a LogoutException.
			result = super.logout() && loginModule.logout();
			return result;
		}
		catch (Exception e) {
			LogoutException exp = new LogoutException("Vistalink Logout failed\n");
			exp.initCause(e);
			throw exp;
		}
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.m.internal.LoginModuleBase#getPrincipalClass()
	 */
	protected Class getPrincipalClass() {
		// This is the principal type that commit puts into the subject.
		return VistalinkMumpsPrincipal.class;
	}
}
