package gov.va.med.hds.cd.mum.boot.loader;

/**
 * Told when a plug-in class loader can't find a class or resource.
 */
public interface IClassLoaderErrorListener {
  public void classNotFound(String className, String requestorKey, String module);

  public void resourceNotFound(String resourceName, String requestorKey, String module);
}
