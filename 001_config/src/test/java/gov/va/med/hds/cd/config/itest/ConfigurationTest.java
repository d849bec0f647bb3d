/*
 * Integration tests against the configuration plugin. setUp builds the runtime from registry.xml
 * and VistaLink settings, logs in through the security plugin and gets the configurator. Each test
 * asks the configurator for the prism configuration and passes a listener that stores either the
 * ready configuration or the failure in shared fields and then notifies this test's monitor. The
 * test waits up to five seconds on that monitor, treats "nothing set" as a timeout, rethrows any
 * recorded exception and otherwise checks one property of the configuration. tearDown clears the
 * references and logs out.
 */
package gov.va.med.hds.cd.config.itest;

import gov.va.med.hds.cd.config.ConfigurationException;
import gov.va.med.hds.cd.config.ConfigurationReadyEvent;
import gov.va.med.hds.cd.config.IConfiguration;
import gov.va.med.hds.cd.config.IConfigurationReadyListener;
import gov.va.med.hds.cd.config.IConfigurator;
import gov.va.med.hds.cd.config.IParameter;
import gov.va.med.hds.cd.config.IParameterCategory;
import gov.va.med.hds.cd.config.IParameterTree;
import gov.va.med.hds.cd.config.NonExistentParameterException;
import gov.va.med.hds.cd.runtime.test.RuntimeTestCase;
import gov.va.med.hds.cd.security.ISecurity;

/**
 *
 * <b>Title:</b>        [gov.va.cpe.config] Configuration Unit Test
 * <b>Description:</b>  Regression Test Used To Validate The Configuration
 *                      Interfaces.
 *
 * @see IConfiguration
 */

public class ConfigurationTest extends RuntimeTestCase {

    /**
     * Logged in during setUp and logged out in tearDown, so every test body runs between a login
     * and a logout.
     */
    private ISecurity securityModule = null;

    private IConfigurator configurator = null;

    /**
     * Written by the return value of getConfiguration and again by configurationReady, which may
     * run on another thread; the test reads it only after the wait.
     */
    private IConfiguration configuration = null;

    private IParameterTree parameterTree = null;

    private IParameterCategory parameterRoot = null;

    /**
     * Set only by the listener's configurationCallFailed; each test nulls it before making its
     * call.
     */
    private ConfigurationException configurationException;

    public ConfigurationTest(String name) {
        super(name);
    }

    /**
     * The registry is parsed and the settings are read before any plugin instance is requested,
     * and login runs before the configurator is fetched.
     */
    protected void setUp() throws Exception {
        super.setUp();
        parseRegistryResource("registry.xml");
        getRuntime().readSettings(getClass().getResourceAsStream("VistalinkSettings.xml"));
        securityModule = (ISecurity) getRuntime().getPluginInstance("gov.va.med.hds.cd.security");
        securityModule.login();
        configurator = (IConfigurator) getRuntime().getPluginInstance("gov.va.med.hds.cd.config");
    }

    /**
     * References are cleared first, then logout runs, and the base tearDown comes last.
     */
    protected void tearDown() throws Exception {
        configurator = null;
        configuration = null;
        securityModule.logout();
        super.tearDown();
    }

