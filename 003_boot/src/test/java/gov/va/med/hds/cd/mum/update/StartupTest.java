/*
 * Boots a whole desktop from a temporary tree of root/configuration, root/plugins/test.main and
 * root/plugins/startup. It checks that the plug-in chosen by -mainPlugin runs and gets the
 * expected splash screen and arguments.
 */
package gov.va.med.hds.cd.mum.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gov.va.med.hds.cd.mum.boot.Boot;
import gov.va.med.hds.cd.mum.boot.IAbortManager;
import gov.va.med.hds.cd.mum.boot.IStartupInfo;
import gov.va.med.hds.cd.mum.boot.IStartupInfoFactory;
import gov.va.med.hds.cd.mum.boot.IStatusNotifier;
import gov.va.med.hds.cd.mum.boot.StartupInfo;
import gov.va.med.hds.cd.mum.boot.loader.ClassLoaderManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;

public class StartupTest {

  @After
  public void reset() {
    Boot.assignAbortManager(null);
    Boot.assignStartupInfoFactory(null);
  }

  @Test
  public void bootStartsTheMainPluginTheSettingsName() throws Exception {
    File root = Files.createTempDirectory("desktop").toFile();
    File configuration = new File(root, "configuration");
    configuration.mkdirs();
    // The template leaves mainPlugin empty with only a clparam, so its value can come only from
    // the argument.
    StartupSettingsTest.write(new File(configuration, "desktop.xml"),
        "<desktop><settings><runtime><mainPlugin clparam=\"mainPlugin\"/></runtime></settings></desktop>");
    final File plugins = new File(root, "plugins");
    File main = new File(plugins, "test.main");
    main.mkdirs();
    // The id test.main is what -mainPlugin selects, and class names RecordingMainPlugin as the
    // class to run.
    StartupSettingsTest.write(new File(main, "manifest.xml"), "<plugin id=\"test.main\" name=\"Test\" version=\"1.0.0\""
        + " class=\"" + RecordingMainPlugin.class.getName() + "\">"
        + "<prerequisites><requires plugin=\"gov.va.med.hds.cd.runtime\" version=\"1.0.0\"/></prerequisites>"
        + "<extensions><extension extends=\"gov.va.med.hds.cd.runtime.mainPlugin\" id=\"main\" name=\"Main\"/></extensions>"
        + "</plugin>");
    final File startup = new File(plugins, "startup");
    startup.mkdirs();
    // A jar with just a manifest entry is enough; BootTest shows that without one Boot aborts.
    ZipOutputStream mum = new ZipOutputStream(new FileOutputStream(new File(startup, "mum.jar")));
    mum.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
    mum.close();
    Boot.assignAbortManager(new IAbortManager() {
      public void abort(Throwable e, boolean warnUser) {
        // Makes any abort fail the test, carrying its cause.
        throw new AssertionError(e);
      }
    });
    Boot.assignStartupInfoFactory(new IStartupInfoFactory() {
      public IStartupInfo createStartupInfo(String[] args) {
        return new StartupInfo(args) {
          {
            // The instance initializer points the startup, plugins and root folders into the
            // temporary tree.
            setStartupDirectory(startup);
            setPluginsDirectory(plugins);
            setRootDirectory(plugins.getParentFile());
          }
        };
      }
    });
    // Turns off any forced shared loader an earlier test may have left on.
    ClassLoaderManager.setForceSharedLoader(false);

    Boot.main(Boot.class.getClassLoader(), new String[] {"-silent", "-mainPlugin=test.main", "patient"});

    assertNotNull(RecordingMainPlugin.splash);
    // With -silent, Startup.run passes its own do-nothing splash, which is not a status notifier.
    assertFalse(RecordingMainPlugin.splash instanceof IStatusNotifier);
    assertTrue(Arrays.asList(RecordingMainPlugin.args).contains("patient"));
  }
}
