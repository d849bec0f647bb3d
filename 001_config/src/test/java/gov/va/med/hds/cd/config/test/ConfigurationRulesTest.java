/*
 * Unit tests of Configuration, ParameterCategory and the field editors over an anonymous mock DAO
 * that answers queries at once and records each put, insert and remove as a string in calls. Tests
 * check behaviour by comparing that list, plus the events the configuration fires. The last test
 * instead loads a second registry and checks that the configurator gives up after its time limit.
 */
package gov.va.med.hds.cd.config.test;

import gov.va.med.hds.cd.config.ConfigDAOEvent;
import gov.va.med.hds.cd.config.ConfigDAOException;
import gov.va.med.hds.cd.config.ConfigurationChangeEvent;
import gov.va.med.hds.cd.config.ComboBoxFieldEditor;
import gov.va.med.hds.cd.config.ConfigurationException;
import gov.va.med.hds.cd.config.DateComboFieldEditor;
import gov.va.med.hds.cd.config.ICallResultHandler;
import gov.va.med.hds.cd.config.IConfigDAOListener;
import gov.va.med.hds.cd.config.IConfigurationChangeListener;
import gov.va.med.hds.cd.config.IConfigurator;
import gov.va.med.hds.cd.config.IParameter;
import gov.va.med.hds.cd.config.IParameterCategory;
import gov.va.med.hds.cd.config.IParameterChangeListener;
import gov.va.med.hds.cd.config.NonExistentParameterException;
import gov.va.med.hds.cd.config.ParameterChangeEvent;
import gov.va.med.hds.cd.config.RelativeDateSpinnerFieldEditor;
import gov.va.med.hds.cd.config.internal.Configuration;
import gov.va.med.hds.cd.config.internal.Parameter;
import gov.va.med.hds.cd.config.internal.ParameterCategory;
import gov.va.med.hds.cd.m.ICallRequest;
import gov.va.med.hds.cd.runtime.test.RuntimeTestCase;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of Configuration and ParameterCategory, over the mock DAO's tree, and the
 * configurator's time-out.
 */
public class ConfigurationRulesTest extends RuntimeTestCase {

	/** DAO calls seen, e.g. "put Look and Feel^...=Blue", "insert New", "remove Old". */
	private List calls = new ArrayList();
	/**
	 * Built anew in setUp. JUnit 3 makes a new test instance for each test method, so calls also
	 * starts empty in every test.
	 */
	private Configuration configuration;

