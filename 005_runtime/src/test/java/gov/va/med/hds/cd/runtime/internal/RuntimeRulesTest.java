/*
 * Checks the runtime's rules piece by piece without a start-up: Version parsing and comparison,
 * the four VersionMatchCondition kinds, PluginRegistry resolution of prerequisites and extensions
 * as descriptors are added, manifest checks in TreeDataPluginReader, and shutdown with a failing
 * plug-in. The registry tests build descriptors by hand, add them one at a time and check
 * resolution after each add. A registry keeps every version added under one id, and lookups choose
 * among them by condition.
 */
package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.mum.Version;
import gov.va.med.hds.cd.mum.VersionFormatException;
import gov.va.med.hds.cd.runtime.IPlugin;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.InvalidPluginDescriptorException;
import gov.va.med.hds.cd.runtime.VersionMatchCondition;
import gov.va.med.hds.cd.runtime.test.TestRuntime;

import java.io.StringReader;

import junit.framework.TestCase;

/**
 * The rules the runtime's jobs rest on: version matching, manifest checks, prerequisite and
 * extension resolution, shutdown.
 */
public class RuntimeRulesTest extends TestCase
{
   private static Version v(String text)
   {
      return new Version(text);
   }

   public void testVersionText()
   {
      // Missing parts count as zero: "1.0" equals 1.0.0.
      assertEquals(new Version(1, 0, 0), v("1.0"));
      // A qualifier after the three numbers is kept in the text form.
      assertEquals("1.2.3.beta.2", v("1.2.3.beta.2").toString());
      // Parts compare as numbers, not text: 10 is greater than 9, although "10" sorts before "9"
      // as a string.
      assertTrue(v("1.10.0").isGreaterOrEqualTo(v("1.9.0")));
      // Each text, null included, must throw VersionFormatException. Any other exception would end
      // the test as an error, not a pass.
      String[] bad = { null, "", "a.b", "1..2", "1.-2", "1." };
      for (int i = 0; i < bad.length; i++)
      {
         try
         {
            new Version(bad[i]);
            fail("accepted " + bad[i]);
         }
         catch (VersionFormatException e)
         {
         }
      }
   }

   public void testVersionMatchConditions()
   {
      // Against 1.5.0: GREATER_OR_EQUAL takes 2.0.0 but not 1.4.9; COMPATIBLE takes 1.9.0 but not
      // 2.0.0; EQUIVALENT takes 1.5.3 but not 1.6.0; PERFECT takes only 1.5.0 itself.
      Version required = v("1.5.0");
      assertTrue(VersionMatchCondition.GREATER_OR_EQUAL.matches(v("2.0.0"), required));
      assertFalse(VersionMatchCondition.GREATER_OR_EQUAL.matches(v("1.4.9"), required));
      assertTrue(VersionMatchCondition.COMPATIBLE.matches(v("1.9.0"), required));
      assertFalse(VersionMatchCondition.COMPATIBLE.matches(v("2.0.0"), required));
      assertTrue(VersionMatchCondition.EQUIVALENT.matches(v("1.5.3"), required));
      assertFalse(VersionMatchCondition.EQUIVALENT.matches(v("1.6.0"), required));
      assertTrue(VersionMatchCondition.PERFECT.matches(v("1.5.0"), required));
      assertFalse(VersionMatchCondition.PERFECT.matches(v("1.5.1"), required));
      // Names are looked up in lower case; a null name gives null rather than an exception.
      assertSame(VersionMatchCondition.EQUIVALENT, VersionMatchCondition.valueOf("equivalent"));
      assertNull(VersionMatchCondition.valueOf(null));
   }

   public void testPrerequisiteResolution() throws Exception
   {
      PluginRegistry registry = new PluginRegistry(null);
      PluginDescriptor a = new PluginDescriptor(null, null, "a", "A", v("1.0.0"));
      // a needs a version of b COMPATIBLE with 1.0.0. Version 2.0.0 has a different major number,
      // so adding only that leaves a unresolved, with b listed as missing.
      a.addPrerequisite("b", v("1.0.0"), VersionMatchCondition.COMPATIBLE);
      registry.add(a);
      registry.add(new PluginDescriptor(null, null, "b", "B", v("2.0.0")));
      assertFalse(registry.isResolved());
      assertEquals("b", registry.getMissingPrerequisites(a)[0].getUniqueIdentifier());

      // Adding 1.3.0 satisfies a. The 2.0.0 descriptor stays registered, so the two lookups below
      // return different versions of b.
      registry.add(new PluginDescriptor(null, null, "b", "B", v("1.3.0")));
      assertTrue(registry.isResolved());
      assertSame(a, registry.getPluginDescriptor("a"));
      assertEquals(v("1.3.0"), registry.getPluginDescriptor("b", v("1.0.0"), VersionMatchCondition.COMPATIBLE).getVersion());
      // Both registered versions are at least 1.0.0, and this lookup answers 2.0.0.
      assertEquals(v("2.0.0"), registry.getPluginDescriptor("b", v("1.0.0"), VersionMatchCondition.GREATER_OR_EQUAL).getVersion());
   }

