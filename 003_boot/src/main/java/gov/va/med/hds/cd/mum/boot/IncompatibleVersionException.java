package gov.va.med.hds.cd.mum.boot;

/**
 * The Java version is too old for the desktop.
 */
public class IncompatibleVersionException extends RuntimeException {
  public IncompatibleVersionException(String message) {
    super(message);
  }
}
