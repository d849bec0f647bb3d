package gov.va.med.hds.cd.config.itest;

import gov.va.med.hds.cd.runtime.test.RuntimeTestCase;
import gov.va.med.hds.cd.runtime.test.TestRuntime;

/**
 *
 * <b>Title:</b>        [gov.va.cpe.config] ConfigurationEditor Unit Test<br>
 * <b>Description:</b>  To demonstrate/regress various ConfigurationEditor
 *                      Capabilities.<br>
 */

public class ConfigurationEditorTest extends RuntimeTestCase {
	private static final String REGISTRY_RESOURCE =	"registry.xml";
	static Class configurationEditorTestClass;

    public ConfigurationEditorTest(String name) {
        super(name);
    }

    /**
     * Used To Test The ConfigurationEditor CPE Plug-In.
     * @param args Command Line Arguments.
     */
    public static void main(String[] args) {
        TestRuntime runtime = new TestRuntime();
        // Plugin descriptors are read before the settings, and both are read before run() starts
        // the runtime. The resources are resolved relative to this class's package.
        runtime.readPluginDescriptors((configurationEditorTestClass == null ? (configurationEditorTestClass = classForName("gov.va.med.hds.cd.config.itest.ConfigurationEditorTest")) : configurationEditorTestClass).getResourceAsStream(REGISTRY_RESOURCE));
        runtime.readSettings((configurationEditorTestClass == null ? (configurationEditorTestClass = classForName("gov.va.med.hds.cd.config.itest.ConfigurationEditorTest")) : configurationEditorTestClass).getResourceAsStream("VistalinkSettings.xml"));
        runtime.run();
    }

    /**
     * setUp and tearDown only delegate to RuntimeTestCase, so this test gets the same runtime
     * lifecycle as the other tests.
     */
    protected void setUp() throws Exception {
        super.setUp();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testRun() {

    }

    public void testConfigurationEditor() {

    }

    public void testValueChanged() {

    }

    public void testConfigurationChanged() {

    }

    public void testConfigurationReady() {

    }

    public void testConfigurationCallFailed() {

    }

	/**
	 * Looks up a class by name and rethrows a missing class as an unchecked NoClassDefFoundError,
	 * so static callers such as main need no throws clause.
	 */
	static Class classForName(String p0) {
		try {
			return Class.forName(p0);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
