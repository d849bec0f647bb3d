/*
 * Hands out configurations, parameter definitions and preference pages, all found through the
 * runtime's plug-in registry. startup must run first, because every other method reads the stored
 * runtime to reach the registry or the logger. Configurations loaded through the listener form of
 * getConfiguration report back to the caller asynchronously. The timed form blocks on a
 * ReadyWaiter until the configuration is ready, fails or the time runs out. Parameter-definition
 * queries share one lazily created DAO kept in the dao field, unlike configurations, which each
 * get their own.
 */
package gov.va.med.hds.cd.config.internal;

import gov.va.med.hds.cd.config.ConfigDAOEvent;
import gov.va.med.hds.cd.config.ConfigurationException;
import gov.va.med.hds.cd.config.ConfigurationReadyEvent;
import gov.va.med.hds.cd.config.ICallResultHandler;
import gov.va.med.hds.cd.config.IConfigDAO;
import gov.va.med.hds.cd.config.IConfigDAOListener;
import gov.va.med.hds.cd.config.IConfiguration;
import gov.va.med.hds.cd.config.IConfigurationReadyListener;
import gov.va.med.hds.cd.config.IConfigurator;
import gov.va.med.hds.cd.config.IParameter;
import gov.va.med.hds.cd.config.IParameterDefinitionCallListener;
import gov.va.med.hds.cd.config.IPreferencePage;
import gov.va.med.hds.cd.config.ParameterDefinitionException;
import gov.va.med.hds.cd.config.PreferencePageException;
import gov.va.med.hds.cd.m.CallRequest;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IPlugin;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.util.mumps.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration plug-in. Each request for a configuration gets a new one, loaded through a
 * new DAO of the class the extension point gov.va.med.hds.cd.config.dao names; preference pages
 * come from the extension point gov.va.med.hds.cd.config.preferencePage
 * (elements preferencePage, attributes id, name, class).
 */
public class Configurator implements IPlugin, IConfigurator {

	public static final String DAO_POINT = "gov.va.med.hds.cd.config.dao";
	public static final String PREFERENCE_PAGE_POINT = "gov.va.med.hds.cd.config.preferencePage";
	/** Key of the request for the parameter definitions: one line "name^..." per definition. */
	public static final String GET_PARAMETER_DEFINITIONS = "getParameterDefinitions";

	private IRuntimeContext runtime;
	/**
	 * Created on first use by getDAO and kept afterwards; it stays null while creation keeps
	 * failing, so each later call tries again.
	 */
	private IConfigDAO dao;

	public void startup(IRuntimeContext runtime, IPluginDescriptor descriptor) throws Exception {
		this.runtime = runtime;
	}

	public void shutdown() {
	}

	public IConfiguration getConfiguration(String pluginId, IConfigurationReadyListener listener)
		throws ConfigurationException {
		Configuration configuration = new Configuration(pluginId, createDAO());
		configuration.addConfigurationReadyListener(listener);
		// The listener is added before load, so a ready or failed event raised while load runs
		// still reaches it.
		configuration.load();
		return configuration;
	}

	public IConfiguration getConfiguration(String pluginId, int timeOut) throws ConfigurationException {
		Configuration configuration = new Configuration(pluginId, createDAO());
		ReadyWaiter waiter = new ReadyWaiter();
		// The waiter is registered before load starts, so an event fired during load is still
		// caught.
		configuration.addConfigurationReadyListener(waiter);
		configuration.load();
		// A timeOut of zero or less skips the wait entirely, so the result is null unless the
		// configuration was already ready when load returned.
		try {
			waiter.await(timeOut);
		} catch (InterruptedException e) {
			throw new ConfigurationException(e);
		} finally {
			// The waiter is removed on every path, interruption included, so it gets no later
			// events.
			configuration.removeConfigurationReadyListener(waiter);
		}
		// A reported failure wins over readiness; a time-out with neither gives null rather than
		// an exception.
		if (waiter.failure != null)
			throw waiter.failure;
		return waiter.ready ? configuration : null;
	}

