/*
 * Runs Boot.main with -silent from an empty temporary startup folder, with java.version set to the
 * version under test. It records the abort instead of warning anyone, to check how the Java
 * version check reads version strings.
 */
package gov.va.med.hds.cd.mum.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class BootTest {

  private Throwable aborted;

  /** runs Boot from an empty startup folder and returns what it aborted with **/
  private Throwable bootWithJavaVersion(String javaVersion) throws Exception {
    // Empty, so a version that passes the check still aborts for want of a startup jar.
    final File startup = Files.createTempDirectory("startup").toFile();
    Boot.assignAbortManager(new IAbortManager() {
      public void abort(Throwable e, boolean warnUser) {
        aborted = e;
      }
    });
    Boot.assignStartupInfoFactory(new IStartupInfoFactory() {
      public IStartupInfo createStartupInfo(String[] args) {
        StartupInfo info = new StartupInfo(args);
        info.setStartupDirectory(startup);
        return info;
      }
    });
    String running = System.getProperty("java.version");
    // Restored in finally, so a failing run can't leave the test's version in place for later
    // tests.
    System.setProperty("java.version", javaVersion);
    try {
      Boot.main(Boot.class.getClassLoader(), new String[] {"-silent"});
    } finally {
      System.setProperty("java.version", running);
    }
    return aborted;
  }

  @After
  public void reset() {
    Boot.assignAbortManager(null);
    Boot.assignStartupInfoFactory(null);
  }

  @Test
  public void aJavaVersionWithoutADotPassesTheCheck() throws Exception {
    // A dotless version like 17 passes the check; the abort comes only from the missing startup
    // jar.
    assertEquals(IBootConstants.NO_STARTUP_JAR_FOUND, bootWithJavaVersion("17").getMessage());
  }

  @Test
  public void anOlderJavaIsRefused() throws Exception {
    assertTrue(bootWithJavaVersion("1.4.0") instanceof IncompatibleVersionException);
  }
}
