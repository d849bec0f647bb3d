package gov.va.med.hds.cd.config.itest;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * This integration test suite groups all the test cases for the
 * CD Config module into a single test.
 * @see junit.framework.TestCase
 */

public class AllTests {

	static Class allTestsClass;

	/**
	 * Runs the test in
	 * <text>junit.textui.TestRunner</text>
	 * with
	 * this test case.
	 */

	public static void main(String[] args) {
		// The class object is looked up by name only on the first call and kept in the static
		// field, so later calls reuse it.
		TestRunner.run(allTestsClass == null ? (allTestsClass = classForName("gov.va.med.hds.cd.config.itest.AllTests")) : allTestsClass);
	}

	/**
	 * Creates a
	 * <text>junit.framework.TestSuite</text>
	 * from
	 * the test cases in this suite.
	 * Test cases must implement the
	 * <text>public static Test suite()</text>
	 * method
	 * to properly define the test.
	 */

	public static Test suite() {
		// Each test class is wrapped in its own TestSuite, which collects that class's public test
		// methods. The suites run in the order they are added below.
		TestSuite suite = new TestSuite("Test for gov.va.med.hds.cd.config.itest");
		suite.addTest(new TestSuite(ConfiguratorTest.class));
		suite.addTest(new TestSuite(MConfigDAOTest.class));
		suite.addTest(new TestSuite(ConfigurationTest.class));
		suite.addTest(new TestSuite(ParameterCategoryTest.class));
		return suite;
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, which is unchecked, so main()
	 * needs no throws clause. The message is taken from the original exception.
	 */
	static Class classForName(String p0) {
		try {
			return Class.forName(p0);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
