/*
 * Exercises an IConfiguration obtained from MockConfigurator for the dash plugin id. The tests
 * check listener registration, the parameter tree and its Dashboard root, and reading and writing
 * the Look and Feel parameter. setUp builds a fresh configuration before each test method and
 * passes this test as the ready listener. The class is also a parameter change listener whose
 * callback counts events and checks their values in order.
 */
package gov.va.med.hds.cd.config.test;

import gov.va.med.hds.cd.config.ConfigurationException;
import gov.va.med.hds.cd.config.ConfigurationReadyEvent;
import gov.va.med.hds.cd.config.IConfiguration;
import gov.va.med.hds.cd.config.IConfigurationReadyListener;
import gov.va.med.hds.cd.config.IParameterCategory;
import gov.va.med.hds.cd.config.IParameterChangeListener;
import gov.va.med.hds.cd.config.IParameterTree;
import gov.va.med.hds.cd.config.NonExistentParameterException;
import gov.va.med.hds.cd.config.ParameterChangeEvent;

import junit.framework.TestCase;

public class ConfigurationTest extends TestCase implements IConfigurationReadyListener, IParameterChangeListener {

	/**
	 * Replaced in setUp before every test, so each test method starts from the configuration
	 * MockConfigurator returns at that point.
	 */
	private IConfiguration config = null;

	/**
	 * Counts parameterChanged callbacks on this instance; JUnit 3 builds a new test instance for
	 * each test method, so the count starts at zero in each one.
	 */
	private int eventCount = 0;

	/**
	 * @param arg0
	 */
	public ConfigurationTest(String arg0) {
		super(arg0);
	}

	public static void main(String[] args) {
		junit.textui.TestRunner.run(gov.va.med.hds.cd.config.test.ConfigurationTest.class);
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		config = (new MockConfigurator()).getConfiguration(
			"gov.va.med.hds.dash",
			this);
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/*
	 * @see gov.va.med.hds.cd.config.IConfiguration#addParameterChangeListener(gov.va.med.hds.cd.config.IParameterChangeListener)
	 */
	public void testAddParameterChangeListener() {
		config.addParameterChangeListener(this);
		assertEquals(1, config.getListenerCount(IParameterChangeListener.class));
	}

	/*
	 * @see gov.va.med.hds.cd.config.IConfiguration#removeParameterChangeListener(gov.va.med.hds.cd.config.IParameterChangeListener)
	 */
	public void testRemoveParameterChangeListener() {
		config.addParameterChangeListener(this);
		// The expected count after adding is one higher than in testAddParameterChangeListener, so
		// this assertion relies on one listener already being registered; the removal must then
		// drop exactly this test's entry.
		assertEquals(2, config.getListenerCount(IParameterChangeListener.class));
		config.removeParameterChangeListener(this);
		assertEquals(1, config.getListenerCount(IParameterChangeListener.class));
	}

	/*
	 * @see gov.va.med.hds.cd.config.IConfiguration#getParameterTree()
	 */
	public void testGetParameterTree() {
		IParameterTree pTree = config.getParameterTree();
		IParameterCategory pRoot = (IParameterCategory) pTree.getRoot();
		// The root category's toString must yield the name Dashboard; testGetParameterRoot checks
		// the same name through the direct accessor.
		assertEquals("Dashboard", pRoot.toString());
	}

	/*
	 * @see gov.va.med.hds.cd.config.IConfiguration#getParameterRoot()
	 */
	public void testGetParameterRoot() {
		IParameterCategory pRoot = config.getParameterRoot();
		assertEquals("Dashboard", pRoot.toString());
	}

	/**
	 * @see gov.va.med.hds.cd.config.IConfiguration#getParameterValue(String)
	 */
	public void testGetParameter() {
		assertEquals("XP", config.getParameterValue("Look and Feel"));
	}

	/**
	 * @see gov.va.med.hds.cd.config.IConfiguration#putParameter(String, String)
	 */
	public void testPutParameter() {
		// Writes a new value, reads it back, then puts XP back so the parameter ends at the value
		// testGetParameter expects; either checked exception becomes a test failure carrying its
		// message.
		try {
			config.putParameter("Look and Feel", "Aquamarine");
			assertEquals("Aquamarine", config.getParameterValue("Look and Feel"));
			config.putParameter("Look and Feel", "XP");
		} catch (NonExistentParameterException e) {
			fail("NonExistentParameterException: " + e.getMessage());
		} catch (ConfigurationException ce) {
			fail("ConfigurationException: " + ce.getMessage());
		}
	}

	/**
	 * @see gov.va.med.hds.cd.config.IConfiguration#getCategoryForParameter(String)
	 */
	public void testGetCategoryForParameter() {
		IParameterCategory pCat = config.getCategoryForParameter("Look and Feel");
		assertEquals("Dashboard", pCat.toString());
	}

	/**
	 * Parameter change event callback
	 */
	public void parameterChanged(ParameterChangeEvent pce) {
		eventCount++;
		// The checks follow the order of the puts in testPutParameter: event one must carry
		// Aquamarine and event two XP, while any later events are counted but not checked.
		if (eventCount==1) {
			assertEquals("Aquamarine", pce.getModifiedParameter().getValue());
		} else if (eventCount==2) {
			assertEquals("XP", pce.getModifiedParameter().getValue());
		}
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
