/*
 * Runs the runtime's start-up end to end and checks what each of its jobs leaves behind: the
 * plug-in registry read from the manifests, prerequisite activation order, the main plug-in launch
 * with its arguments, lazy start through executable extensions, activation listeners, a URL
 * handler, log levels and the log output window. Each run loads the manifests and settings.xml as
 * class-path resources and hands them to TestRuntime.run. The nested Plugin and Main classes are
 * created by the runtime and append to the shared static events list, which setUp clears before
 * each test. tearDown shuts the runtime down after each test.
 */
package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.mum.IPluginSource;
import gov.va.med.hds.cd.mum.Version;
import gov.va.med.hds.cd.mum.boot.ISplashScreen;
import gov.va.med.hds.cd.mum.boot.utils.ILoadableTreeData;
import gov.va.med.hds.cd.mum.boot.utils.ITreeData;
import gov.va.med.hds.cd.mum.boot.utils.TreeDataFactory;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IExecutableExtension;
import gov.va.med.hds.cd.runtime.IMainPlugin;
import gov.va.med.hds.cd.runtime.IPlugin;
import gov.va.med.hds.cd.runtime.IPluginActivationListener;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IPluginRegistry;
import gov.va.med.hds.cd.runtime.IRuntime;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.PluginEvent;
import gov.va.med.hds.cd.runtime.logging.log4j.internal.LogOutput;
import gov.va.med.hds.cd.runtime.test.TestRuntime;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The runtime's jobs, each through Runtime.run as the start-up calls it, with the plug-ins of
 * main.xml, base.xml, lazy.xml and orphan.xml and the settings of settings.xml.
 */
public class RuntimeJobsTest extends TestCase
{
   /**
    * Static because the plug-in classes are instantiated by the runtime and have no reference to
    * the test instance. setUp clears it, so a test sees only the events of its own run.
    */
   static List events = new ArrayList();
   /**
    * JUnit 3 creates a new TestCase instance for each test method, so every test starts with a
    * fresh runtime.
    */
   private TestRuntime runtime = new TestRuntime();

   protected void setUp()
   {
      events.clear();
   }

   protected void tearDown()
   {
      runtime.shutdown();
   }

   /**
    * Wraps each manifest in an IPluginSource that returns the parsed tree and this test's class
    * loader. That class loader lets class names in the manifests (Main, Plugin, Thing, Handler)
    * resolve from the test class path.
    */
   private void run(String[] args, String[] manifests) throws Exception
   {
      IPluginSource[] sources = new IPluginSource[manifests.length];
      for (int i = 0; i < manifests.length; i++)
      {
         // Parsed once, before the anonymous source is built; it must be final so that source can
         // capture it.
         final ITreeData manifest = load(manifests[i]);
         sources[i] = new IPluginSource()
         {
            public ITreeData getManifest() { return manifest; }
            public ClassLoader getClassLoader() { return RuntimeJobsTest.class.getClassLoader(); }
         };
      }
      // Every run uses the same settings.xml, whatever manifests are passed.
      runtime.run(args, load("settings.xml"), sources, null);
   }

   private ITreeData load(String name) throws Exception
   {
      ILoadableTreeData xml = TreeDataFactory.newSAXTreeData();
      // The name has no leading slash, so the resource resolves relative to this class's package.
      xml.load(getClass().getResourceAsStream(name));
      return xml;
   }

   private IPluginRegistry runMainAndBase() throws Exception
   {
      // "-m test.main" picks the main plug-in, and "extra" is the one argument that reaches
      // Main.run. orphan.xml is left out, so no start-up error is logged.
      run(new String[] { "-m", "test.main", "extra" }, new String[] { "main.xml", "base.xml", "lazy.xml" });
      return runtime.getPluginRegistry();
   }

   public void testManifestsRead() throws Exception
   {
      IPluginDescriptor main = runMainAndBase().getPluginDescriptor("test.main");
      assertEquals("Main", main.getLabel());
      assertEquals(new Version(1, 0, 0), main.getVersion());
      assertEquals(Main.class.getName(), main.getClassName());
      // Checks the second declared prerequisite; the first is not asserted here.
      assertEquals("test.base", main.getPluginPrerequisites()[1].getUniqueIdentifier());
   }

   public void testPrerequisitesActivatedFirst() throws Exception
   {
      runMainAndBase();
      assertTrue(runtime.registry.isResolved());
      // The exact order shows test.base started before test.main, and the main run came only after
      // both. test.lazy is absent because nothing has created one of its extensions yet.
      assertEquals(Arrays.asList(new String[] { "start test.base", "start test.main", "run [extra]" }), events);
   }

   public void testMainPluginLaunchedFromCommandLine() throws Exception
   {
      runMainAndBase();
      // settings.xml names test.other; -m wins
      assertEquals("test.main", runtime.getMainPluginId());
      assertTrue(events.contains("run [extra]"));
   }

