/*
 * Gathers the configurator and configuration test cases into one JUnit suite; main runs that suite
 * through the text runner, which prints results to the console.
 */
package gov.va.med.hds.cd.config.test;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class AllTests {

	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	public static Test suite() {
		TestSuite suite = new TestSuite("Test for gov.va.med.hds.cd.config.test");
		//$JUnit-BEGIN$
		suite.addTest(new TestSuite(ConfiguratorTest.class));
		suite.addTest(new TestSuite(ConfigurationTest.class));
		//$JUnit-END$
		return suite;
	}

}