	/**
	 * Tests The Retrieval Of The Parameter Tree From A Configuration.
	 * @throws Exception Upon Any Failure.
	 * @see IConfiguration#getParameterTree()
	 */
	public void testGetParameterTree() throws Exception {
        // Reset so that the check after the wait sees only a failure from this test's own call.
        configurationException = null;
        // Each callback stores its result in a field of the outer test and then notifies the outer
        // instance, which is the same monitor the test waits on below.
        IConfigurationReadyListener listener = new IConfigurationReadyListener() {
			public void configurationReady(ConfigurationReadyEvent cre) {
                configuration = cre.getConfiguration();
                // notify must be called while holding this monitor, or it throws
                // IllegalMonitorStateException.
                synchronized(ConfigurationTest.this) {
					ConfigurationTest.this.notify();
				}
			}
            public void configurationCallFailed(ConfigurationException ce) {
                configurationException = ce;
                synchronized(ConfigurationTest.this) {
					ConfigurationTest.this.notify();
				}
            }
		};
        // The returned configuration is stored at once; configurationReady may later replace it
        // with the one carried by the event.
        configuration = configurator.getConfiguration("gov.va.med.hds.cd.prism", listener);
        try {
			// wait releases the monitor and returns on notify or after 5000 ms. If a callback
			// fires before this block is entered, its notify finds no waiter, and the wait runs
			// the full five seconds.
			synchronized(this) { wait(5000); }
		} catch (InterruptedException ie) {
			fail("InterruptedException caught: " + ie.getMessage());
		}
		// The test fails as a timeout only when neither field is set. Because the return value of
		// getConfiguration already fills configuration, this happens only when that call returned
		// null and no failure arrived.
		if(configuration == null && configurationException == null) {
			fail("Call Timed Out...");
		}
        // A failure delivered to the listener is rethrown, so the test ends as an error carrying
        // the original exception.
        if(configurationException != null) {
            throw configurationException;
        }
        parameterTree = configuration.getParameterTree();
        // The tree's root is cast to IParameterCategory, and its full name is compared with the
        // expected category.
        assertEquals("XHD PRISM PARAMETERS", ((IParameterCategory) parameterTree.getRoot()).getFullName());
	}

	/**
	 * Tests The Retrieval Of The Root Parameter Category From A Configuration.
	 * @throws Exception Upon Any Failure.
	 * @see IConfiguration#getParameterRoot()
	 */
	public void testGetParameterRoot() throws Exception {
        configurationException = null;
        IConfigurationReadyListener listener = new IConfigurationReadyListener() {
			public void configurationReady(ConfigurationReadyEvent cre) {
                configuration = cre.getConfiguration();
                synchronized(ConfigurationTest.this) {
					ConfigurationTest.this.notify();
				}
			}
            public void configurationCallFailed(ConfigurationException ce) {
                configurationException = ce;
                synchronized(ConfigurationTest.this) {
					ConfigurationTest.this.notify();
				}
            }
		};
        configuration = configurator.getConfiguration("gov.va.med.hds.cd.prism", listener);
        try {
			synchronized(this) { wait(5000); }
		} catch (InterruptedException ie) {
			fail("InterruptedException caught: " + ie.getMessage());
		}
		if(configuration == null && configurationException == null) {
			fail("Call Timed Out...");
		}
        if(configurationException != null) {
            throw configurationException;
        }
        parameterRoot = configuration.getParameterRoot();
        // Checks the root category's short name, where testGetParameterTree checks the full name
        // of the tree root.
        assertEquals("Desktop", parameterRoot.getName());
	}

    public void testPutParameterIParameter() throws Exception {
        configurationException = null;
        IConfigurationReadyListener listener = new IConfigurationReadyListener() {
			public void configurationReady(ConfigurationReadyEvent cre) {
                configuration = cre.getConfiguration();
                synchronized(ConfigurationTest.this) {
					ConfigurationTest.this.notify();
				}
			}
            public void configurationCallFailed(ConfigurationException ce) {
                configurationException = ce;
                synchronized(ConfigurationTest.this) {
					ConfigurationTest.this.notify();
				}
            }
		};
        configuration = configurator.getConfiguration("gov.va.med.hds.cd.prism", listener);
        try {
			synchronized(this) { wait(5000); }
		} catch (InterruptedException ie) {
			fail("InterruptedException caught: " + ie.getMessage());
		}
		if(configuration == null && configurationException == null) {
			fail("Call Timed Out...");
		}
        if(configurationException != null) {
            throw configurationException;
        }
        try {
            // Looks the parameter up by its display name, sets its value to the string 600 and
            // writes it back. A failed lookup or a failed write is reported as a test failure
            // instead of an error.
            IParameter toParameter = configuration.getParameter("Timeout for GUI chart");
            toParameter.setValue("600");
            configuration.putParameter(toParameter);
        } catch (NonExistentParameterException nepe) {
            fail("NonexistentParameterException caught: " + nepe.getMessage());
        } catch (ConfigurationException ce) {
            fail("ConfigurationException caught: " + ce.getMessage());
        }
    }

