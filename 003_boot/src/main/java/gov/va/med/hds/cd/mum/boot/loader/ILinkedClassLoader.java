package gov.va.med.hds.cd.mum.boot.loader;

/**
 * A class loader that links to the loaders of the plug-ins its plug-in uses.
 */
public interface ILinkedClassLoader {
  /** links this loader to the loaders of its plug-in's linked plug-ins **/
  public void establishLink();
}
