package gov.va.med.hds.cd.mum.boot.loader;

/**
 * A class loader that also searches the links and files of the plug-in loaders registered with it.
 */
public interface IDelegatingClassLoader {
  public void addLoader(LinkedPluginLoader loader);
}
