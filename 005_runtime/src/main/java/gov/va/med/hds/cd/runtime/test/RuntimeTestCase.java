package gov.va.med.hds.cd.runtime.test;

import junit.framework.TestCase;

/**
 * A test case with a fresh TestRuntime for each test, shut down after it.
 */
public abstract class RuntimeTestCase extends TestCase
{
   private TestRuntime runtime;

   public RuntimeTestCase(String name)
   {
      super(name);
   }

   protected void setUp() throws Exception
   {
      super.setUp();
      runtime = new TestRuntime();
   }

   protected void tearDown() throws Exception
   {
      runtime.shutdown();
      runtime = null;
      super.tearDown();
   }

   public TestRuntime getRuntime()
   {
      return runtime;
   }

   /**
    * Reads the registry document found beside the test class under that name.
    */
   protected void parseRegistryResource(String resource)
   {
      runtime.readPluginDescriptors(getClass().getResourceAsStream(resource));
   }
}