	public void parameterDefinitionQuery(final IParameterDefinitionCallListener listener)
		throws ConfigurationException {
		IConfigDAO configDAO = getDAO();
		// getDAO logs a creation failure and returns null, which is turned into an exception here.
		if (configDAO == null)
			throw new ConfigurationException("no configuration DAO for " + DAO_POINT);
		configDAO.query(new CallRequest(null, GET_PARAMETER_DEFINITIONS, new ArrayList()),
			new ICallResultHandler() {
				public Object handleResult(String reply) {
					List definitions = new ArrayList();
					// Splits on LF or CRLF, and blank lines are skipped. Example: "a^x\r\nb^y\n"
					// gives two definitions, named a and b.
					String[] lines = reply.split("\r?\n");
					for (int i = 0; i < lines.length; i++) {
						if (lines[i].length() == 0)
							continue;
						// Each definition keeps only piece 1 of the line, split at '^', as its
						// name and reuses it as its full name; it has no configuration, category,
						// key or value.
						IParameter definition = new Parameter(StringUtil.piece(lines[i], '^', 1), null, null);
						definition.setFullName(definition.getName());
						definitions.add(definition);
					}
					return definitions;
				}
			},
			new IConfigDAOListener() {
				public void callFinished(ConfigDAOEvent event) {
					// An exception from the DAO or from the handler above becomes callFailed;
					// otherwise the list built by the handler reaches callSucceeded.
					if (event.getException() != null)
						listener.callFailed(new ParameterDefinitionException(event.getException()));
					else
						listener.callSucceeded((List) event.getResultObject());
				}
			});
	}

	public IPreferencePage getPreferencePage(String preferencePageId) throws PreferencePageException {
		IConfigurationElement[] pages = runtime.getPluginRegistry().getConfigurationElementsFor(PREFERENCE_PAGE_POINT);
		for (int i = 0; i < pages.length; i++) {
			// The id must not be null, since equals is called on it; the first element with a
			// matching id is the one used.
			if (!preferencePageId.equals(pages[i].getAttribute("id")))
				continue;
			try {
				IPreferencePage page = (IPreferencePage) pages[i].createExecutableExtension("class");
				page.setName(pages[i].getAttribute("name"));
				page.setRuntime(runtime);
				return page;
			} catch (Exception e) {
				throw new PreferencePageException("cannot create preference page " + preferencePageId, e);
			}
		}
		throw new PreferencePageException("no preference page " + preferencePageId);
	}

	/**
	 * synchronized so that concurrent first calls create a single DAO.
	 */
	public synchronized IConfigDAO getDAO() {
		if (dao == null) {
			try {
				dao = createDAO();
			} catch (ConfigurationException e) {
				runtime.getLogger(getClass()).error("cannot create the configuration DAO", e);
			}
		}
		return dao;
	}

	private IConfigDAO createDAO() throws ConfigurationException {
		IConfigurationElement[] daos = runtime.getPluginRegistry().getConfigurationElementsFor(DAO_POINT);
		if (daos.length == 0)
			throw new ConfigurationException("no extension of " + DAO_POINT);
		try {
			// Only the first extension of the point is used when several exist; any failure to
			// create or cast it is wrapped in ConfigurationException.
			return (IConfigDAO) daos[0].createExecutableExtension("class");
		} catch (Exception e) {
			throw new ConfigurationException(e);
		}
	}

	/**
	 * Waits for one configuration to be ready or to fail.
	 */
	private static class ReadyWaiter implements IConfigurationReadyListener {
		boolean ready;
		ConfigurationException failure;

		public synchronized void configurationReady(ConfigurationReadyEvent cre) {
			ready = true;
			notifyAll();
		}

		public synchronized void configurationCallFailed(ConfigurationException ce) {
			failure = ce;
			notifyAll();
		}

		synchronized void await(long timeOut) throws InterruptedException {
			long end = System.currentTimeMillis() + timeOut;
			// Loops because wait can return early or spuriously; left is recomputed from the fixed
			// deadline on each pass. Example: with timeOut 5000 and a wake-up after 2000 ms, about
			// 3000 ms remain.
			for (long left = timeOut; !ready && failure == null && left > 0; left = end - System.currentTimeMillis()) {
				wait(left);
			}
		}
	}
}