   public void testExtensionPointsAndExtensions() throws Exception
   {
      IPluginRegistry registry = runMainAndBase();
      assertEquals("Things", registry.getExtensionPoint("test.base.things").getLabel());
      IConfigurationElement[] things = registry.getConfigurationElementsFor("test.base.things");
      assertEquals("one", things[0].getAttribute("label"));
      // The first configuration element of the point is declared by test.lazy, not by test.base,
      // which owns the point.
      assertEquals("test.lazy", things[0].getDeclaringExtension().getDeclaringPluginDescriptor().getUniqueIdentifier());
      // The extension's id is qualified with its declaring plug-in's id: "main" declared in
      // test.main becomes "test.main.main".
      assertEquals("test.main.main", registry.getExtension("gov.va.med.hds.cd.runtime.mainPlugin", "main").getUniqueIdentifier());
   }

   public void testExecutableExtensionStartsItsPlugin() throws Exception
   {
      IConfigurationElement thing = runMainAndBase().getConfigurationElementsFor("test.base.things")[0];
      // test.lazy is registered but stays inactive until one of its extensions is created.
      assertFalse(runtime.isPluginActive("test.lazy"));
      // Creating the extension starts its plug-in first. The string "data" comes back through
      // Thing.setInitializationData.
      Thing created = (Thing)thing.createExecutableExtension("class", "data");
      assertSame(thing, created.element);
      assertEquals("data", created.data);
      assertTrue(runtime.isPluginActive("test.lazy"));
   }

   public void testActivationListenersInDependencyOrder() throws Exception
   {
      final List seen = new ArrayList();
      runtime.addPluginActivationListener(new IPluginActivationListener()
      {
         public void pluginActivated(PluginEvent e) { seen.add("+" + e.getPluginDescriptor().getUniqueIdentifier()); }
         public void pluginDeactivated(PluginEvent e) { seen.add("-" + e.getPluginDescriptor().getUniqueIdentifier()); }
      });
      runMainAndBase();
      // Shut down here so the deactivation events are recorded before the assertion, instead of
      // only in tearDown.
      runtime.shutdown();
      // Deactivation runs in the reverse of activation order, so the dependent test.main stops
      // before its prerequisite test.base.
      assertEquals(Arrays.asList(new String[] { "+test.base", "+test.main", "-test.main", "-test.base" }), seen);
   }

   public void testURLHandlerFromExtension() throws Exception
   {
      runMainAndBase();
      // The "testjob" scheme reaches Handler through the runtime. Handler streams the URL's path
      // bytes, so "hello" yields 'h' first.
      InputStream in = new URL("testjob:hello").openStream();
      assertEquals('h', in.read());
   }

   public void testLoggingSetFromSettings() throws Exception
   {
      runMainAndBase();
      // Both levels come from settings.xml, applied during run.
      assertEquals(Level.DEBUG, Logger.getLogger("test.jobs").getLevel());
      assertEquals(Level.ERROR, Logger.getRootLogger().getLevel());
   }

   public void testLogOutputWindowOpensOnFirstError() throws Exception
   {
      // the orphan's missing prerequisite is logged as an error
      run(new String[] { "-m", "test.main" }, new String[] { "main.xml", "base.xml", "orphan.xml" });
      // If no window opened, logWindow returns null and this line throws, failing the test.
      // Disposing it lets the later assertNull see only a newly opened window.
      logWindow().dispose();

      // With panic disabled, a further error must not reopen the window.
      LogOutput.setPanicEnabled(false);
      runtime.getRootLogger().error("second error");
      assertNull(logWindow());
      // The window can still be opened on request while panic is off.
      LogOutput.showWindow();
      logWindow().dispose();
      // Takes LogOutput out of logging once this test is done with it.
      LogOutput.uninstall();
   }

   /**
    * Returns the first visible frame with the log window's exact title, or null if none is
    * showing.
    */
   private static Frame logWindow()
   {
      Frame[] frames = Frame.getFrames();
      for (int i = 0; i < frames.length; i++)
      {
         if (frames[i].isVisible() && "HealtheVet Desktop Log Output".equals(frames[i].getTitle()))
            return frames[i];
      }
      return null;
   }

   /**
    * Records "start <id>" each time the runtime starts it; shutdown does nothing.
    */
   public static class Plugin implements IPlugin
   {
      public void startup(IRuntimeContext runtime, IPluginDescriptor descriptor)
      {
         events.add("start " + descriptor.getUniqueIdentifier());
      }

      public void shutdown()
      {
      }
   }

   public static class Main extends Plugin implements IMainPlugin
   {
      public void run(IRuntime runtime, ISplashScreen splash, String[] args)
      {
         // Arrays.asList formats the arguments, e.g. {"extra"} is recorded as "run [extra]".
         events.add("run " + Arrays.asList(args));
      }
   }

   /**
    * Keeps the element and data the runtime passes in, in package-visible fields the test reads
    * back.
    */
   public static class Thing implements IExecutableExtension
   {
      IConfigurationElement element;
      Object data;

      public void setInitializationData(IRuntimeContext runtime, IConfigurationElement element, String propertyName, Object data)
      {
         this.element = element;
         this.data = data;
      }
   }

   /**
    * Hands out connections that need no connecting; the stream holds the URL's path as bytes in
    * the platform's default charset.
    */
   public static class Handler extends URLStreamHandler
   {
      protected URLConnection openConnection(final URL url)
      {
         return new URLConnection(url)
         {
            public void connect()
            {
            }

            public InputStream getInputStream()
            {
               return new ByteArrayInputStream(url.getPath().getBytes());
            }
         };
      }
   }
}
