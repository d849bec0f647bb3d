package gov.va.med.hds.cd.mum.boot.loader;

import gov.va.med.hds.cd.mum.boot.utils.KeyedList;
import gov.va.med.hds.cd.mum.boot.utils.SimpleList;

import java.io.File;

/**
 * A plug-in as the class loaders see it: its files with their packages, its module name, the
 * classes it publishes to other modules, the plug-ins it links to and its class loader.
 */
public interface IDesktopPlugin {
  public int getFileCount();

  public File getPhysicalFile(int index);

  public SimpleList getFilePackages(int index);

  public ClassLoader getClassLoader();

  public void setClassLoader(ClassLoader loader);

  public boolean publishAllClasses();

  public SimpleList getPublishedClasses();

  /** the linked plug-ins (IDesktopPlugin values) by key **/
  public KeyedList getLinkedPlugins();

  public String getModule();
}
