/*
 * Checks that MockConfigurator is an IConfigurator and that asking it for the dash plugin
 * configuration yields one whose parameter root is named Dashboard. The test passes itself as the
 * ready listener, and its callbacks do nothing.
 */
package gov.va.med.hds.cd.config.test;

import gov.va.med.hds.cd.config.ConfigurationException;
import gov.va.med.hds.cd.config.ConfigurationReadyEvent;
import gov.va.med.hds.cd.config.IConfiguration;
import gov.va.med.hds.cd.config.IConfigurationReadyListener;
import gov.va.med.hds.cd.config.IConfigurator;

import junit.framework.TestCase;

public class ConfiguratorTest extends TestCase implements IConfigurationReadyListener {

	private IConfigurator configurator;

	private IConfiguration dashConfig;

	/**
	 * @param arg0
	 */
	public ConfiguratorTest(String arg0) {
		super(arg0);
	}

	public static void main(String[] args) {
		junit.textui.TestRunner.run(gov.va.med.hds.cd.config.test.ConfiguratorTest.class);
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * configurator is assigned only here, and no other test method reads it.
	 */
	public void testInstance() {
		configurator = new MockConfigurator();
		assertTrue(configurator instanceof IConfigurator);
	}

	/**
	 * @see gov.va.med.hds.cd.config.IConfigurator#getConfiguration(String, IConfigurationReadyListener);
	 */
	public void testGetConfiguration() {
		// fail throws, so when getConfiguration raises ConfigurationException the assertion below
		// is never reached with a null dashConfig.
		try {
			dashConfig = (new MockConfigurator()).getConfiguration("gov.va.med.hds.dash", this);
		} catch (ConfigurationException e) {
			fail("ConfigurationException caught: " + e.getMessage());
		}
		// The root name is reached through getParameterRoot, the same Dashboard value that
		// ConfigurationTest checks.
		assertEquals("Dashboard", dashConfig.getParameterRoot().toString());
	}

	/**
	 * @see gov.va.med.hds.cd.config.IConfigurationReadyListener#configurationReady(gov.va.med.hds.cd.config.ConfigurationReadyEvent)
	 */
	public void configurationReady(ConfigurationReadyEvent cre) {
		// do nothing
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfigurationReadyListener#configurationCallFailed(gov.va.med.hds.cd.config.ConfigurationException)
	 */
	public void configurationCallFailed(ConfigurationException ce) {
		// do nothing
	}
}
