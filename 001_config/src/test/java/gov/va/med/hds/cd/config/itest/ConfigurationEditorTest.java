/*
 * Starts a test runtime by hand from main by loading plugin descriptors and VistaLink settings
 * from resources beside this class and then running it. The JUnit lifecycle methods only defer to
 * the base RuntimeTestCase.
 */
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
	/**
	 * getResourceAsStream resolves this name against the class's own package, so the file must sit
	 * next to this class on the classpath.
	 */
	private static final String REGISTRY_RESOURCE =	"registry.xml";

    public ConfigurationEditorTest(String name) {
        super(name);
    }

    /**
     * Used To Test The ConfigurationEditor CPE Plug-In.
     * @param args Command Line Arguments.
     */
    public static void main(String[] args) {
        TestRuntime runtime = new TestRuntime();
        // Plugin descriptors are read first, then settings, and run() is called only after both
        // have been loaded.
        runtime.readPluginDescriptors(ConfigurationEditorTest.class.getResourceAsStream(REGISTRY_RESOURCE));
        runtime.readSettings(ConfigurationEditorTest.class.getResourceAsStream("VistalinkSettings.xml"));
        runtime.run();
    }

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

}