   public void testVersionLookupsKeepToTheirCondition() throws Exception
   {
      PluginRegistry registry = new PluginRegistry(null);
      registry.add(new PluginDescriptor(null, null, "b", "B", v("1.3.0")));
      registry.add(new PluginDescriptor(null, null, "b", "B", v("2.0.0")));
      // Only 1.3.0 shares major 1 with 1.2.0, so COMPATIBLE picks it.
      assertEquals(v("1.3.0"), registry.getPluginDescriptor("b", v("1.2.0"), VersionMatchCondition.COMPATIBLE).getVersion());
      // EQUIVALENT to 1.2.5 needs 1.2.x; neither 1.3.0 nor 2.0.0 qualifies, so the result is null,
      // not the nearest version.
      assertNull(registry.getPluginDescriptor("b", v("1.2.5"), VersionMatchCondition.EQUIVALENT));
      // Neither registered version is at least 2.1.0.
      assertNull(registry.getPluginDescriptor("b", v("2.1.0"), VersionMatchCondition.GREATER_OR_EQUAL));
   }

   public void testExtensionResolution() throws Exception
   {
      PluginRegistry registry = new PluginRegistry(null);
      PluginDescriptor c = new PluginDescriptor(null, null, "c", "C", v("1.0.0"));
      c.addPrerequisite("d", v("1.0.0"));
      // Extends the point by its full id, the declaring plug-in id plus the local id. It carries
      // no configuration elements.
      c.addExtension("d.pt", new ConfigurationElement[0]);
      registry.add(c);
      registry.add(new PluginDescriptor(null, null, "d", "D", v("1.0.0")));
      // d 1.0.0 declares no point, so c's extension stays unresolved.
      assertEquals("d.pt", registry.getUnresolvedExtensions(c)[0].getExtensionPointUniqueIdentifier());

      PluginDescriptor d = new PluginDescriptor(null, null, "d", "D", v("1.1.0"));
      // The point is declared with the local id "pt" and resolves as "d.pt" under plug-in d. The
      // earlier d 1.0.0 remains registered alongside it.
      d.addExtensionPoint("pt", "Point");
      registry.add(d);
      assertTrue(registry.isResolved());
      assertSame(c, registry.getExtensions("d.pt")[0].getDeclaringPluginDescriptor());
   }

   public void testManifestRules()
   {
      // Each string must be rejected; the test doesn't check which rule fails.
      String[] bad = {
         "<plugin id='x' name='X'/>",
         "<plugin id='x' name='X' version='1.0'><prerequisites/></plugin>",
         "<plugin id='x' name='X' version='1.0'><prerequisites><requires plugin='y' version='1.0' match='best'/></prerequisites></plugin>",
         "<plugin id='x' name='X' version='1.0'><extension-points><extension-point id='a.b' name='AB'/></extension-points></plugin>",
         "<plugin id='x' name='X' version='1.0'><extensions><extension extends='y.pt'/></extensions></plugin>" };
      TreeDataPluginReader reader = new TreeDataPluginReader(null);
      for (int i = 0; i < bad.length; i++)
      {
         try
         {
            reader.readPlugin(new StringReader(bad[i]), null);
            fail("accepted " + bad[i]);
         }
         catch (InvalidPluginDescriptorException e)
         {
         }
      }
   }

   /**
    * A plug-in whose shutdown throws must not stop the runtime's shutdown from ending.
    */
   public void testShutdownEndsWhenAPluginShutdownFails() throws Exception
   {
      final TestRuntime runtime = new TestRuntime();
      runtime.registry.add(new PluginDescriptor(runtime, getClass().getClassLoader(), "f", "F", v("1.0.0"), Failing.class.getName()));
      // Fetching the instance starts the plug-in, so shutdown has an active plug-in to stop.
      runtime.getPluginInstance("f");
      Thread shutdown = new Thread()
      {
         public void run()
         {
            runtime.shutdown();
         }
      };
      // Running shutdown on its own thread lets a hang fail the test after five seconds instead of
      // blocking it. The daemon flag keeps a hung thread from holding the JVM open.
      shutdown.setDaemon(true);
      shutdown.start();
      shutdown.join(5000);
      assertFalse(shutdown.isAlive());
   }

   public static class Failing implements IPlugin
   {
      public void startup(IRuntimeContext runtime, IPluginDescriptor descriptor)
      {
      }

      public void shutdown()
      {
         // Always throws, so every shutdown of this plug-in fails.
         throw new IllegalStateException("cannot stop");
      }
   }
}
