package gov.va.med.hds.cd.mum.boot;

/**
 * A splash screen shown while the desktop starts; whoever opens the first window closes it.
 */
public interface ISplashScreen {
  public void close();
}
