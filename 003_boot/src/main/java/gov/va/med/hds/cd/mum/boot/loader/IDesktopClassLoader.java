package gov.va.med.hds.cd.mum.boot.loader;

/**
 * A class loader that takes the files of a desktop plug-in.
 */
public interface IDesktopClassLoader {
  public void assignPlugin(IDesktopPlugin plugin) throws ClassLoaderException;
}
