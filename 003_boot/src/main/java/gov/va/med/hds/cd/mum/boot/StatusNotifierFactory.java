package gov.va.med.hds.cd.mum.boot;

/**
 * Creates the splash screen shown while the desktop starts.
 */
public class StatusNotifierFactory {
  public static ISplashScreen newSplashScreen() {
    return new Notifier();
  }
}
