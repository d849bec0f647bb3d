/*
 * Serves as the main plug-in in StartupTest, recording what run receives so the test can check it.
 */
package gov.va.med.hds.cd.mum.update;

import gov.va.med.hds.cd.mum.boot.ISplashScreen;
import gov.va.med.hds.cd.runtime.IMainPlugin;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntime;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

/** Test main plug-in: records what the runtime hands it. */
public class RecordingMainPlugin implements IMainPlugin {
  /**
   * Static so the test can read them without a handle on the instance the runtime creates.
   */
  static ISplashScreen splash;
  static String[] args;

  public void startup(IRuntimeContext runtime, IPluginDescriptor descriptor) {
  }

  public void shutdown() {
  }

  public void run(IRuntime runtime, ISplashScreen splash, String[] args) {
    RecordingMainPlugin.splash = splash;
    RecordingMainPlugin.args = args;
  }
}
