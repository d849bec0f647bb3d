package gov.va.med.hds.cd.mum.boot.loader;

/**
 * Thrown when a plug-in's files can't be given to a class loader.
 */
public class ClassLoaderException extends Exception {
  public ClassLoaderException(Throwable cause) {
    super(cause);
  }
}