    public void testGetCategoryForParameter() throws Exception {
        configurationException = null;
        IConfigurationReadyListener listener = new IConfigurationReadyListener() {
			public void configurationReady(ConfigurationReadyEvent cre) {
                configuration = cre.getConfiguration();
                synchronized(ConfigurationTest.this) {
					ConfigurationTest.this.notify();
				}
			}
            public void configurationCallFailed(ConfigurationException ce) {
                configurationException = ce;
                synchronized(ConfigurationTest.this) {
					ConfigurationTest.this.notify();
				}
            }
		};
        configuration = configurator.getConfiguration("gov.va.med.hds.cd.prism", listener);
        try {
			synchronized(this) { wait(5000); }
		} catch (InterruptedException ie) {
			fail("InterruptedException caught: " + ie.getMessage());
		}
		if(configuration == null && configurationException == null) {
			fail("Call Timed Out...");
		}
        if(configurationException != null) {
            throw configurationException;
        }
        // The category is compared through toString, so the assertion depends on what that method
        // returns for the category.
        assertEquals("Desktop", configuration.getCategoryForParameter("Timeout for GUI chart").toString());
    }

    public void testGetListenerCount() throws Exception {
        configurationException = null;
        IConfigurationReadyListener listener = new IConfigurationReadyListener() {
			public void configurationReady(ConfigurationReadyEvent cre) {
                configuration = cre.getConfiguration();
                synchronized(ConfigurationTest.this) {
					ConfigurationTest.this.notify();
				}
			}
            public void configurationCallFailed(ConfigurationException ce) {
                configurationException = ce;
                synchronized(ConfigurationTest.this) {
					ConfigurationTest.this.notify();
				}
            }
		};
        configuration = configurator.getConfiguration("gov.va.med.hds.cd.prism", listener);
        try {
			synchronized(this) { wait(5000); }
		} catch (InterruptedException ie) {
			fail("InterruptedException caught: " + ie.getMessage());
		}
		if(configuration == null && configurationException == null) {
			fail("Call Timed Out...");
		}
        if(configurationException != null) {
            throw configurationException;
        }
        // Expects a count of 1 for IConfigurationReadyListener after this test has handed exactly
        // one listener to getConfiguration.
        assertEquals(1, configuration.getListenerCount(IConfigurationReadyListener.class));
    }

    public void testGetParameter() throws Exception {
        configurationException = null;
        IConfigurationReadyListener listener = new IConfigurationReadyListener() {
			public void configurationReady(ConfigurationReadyEvent cre) {
                configuration = cre.getConfiguration();
                synchronized(ConfigurationTest.this) {
					ConfigurationTest.this.notify();
				}
			}
            public void configurationCallFailed(ConfigurationException ce) {
                configurationException = ce;
                synchronized(ConfigurationTest.this) {
					ConfigurationTest.this.notify();
				}
            }
		};
        configuration = configurator.getConfiguration("gov.va.med.hds.cd.prism", listener);
        try {
			synchronized(this) { wait(5000); }
		} catch (InterruptedException ie) {
			fail("InterruptedException caught: " + ie.getMessage());
		}
		if(configuration == null && configurationException == null) {
			fail("Call Timed Out...");
		}
        if(configurationException != null) {
            throw configurationException;
        }
        try {
            IParameter toParameter = configuration.getParameter("Timeout for GUI chart");
            // The value arrives as a string. "600" parses to 600 and passes the check, while
            // non-numeric text makes Long.parseLong throw NumberFormatException, which ends the
            // test as an error rather than a failure.
            assertTrue(Long.parseLong(toParameter.getValue()) > 0);
        } catch (NonExistentParameterException nepe) {
            fail("NonExistentParameterException caught: " + nepe.getMessage());
        }
    }

}
