package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.IMumpsConnectionSettings;
import gov.va.med.hds.cd.m.InvalidSettingsException;
import gov.va.med.hds.cd.m.MumpsFactory;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.security.PluginException;

import javax.security.auth.Subject;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * A way of logging in to the M server: the JAAS configuration and login module name of one
 * driver. The security plug-in picks one with create() from the mumpsConnection settings and
 * logs in with login().
 */
public abstract class AbstractPlugin {

	/**
	 * The login of the driver named by the settings: cache, broker or vistalink; with test="true"
	 * the broker and vistalink drivers log in with the integration-test codes.
	 */
	public static AbstractPlugin create(IRuntimeContext runtime, IMumpsConnectionSettings settings)
		throws InvalidSettingsException {
		if (MumpsFactory.CACHE.equals(settings.getDriver())) {
			return new SilentXmlCachePlugin(runtime, settings);
		}
		if (MumpsFactory.BROKER.equals(settings.getDriver())) {
			return settings.isSilent() ? (AbstractPlugin) new IntegrationTestBrokerPlugin(runtime, settings)
				: new BrokerPlugin(runtime, settings);
		}
		return settings.isSilent() ? (AbstractPlugin) new IntegrationTestVistalinkPlugin(runtime, settings)
			: new VistalinkPlugin(runtime, settings);
	}

	protected AbstractPlugin() {
	}

	/**
	 * Keeps the server and port of the settings, which a networked driver needs.
	 */
	protected AbstractPlugin(IRuntimeContext runtime, IMumpsConnectionSettings settings)
		throws InvalidSettingsException {
		server = settings.getServer();
		port = settings.getPort();
		if (server == null || server.length() == 0) {
			throw new InvalidSettingsException("The " + settings.getDriver()
				+ " driver needs a server in the mumpsConnection settings.");
		}
	}

	/**
	 * Logs the subject in through this driver's login module. JAAS loads the module through the
	 * thread's context class loader, so that is this plug-in's loader during the login.
	 */
	public LoginContext login(Subject subject) throws LoginException, PluginException {
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		thread.setContextClassLoader(AbstractPlugin.class.getClassLoader());
		try {
			LoginContext context = new LoginContext(getLoginModuleKeyName(), subject, null, getConfiguration());
			context.login();
			return context;
		} finally {
			thread.setContextClassLoader(previous);
		}
	}

	public abstract Configuration getConfiguration() throws PluginException;

	protected abstract String getLoginModuleKeyName();

	protected String server;
	protected int port;
}
