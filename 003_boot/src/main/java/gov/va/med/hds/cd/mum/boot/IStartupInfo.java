package gov.va.med.hds.cd.mum.boot;

import gov.va.med.hds.cd.mum.boot.utils.Settings;

import java.io.File;

/**
 * What Boot hands to the start-up class: the folders, the command line, the startup class loader,
 * the splash screen and the desktop settings.
 */
public interface IStartupInfo {
  public File getStartupDirectory();

  public File getPluginsDirectory();

  public File getRootDirectory();

  public ClassLoader getLoader();

  public void setLoader(ClassLoader value);

  public ISplashScreen getSplashScreen();

  public void setSplashScreen(ISplashScreen splashScreen);

  public String[] getArgs();

  public Settings getSettings();

  public void setSettings(Settings settings);
}
