/*
 * Integration tests that write through one configuration from the configurator and read the result
 * back through a second getConfiguration call for the same plug-in. setUp must run in order: the
 * registry and the connection settings are read, and the user is logged in through the security
 * plug-in, before the config plug-in is fetched. tearDown logs out before the runtime is torn
 * down.
 */
package gov.va.med.hds.cd.config.itest;

import gov.va.med.hds.cd.config.IConfiguration;
import gov.va.med.hds.cd.config.IConfigurator;
import gov.va.med.hds.cd.config.IParameterCategory;
import gov.va.med.hds.cd.config.internal.ParameterCategory;
import gov.va.med.hds.cd.runtime.test.RuntimeTestCase;
import gov.va.med.hds.cd.security.ISecurity;

/**
 * The M configuration DAO against the M server stand-in: what one configuration saves, the next
 * one loads.
 */
public class MConfigDAOTest extends RuntimeTestCase {

	private ISecurity securityModule;
	private IConfigurator configurator;

	public MConfigDAOTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		parseRegistryResource("registry.xml");
		getRuntime().readSettings(getClass().getResourceAsStream("VistalinkSettings.xml"));
		// Login happens here, so every test runs with a logged-in user and every DAO call is made
		// by that user.
		securityModule = (ISecurity) getRuntime().getPluginInstance("gov.va.med.hds.cd.security");
		securityModule.login();
		configurator = (IConfigurator) getRuntime().getPluginInstance("gov.va.med.hds.cd.config");
	}

	protected void tearDown() throws Exception {
		securityModule.logout();
		super.tearDown();
	}

	public void testSavedParameterIsLoadedAgain() throws Exception {
		// The second argument is the time limit, in milliseconds, for getting the configuration.
		IConfiguration saving = configurator.getConfiguration("gov.va.med.hds.cd.prism", 5000);
		saving.putParameter("Default Perspective", "saved.perspective");
		IConfiguration loading = configurator.getConfiguration("gov.va.med.hds.cd.prism", 5000);
		assertEquals("saved.perspective", loading.getParameterValue("Default Perspective"));
	}

	public void testPersistedCategoryIsLoadedAgainUntilRemoved() throws Exception {
		IConfiguration configuration = configurator.getConfiguration("gov.va.med.hds.cd.prism", 5000);
		IParameterCategory category = new ParameterCategory("Saved", configuration);
		category.setFullName("XHD SAVED CATEGORY");
		configuration.getParameterRoot().insert(category);
		configuration.getParameterRoot().persist();

		// The category is looked up by its full name, not by the short name "Saved" given to the
		// constructor.
		IParameterCategory loaded = configurator.getConfiguration("gov.va.med.hds.cd.prism", 5000)
			.getParameterRoot().getChild("XHD SAVED CATEGORY");
		assertEquals(category.getId(), loaded.getId());
		assertEquals(4L, loaded.getParentId());

		// Marking the category and persisting the category itself is enough to remove it, and the
		// next configuration no longer finds it.
		category.setMarkedForRemoval(true);
		category.persist();
		assertNull(configurator.getConfiguration("gov.va.med.hds.cd.prism", 5000)
			.getParameterRoot().getChild("XHD SAVED CATEGORY"));
	}
}
