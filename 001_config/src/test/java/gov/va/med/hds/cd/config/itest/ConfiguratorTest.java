/*
 * Integration tests for the configurator plugin; setUp loads the registry and settings, logs in
 * and gets the configurator. testGetConfiguration checks only the configuration that is returned
 * directly. testParameterDefinitionQuery hands this object to the configurator as its callback and
 * blocks until callSucceeded or callFailed notifies it. Those callbacks record any assertion
 * failure in callFailure instead of letting it propagate, so the waiting test can turn that string
 * into a failure.
 */
package gov.va.med.hds.cd.config.itest;

import gov.va.med.hds.cd.config.ConfigurationException;
import gov.va.med.hds.cd.config.ConfigurationReadyEvent;
import gov.va.med.hds.cd.config.IConfiguration;
import gov.va.med.hds.cd.config.IConfigurationReadyListener;
import gov.va.med.hds.cd.config.IConfigurator;
import gov.va.med.hds.cd.config.IParameterDefinitionCallListener;
import gov.va.med.hds.cd.config.ParameterDefinitionException;
import gov.va.med.hds.cd.runtime.test.RuntimeTestCase;
import gov.va.med.hds.cd.security.ISecurity;

import java.util.List;

/**
 * Regression Test Used To Validate The Configurator Plugin.
 * @see IConfigurator
 */

public class ConfiguratorTest extends RuntimeTestCase implements IParameterDefinitionCallListener {

	private IConfigurator configurator;

	private ISecurity securityModule;

	private IConfiguration configuration = null;

	/**
	 * Null means success; either callback may set it before it calls notify.
	 */
	private String callFailure = null;

	/**
	 * Constructor For ConfiguratorTest.
	 * @param arg0
	 */

	public ConfiguratorTest(String arg0) {
		super(arg0);
	}

	protected void setUp() throws Exception {
		super.setUp();
		parseRegistryResource("registry.xml");
		getRuntime().readSettings(getClass().getResourceAsStream("VistalinkSettings.xml"));
		securityModule = (ISecurity)getRuntime().getPluginInstance("gov.va.med.hds.cd.security");
		securityModule.login();
		configurator = (IConfigurator)getRuntime().getPluginInstance("gov.va.med.hds.cd.config");
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Tests Retrieval Of An Asynchronous Configuration.
	 * @throws InterruptedException
	 * @see IConfigurator#getConfiguration(String,IConfigurationReadyListener)
	 */

	public void testGetConfiguration() throws InterruptedException {
		try {
			IConfigurationReadyListener listener = new IConfigurationReadyListener() {
				private ConfigurationException configurationException;

				public void configurationReady(ConfigurationReadyEvent cre) {
					configuration = cre.getConfiguration();
					synchronized (ConfiguratorTest.this) {
						ConfiguratorTest.this.notify();
					}
				}

				public void configurationCallFailed(ConfigurationException ce) {
					configurationException = ce;
					synchronized (ConfiguratorTest.this) {
						ConfiguratorTest.this.notify();
					}
				}
			};
			// This local shadows the field, so the listener's write to the field does not affect
			// the assertion. The check compares the returned object's toString with the requested
			// configuration name.
			IConfiguration configuration = configurator.getConfiguration("gov.va.med.hds.cd.prism", listener);
			assertEquals("gov.va.med.hds.cd.prism", configuration.toString());
		} catch (ConfigurationException ce) {
			fail("ConfigurationException Caught: " + ce.getMessage());
		}
	}

	/**
	 * Tests That Parameter Definitions Are Retrieved.
	 * @see IConfigurator#parameterDefinitionQuery(IParameterDefinitionCallListener)
	 */

	public synchronized void testParameterDefinitionQuery() {
		try {
			// The method is synchronized, so wait() releases this monitor and the synchronized
			// callbacks can enter. The wait has no timeout, so the test blocks until a callback
			// calls notify.
			configurator.parameterDefinitionQuery(this);
			wait();
			if (callFailure != null) {
				fail(callFailure);
			}
		} catch (Exception e) {
			fail("Exception Caught: " + e.getMessage());
		}
	}

	public synchronized void callSucceeded(List definitions) {
		// The list must hold at least one definition, since get(0) throws on an empty list; the
		// failure is recorded for the waiting test and notify is still reached.
		try {
			assertEquals("EC HFS SCRATCH", definitions.get(0).toString());
		} catch (Throwable t) {
			callFailure = "Exception Caught: " + t;
		} finally {
			// notify sits in finally so the waiting test is released even when the assertion
			// throws.
			notify();
		}
	}

	public synchronized void callFailed(ParameterDefinitionException e) {
		try {
			// fail throws AssertionFailedError, and the catch below stores its message for the
			// waiting test.
			fail("ParameterDefinitionException Caught: " + e.getMessage());
		} catch (Throwable t) {
			callFailure = t.getMessage();
		} finally {
			notify();
		}
	}

}