	public ConfigurationRulesTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		configuration = new Configuration("gov.va.med.hds.dash", new MockConfigDAO() {
			// query reports back synchronously with the mock's parameter tree, so load() below has
			// finished before any test runs.
			public void query(ICallRequest request, ICallResultHandler handler, IConfigDAOListener listener) {
				listener.callFinished(new ConfigDAOEvent(this, getParameterRoot(null), null));
			}
			public void putParameter(String key, String value) throws ConfigDAOException {
				// Refusing a null value lets a test check that a DAO failure surfaces as a
				// ConfigurationException and leaves the stored value as it was.
				if (value == null)
					throw new ConfigDAOException("no value");
				calls.add("put " + key + "=" + value);
			}
			public void insertParameterCategory(IParameterCategory pc, IParameterCategory parent) {
				calls.add("insert " + pc.getName() + " under " + parent.getName());
			}
			public void removeParameterCategory(IParameterCategory pc) {
				calls.add("remove " + pc.getName());
			}
		});
		// Loading here fills the tree that getParameter and getParameterRoot read in every test.
		configuration.load();
	}

	public void testShortAndFullKeys() throws Exception {
		// Lookup takes the short name. The parameter's key is the full caret-joined key, and
		// looking up by that full key throws.
		IParameter parameter = configuration.getParameter("Look and Feel");
		assertEquals("Look and Feel^1412;VA(200,^400^1", parameter.getKey());
		assertEquals("XP", configuration.getParameterValue("Look and Feel"));
		assertEquals("Colors", configuration.getCategoryForParameter("Critical Color").getName());
		try {
			configuration.getParameter("Look and Feel^1412;VA(200,^400^1");
			fail("a full key is no short key");
		} catch (NonExistentParameterException expected) {
		}
		// Its key matches no category of the tree, so putParameter refuses it with a
		// ConfigurationException.
		IParameter stray = new Parameter("Stray", configuration, null);
		stray.setKey("Stray^1412;VA(200,^999^1");
		try {
			configuration.putParameter(stray);
			fail("a parameter of no category");
		} catch (ConfigurationException expected) {
		}
	}

	public void testPutFiresChangeAndFailedPutKeepsValue() throws Exception {
		final List changes = new ArrayList();
		configuration.addParameterChangeListener(new IParameterChangeListener() {
			public void parameterChanged(ParameterChangeEvent pce) {
				changes.add(pce.getModifiedParameter().getValue());
			}
		});
		configuration.putParameter("Look and Feel", "Blue");
		// The DAO receives the full key, not the short name.
		assertEquals("[put Look and Feel^1412;VA(200,^400^1=Blue]", calls.toString());
		assertEquals("[Blue]", changes.toString());
		try {
			// The mock rejects null, so this put fails.
			configuration.putParameter("Look and Feel", null);
			fail("the DAO refused the value");
		} catch (ConfigurationException expected) {
		}
		assertEquals("Blue", configuration.getParameterValue("Look and Feel"));
		// Only the successful put fired an event. The failed one fired none.
		assertEquals(1, changes.size());
	}

	/**
	 * Persisting the root inserts new non-leaf categories through the DAO but skips leaves: Inner
	 * is inserted and persistent, Leaf is neither. Marking Inner and persisting again removes it
	 * both through the DAO and from the tree. Listeners see one INSERT and then one REMOVE for
	 * Inner.
	 */
	public void testPersistInsertsInnerCategoriesAndRemovesMarkedOnes() throws Exception {
		final List verbs = new ArrayList();
		configuration.addConfigurationChangeListener(new IConfigurationChangeListener() {
			public void configurationChanged(ConfigurationChangeEvent cce) {
				verbs.add(cce.getSubject().getName() + " " + cce.getVerb());
			}
		});
		IParameterCategory root = configuration.getParameterRoot();
		IParameterCategory inner = new ParameterCategory("Inner", configuration);
		IParameterCategory leaf = new ParameterCategory("Leaf", configuration);
		leaf.setLeaf(true);
		root.insert(inner);
		inner.insert(leaf);
		root.persist();
		assertEquals("[insert Inner under Dashboard]", calls.toString());
		assertTrue(inner.isPersistent());
		assertFalse(leaf.isPersistent());

		// markToRemove takes a child index, not the category.
		root.markToRemove(root.getIndex(inner));
		root.persist();
		assertEquals("remove Inner", calls.get(1));
		// Minus one means Inner is no longer a child of the root.
		assertEquals(-1, root.getIndex(inner));
		assertEquals("[Inner " + ConfigurationChangeEvent.INSERT + ", Inner " + ConfigurationChangeEvent.REMOVE + "]",
			verbs.toString());
	}

	/**
	 * Each editor loads a value, the parameter is then changed behind it, and store writes the
	 * loaded value back: "T-30" over "T", and "3061001" over "". Setting a parameter's value
	 * directly makes no DAO call. So the final count of 2 is those two puts, and the combo's store
	 * added none.
	 */
	public void testFieldEditorsStoreOnlyWhatChanged() throws Exception {
		IParameter lookAndFeel = configuration.getParameter("Look and Feel");
		lookAndFeel.setValue("T-30");
		RelativeDateSpinnerFieldEditor days = new RelativeDateSpinnerFieldEditor("Start:", -180, 0);
		days.setParameter(lookAndFeel);
		days.loadInitialValue();
		lookAndFeel.setValue("T");
		days.store(configuration);
		assertEquals("T-30", configuration.getParameterValue("Look and Feel"));

		IParameter color = configuration.getParameter("Critical Color");
		color.setValue("3061001");
		DateComboFieldEditor date = new DateComboFieldEditor("Activation Date:");
		date.setParameter(color);
		date.loadInitialValue();
		color.setValue("");
		date.store(configuration);
		assertEquals("3061001", configuration.getParameterValue("Critical Color"));

		ComboBoxFieldEditor combo = new ComboBoxFieldEditor("Default Perspective:", null);
		combo.setComboBoxModel(new String[] { "First", "Second" }, new String[] { "first", "second" });
		combo.setParameter(color);
		combo.loadInitialValue();
		combo.store(configuration);
		assertEquals(2, calls.size());
	}

	/**
	 * A value with a time part, "3061001.1430", is loaded and stored unedited. It keeps the
	 * ".1430" and causes no DAO call at all.
	 */
	public void testDateEditorKeepsTheTimeOfAnUneditedDate() throws Exception {
		IParameter parameter = configuration.getParameter("Critical Color");
		parameter.setValue("3061001.1430");
		DateComboFieldEditor date = new DateComboFieldEditor("Activation Date:");
		date.setParameter(parameter);
		date.loadInitialValue();
		date.store(configuration);
		assertEquals("3061001.1430", configuration.getParameterValue("Critical Color"));
		assertEquals(0, calls.size());
	}

	/**
	 * With silent-dao-registry.xml parsed, getConfiguration with a 200 ms limit must return null
	 * rather than throw, and only after at least the full 200 ms.
	 */
	public void testBlockingConfigurationTimesOut() throws Exception {
		parseRegistryResource("silent-dao-registry.xml");
		IConfigurator configurator = (IConfigurator) getRuntime().getPluginInstance("gov.va.med.hds.cd.config");
		long start = System.currentTimeMillis();
		assertNull(configurator.getConfiguration("gov.va.med.hds.dash", 200));
		assertTrue(System.currentTimeMillis() - start >= 200);
	}

	/** A DAO that never answers a query. */
	public static class SilentConfigDAO extends MockConfigDAO {
	}
}
